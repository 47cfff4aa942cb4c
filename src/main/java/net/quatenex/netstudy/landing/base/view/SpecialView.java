/*
 * Provides a full-area placeholder panel for error, no-network, empty, empty-with-status and
 * not-logged-in states, built from one inflated layout of an image, a title, a subtitle, an
 * operator button and a head area holding a status label. The panel starts hidden. Each show
 * method makes it visible, picks which children appear, fills in the image and text, and returns
 * the same instance so calls can be chained. dismiss hides the whole panel and leaves the children
 * as the last show method set them. Taps on the button and on the head area both reach the single
 * listener held in mListener.
 */
package net.quatenex.netstudy.landing.base.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * 特殊视图，依次包括网络异常（NetworkError）、服务器异常（ServerError）、空页面（Empty）提示语提示视图
 * 需要手动调用具体的函数来显示，有默认值，支持自定义
 * 网络异常和服务器异常有重新加载操作
 */
public class SpecialView extends RelativeLayout {
    ImageView mImageView;
    TextView mTitleView;
    TextView mSubtitleView;
    Button mOperatorBtn;
    RelativeLayout headLayout;
    TextView examState;

    public SpecialView(@NonNull Context context) {
        this(context, null);
    }

    public SpecialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SpecialView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Being clickable, the panel consumes taps on its blank area, so they do not reach views
        // lying underneath it.
        setClickable(true);
        setBackgroundColor(context.getResources().getColor(R.color.ldkt_common_bg_f8));
        // Attaching to this view puts the inflated children directly inside it, which lets the
        // findViewById calls below find them; a missing id would leave a null field and make the
        // listener setup below throw.
        LayoutInflater.from(context).inflate(R.layout.ldkt_common_vw_special2, this, true);
        mImageView = findViewById(R.id.imageView);
        mTitleView = findViewById(R.id.titleView);
        mSubtitleView = findViewById(R.id.subtitleView);
        mOperatorBtn = findViewById(R.id.operatorBtn);
        headLayout = findViewById(R.id.headLayout);
        examState = findViewById(R.id.exam_state);
        // Clicks made before any listener is set are ignored; the same listener also receives taps
        // on headLayout below.
        mOperatorBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onOperatorBtnClicked();
            }
        });

        headLayout.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onOperatorBtnClicked();
        });
        // The panel stays hidden until a show method is called, so isShowing returns false right
        // after construction.
        setVisibility(GONE);
    }

    /**
     * 服务器错误
     * 符合多数情况下的显示
     */
    public SpecialView showError() {
        // Restores every child that the title-only variant or the empty states may have hidden, so
        // the fixed server-error image, texts and reload button all appear whatever the previous
        // state was.
        setVisibility(VISIBLE);
        headLayout.setVisibility(GONE);
        examState.setVisibility(GONE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(VISIBLE);
        mSubtitleView.setVisibility(VISIBLE);
        mOperatorBtn.setVisibility(VISIBLE);

        mImageView.setImageResource(R.mipmap.ldkt_common_img_empty_errors);
        mTitleView.setText("服务器异常");
        mSubtitleView.setText("页面跑到外太空去了");
        mOperatorBtn.setText("重新加载");

        return this;
    }

    /**
     * 服务器错误
     * 符合多数情况下的显示
     */
    public SpecialView showError(String title) {
        // The two-argument variant reads -1 as "no custom image", so this keeps the default error
        // image.
        return showError(title, -1);
    }

    /**
     * 服务器错误
     * 符合多数情况下的显示
     */
    public SpecialView showError(String title, @DrawableRes int res) {
        // headLayout and examState are made visible only by showEmptyLearn; the error,
        // no-network and empty states hide them again.
        setVisibility(VISIBLE);
        headLayout.setVisibility(GONE);
        examState.setVisibility(GONE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(VISIBLE);

        // A non-blank title gives a title-only panel with the subtitle and button hidden, so no
        // reload action is offered; a blank title falls back to the same texts and button as
        // showError().
        if (!ValidateUtil.isBlank(title)) {
            mSubtitleView.setVisibility(GONE);
            mOperatorBtn.setVisibility(GONE);
            mTitleView.setText(title);
        } else {
            mSubtitleView.setVisibility(VISIBLE);
            mOperatorBtn.setVisibility(VISIBLE);

            mTitleView.setText("服务器异常");
            mSubtitleView.setText("页面跑到外太空去了");
            mOperatorBtn.setText("重新加载");
        }
        // -1 selects the default error image; any other value goes straight to setImageResource as
        // a resource id.
        if (res == -1)
            mImageView.setImageResource(R.mipmap.ldkt_common_img_empty_errors);
        else
            mImageView.setImageResource(res);
        return this;
    }

    /**
     * 网络错误
     * 符合多数情况下的显示
     */
    public SpecialView showNoNet() {
        // Uses the same visibility reset as showError(), but with the network image and texts; the
        // button, labelled for reloading, reports clicks through mListener.
        setVisibility(VISIBLE);
        headLayout.setVisibility(GONE);
        examState.setVisibility(GONE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(VISIBLE);
        mSubtitleView.setVisibility(VISIBLE);
        mOperatorBtn.setVisibility(VISIBLE);

        mImageView.setImageResource(R.mipmap.ldkt_common_img_empty_network);
        mTitleView.setText("咦？网络怎么迷路了");
        mSubtitleView.setText("请检查是否联网");
        mOperatorBtn.setText("重新加载");

        return this;
    }

    /**
     * 空页面提示
     * 符合多数情况下的显示
     */
    public SpecialView showEmpty(String title, String subtitle, String btnText) {
        setVisibility(VISIBLE);
        headLayout.setVisibility(GONE);
        examState.setVisibility(GONE);
        mImageView.setVisibility(VISIBLE);
        // Each text part is shown only if ValidateUtil.isBlank does not report it blank, and the
        // text is still assigned below even when its view is hidden; for example, a blank subtitle
        // and button text leave only the image and title.
        mTitleView.setVisibility(ValidateUtil.isBlank(title) ? GONE : VISIBLE);
        mSubtitleView.setVisibility(ValidateUtil.isBlank(subtitle) ? GONE : VISIBLE);
        mOperatorBtn.setVisibility(ValidateUtil.isBlank(btnText) ? GONE : VISIBLE);

        // Reuses the server-error image; the overload taking a resource id lets callers choose
        // another.
        mImageView.setImageResource(R.mipmap.ldkt_common_img_empty_errors);
        mTitleView.setText(title);
        mSubtitleView.setText(subtitle);
        mOperatorBtn.setText(btnText);

        return this;
    }

    /**
     * 空页面提示
     * 符合多数情况下的显示
     */
    public SpecialView showEmpty(@DrawableRes int resId, String title, String subtitle, String btnText) {
        // Identical to the three-text showEmpty except that the image comes from resId.
        setVisibility(VISIBLE);
        headLayout.setVisibility(GONE);
        examState.setVisibility(GONE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(ValidateUtil.isBlank(title) ? GONE : VISIBLE);
        mSubtitleView.setVisibility(ValidateUtil.isBlank(subtitle) ? GONE : VISIBLE);
        mOperatorBtn.setVisibility(ValidateUtil.isBlank(btnText) ? GONE : VISIBLE);

        mImageView.setImageResource(resId);
        mTitleView.setText(title);
        mSubtitleView.setText(subtitle);
        mOperatorBtn.setText(btnText);

        return this;
    }

    /**
     * 空页面提示
     * 符合多数情况下的显示,并显示进行中或已结束状态
     */
    public SpecialView showEmptyLearn(@DrawableRes int resId, String title, String subtitle, String btnText, int time) {
        // Unlike the other show methods, this one also reveals the head area and its status label,
        // and taps on the head area go to mListener just like button clicks.
        setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(ValidateUtil.isBlank(title) ? GONE : VISIBLE);
        mSubtitleView.setVisibility(ValidateUtil.isBlank(subtitle) ? GONE : VISIBLE);
        mOperatorBtn.setVisibility(ValidateUtil.isBlank(btnText) ? GONE : VISIBLE);
        mImageView.setImageResource(resId);
        mTitleView.setText(title);
        mSubtitleView.setText(subtitle);
        mOperatorBtn.setText(btnText);
        headLayout.setVisibility(VISIBLE);
        examState.setVisibility(VISIBLE);
        // Only time == 0 selects the in-progress label; every other value, negative ones included,
        // shows the ended label.
        examState.setText(time == 0 ? "进行中" : "已结束");
        return this;
    }

    /**
     * 未登录
     */
    public SpecialView showNotLogin(@DrawableRes int resId) {
        setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(VISIBLE);
        mSubtitleView.setVisibility(GONE);
        mOperatorBtn.setVisibility(VISIBLE);

        mImageView.setImageResource(resId);
        mTitleView.setText("请先登录哦~");
        mOperatorBtn.setText("登录/注册");
        // Replaces whatever listener was set before, so from now on both the button and the head
        // area call RoutePageUtil.navLogin; later show methods do not restore the earlier
        // listener, so callers must set it again.
        setSpecialViewListener(RoutePageUtil::navLogin);

        return this;
    }

    /**
     * 隐藏提示
     */
    public SpecialView dismiss() {
        // Only the panel itself is hidden; the next show method resets the children it needs.
        setVisibility(GONE);
        return this;
    }

    /**
     * 是否显示中
     */
    public boolean isShowing() {
        // Both GONE and INVISIBLE count as not showing.
        return getVisibility() == VISIBLE;
    }

    public interface SpecialViewListener {
        /**
         * 点击事件
         */
        void onOperatorBtnClicked();
    }

    /**
     * Single callback shared by the button and head-area click handlers; while it is null, taps do
     * nothing.
     */
    private SpecialViewListener mListener;

    public void setSpecialViewListener(SpecialViewListener listener) {
        mListener = listener;
    }
}
