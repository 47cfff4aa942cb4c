/*
 * Fills the six view fields of a JytPcSettingActivity by looking up each view id under a root view
 * and checking its type. It clears them again on unbind.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class JytPcSettingActivity_ViewBinding implements Unbinder {
  private JytPcSettingActivity target;

  @UiThread
  public JytPcSettingActivity_ViewBinding(JytPcSettingActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytPcSettingActivity_ViewBinding(JytPcSettingActivity target, View source) {
    this.target = target;

    target.frameHead = Utils.findRequiredViewAsType(source, R.id.frameHead, "field 'frameHead'", RelativeLayout.class);
    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.pcLogoIv = Utils.findRequiredViewAsType(source, R.id.pcLogoIv, "field 'pcLogoIv'", ImageView.class);
    target.phoneMuteLl = Utils.findRequiredViewAsType(source, R.id.phoneMuteLl, "field 'phoneMuteLl'", LinearLayout.class);
    target.phoneMuteIv = Utils.findRequiredViewAsType(source, R.id.phoneMuteIv, "field 'phoneMuteIv'", ImageView.class);
    target.logoutPcBtn = Utils.findRequiredViewAsType(source, R.id.logoutPcBtn, "field 'logoutPcBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JytPcSettingActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, which marks the binding as spent.
    this.target = null;

    target.frameHead = null;
    target.returnBtn = null;
    target.pcLogoIv = null;
    target.phoneMuteLl = null;
    target.phoneMuteIv = null;
    target.logoutPcBtn = null;
  }
}
