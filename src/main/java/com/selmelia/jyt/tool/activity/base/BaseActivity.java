/*
 * Base screen that binds ButterKnife fields after each layout set by resource id and sends the
 * back key through onBackPress, which a screen can override. For screens that clear hasStatusBar,
 * it makes the status bar translucent and records the bar's height in AppConstants.
 */
package com.selmelia.jyt.tool.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.utils.ToastUtils;

import butterknife.ButterKnife;

/**
 * Base of the chat screens: binds the ButterKnife views on setContentView, offers a main-thread
 * handler, and lets a screen draw under the status bar (hasStatusBar = false before onCreate).
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Read in onCreate, so a subclass must change it before it calls super.onCreate.
     */
    protected boolean hasStatusBar = true;
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!hasStatusBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Looks up the platform's status bar height resource; the height is 0 when the
            // platform has no such resource.
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            AppConstants.statusBarHeight = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binds right after the layout is inflated; setContentView(View) is not overridden, so a
        // layout set that way is not bound.
        ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        onBackPress();
    }

    protected void onBackPress() {
        finish();
    }

    protected void showToastShort(String text) {
        ToastUtils.displayTextShort(0, text);
    }

    protected void setSoftInputStatus(View view, boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
