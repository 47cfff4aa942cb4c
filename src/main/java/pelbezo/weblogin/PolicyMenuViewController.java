/*
 * Attaches click listeners to five item layouts inside a policy menu view and forwards each click
 * to the matching method of an IPolicyMenuViewController callback. initOnCreate must run once with
 * the already inflated view, because it stores the view and callback and then looks up the item
 * layouts at once. All five listeners first pass one shared throttle, checkClicked, and only then
 * read mCallback. The callback is read at click time rather than captured, so it can be replaced
 * or set to null later without reinstalling any listener.
 */
package pelbezo.weblogin;

import android.view.View;
import android.widget.LinearLayout;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;

public class PolicyMenuViewController {
    public interface IPolicyMenuViewController {
        void onServiceItemClicked();
        void onPrivacyItemClicked();
        void onPersonalInfoItemClicked();
        void onSystemPermissionsItemClicked();
        void onThirdPartySharedItemClicked();
    }

    /**
     * Read by every listener each time a click is accepted, not captured when the listener is
     * installed; while it is null, accepted clicks do nothing.
     */
    public IPolicyMenuViewController mCallback = null;

    private View mView = null;
    /**
     * Minimum gap, in units of VPUtils.getTickCount, between two accepted clicks on any item of
     * this menu.
     */
    private static final int MINCLICKTICK = 1000;

    public void initOnCreate(View view, IPolicyMenuViewController callback){
        mView = view;
        mCallback = callback;
        setClickListeners();
    }

    /**
     * Does nothing when no view was given, and any item layout missing from the view is skipped,
     * so that item never reports clicks.
     */
    private void setClickListeners() {
        if (mView == null) {
            return;
        }

        // service item
        LinearLayout l = (LinearLayout)mView.findViewById(R.id.policy_menu_service_layout);
        if (l != null) {
            l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkClicked()) {
                        return;
                    }

                    if (mCallback != null) {
                        mCallback.onServiceItemClicked();
                    }
                }
            });
        }

        // privacy item
        l = (LinearLayout)mView.findViewById(R.id.policy_menu_privacy_layout);
        if (l != null) {
            l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkClicked()) {
                        return;
                    }

                    if (mCallback != null) {
                        mCallback.onPrivacyItemClicked();
                    }
                }
            });
        }

        // personal info item
        l = (LinearLayout)mView.findViewById(R.id.policy_menu_personal_info_layout);
        if (l != null) {
            l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkClicked()) {
                        return;
                    }

                    if (mCallback != null) {
                        mCallback.onPersonalInfoItemClicked();
                    }
                }
            });
        }

        // system permissions item
        l = (LinearLayout)mView.findViewById(R.id.policy_menu_system_permissions_layout);
        if (l != null) {
            l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkClicked()) {
                        return;
                    }

                    if (mCallback != null) {
                        mCallback.onSystemPermissionsItemClicked();
                    }
                }
            });
        }

        // third party shared info item
        l = (LinearLayout)mView.findViewById(R.id.policy_menu_third_party_shared_layout);
        if (l != null) {
            l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkClicked()) {
                        return;
                    }

                    if (mCallback != null) {
                        mCallback.onThirdPartySharedItemClicked();
                    }
                }
            });
        }
    }

    /**
     * Tick of the last accepted click, shared by all five items, so a click on one item also
     * blocks a quick click on another. It starts at 0, so the first click is accepted only once
     * the tick count has reached at least 1000.
     */
    private int m_lastClickTick = 0;
    // ignores clicks that follow the last accepted click too quickly
    private boolean checkClicked() {
        int tick = VPUtils.getTickCount();
        int delta = tick - m_lastClickTick;
        // Example: with the last click accepted at 5000, a click at 5600 gives a delta of 600 and
        // is dropped without moving the mark; a click at 6100 gives 1100, is accepted and becomes
        // the new mark.
        if (delta < MINCLICKTICK) {
            return false;
        }
        m_lastClickTick = tick;
        return true;
    }
}
