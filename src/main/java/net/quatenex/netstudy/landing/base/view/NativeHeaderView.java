/*
 * RelativeLayout title bar whose parts are added on demand rather than by the constructors. Each
 * create method builds one child view in code, gives it a fixed id, styles it and places it with a
 * RelativeLayout rule. Calling a create method twice adds a second view with the same id. dp()
 * converts dp sizes so they scale with screen density.
 */
package net.quatenex.netstudy.landing.base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.quatenex.netstudy.landing.base.R;

/**
 * Native title bar: a back button on the left, a centred title, a text button on the right and an
 * optional bottom line, each added by its create method.
 */
public class NativeHeaderView extends RelativeLayout {

    public NativeHeaderView(Context context) {
        super(context);
    }

    public NativeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Back button that closes the page.
     */
    public void createBack() {
        // The default action forwards to the hosting activity's back handling; when the view's
        // context is not an Activity, the click does nothing.
        createBack(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public void createBack(View.OnClickListener listener) {
        ImageView back = new ImageView(getContext());
        // The fixed ids let other code find these parts with findViewById.
        back.setId(R.id.base_header_back);
        back.setImageResource(R.drawable.base_header_back);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setContentDescription("返回");
        back.setOnClickListener(listener);
        // A 44 dp wide tap target that fills the bar's height, pinned to the start edge (left in
        // left-to-right layouts).
        LayoutParams lp = new LayoutParams(dp(44), LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_START);
        addView(back, lp);
    }

    public void createTitle(String title) {
        TextView text = new TextView(getContext());
        text.setId(R.id.base_header_title);
        text.setText(title);
        text.setSingleLine(true);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        text.setTextColor(ContextCompat.getColor(getContext(), R.color.base_header_text));
        text.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The title is centred on the whole bar rather than between the side buttons, so it sits
        // in the same place whichever buttons exist.
        lp.addRule(CENTER_IN_PARENT);
        addView(text, lp);
    }

    public void createRightTextBtn(String text, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setId(R.id.base_header_right);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.base_header_text));
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(12), 0, dp(12), 0);
        button.setOnClickListener(listener);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Pinned to the end edge; its 12 dp side padding widens the tap area beyond the text.
        lp.addRule(ALIGN_PARENT_END);
        addView(button, lp);
    }

    public void createBottomUnderline() {
        View line = new View(getContext());
        line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.base_header_line));
        // The height of 1 is in raw pixels, not dp, so the line stays one pixel thick on every
        // density.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(line, lp);
    }

    private int dp(int value) {
        // For example, 44 dp at density 3.0 gives 132 px; the int cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
