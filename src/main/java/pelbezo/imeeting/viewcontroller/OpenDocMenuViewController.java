/*
 * Wires the local-document and cloud-document items of a top menu to a caller's callback, dropping
 * clicks that come within 1000 ms of the last accepted one. initOnCreate stores the view and
 * callback, then attaches the listeners. Both items share one m_lastClickTick, so a click on
 * either item blocks both for that interval.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.View;
import android.widget.LinearLayout;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;

public class OpenDocMenuViewController {
    private View mView = null;
    private static final int MINCLICKTICK = 1000;// 1000毫秒

    /**
     * May stay null; clicks are then accepted but do nothing.
     */
    public IOpenDocMenuViewController mCallback = null;

    public interface IOpenDocMenuViewController {
        public void onLocalDocItemClicked();

        public void onClouDdocItemClicked();
    }

    public void initOnCreate(View mainView, IOpenDocMenuViewController callback) {
        mView = mainView;

        mCallback = callback;

        setClickListeners();
    }

    private int m_lastClickTick = 0;

    /**
     * Items missing from the view are skipped, so a menu with only one item still works.
     */
    private void setClickListeners() {
        if (mView == null) {
            return;
        }

        LinearLayout topmenu_localdoc_layout = mView.findViewById(R.id.topmenu_localdoc_layout);
        if (topmenu_localdoc_layout != null) {
            topmenu_localdoc_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkClicked()) {
                        return;
                    }
                    if (mCallback != null) {
                        mCallback.onLocalDocItemClicked();
                    }
                }
            });
        }

        LinearLayout topmenu_clouddoc_layout = mView.findViewById(R.id.topmenu_clouddoc_layout);
        if (topmenu_clouddoc_layout != null) {
            topmenu_clouddoc_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkClicked()) {
                        return;
                    }
                    if (mCallback != null) {
                        mCallback.onClouDdocItemClicked();
                    }
                }
            });
        }
    }

    /**
     * Example: if the last accepted click was at 5000, a click at 5600 is rejected without
     * updating the stamp, and a click at 6000 is accepted and recorded.
     */
    private boolean checkClicked() {
        // 防止重复点击
        int curtcount = VPUtils.getTickCount();
        int gaptt = curtcount - m_lastClickTick;// 间隔的毫秒数
        if (gaptt < MINCLICKTICK) {
            return false;
        }
        m_lastClickTick = curtcount;

        return true;
    }

}
