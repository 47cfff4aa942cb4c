/*
 * Eager singleton that manages a container for floating widgets. initOnCreate inflates the
 * stopwatch widget, passes it to the stopwatch controller, makes it the container's only child and
 * hides the container. showWidget reveals the container and then the widget. hideWidget hides the
 * widget and hides the container once no child is visible. Both do nothing before initOnCreate or
 * when given null.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import pelbezo.imeeting.R;
import pelbezo.imeeting.StopwatchMgr;

public class WidgetViewMgr {
    private static WidgetViewMgr _instance = new WidgetViewMgr();
    private ViewGroup m_ViewBox = null;
    private View m_Module_StopwatchView = null;

    public static WidgetViewMgr getInstance() {
        return _instance;
    }

    public void initOnCreate(ViewGroup view, Context context) {
        m_ViewBox = view;
        //这里暂时设置成不可视，直到有widget申请显示
        m_ViewBox.setVisibility(View.INVISIBLE);

        m_Module_StopwatchView = View.inflate(context, R.layout.stopwatch_widget, null);
        StopwatchMgr.getInstance().getController().initOnCreate(m_Module_StopwatchView);

        m_ViewBox.removeAllViews();
        m_ViewBox.addView(m_Module_StopwatchView);
    }

    public void showWidget(View widget) {
        if (m_ViewBox == null)
            return;

        if (widget == null)
            return;

        //先将View显示出来
        m_ViewBox.setVisibility(View.VISIBLE);

        //再将Widget显示出来
        widget.setVisibility(View.VISIBLE);
    }


    public void hideWidget(View widget) {
        if (m_ViewBox == null)
            return;

        if (widget == null)
            return;

        // GONE rather than INVISIBLE, so the hidden widget no longer takes layout space.
        widget.setVisibility(View.GONE);

        boolean bEmpty = true;
        // Stops at the first visible child. With the stopwatch as the only child, hiding it leaves
        // none visible, so the container is hidden.
        for (int i = 0, nCnt = m_ViewBox.getChildCount(); i < nCnt; i++) {
            if (m_ViewBox.getChildAt(i).getVisibility() == View.VISIBLE) {
                bEmpty = false;
                break;
            }
        }

        if (bEmpty) {
            m_ViewBox.setVisibility(View.GONE);
        }
    }
}
