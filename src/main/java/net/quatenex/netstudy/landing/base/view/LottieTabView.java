/*
 * A bottom-tab item made of a Lottie icon above a name label, configured from XML attributes. init
 * reads the colours, static icon, animation asset path, name and selection flag, recycles the
 * TypedArray, and then initView inflates the layout and shows the unselected state. selected()
 * plays the animation once and uses the selected text colour. unSelected() shows the static
 * drawable with the normal colour. startRun stops a repeated selected() from replaying until
 * unSelected() has run, and getSelected reports the current state.
 */
package net.quatenex.netstudy.landing.base.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.tool.uitls.UiUtil;

public class LottieTabView extends FrameLayout {
    /**
     * Label colours; when the attributes are not set, normal defaults to black and selected to
     * blue.
     */
    private int mTextNormalColor, mTextSelectColor;
    private TextView mTabNameView;
    private LottieAnimationView mLottieView;
    private Drawable mIconNormal;
    /**
     * Animation name passed to LottieAnimationView.setAnimation; selected() throws when it is null
     * or empty.
     */
    private String mAnimationPath;
    private String mTabName;
    private boolean isSelected;
    /**
     * 1 means ready to play; 2 means the animation was already started for the current selection.
     */
    private int startRun = 1;
    private LinearLayout view;
    private TabAnimView tabAnimView;

    public LottieTabView(@NonNull Context context) {
        super(context);
    }

    public LottieTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LottieTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read only by the constructors that take an AttributeSet.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ldkt_common_LottieTabView);
        mTextNormalColor = typedArray.getColor(R.styleable.ldkt_common_LottieTabView_ldkt_common_text_normal_color, Color.BLACK);
        mTextSelectColor = typedArray.getColor(R.styleable.ldkt_common_LottieTabView_ldkt_common_text_selected_color, Color.BLUE);
        mIconNormal = typedArray.getDrawable(R.styleable.ldkt_common_LottieTabView_ldkt_common_icon_normal);
        mAnimationPath = typedArray.getString(R.styleable.ldkt_common_LottieTabView_ldkt_common_lottie_path);
        mTabName = typedArray.getString(R.styleable.ldkt_common_LottieTabView_ldkt_common_tab_name);
        isSelected = typedArray.getBoolean(R.styleable.ldkt_common_LottieTabView_ldkt_common_tab_selected, false);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent, so layout attributes on the layout's root element are dropped
        // and addView applies FrameLayout's default parameters.
        View view1 = LayoutInflater.from(context).inflate(R.layout.ldkt_common_lottie_tab_view, null, false);
        mLottieView = view1.findViewById(R.id.animation_view);
        view = view1.findViewById(R.id.view);
        // A repeat count of 0 makes each playAnimation run play once.
        mLottieView.setRepeatCount(0);
        mTabNameView = view1.findViewById(R.id.tab_name);
        mTabNameView.setTextColor(mTextNormalColor);
        mTabNameView.setText(mTabName);
        addView(view1);
        isSelected = false;
        if (isSelected) {
            selected();
        } else {
            unSelected();
        }
    }

    public void selected() {
        if (TextUtils.isEmpty(mAnimationPath)) {
            // Checked before the startRun guard, so even a repeated call on an already selected
            // tab throws when no path was given.
            throw new NullPointerException("ainmation path must be not empty");
        }
        if (startRun != 1) return;
        // The cast requires the icon's parent in the inflated layout to be a LinearLayout, or a
        // ClassCastException results. Both states force the icon to 36 dp square.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mLottieView.getLayoutParams();
        param.height = UiUtil.dp2px(36);
        param.width = UiUtil.dp2px(36);
        mLottieView.setLayoutParams(param);
        mLottieView.setAnimation(mAnimationPath);
        mLottieView.playAnimation();
        mTabNameView.setTextColor(mTextSelectColor);
        startRun = 2;
        isSelected = true;
    }

    public void unSelected() {
        // Setting this back to 1 first lets the next selected() play the animation again.
        startRun = 1;
        mTabNameView.setTextColor(mTextNormalColor);
        mLottieView.clearAnimation();
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mLottieView.getLayoutParams();
        param.height = UiUtil.dp2px(36);
        param.width = UiUtil.dp2px(36);
        mLottieView.setLayoutParams(param);
        // Replaces what the Lottie view displays with the static icon, so an unselected tab shows
        // no animation frame; a null icon leaves it empty.
        mLottieView.setImageDrawable(mIconNormal);
        isSelected = false;
    }

    public boolean getSelected() {
        return isSelected;
    }

    private void startImgAnim(View v) {
        ObjectAnimator tabIconScale2 = ObjectAnimator.ofFloat(v, View.SCALE_X, 0.5f, 1.0f);
        ObjectAnimator tabIconScale1 = ObjectAnimator.ofFloat(v, View.SCALE_Y, 0.5f, 1.0f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, 0f, -15f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(tabIconScale2, tabIconScale1, animator);
        animatorSet.setDuration(200).start();
    }

    private void overAnim(View v) {
        ObjectAnimator tabIconScale2 = ObjectAnimator.ofFloat(v, View.SCALE_X, 1f, 0.5f);
        ObjectAnimator tabIconScale1 = ObjectAnimator.ofFloat(v, View.SCALE_Y, 1f, 0.5f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, -15f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(tabIconScale2, tabIconScale1, animator);
        animatorSet.setDuration(200).start();
    }
}
