/*
 * Drives a sidebar panel. It wires the panel's buttons and notification frames to a callback
 * interface, shows or hides single buttons, and keeps four red notification dots in step with the
 * callback by polling it once a second while the sidebar is shown. The polling runs on a
 * java.util.Timer thread, which posts message code 1 to a Handler made in initOnCreate, so the
 * dots are updated on that Handler's thread. initOnCreate must therefore run before onShowSideBar
 * or either fold/expand method. rightViewFold and rightViewExpand swap a right view and the
 * sidebar, either at once when duration is 0 or through translate, width and fade animations, and
 * then start or stop the polling.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class SideBarViewController {

    /**
     * Root view that every findViewById call here searches. It is set in initOnCreate and used
     * without a null check by later calls.
     */
    private View                                      m_View                              = null;
    /**
     * Taken from the app singleton. Its recalcLayoutPost(true) is called after each layout change
     * in the fold and expand methods.
     */
    private IMainActivity                             m_pIMainActivity                    = null;
    /**
     * Receives all button clicks and answers the red-dot queries. The field is public, so it can
     * be replaced, and every use checks it for null first.
     */
    public ISideBarController                         m_pISideBarController               = null;

    /**
     * A new Timer is made by each onShowSideBar call. onHideSideBar cancels it and clears it, so
     * it is null while polling is stopped.
     */
    private Timer                                     m_NotifyRedPointCheckTimer          = null;
    private TimerTask                                 m_NotifyRedPointCheckTimerTask      = null;
    /**
     * Made once in initOnCreate with the no-argument constructor, so it binds to the Looper of the
     * thread that called initOnCreate. It turns timer messages into view updates on that thread.
     */
    private Handler                                   m_NotifyRedPointCheckTimerHandler   = null;

    /**
     * Supplied by the host: one callback per sidebar button, plus four queries that the
     * once-a-second poll reads to decide which red dots show.
     */
    public interface ISideBarController {
        void onExpandButtonClicked();
        void onChatButtonClicked();
        void onAskButtonClicked();
        void onHandsButtonClicked();
        void onUsersButtonClicked();
        void onSectionButtonClicked();
        void onDanmuSwitchButtonClicked();

        boolean isChatNotifyRedPointShow();
        boolean isAskNotifyRedPointShow();
        boolean isHandsNotifyRedPointShow();
        boolean isUsersNotifyRedPointShow();
    }

    /**
     * Stores the root view and callback, wires the click listeners, hides all four dots and
     * creates the polling Handler. Polling does not begin until onShowSideBar.
     */
    public void initOnCreate(View view, ISideBarController sideBarController) {

        m_View = view;
        m_pISideBarController = sideBarController;

        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();

        setButtons();

        setChatNotifyRedPoint(false);
        setAskNotifyRedPoint(false);
        setHandsNotifyRedPoint(false);
        setUsersNotifyRedPoint(false);

        // On a second call the existing Handler is kept. The timer task reads this field, so it
        // keeps posting to the same Handler.
        if (m_NotifyRedPointCheckTimerHandler == null) {
            m_NotifyRedPointCheckTimerHandler = new Handler() {
                public void handleMessage(Message msg) {
                    // Only code 1, which the timer task in onShowSideBar sends, triggers a dot
                    // refresh. Any other code is ignored.
                    switch (msg.what) {
                        case 1:
                            checkNotifyRedPoints();
                            break;
                        default:
                            break;
                    }
                }
            };
        }

    }

    /**
     * Wires click listeners for the sidebar controls. Chat, ask, hands and users each have a
     * button and a notify frame that call the same callback, so tapping the red-dot area acts like
     * tapping the button. Any id missing from the layout is skipped. Listeners read
     * m_pISideBarController at click time, so a later replacement takes effect without rewiring.
     */
    private void setButtons() {

        ImageButton Button = (ImageButton)m_View.findViewById(R.id.button_sidebar_expand);
        if (Button != null) {
            Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback set, a click does nothing.
                    if (m_pISideBarController == null) {
                        return;
                    }

                    m_pISideBarController.onExpandButtonClicked();
                }
            });
        }

        Button = (ImageButton)m_View.findViewById(R.id.button_sidebar_chat);
        if (Button != null) {
            Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_pISideBarController == null) {
                        return;
                    }

                    m_pISideBarController.onChatButtonClicked();
                }
            });
        }

        // The chat notify frame sends its taps to the same chat callback as the button.
        FrameLayout FrameLayout = (FrameLayout)m_View.findViewById(R.id.sidebar_chat_notify_frame);
        if (FrameLayout != null) {
            FrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_pISideBarController == null) {
                        return;
                    }

                    m_pISideBarController.onChatButtonClicked();
                }
            });
        }

        Button = (ImageButton)m_View.findViewById(R.id.button_sidebar_ask);
        if (Button != null) {
            Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_pISideBarController == null) {
                        return;
                    }

                    m_pISideBarController.onAskButtonClicked();
                }
            });
        }

        FrameLayout = (FrameLayout)m_View.findViewById(R.id.sidebar_ask_notify_frame);
        if (FrameLayout != null) {
            FrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_pISideBarController == null) {
                        return;
                    }

                    m_pISideBarController.onAskButtonClicked();
                }
            });
        }

        Button = (ImageButton)m_View.findViewById(R.id.button_sidebar_hands);
        if (Button != null) {
            Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_pISideBarController == null) {
                        return;
                    }

                    m_pISideBarController.onHandsButtonClicked();
                }
            });
        }

        FrameLayout = (FrameLayout)m_View.findViewById(R.id.sidebar_hands_notify_frame);
        if (FrameLayout != null) {
            FrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_pISideBarController == null) {
                        return;
                    }

                    m_pISideBarController.onHandsButtonClicked();
                }
            });
        }

        Button = (ImageButton)m_View.findViewById(R.id.button_sidebar_users);
        if (Button != null) {
            Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_pISideBarController == null) {
                        return;
                    }

                    m_pISideBarController.onUsersButtonClicked();
                }
            });
        }

        FrameLayout = (FrameLayout)m_View.findViewById(R.id.sidebar_users_notify_frame);
        if (FrameLayout != null) {
            FrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_pISideBarController == null) {
                        return;
                    }

                    m_pISideBarController.onUsersButtonClicked();
                }
            });
        }

        // Section and danmu switch have only a button and no notify frame.
        Button = (ImageButton)m_View.findViewById(R.id.button_sidebar_section);
        if (Button != null) {
            Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_pISideBarController == null) {
                        return;
                    }

                    m_pISideBarController.onSectionButtonClicked();
                }
            });
        }

        Button = (ImageButton)m_View.findViewById(R.id.button_sidebar_danmu_switch);
        if (Button != null) {
            Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_pISideBarController == null) {
                        return;
                    }

                    m_pISideBarController.onDanmuSwitchButtonClicked();
                }
            });
        }

    }

    /**
     * Sets five buttons to VISIBLE or GONE. GONE also frees their layout space. The parameter
     * order is chat, ask, users, hands, section, which differs from the order of the body, so pass
     * arguments by this signature. The expand button, the danmu switch button and the notify
     * frames are left as they are.
     */
    public void SetShowButtons(final boolean bChat, final boolean bAsk, final boolean bUsers, final boolean bHands, final boolean bSection) {

        ImageButton Button = (ImageButton)m_View.findViewById(R.id.button_sidebar_chat);
        if (Button != null) {
            if (bChat == true) {
                Button.setVisibility(View.VISIBLE);
            } else {
                Button.setVisibility(View.GONE);
            }
        }

        Button = (ImageButton)m_View.findViewById(R.id.button_sidebar_section);
        if (Button != null) {
            if (bSection == true) {
                Button.setVisibility(View.VISIBLE);
            } else {
                Button.setVisibility(View.GONE);
            }
        }

        Button = (ImageButton)m_View.findViewById(R.id.button_sidebar_ask);
        if (Button != null) {
            if (bAsk == true) {
                Button.setVisibility(View.VISIBLE);
            } else {
                Button.setVisibility(View.GONE);
            }
        }

        Button = (ImageButton)m_View.findViewById(R.id.button_sidebar_users);
        if (Button != null) {
            if (bUsers == true) {
                Button.setVisibility(View.VISIBLE);
            } else {
                Button.setVisibility(View.GONE);
            }
        }

        Button = (ImageButton)m_View.findViewById(R.id.button_sidebar_hands);
        if (Button != null) {
            if (bHands == true) {
                Button.setVisibility(View.VISIBLE);
            } else {
                Button.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Called on the Handler's thread at each timer tick. While the root view is not VISIBLE it
     * returns early, so the dots keep their last state. Otherwise it copies each of the four
     * callback answers into its dot.
     */
    private void checkNotifyRedPoints() {

        if (m_View.getVisibility() != View.VISIBLE) {
            return;
        }
        if (m_pISideBarController == null) {
            return;
        }

        setChatNotifyRedPoint(m_pISideBarController.isChatNotifyRedPointShow());
        setAskNotifyRedPoint(m_pISideBarController.isAskNotifyRedPointShow());
        setHandsNotifyRedPoint(m_pISideBarController.isHandsNotifyRedPointShow());
        setUsersNotifyRedPoint(m_pISideBarController.isUsersNotifyRedPointShow());

    }

    /**
     * Finds the frame by id under the root, then the notify_imageview child inside that frame. All
     * four frames use the same child id, and each search is scoped to its own frame. If the frame
     * or the image is missing, nothing changes.
     */
    private void setNotifyRedPoint(final int nFrameLayoutId, final boolean bShowRedPoint) {

        FrameLayout FrameLayout = (FrameLayout) m_View.findViewById(nFrameLayoutId);
        if (FrameLayout == null) {
            return;
        }
        ImageView ImageView = (ImageView) FrameLayout.findViewById(R.id.notify_imageview);
        if (ImageView == null) {
            return;
        }

        // Clears any animation on the dot first, so only the visibility set below decides whether
        // it shows.
        ImageView.clearAnimation();

        if (bShowRedPoint) {
            ImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the dot's space, so the frame's size does not
            // change as dots toggle.
            ImageView.setVisibility(View.INVISIBLE);
        }

        return;
    }

    /**
     * Public wrappers that let the host set a dot directly. While polling runs and the root is
     * visible, the next tick overwrites the value with the callback's answer.
     */
    public void setChatNotifyRedPoint(boolean bShowRedPoint) {
        setNotifyRedPoint(R.id.sidebar_chat_notify_frame, bShowRedPoint);
    }

    public void setAskNotifyRedPoint(boolean bShowRedPoint) {
        setNotifyRedPoint(R.id.sidebar_ask_notify_frame, bShowRedPoint);
    }

    public void setHandsNotifyRedPoint(boolean bShowRedPoint) {
        setNotifyRedPoint(R.id.sidebar_hands_notify_frame, bShowRedPoint);
    }

    public void setUsersNotifyRedPoint(boolean bShowRedPoint) {
        setNotifyRedPoint(R.id.sidebar_users_notify_frame, bShowRedPoint);
    }

    /**
     * Starts polling and is paired with onHideSideBar, which cancels the Timer stored here. The
     * fold method calls it once the sidebar layout is final.
     */
    public void onShowSideBar() {

        m_NotifyRedPointCheckTimer = new Timer();
        m_NotifyRedPointCheckTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's background thread, so it only posts a message. The Handler's
                // thread does the view work.
                Message msg = new Message();
                msg.what = 1;
                m_NotifyRedPointCheckTimerHandler.sendMessage(msg);
            }
        };
        // First run after 100 ms, then every 1000 ms, so ticks fall at about 100, 1100 and 2100 ms
        // after this call.
        m_NotifyRedPointCheckTimer.schedule(m_NotifyRedPointCheckTimerTask, 100, 1000);

    }

    /**
     * Stops polling and hides all four dots. The null check lets it run even when no timer was
     * started.
     */
    public void onHideSideBar() {

        if (m_NotifyRedPointCheckTimer != null) {
            // Timer.cancel drops all scheduled runs. The Timer cannot be reused afterwards, which
            // is why onShowSideBar makes a new one.
            m_NotifyRedPointCheckTimer.cancel();
        }
        m_NotifyRedPointCheckTimer = null;
        m_NotifyRedPointCheckTimerTask = null;

        setChatNotifyRedPoint(false);
        setAskNotifyRedPoint(false);
        setHandsNotifyRedPoint(false);
        setUsersNotifyRedPoint(false);

    }

    /**
     * Shows the sidebar in place of the right view. With duration 0 it applies the end state at
     * once. Otherwise the right view slides to the sidebar's left edge, the left view widens to
     * that edge, the sidebar fades in and the switch button fades out, and the end listeners apply
     * the same final layout as the instant branch.
     */
    public void rightViewFold (final RelativeLayout Left_view, final RelativeLayout Right_view, final FrameLayout Sidebar_view, final ImageButton SidebarSwitchButton, final int duration){

        if (duration == 0) {

            // The app-wide sidebar flag is set before any view changes, in both branches.
            iMeetingApp.getInstance().setSideBarShow(true);

            // Hide the right view by moving it far off-screen
            Right_view.setVisibility(View.INVISIBLE);
            // rightViewExpand restores this margin to 0.
            RelativeLayout.LayoutParams Right_layoutparams = (RelativeLayout.LayoutParams) Right_view.getLayoutParams();
            Right_layoutparams.topMargin = -20000;
            Right_view.setLayoutParams(Right_layoutparams);

            Sidebar_view.setVisibility(View.VISIBLE);
            SidebarSwitchButton.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams Left_layoutparams = (RelativeLayout.LayoutParams) Left_view.getLayoutParams();
            // The left view now ends at the sidebar box's left edge instead of at the right view.
            Left_layoutparams.addRule(RelativeLayout.LEFT_OF, R.id.right_sidebar_box);
            Left_view.setLayoutParams(Left_layoutparams);
            // Polling starts only after the final layout is set.
            onShowSideBar();

            m_pIMainActivity.recalcLayoutPost(true);

        } else {

            iMeetingApp.getInstance().setSideBarShow(true);

            Sidebar_view.setVisibility(View.VISIBLE);

            // These values come from the last layout pass, before anything moves. Example: left
            // view at left 0 with width 600 and sidebar at left 900 gives nWidth 600 and
            // nFinalWidth 900.
            final int OriginWidth = Sidebar_view.getLeft();

            final int nWidth = Left_view.getWidth();
            final int nFinalWidth = OriginWidth - Left_view.getLeft();

            // The slide distance is to_left - from_left. With the right view at x 600 and the
            // sidebar at x 900, the right view slides 300 px to the right.
            int from_left  = Right_view.getLeft();

            int to_left = Sidebar_view.getLeft();

            m_pIMainActivity.recalcLayoutPost(true);


            Animation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, (to_left-from_left), Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(duration);
            // Without fillAfter, the slide offset drops when the animation ends, and the end
            // listener then moves the view off-screen instead.
            translateAnimation.setFillAfter(false);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Right_view.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams Right_layoutparams = (RelativeLayout.LayoutParams) Right_view.getLayoutParams();
                    Right_layoutparams.topMargin = -20000;
                    Right_view.setLayoutParams(Right_layoutparams);

                    m_pIMainActivity.recalcLayoutPost(true);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Right_view.startAnimation(translateAnimation);

            // Identity scale animation used only to drive the left view's width change
            Animation leftAnimation = new ScaleAnimation(1, 1, 1, 1) {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) Left_view.getLayoutParams();
                    // Setting LEFT_OF to 0 removes the rule on each frame, so the explicit width
                    // below sets the size instead of the right edge being pinned to another view.
                    layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                    // Linear from nWidth to nFinalWidth, with the result truncated by the cast.
                    // With 600 and 900 at interpolatedTime 0.5, this gives 600 + 300 * 0.5 = 750.
                    layoutParams.width = (int) (nWidth + (nFinalWidth - nWidth) * interpolatedTime);
                    Left_view.setLayoutParams(layoutParams);
                }
            };
            leftAnimation.setDuration(duration);
            leftAnimation.setFillAfter(false);
            leftAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) Left_view.getLayoutParams();
                    // Restores a LEFT_OF rule, now anchored to the sidebar box, so later layout
                    // passes keep the left view's right edge against the sidebar.
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.right_sidebar_box);
                    Left_view.setLayoutParams(layoutParams);

                    // Polling begins when the width animation ends, which has the same duration as
                    // the others.
                    onShowSideBar();

                    m_pIMainActivity.recalcLayoutPost(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Left_view.startAnimation(leftAnimation);

            AlphaAnimation alphaAnimation_in  = new AlphaAnimation(0, 1);
            alphaAnimation_in.setDuration(duration);
            // fillAfter true keeps the sidebar at full opacity after the fade. The switch button's
            // fade-out uses false and is hidden by its end listener instead.
            alphaAnimation_in.setFillAfter(true);

            Sidebar_view.startAnimation(alphaAnimation_in);

            AlphaAnimation alphaAnimation_out = new AlphaAnimation(1, 0);
            alphaAnimation_out.setDuration(duration);
            alphaAnimation_out.setFillAfter(false);
            alphaAnimation_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    SidebarSwitchButton.setVisibility(View.INVISIBLE);

                    m_pIMainActivity.recalcLayoutPost(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            SidebarSwitchButton.startAnimation(alphaAnimation_out);

        }

    }

    /**
     * The reverse of rightViewFold. It brings back the right view, hides the sidebar, shows the
     * switch button and stops polling through onHideSideBar. With duration 0 it does this at once.
     * Otherwise the right view slides in from the sidebar's position, the left view shrinks, the
     * sidebar fades out and the switch button fades in.
     */
    public void rightViewExpand(final RelativeLayout Left_view, final RelativeLayout Right_view, final FrameLayout Sidebar_view, final ImageButton SidebarSwitchButton, final int duration) {

        if (duration == 0) {

            iMeetingApp.getInstance().setSideBarShow(false);

            Right_view.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams Right_layoutparams = (RelativeLayout.LayoutParams) Right_view.getLayoutParams();
            // Undoes the -20000 top margin set by rightViewFold.
            Right_layoutparams.topMargin = 0;
            Right_view.setLayoutParams(Right_layoutparams);

            Sidebar_view.setVisibility(View.INVISIBLE);
            SidebarSwitchButton.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams Left_layoutparams = (RelativeLayout.LayoutParams) Left_view.getLayoutParams();
            Left_layoutparams.addRule(RelativeLayout.LEFT_OF, R.id.right_view);
            Left_view.setLayoutParams(Left_layoutparams);
            onHideSideBar();

            m_pIMainActivity.recalcLayoutPost(true);

        } else {

            iMeetingApp.getInstance().setSideBarShow(false);

            Right_view.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams Right_layoutparams = (RelativeLayout.LayoutParams) Right_view.getLayoutParams();
            Right_layoutparams.topMargin = 0;
            Right_view.setLayoutParams(Right_layoutparams);
            // Shown at once so that its fade-in below is visible.
            SidebarSwitchButton.setVisibility(View.VISIBLE);

            final int nWidth = Left_view.getWidth();

            // getLeft reads the last layout pass. The margin change above affects only the
            // vertical position, so this horizontal edge is still the target for the left view's
            // right edge.
            final int OriginWidth = Right_view.getLeft();

            final int nFinalWidth = OriginWidth - Left_view.getLeft();

            m_pIMainActivity.recalcLayoutPost(true);

            int from_left = Sidebar_view.getLeft();

            // The target is not read from getLeft. It is the left edge the right view would have
            // flush against the parent's right side. Example: parent right 1200 and width 600 give
            // 600, so a sidebar at x 900 makes the right view start 300 px to the right and slide
            // back to no offset.
            int to_left  = ((View) Right_view.getParent()).getRight() - Right_view.getWidth();

            Animation animation = new TranslateAnimation(Animation.ABSOLUTE, (from_left-to_left), Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(duration);
            // The final offset is 0, so keeping it after the end leaves the view where layout puts
            // it.
            animation.setFillAfter(true);
            Right_view.startAnimation(animation);

            // Identity scale animation used only to drive the left view's width change
            Animation leftAnimation = new ScaleAnimation(1, 1, 1, 1) {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) Left_view.getLayoutParams();
                    // As in rightViewFold, the rule is removed on each frame so the interpolated
                    // width decides the left view's size.
                    layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                    layoutParams.width = (int) (nWidth + (nFinalWidth - nWidth) * interpolatedTime);
                    Left_view.setLayoutParams(layoutParams);
                }
            };
            leftAnimation.setDuration(duration);
            leftAnimation.setFillAfter(false);
            leftAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) Left_view.getLayoutParams();
                    // Re-anchors the left view to the right view once the shrink finishes, then
                    // stops polling.
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.right_view);
                    Left_view.setLayoutParams(layoutParams);
                    onHideSideBar();
                    m_pIMainActivity.recalcLayoutPost(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Left_view.startAnimation(leftAnimation);

            AlphaAnimation alphaAnimation_out = new AlphaAnimation(1, 0);
            alphaAnimation_out.setDuration(duration);
            alphaAnimation_out.setFillAfter(false);
            alphaAnimation_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The sidebar is made invisible only after it has fully faded, since fillAfter
                    // false would otherwise snap it back to full opacity.
                    Sidebar_view.setVisibility(View.INVISIBLE);
                    m_pIMainActivity.recalcLayoutPost(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Sidebar_view.startAnimation(alphaAnimation_out);

            AlphaAnimation alphaAnimation_in  = new AlphaAnimation(0, 1);
            alphaAnimation_in.setDuration(duration);
            alphaAnimation_in.setFillAfter(true);
            // fillAfter true keeps the switch button fully opaque once it has faded in.
            SidebarSwitchButton.startAnimation(alphaAnimation_in);

        }

    }
}
