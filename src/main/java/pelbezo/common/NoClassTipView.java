/*
 * A helper, not itself a View, that inflates the noclass_tipview layout into a container and shows
 * one of two empty-state panels. One is a no-class image; the other is a network-error image with
 * a retry button. The container is either passed in or looked up by id in the activity, and
 * inflation happens once in the constructor. Each later method finds its children in the inflated
 * result. Showing and hiding switch the container's visibility. On TV devices the retry button is
 * made focusable in touch mode and given focus when the tip is shown.
 */
package pelbezo.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class NoClassTipView {

    /**
     * UnknownType, like null, makes setTipType change nothing.
     */
    public static enum TypeEnum {
        UnknownType, // 未知类型
        NoContent,   // 最近没课的时候
        NetworkError // 网络请求失败
    };

    /**
     * Neither default text is applied by this class itself; text only changes through setTipText.
     */
    public static final String m_Delayed_DefaultText = "正在获取中，请稍候...";
    public static final String m_NoClass_DefaultText = "最近没课，听听音乐休息休息吧~";

    private Activity m_activity    = null;
    private View     m_NoClassTipView = null;
    private ViewGroup m_ContainerView = null; //用来装载TipView的容器

    /**
     * Looks the container up by id, and the cast in initFlater requires it to be a RelativeLayout.
     */
    public NoClassTipView(Activity activity, int containerResId) {
        m_activity = activity;
        m_ContainerView = null;
        initFlater(containerResId);
    }

    public NoClassTipView(Activity activity, ViewGroup container) {
        m_activity = activity;
        m_ContainerView = container;
        // The id 0 is ignored because the container is already set.
        initFlater(0);
    }

    public void initFlater(int containerResId) {
        LayoutInflater inflater = m_activity.getLayoutInflater();

        if (m_ContainerView == null) {
            m_ContainerView = (RelativeLayout) m_activity.findViewById(containerResId);
        }

        // With attachToRoot true, inflate returns the container, so later findViewById calls
        // search the whole container.
        m_NoClassTipView = inflater.inflate(R.layout.noclass_tipview, m_ContainerView, true);

        if (VPUtils.isTVDevice()) {
            final Button RetryBtn = ((Button)m_NoClassTipView.findViewById(R.id.RetryButton));
            // Lets the retry button take focus even while the device is in touch mode, which
            // showTipWindow relies on.
            RetryBtn.setFocusableInTouchMode(true);
        }
    }

    public void showTipWindow() {
        m_ContainerView.setVisibility(View.VISIBLE);

        if (VPUtils.isTVDevice()) {
            // Focuses the container first, then moves focus to the retry button inside it.
            m_ContainerView.requestFocus();
            final Button RetryBtn = ((Button)m_NoClassTipView.findViewById(R.id.RetryButton));
            RetryBtn.requestFocus();
        }
    }

    public void hideTipWindow() {
        m_ContainerView.setVisibility(View.GONE);
    }

    public void setTipType(TypeEnum type) {
        // The two branches set the same three views to opposite states, so they are only
        // consistent if every visibility change goes through this method.
        if (type == TypeEnum.NoContent) {
            ImageView resultImage = (ImageView) m_NoClassTipView.findViewById(R.id.NoneClassImg);
            ImageView errorImage = (ImageView) m_NoClassTipView.findViewById(R.id.NetworkErrorImg);
            Button retryButton = (Button) m_NoClassTipView.findViewById(R.id.RetryButton);
            resultImage.setVisibility(View.VISIBLE);
            errorImage.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
        } else if (type == TypeEnum.NetworkError) {
            ImageView resultImage = (ImageView) m_NoClassTipView.findViewById(R.id.NoneClassImg);
            ImageView errorImage = (ImageView) m_NoClassTipView.findViewById(R.id.NetworkErrorImg);
            Button retryButton = (Button) m_NoClassTipView.findViewById(R.id.RetryButton);
            resultImage.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    public void setTipText(String content) {
        setTipText(content, false);
    }

    public void setTipText(String content,boolean showApTips) {
        TextView contentView = (TextView) m_NoClassTipView.findViewById(R.id.PromptTextView);
        contentView.setText(content);

        // When set, the same text is also passed to the app's showAppTips.
        if (showApTips) {
            iMeetingApp.getInstance().showAppTips(content);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        // Despite the method name, the listener goes only to the retry button, which is visible
        // only in the NetworkError state.
        Button RetryBtn = (Button)m_NoClassTipView.findViewById(R.id.RetryButton);

        RetryBtn.setOnClickListener(listener);
    }
}
