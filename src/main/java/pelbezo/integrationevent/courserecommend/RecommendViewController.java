/*
 * Drives the course recommendation UI on the main screen: a button showing the course count, a tip
 * bubble showing the first course, and a scrolling list of courses, each in a portrait and a
 * landscape variant. Landscape is used when the device is a pad or the host is in full-screen
 * mode. One of the two init methods binds the host views, looks up the children, hides them and
 * wires their clicks. After that, checkRecommendTipAndButtonShow sets visibility and texts from
 * RecommendMgr. Clicks go to onSwitchList, onCloseTip or onHideList, which run alpha, scale or
 * translate animations and switch visibility when those animations end. On phones, adjustNotch
 * shifts the landscape layout for a notch.
 */
package pelbezo.integrationevent.courserecommend;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class RecommendViewController {

    /**
     * Host screen supplying the Activity and the full-screen flag; it stays null until an init
     * method runs, and checkRecommendTipAndButtonShow returns early while it is null.
     */
    private IMainActivity m_pIMainActivity = null;

    private View m_Portrait_TipsView = null;
    /**
     * Containers handed in by the host; the recommend views are found inside them by id in
     * initViews.
     */
    private View m_Portrait_ListView = null;

    private View m_Landscape_IconAndTipsView = null;
    private View m_Landscape_ListView = null;

    /**
     * Reassigned on every onShowList to whichever list (portrait or landscape) is being shown.
     */
    private ListView m_RecommendListView = null;
    /**
     * A new adapter over freshly filled data is created on each onShowList, so the list always
     * reflects RecommendMgr at the moment it opens.
     */
    private RecommendCourseAdapter m_RecommendListAdapter = null;

    /**
     * Left inset in pixels computed by adjustNotch and handed to the adapter only when the list
     * opens in landscape; it is 0 without a notch.
     */
    private int m_nPaddingForNotch = 0;

    // port
    private View m_recommend_btn_port_layout = null;
    private TextView m_recommend_btn_port_course_num_textview = null;
    private View m_recommend_btn_port_layout_right_splitter = null;
    private View m_recommend_tip_port_layout = null;
    /**
     * Outer box around the portrait list; on phones a tap on it hides the list.
     */
    private View m_recommend_list_port_box = null;
    private View m_recommend_list_port_layout = null;
    private TextView m_recommend_list_port_course_num_textview = null;

    // land
    private View m_recommend_land_box_IconAndTip = null;
    private View m_recommend_land_box_List = null;
    private View m_recommend_btn_land_layout = null;
    private TextView m_recommend_btn_land_course_num_textview = null;
    private View m_recommend_tip_land_layout = null;
    private View m_recommend_list_land_box = null;
    private View m_recommend_list_land_layout = null;
    private TextView m_recommend_list_land_course_num_textview = null;

    /**
     * Animation durations in milliseconds, kept separate for phone and pad and for show and hide;
     * all are currently 250.
     */
    private static int s_nPhoneShowAnimateTime = 250;
    private static int s_nPhoneHideAnimateTime = 250;
    private static int s_nPadShowAnimateTime = 250;
    private static int s_nPadHideAnimateTime = 250;

    /**
     * Must run before any other public method, since they all dereference the host and the views
     * found here. initViews must come before initClickListener, because the listeners attach to
     * the views it finds, and adjustNotch comes last because it resizes those landscape views.
     */
    public void initOnCreate_Phone(IMainActivity pIMainActivity, View cPortrait_TipsView, View cPortrait_ListView, View cLandscape_IconAndTipsView,
            View cLandscape_ListView) {
        m_pIMainActivity = pIMainActivity;

        m_Portrait_TipsView = cPortrait_TipsView;
        m_Portrait_ListView = cPortrait_ListView;

        m_Landscape_IconAndTipsView = cLandscape_IconAndTipsView;
        m_Landscape_ListView = cLandscape_ListView;

        initViews();

        initClickListener();

        adjustNotch();
    }

    /**
     * Pad setup has no portrait views, and one landscape view serves as both the icon/tip and the
     * list container. adjustNotch is not called here; it returns at once on pads anyway.
     */
    public void initOnCreate_Pad(IMainActivity pIMainActivity, View cLandscape_IconAndTipsView) {
        m_pIMainActivity = pIMainActivity;

        m_Portrait_TipsView = null;
        m_Portrait_ListView = null;

        m_Landscape_IconAndTipsView = cLandscape_IconAndTipsView;
        m_Landscape_ListView = cLandscape_IconAndTipsView;

        initViews();

        initClickListener();
    }

    private void initViews() {
        // The child lookups below happen only when the host activity is a MainActivity or a
        // MainActivityHD.
        BaseActivity activity = (BaseActivity) m_pIMainActivity.getActivity();
        boolean isMainActivity = activity instanceof MainActivity;
        boolean isMainActivityHD = activity instanceof MainActivityHD;

        if (isMainActivity) {
            m_recommend_land_box_IconAndTip = m_Landscape_IconAndTipsView;
            m_recommend_land_box_List = m_Landscape_ListView;
        }
        if (isMainActivityHD) {
            m_recommend_land_box_IconAndTip = m_Landscape_IconAndTipsView;
            m_recommend_land_box_List = m_Landscape_ListView;
        }

        if (isMainActivity || isMainActivityHD) {
            m_recommend_btn_land_layout = m_recommend_land_box_IconAndTip.findViewById(R.id.course_recommend_btn_land_layout);
            m_recommend_btn_land_course_num_textview = (TextView) m_recommend_btn_land_layout.findViewById(R.id.recommend_btn_course_num_land_textview);
            m_recommend_tip_land_layout = m_recommend_land_box_IconAndTip.findViewById(R.id.main_course_recommend_tip);
            m_recommend_list_land_box = m_recommend_land_box_List.findViewById(R.id.course_recommend_land_box);
            m_recommend_list_land_layout = m_recommend_list_land_box.findViewById(R.id.main_course_recommend_list);
            m_recommend_list_land_course_num_textview = (TextView) m_recommend_list_land_layout.findViewById(R.id.recommend_list_title_coursenum_textview);
        }
        // Portrait views exist only under MainActivity; under MainActivityHD they stay null, which
        // is why later code null-checks the portrait fields.
        if (isMainActivity) {
            m_recommend_btn_port_layout = m_Portrait_TipsView.findViewById(R.id.course_recommend_btn_layout);
            m_recommend_btn_port_course_num_textview = (TextView) m_recommend_btn_port_layout.findViewById(R.id.recommend_btn_course_num_textview);
            m_recommend_btn_port_layout_right_splitter = m_Portrait_TipsView.findViewById(R.id.course_recommend_btn_layout_right_splitter);
            m_recommend_tip_port_layout = m_Portrait_TipsView.findViewById(R.id.chat_course_recommend_tip);
            m_recommend_list_port_box = m_Portrait_ListView.findViewById(R.id.course_recommend_port_list_box);
            m_recommend_list_port_layout = m_recommend_list_port_box.findViewById(R.id.course_recommend_list_port);
            m_recommend_list_port_course_num_textview = (TextView) m_recommend_list_port_layout.findViewById(R.id.recommend_list_title_coursenum_textview);
        }

        // The first-item container in the landscape tip gets a fixed background drawable.
        View fItem = m_recommend_tip_land_layout.findViewById(R.id.course_recommend_firstitem_container);
        fItem.setBackgroundResource(R.drawable.bg_pop_course02);

        // On phones the portrait views start hidden; on pads they are null and are skipped.
        if (!VPUtils.isPadDevice()) {
            m_recommend_btn_port_layout.setVisibility(View.GONE);
            m_recommend_tip_port_layout.setVisibility(View.GONE);
            m_recommend_list_port_box.setVisibility(View.GONE);
        }

        // Every landscape view starts hidden; checkRecommendTipAndButtonShow decides later what
        // becomes visible.
        m_recommend_btn_land_layout.setVisibility(View.GONE);
        m_recommend_tip_land_layout.setVisibility(View.GONE);
        m_recommend_list_land_box.setVisibility(View.GONE);
        m_recommend_list_land_layout.setVisibility(View.GONE);

        // Pad-only geometry: the button is pulled 2dp left, and the tip and list box are moved
        // 30dp right and 15dp down (negative bottom margin). The tip and list-box params are
        // changed in place, without a setLayoutParams call.
        if (VPUtils.isPadDevice()) {
            RelativeLayout.LayoutParams lpBTN = (RelativeLayout.LayoutParams) m_recommend_btn_land_layout.getLayoutParams();
            lpBTN.leftMargin = (int) VPUtils.dip2px(-2);
            m_recommend_btn_land_layout.setLayoutParams(lpBTN);

            RelativeLayout.LayoutParams lpTIP = (RelativeLayout.LayoutParams) m_recommend_tip_land_layout.getLayoutParams();
            lpTIP.leftMargin = (int) VPUtils.dip2px(30);
            lpTIP.bottomMargin = (int) VPUtils.dip2px(-15);

            RelativeLayout.LayoutParams lpLISTBOX = (RelativeLayout.LayoutParams) m_recommend_list_land_box.getLayoutParams();
            lpLISTBOX.leftMargin = (int) VPUtils.dip2px(30);
            lpLISTBOX.bottomMargin = (int) VPUtils.dip2px(-15);

            // On pads the list title is given a transparent background and a fixed 45dp height,
            // and its course-count text is hidden.
            View titleView = m_recommend_list_land_layout.findViewById(R.id.recommend_list_title_layout);
            titleView.setBackgroundColor(Color.TRANSPARENT);
            titleView.getLayoutParams().height = (int) VPUtils.dip2px(45);

            View titleCountView = m_recommend_list_land_layout.findViewById(R.id.recommend_list_title_coursenum_textview);
            titleCountView.setVisibility(View.GONE);
        }
    }

    private void initClickListener() {
        // Every listener is guarded by a null check, because pad and MainActivityHD setups leave
        // the portrait views unset.
        if (m_recommend_tip_port_layout != null) {
            m_recommend_tip_port_layout.findViewById(R.id.course_recommend_tip_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseTip();
                }
            });
        }
        if (m_recommend_tip_land_layout != null) {
            m_recommend_tip_land_layout.findViewById(R.id.course_recommend_tip_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseTip();
                }
            });
        }

        // The portrait and landscape buttons both route to onSwitchList, which either opens the
        // list or, on a pad with the list open, closes it.
        if (m_recommend_btn_port_layout != null) {
            m_recommend_btn_port_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSwitchList();
                }
            });
        }
        if (m_recommend_btn_land_layout != null) {
            m_recommend_btn_land_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSwitchList();
                }
            });
        }

        if (m_recommend_list_port_box != null) {
            m_recommend_list_port_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHideList();
                }
            });
        }
        // On phones a tap anywhere on the landscape list box closes the list. On pads only the
        // close button inside the box does, so taps inside the pad list are not swallowed as close
        // requests.
        if (!VPUtils.isPadDevice()) {
            if (m_recommend_list_land_box != null) {
                m_recommend_list_land_box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHideList();
                    }
                });
            }
        }
        if (VPUtils.isPadDevice()) {
            if (m_recommend_list_land_box != null) {
                m_recommend_list_land_box.findViewById(R.id.main_course_recommend_list_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHideList();
                    }
                });
            }
        }
    }

    private void onShowIcon() {
        // Picks the landscape or portrait button using the same landscape rule as the rest of the
        // class.
        boolean bLandscape = (VPUtils.isPadDevice() || m_pIMainActivity.isFullScreenMode());
        View startLayoutView = null;

        if (bLandscape) {
            startLayoutView = m_recommend_btn_land_layout;
        } else {
            startLayoutView = m_recommend_btn_port_layout;
            // With the portrait button about to be shown, its right splitter collapses to 0 width.
            // checkRecommendTipAndButtonShow widens it to 8dp only while the button is gone.
            m_recommend_btn_port_layout_right_splitter.getLayoutParams().width = 0;
        }
        // The button fades in over 500ms, then its image gets the frame animation built from
        // downloaded images.
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(500);

        AnimationSet showSet = new AnimationSet(true);
        showSet.addAnimation(alphaAnimation);
        startLayoutView.startAnimation(showSet);

        setIconAnimation();
    }

    private void setIconAnimation() {
        // Frame images are loaded from RecommendMgr's local resource path; with no path there are
        // no frames, so the button keeps its static image.
        if (RecommendMgr.getInstance().m_strLocalImgResPath.isEmpty()) {
            return;
        }

        // The portrait button always uses full-size frames. The landscape button uses full size on
        // pads and two-thirds size on phones; for example, a 300px-wide frame becomes 200px.
        if (m_recommend_btn_port_layout != null) {
            setIconAnimation(m_recommend_btn_port_layout, "app_port/app_port_", 1.0f);
        }

        if (VPUtils.isPadDevice()) {
            setIconAnimation(m_recommend_btn_land_layout, "app_land/app_land_", 1.0f);
        } else {
            setIconAnimation(m_recommend_btn_land_layout, "app_land/app_land_", 0.6666667f);
        }
    }

    /**
     * Builds a looping frame animation from files named path + prefix + two-digit index + ".png",
     * for example "<res>app_land/app_land_00.png", "..._01.png" and so on. The loop stops at the
     * first index whose successor file is missing, or at index 99. Any missing first frame,
     * undecodable file, OutOfMemoryError or other exception makes the method return without
     * touching the ImageView, so a partly loaded animation is never shown.
     */
    private void setIconAnimation(View rootView, String strPath, float nWidthHeight) {
        ImageView iv = (ImageView) rootView.findViewById(R.id.course_recommend_btn_img);
        if (iv == null) {
            return;
        }

        final AnimationDrawable frameAnimation = new AnimationDrawable();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Frames are treated as authored at 320dpi and scaled to the device density while
        // decoding. On a 480dpi device, for example, a 100px frame decodes to 150px.
        options.inDensity = 320; // rawdpi
        options.inTargetDensity = m_pIMainActivity.getActivity().getResources().getDisplayMetrics().densityDpi; // dst dpi
        // frames are loaded twice; the last frame of the second pass is held longer
        for (int j = 0; j <= 1; j++) {
            for (int i = 0; i < 100; i++) {
                try {
                    String strImgPath = String.format("%s%s%02d.png", RecommendMgr.getInstance().m_strLocalImgResPath, strPath, i);
                    Bitmap b = BitmapFactory.decodeFile(strImgPath, options);
                    if (b == null || b.getWidth() <= 0 || b.getHeight() <= 0) {
                        return;
                    }

                    // The extra scale is applied after density scaling, to both axes, with
                    // filtering on.
                    if (nWidthHeight != 1.0f) {
                        Matrix matrix = new Matrix();
                        matrix.postScale(nWidthHeight, nWidthHeight);

                        Bitmap resizedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                        b = resizedBitmap;
                    }
                    BitmapDrawable bd = new BitmapDrawable(m_pIMainActivity.getActivity().getResources(), b);

                    // Checking whether the next index exists decides whether this frame is the
                    // last one of the pass. That frame gets a 5000ms hold in the second pass and
                    // the normal 60ms in the first.
                    boolean bIsExistFile = VPUtils.isFilePathExists(String.format("%s%s%02d.png", RecommendMgr.getInstance().m_strLocalImgResPath, strPath, i + 1));
                    if (bIsExistFile) {
                        frameAnimation.addFrame(bd, 60);
                    } else {
                        if (j == 1) {
                            frameAnimation.addFrame(bd, 5000);
                        } else {
                            frameAnimation.addFrame(bd, 60);
                        }
                        break;
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        frameAnimation.setOneShot(false);

        iv.setImageDrawable(frameAnimation);

        // The Handler binds to the calling thread's looper; start is posted 100ms after the
        // drawable is set rather than called immediately.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        }, 100);
    }

    /**
     * Opening the tip first hides the list for the current orientation, so tip and list are not
     * both open. On a pad only the list box is hidden, which hides the list inside it.
     */
    private void onShowTip() {
        boolean bLandscape = (VPUtils.isPadDevice() || m_pIMainActivity.isFullScreenMode());
        View startLayoutView = null;

        if (bLandscape) {
            startLayoutView = m_recommend_tip_land_layout;
        } else {
            startLayoutView = m_recommend_tip_port_layout;
        }

        if (VPUtils.isPadDevice()) {
            m_recommend_list_land_box.setVisibility(View.GONE);
        } else {
            if (bLandscape) {
                m_recommend_list_land_box.setVisibility(View.GONE);
                m_recommend_list_land_layout.setVisibility(View.GONE);
            } else {
                m_recommend_list_port_box.setVisibility(View.GONE);
                m_recommend_list_port_layout.setVisibility(View.GONE);
            }
        }

        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(500);

        // The tip grows from a pivot at 10% of its width and 110% of its height, just below its
        // bottom-left edge, so it appears to pop out of the button below it. It fades in at the
        // same time over 500ms.
        Animation ScaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 1.1f);
        ScaleAnimation.setInterpolator(new DecelerateInterpolator());
        ScaleAnimation.setDuration(500);

        AnimationSet showSet = new AnimationSet(true);
        showSet.addAnimation(alphaAnimation);
        showSet.addAnimation(ScaleAnimation);

        startLayoutView.startAnimation(showSet);
    }

    /**
     * Plays the tip's grow animation in reverse. This method changes no visibility itself;
     * RecommendMgr.closeTip is told only once the 500ms animation has ended.
     */
    private void onCloseTip() {
        boolean bLandscape = (VPUtils.isPadDevice() || m_pIMainActivity.isFullScreenMode());
        View startLayoutView = null;

        if (bLandscape) {
            startLayoutView = m_recommend_tip_land_layout;
        } else {
            startLayoutView = m_recommend_tip_port_layout;
        }

        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(500);

        Animation ScaleAnimation = new ScaleAnimation(1, 0.1f, 1, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 1.1f);
        ScaleAnimation.setInterpolator(new DecelerateInterpolator());
        ScaleAnimation.setDuration(500);

        AnimationSet showSet = new AnimationSet(true);
        showSet.addAnimation(alphaAnimation);
        showSet.addAnimation(ScaleAnimation);

        showSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RecommendMgr.getInstance().closeTip();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        startLayoutView.startAnimation(showSet);
    }

    /**
     * Timestamp of the last accepted show or hide; onSwitchList and onHideList share it so that
     * taps within 600ms of each other are ignored. For example, a show accepted at t=1000 makes a
     * hide tap at t=1400 a no-op.
     */
    private int m_lastClickTickcount = 0;

    private void onSwitchList() {
        if (VPUtils.timeGetTime() - m_lastClickTickcount < 600) {
            return;
        }
        m_lastClickTickcount = VPUtils.timeGetTime();

        // On a pad with the list already open, the button acts as a toggle.
        boolean a1 = (VPUtils.isPadDevice() && m_recommend_list_land_box != null && m_recommend_list_land_box.getVisibility() == View.VISIBLE);
        if (a1) // on pad the button toggles the list
        {
            // Clearing the timestamp lets onHideList pass its own 600ms check, which would
            // otherwise reject the call because the timestamp was just set to now.
            m_lastClickTickcount = 0;

            onHideList();
        } else {
            // The soft keyboard is dismissed before the list opens.
            iMeetingApp.getInstance().hideSoftInputNotHideRC();

            onShowList();
        }
    }

    private void onShowList() {
        // closeTip and the visibility refresh must run before the list views are made visible.
        // checkRecommendTipAndButtonShow sets every list layout to GONE, so running it afterwards
        // would hide the list again.
        RecommendMgr.getInstance().closeTip();
        checkRecommendTipAndButtonShow();

        boolean landscape = VPUtils.isPadDevice() || m_pIMainActivity.isFullScreenMode();
        if (landscape) {
            m_recommend_land_box_List.setVisibility(View.VISIBLE);

            m_recommend_list_land_box.setVisibility(View.VISIBLE);
            m_recommend_list_land_layout.setVisibility(View.VISIBLE);

            m_RecommendListView = (ListView) m_recommend_list_land_layout.findViewById(R.id.recommend_list_listview);
        } else {
            m_recommend_list_port_box.setVisibility(View.VISIBLE);
            m_recommend_list_port_layout.setVisibility(View.VISIBLE);

            m_RecommendListView = (ListView) m_recommend_list_port_layout.findViewById(R.id.recommend_list_listview);
        }

        // Data is copied into a fresh list by RecommendMgr.fillItemList, and the adapter is told
        // the orientation. The notch padding is passed only in landscape, because only the
        // landscape list is widened for the notch.
        final ArrayList<OneCourseItemData> lstData = new ArrayList<OneCourseItemData>();
        RecommendMgr.getInstance().fillItemList(lstData);

        this.m_RecommendListAdapter = new RecommendCourseAdapter(m_pIMainActivity.getActivity(), lstData);
        this.m_RecommendListAdapter.m_bLandscape = landscape;
        if (landscape) {
            this.m_RecommendListAdapter.m_nPaddingForNotch = m_nPaddingForNotch;
        } else {
            this.m_RecommendListAdapter.m_nPaddingForNotch = 0;
        }
        m_RecommendListView.setAdapter(this.m_RecommendListAdapter);

        if (VPUtils.isPadDevice()) {
            doShowListPadAnimation();
        } else {
            doShowListPhoneAnimation();
        }
    }

    /**
     * Phone list animation. In full-screen mode the list slides in from the left, its x going from
     * minus its own width to 0. In portrait it slides up from its own height below. The
     * surrounding box fades in at the same time, both over 250ms.
     */
    private void doShowListPhoneAnimation() {
        View showAnimationView = null;
        View listBoxView = null;
        Animation transAnimation = null;
        if (m_pIMainActivity.isFullScreenMode()) {
            showAnimationView = m_recommend_list_land_layout;
            listBoxView = m_recommend_list_land_box;
            transAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0);
        } else {
            showAnimationView = m_recommend_list_port_layout;
            listBoxView = m_recommend_list_port_box;
            transAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
        }

        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(s_nPhoneShowAnimateTime);

        transAnimation.setInterpolator(new DecelerateInterpolator());
        transAnimation.setDuration(s_nPhoneShowAnimateTime);

        final View flv = showAnimationView;
        transAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The list layout is already visible from onShowList; this only reasserts it when
                // the slide ends.
                flv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        listBoxView.startAnimation(alphaAnimation);
        showAnimationView.startAnimation(transAnimation);
    }

    /**
     * The pad list box grows from the same pivot as the tip, so the list appears to come out of
     * the button, and fades in over 250ms.
     */
    private void doShowListPadAnimation() {
        Animation fAlphaAnimation;

        View logBoxView = m_recommend_list_land_box;

        fAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);

        fAlphaAnimation.setInterpolator(new DecelerateInterpolator());
        fAlphaAnimation.setDuration(s_nPadShowAnimateTime);
        ScaleAnimation ScaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 1.1f);
        ScaleAnimation.setInterpolator(new DecelerateInterpolator());
        ScaleAnimation.setDuration(s_nPadShowAnimateTime);
        AnimationSet showSet = new AnimationSet(true);
        showSet.addAnimation(fAlphaAnimation);
        showSet.addAnimation(ScaleAnimation);
        showSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reasserts the inner list as visible when the grow ends; onShowList already made
                // it visible before the animation started.
                m_recommend_list_land_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        logBoxView.startAnimation(showSet);
    }

    /**
     * Public entry for closing the list, debounced with the same 600ms window as onSwitchList.
     */
    public void onHideList() {
        if (VPUtils.timeGetTime() - m_lastClickTickcount < 600) {
            return;
        }
        m_lastClickTickcount = VPUtils.timeGetTime();

        if (VPUtils.isPadDevice()) {
            doHideListPadAnimation();
        } else {
            doHideListPhoneAnimation();
        }
    }

    /**
     * Reverse of the phone show animation: in full-screen mode the list slides out to the left,
     * and in portrait it slides down by its own height, while the box fades out.
     */
    private void doHideListPhoneAnimation() {
        View showAnimationView = null;
        View listBoxView = null;
        Animation transAnimation = null;
        if (m_pIMainActivity.isFullScreenMode()) {
            showAnimationView = m_recommend_list_land_layout;
            listBoxView = m_recommend_list_land_box;
            transAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0);
        } else {
            showAnimationView = m_recommend_list_port_layout;
            listBoxView = m_recommend_list_port_box;
            transAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f);
        }

        // Returns when the box is not showing, so repeated or stray hide taps do not replay the
        // animation.
        if (listBoxView.getVisibility() != View.VISIBLE) {
            return;
        }

        // hide
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(s_nPhoneHideAnimateTime);

        transAnimation.setInterpolator(new DecelerateInterpolator());
        transAnimation.setDuration(s_nPhoneHideAnimateTime);

        transAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The orientation is read again when the animation ends to choose which box and
                // layout to set to GONE.
                if (m_pIMainActivity.isFullScreenMode()) {
                    m_recommend_list_land_box.setVisibility(View.GONE);
                    m_recommend_list_land_layout.setVisibility(View.GONE);
                } else {
                    m_recommend_list_port_box.setVisibility(View.GONE);
                    m_recommend_list_port_layout.setVisibility(View.GONE);
                }
            }
        });

        listBoxView.startAnimation(alphaAnimation);

        showAnimationView.startAnimation(transAnimation);
    }

    /**
     * Pad hide shrinks and fades the box toward the button's pivot. Returns when the box is not
     * visible, and only the box is set to GONE at the end; the inner list stays visible inside it
     * for the next open.
     */
    private void doHideListPadAnimation() {
        View logBoxView = m_recommend_list_land_box;

        Animation fAlphaAnimation;
        if (logBoxView.getVisibility() != View.VISIBLE) {
            return;
        }

        fAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        fAlphaAnimation.setInterpolator(new DecelerateInterpolator());
        fAlphaAnimation.setDuration(s_nPadHideAnimateTime);

        ScaleAnimation ScaleAnimation = new ScaleAnimation(1, 0.1f, 1, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 1.1f);
        ScaleAnimation.setInterpolator(new DecelerateInterpolator());
        ScaleAnimation.setDuration(s_nPadHideAnimateTime);

        AnimationSet showSet = new AnimationSet(true);
        showSet.addAnimation(fAlphaAnimation);
        showSet.addAnimation(ScaleAnimation);
        showSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                m_recommend_list_land_box.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        logBoxView.startAnimation(showSet);
    }

    /**
     * Defers the refresh to a later turn of the calling thread's message queue instead of running
     * it inside the current call.
     */
    public void postCheckRecommendTipAndButtonShow() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                checkRecommendTipAndButtonShow();
            }
        });
    }

    /**
     * This method only starts animations on the button and tip. Their visibility comes from
     * checkRecommendTipAndButtonShow, so an animation on a view left GONE shows nothing.
     */
    public void doStartShowIconAndTip() {
        if (RecommendMgr.getInstance().canShowIcon()) {
            onShowIcon();
        }
        if (RecommendMgr.getInstance().canShowTipsLayout()) {
            onShowTip();
        }
    }

    public void checkRecommendTipAndButtonShow() {
        if (m_pIMainActivity == null) {
            return;
        }

        // Button text is the bare count, for example "3", and the list title reads "•共3门" for the
        // same count.
        int courseNum = RecommendMgr.getInstance().getCourseNum();
        String feed = String.valueOf(courseNum);
        String feedX = String.format("\u2022共%d门", courseNum);

        // On phones the portrait views are reset with new texts, and any open portrait list is
        // closed.
        if (!VPUtils.isPadDevice()) {
            this.m_recommend_btn_port_layout.setVisibility(View.VISIBLE);
            m_recommend_btn_port_course_num_textview.setText(feed);
            this.m_recommend_tip_port_layout.setVisibility(View.VISIBLE);
            this.m_recommend_list_port_layout.setVisibility(View.GONE);
            m_recommend_list_port_course_num_textview.setText(feedX);
            this.m_recommend_list_port_box.setVisibility(View.GONE);
        }
        m_recommend_btn_land_course_num_textview.setText(feed);
        m_recommend_list_land_course_num_textview.setText(feedX);

        // Both tips show the first recommended course. The portrait tip exists only in the phone
        // setup, so it is guarded.
        if (m_recommend_tip_port_layout != null) {
            RecommendMgr.getInstance().fillFirstItem(m_recommend_tip_port_layout);
        }
        RecommendMgr.getInstance().fillFirstItem(m_recommend_tip_land_layout);

        // The views for the inactive orientation are hidden. In landscape only phones have
        // portrait views to hide; in portrait every landscape view is hidden.
        boolean landscape = VPUtils.isPadDevice() || m_pIMainActivity.isFullScreenMode();
        if (landscape) {
            if (!VPUtils.isPadDevice()) {
                this.m_recommend_btn_port_layout.setVisibility(View.GONE);
                this.m_recommend_tip_port_layout.setVisibility(View.GONE);
                this.m_recommend_list_port_box.setVisibility(View.GONE);
            }
        } else {
            this.m_recommend_land_box_IconAndTip.setVisibility(View.GONE);
            this.m_recommend_land_box_List.setVisibility(View.GONE);
            this.m_recommend_btn_land_layout.setVisibility(View.GONE);
            this.m_recommend_tip_land_layout.setVisibility(View.GONE);
            this.m_recommend_list_land_box.setVisibility(View.GONE);
            this.m_recommend_list_land_layout.setVisibility(View.GONE);
        }

        int nIconVisibility = (RecommendMgr.getInstance().canShowIcon() ? View.VISIBLE : View.GONE);
        int nTipVisibility = (RecommendMgr.getInstance().canShowTipsLayout() ? View.VISIBLE : View.GONE);

        // When one container holds both icon and list (pad setup), its visibility follows the icon
        // alone. On phones the icon container follows the icon, and the separate list container is
        // hidden.
        if (landscape) {
            if (this.m_recommend_land_box_IconAndTip == this.m_recommend_land_box_List) {
                if (nIconVisibility != View.VISIBLE) {
                    {
                        this.m_recommend_land_box_IconAndTip.setVisibility(View.GONE);
                        this.m_recommend_land_box_List.setVisibility(View.GONE);
                    }
                } else {
                    {
                        this.m_recommend_land_box_IconAndTip.setVisibility(View.VISIBLE);
                        this.m_recommend_land_box_List.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                this.m_recommend_land_box_IconAndTip.setVisibility(nIconVisibility);
                this.m_recommend_land_box_List.setVisibility(View.GONE);
            }
            this.m_recommend_btn_land_layout.setVisibility(nIconVisibility);
            this.m_recommend_tip_land_layout.setVisibility(nTipVisibility);
            // Any list layout open in landscape is hidden, so a refresh closes an open landscape
            // list.
            this.m_recommend_list_land_layout.setVisibility(View.GONE);
        } else {
            this.m_recommend_btn_port_layout.setVisibility(nIconVisibility);
            this.m_recommend_tip_port_layout.setVisibility(nTipVisibility);
            this.m_recommend_list_port_box.setVisibility(View.GONE);
        }

        // The portrait splitter takes 8dp when the button is gone and 0 when the button is
        // present, so the gap next to it keeps its spacing either way.
        if (m_recommend_btn_port_layout != null) {
            if (m_recommend_btn_port_layout.getVisibility() == View.GONE) {
                m_recommend_btn_port_layout_right_splitter.getLayoutParams().width = (int) VPUtils.dip2px(8);
            } else {
                m_recommend_btn_port_layout_right_splitter.getLayoutParams().width = 0;
            }
        }
    }

    /**
     * Phone-only, landscape-only layout fix. It returns early on pads, before init has bound the
     * landscape views, or when the activity is not in landscape, so an earlier adjustment stays in
     * place.
     */
    public void adjustNotch() {
        Activity cAct = m_pIMainActivity.getActivity();
        if (VPUtils.isPadDevice() || cAct == null) {
            return;
        }

        if (this.m_recommend_land_box_IconAndTip == null || this.m_recommend_land_box_List == null) {
            return;
        }

        if (cAct.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        // With a notch, each landscape element moves right by NOTCH_SIZE dp. The button sits at
        // NOTCH_SIZE-7, the tip at NOTCH_SIZE+2, the title image at NOTCH_SIZE-1 and the list
        // width is NOTCH_SIZE+320. Without a notch these are -7, 2, 15 and 320.
        boolean a1 = VPUtils.isNotchScreenNow(cAct);

        RelativeLayout.LayoutParams lpBTN = (RelativeLayout.LayoutParams) m_recommend_btn_land_layout.getLayoutParams();
        lpBTN.leftMargin = (int) VPUtils.dip2px(a1 ? (VPUtils.NOTCH_SIZE - 7) : (-7));
        m_recommend_btn_land_layout.setLayoutParams(lpBTN);

        RelativeLayout.LayoutParams lpTIP = (RelativeLayout.LayoutParams) m_recommend_tip_land_layout.getLayoutParams();
        lpTIP.leftMargin = (int) VPUtils.dip2px(a1 ? (VPUtils.NOTCH_SIZE + 2) : 2);
        m_recommend_tip_land_layout.setLayoutParams(lpTIP);

        View vTitleImg = m_recommend_list_land_layout.findViewById(R.id.recommend_list_title_img);
        RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) vTitleImg.getLayoutParams();
        lpTitle.leftMargin = (int) VPUtils.dip2px(a1 ? (VPUtils.NOTCH_SIZE - 16 + 15) : 15);
        vTitleImg.setLayoutParams(lpTitle);

        RelativeLayout.LayoutParams lpLIST = (RelativeLayout.LayoutParams) m_recommend_list_land_layout.getLayoutParams();
        lpLIST.width = (int) VPUtils.dip2px(a1 ? (VPUtils.NOTCH_SIZE + 320) : 320);
        m_recommend_list_land_layout.setLayoutParams(lpLIST);

        // The list padding is NOTCH_SIZE-16 dp, so the title image's margin (padding + 15) lines
        // up with the rows; for a NOTCH_SIZE of 30, the padding is 14dp and the title margin 29dp.
        m_nPaddingForNotch = (int) VPUtils.dip2px(a1 ? (VPUtils.NOTCH_SIZE - 16) : 0);
    }

    /**
     * Reapplies the notch geometry. Since adjustNotch returns early outside landscape, calling
     * this in portrait leaves the earlier landscape values as they were.
     */
    public void recalcLayout() {
        adjustNotch();
    }
}
