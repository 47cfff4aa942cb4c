/*
 * Runs two section lists for the player: a two-column phone portrait grid and a one-column
 * landscape grid, each with its own WrfPlayerSectionAdapter. Each grid has an "all" and a "my"
 * button, and these choose between ClassMarkMgr's full section list and the user's own list.
 * initOnCreate must run before every other method, because it stores the views, builds the
 * adapters and attaches the listeners that the rest of the class relies on. The selected state of
 * a grid's "all" button records which list that grid shows, and notifySectionsChange reads it back
 * when it refreshes. Tapping an item shows that section's time in an overlay, and the overlay
 * fades out 1.5 seconds after the last tap.
 */
package pelbezo.wrfplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.VPUtils;
import pelbezo.docview.VPDocView;
import pelbezo.imeeting.ClassMarkMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;

/**
 * 章节视图控制器
 */
public class WrfSectionViewController {
    /**
     * Set in initOnCreate from the app singleton; showSectionTime finds the time overlay through
     * its activity, so that method fails with a null pointer if called before initOnCreate.
     */
    private IMainActivity m_pIMainActivity = null;                                      //从iMeetingApp获取

    /**
     * May be null when no portrait layout is supplied; its adapter then stays null, which is why
     * checkUpdateMySectionItem tests the adapters before use.
     */
    private RelativeLayout m_SectionPhonePortrait_View = null;                          //竖屏
    private WrfPlayerSectionAdapter  m_SectionPhonePortraitAdapter = null;              //竖屏adapter

    private RelativeLayout m_SectionLandscape_View = null;                              //横屏
    private WrfPlayerSectionAdapter  m_SectionLandscapeAdapter = null;                  //横屏adapter

    /**
     * One handler and one runnable shared by all taps: showSectionTime(true) removes and reposts
     * this same runnable, so the pending hide is pushed back rather than queued once per tap.
     */
    Handler m_sectionItemClickHandler = new Handler();                                  //点击章节时，显示章节时间
    Runnable m_sectionItemClickRunnable = new Runnable() {
        @Override
        public void run() {
            showSectionTime(false, "");
        }
    };

    /**
     * 初始化-onCreate里调用
     * @param docView DocView
     * @param sectionPhonePortrait_View 竖屏
     * @param sectionLandscape_View 横屏
     */
    public void initOnCreate(VPDocView docView, RelativeLayout sectionPhonePortrait_View, RelativeLayout sectionLandscape_View) {
        // Stored first because clickSectionSwitch, getSectionsByCurrentButtonStatus and every
        // click listener look the buttons up again through these two fields.
        m_SectionPhonePortrait_View = sectionPhonePortrait_View;
        m_SectionLandscape_View = sectionLandscape_View;

        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        final Activity activity = m_pIMainActivity.getActivity();
        // Hands this controller to ClassMarkMgr before any list is built.
        ClassMarkMgr.getInstance().setWrfVC(this);

        //---竖屏---
        if (m_SectionPhonePortrait_View != null) {
            //章节列控件
            final GridView gvPortrait = (GridView) m_SectionPhonePortrait_View.findViewById(R.id.sectionGridview);
            gvPortrait.setNumColumns(2);

            //设置Adapter
            m_SectionPhonePortraitAdapter = new WrfPlayerSectionAdapter(activity, docView, true);
            gvPortrait.setAdapter(m_SectionPhonePortraitAdapter);
            // The adapter also keeps a reference to its grid, in addition to the grid holding the
            // adapter.
            m_SectionPhonePortraitAdapter.setGridView(gvPortrait);

            //全部\我的章节切换按钮
            Button all_section_btn = (Button) m_SectionPhonePortrait_View.findViewById(R.id.all_section_btn);
            //全部
            all_section_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //重置按钮背景
                    Button button = (Button) m_SectionPhonePortrait_View.findViewById(R.id.all_section_btn);
                    // The button is marked selected before the list is swapped, so a later
                    // notifySectionsChange, which reads that selection, reloads the same list.
                    clickSectionSwitch(button, true);
                    //重置adapter
                    List<WrfOneRecordSection> _sectionList =  ClassMarkMgr.getInstance().getAllSections();
                    m_SectionPhonePortraitAdapter.setM_sectionList(_sectionList);
                    // The list is replaced and then the adapter's own refresh method is called;
                    // without the refresh the grid keeps drawing the previous items.
                    m_SectionPhonePortraitAdapter.onNotifyDataSetChanged();
                    //显示提示文字
                    TextView displayTestView = (TextView) m_SectionPhonePortrait_View.findViewById(R.id.sectionGridview_none_text);
                    // This text lives inside the empty view attached below, so it is only seen
                    // when the chosen list has no items.
                    displayTestView.setText("这节课没有添加播放标签哦~");
                }
            });
            //我的
            final Button my_section_btn = (Button) m_SectionPhonePortrait_View.findViewById(R.id.my_section_btn);
            my_section_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //重置按钮背景
                    Button button = (Button) m_SectionPhonePortrait_View.findViewById(R.id.my_section_btn);
                    clickSectionSwitch(button, true);
                    //重置adapter
                    List<WrfOneRecordSection> _sectionList =  ClassMarkMgr.getInstance().getMySections();
                    m_SectionPhonePortraitAdapter.setM_sectionList(_sectionList);
                    m_SectionPhonePortraitAdapter.onNotifyDataSetChanged();
                    //显示提示文字
                    TextView displayTestView = (TextView) m_SectionPhonePortrait_View.findViewById(R.id.sectionGridview_none_text);
                    // The "my" hint differs from the "all" hint, so the empty view explains which
                    // list came back empty.
                    displayTestView.setText("你没有添加过标签哦~");
                }
            });
            //启动默认点击全部
            clickSectionSwitch(all_section_btn, true);

            //gvPortrait默认的空
            RelativeLayout gv_none = (RelativeLayout) m_SectionPhonePortrait_View.findViewById(R.id.sectionGridview_none);
            // When the adapter reports zero items the grid hides itself and shows gv_none in its
            // place.
            gvPortrait.setEmptyView(gv_none);

            gvPortrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // itemClick runs on the adapter before the time is read, then the time string
                    // for that position goes to the overlay; the landscape listener below follows
                    // the same steps.
                    if (gvPortrait.getAdapter() != null) {
                        ((WrfPlayerSectionAdapter)gvPortrait.getAdapter()).itemClick(position, view);

                        String _time = ((WrfPlayerSectionAdapter)gvPortrait.getAdapter()).getPositionSectionTime(position);
                        showSectionTime(true, _time);
                    }
                }
            });
        }

        //---横屏---
        //章节列控件
        final GridView gvLandscape = (GridView) m_SectionLandscape_View.findViewById(R.id.sectionGridview);
        // Landscape uses a single column, against two columns in portrait.
        gvLandscape.setNumColumns(1);

        //PAD标记
        final boolean isPadLandScapeStyle = VPUtils.isPadDevice();

        //设置Adapter
        m_SectionLandscapeAdapter = new WrfPlayerSectionAdapter(activity, docView, isPadLandScapeStyle);
        gvLandscape.setAdapter(m_SectionLandscapeAdapter);
        m_SectionLandscapeAdapter.setGridView(gvLandscape);

        //全部\我的章节切换按钮
        //全部
        Button all_section_btn = (Button) m_SectionLandscape_View.findViewById(R.id.all_section_btn);
        all_section_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重置按钮背景
                Button button = (Button) m_SectionLandscape_View.findViewById(R.id.all_section_btn);
                clickSectionSwitch(button,false);
                //重置adapter
                List<WrfOneRecordSection> _sectionList =  ClassMarkMgr.getInstance().getAllSections();
                m_SectionLandscapeAdapter.setM_sectionList(_sectionList);
                m_SectionLandscapeAdapter.onNotifyDataSetChanged();
                //显示提示文字
                TextView displayTestView = (TextView) m_SectionLandscape_View.findViewById(R.id.sectionGridview_none_text);
                displayTestView.setText("这节课没有添加播放标签哦~");
            }
        });
        //我的
        Button my_section_btn = (Button) m_SectionLandscape_View.findViewById(R.id.my_section_btn);
        my_section_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重置按钮背景
                Button button = (Button) m_SectionLandscape_View.findViewById(R.id.my_section_btn);
                clickSectionSwitch(button,false);
                //重置adapter
                List<WrfOneRecordSection> _sectionList =  ClassMarkMgr.getInstance().getMySections();
                m_SectionLandscapeAdapter.setM_sectionList(_sectionList);
                m_SectionLandscapeAdapter.onNotifyDataSetChanged();
                //显示提示文字
                TextView displayTestView = (TextView) m_SectionLandscape_View.findViewById(R.id.sectionGridview_none_text);
                displayTestView.setText("你没有添加过标签哦~");
            }
        });
        //启动默认点击全部
        clickSectionSwitch(all_section_btn,false);

        //pad与手机两张图片
        if (!VPUtils.isPadDevice()) {
            //手机横屏UI修改
            all_section_btn.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_w));
            // Phone landscape buttons get the vp_color_text_w text colour and a landscape
            // drawable, which the selected state then switches between.
            all_section_btn.setBackgroundResource(R.drawable.section_switch_landscape_btn);
            RelativeLayout.LayoutParams all_section_btn_params = (RelativeLayout.LayoutParams) all_section_btn.getLayoutParams();
            // 56 dp converted to pixels and truncated to int, applied to both buttons so they
            // share one width.
            all_section_btn_params.width = (int) VPUtils.dip2px(56);
            all_section_btn.setLayoutParams(all_section_btn_params);

            my_section_btn.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_w));
            my_section_btn.setBackgroundResource(R.drawable.section_switch_landscape_btn);
            RelativeLayout.LayoutParams my_section_btn_params = (RelativeLayout.LayoutParams) my_section_btn.getLayoutParams();
            my_section_btn_params.width = (int) VPUtils.dip2px(56);
            my_section_btn.setLayoutParams(my_section_btn_params);

            //背景
            m_SectionLandscape_View.setBackgroundColor(Color.parseColor("#00000000"));
            //标签图
            final ImageView img_nocontents = (ImageView) m_SectionLandscape_View.findViewById(R.id.sectionGridview_none_image);
            // Phones swap the empty-state image for img_section_nocontents2; pads keep the
            // layout's default.
            img_nocontents.setBackgroundResource(R.drawable.img_section_nocontents2);
        }

        //gvLandscape默认的空
        RelativeLayout gv_none = (RelativeLayout) m_SectionLandscape_View.findViewById(R.id.sectionGridview_none);
        gvLandscape.setEmptyView(gv_none);

        gvLandscape.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (gvLandscape.getAdapter() != null) {
                    ((WrfPlayerSectionAdapter)gvLandscape.getAdapter()).itemClick(position, view);

                    String _time = ((WrfPlayerSectionAdapter)gvLandscape.getAdapter()).getPositionSectionTime(position);
                    showSectionTime(true, _time);
                }
            }
        });

        //全部\我的章节切换按钮位置
        LinearLayout switchSectionLayout = (LinearLayout) m_SectionLandscape_View.findViewById(R.id.switch_section_layout);
        RelativeLayout.LayoutParams switch_section_layout_params = (RelativeLayout.LayoutParams) switchSectionLayout.getLayoutParams();
        // On pads the switch row is moved 20 dp from the left and the grid gets 10 dp margins on
        // the left, top and right with none at the bottom; on phones the switch row is pushed 15
        // dp down instead.
        if (VPUtils.isPadDevice()) {
            switch_section_layout_params.leftMargin = (int) VPUtils.dip2px(20);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gvLandscape.getLayoutParams();
            params.setMargins((int) VPUtils.dip2px(10), (int) VPUtils.dip2px(10), (int)VPUtils.dip2px(10), (int)VPUtils.dip2px(0));
        }
        else {
            switch_section_layout_params.topMargin = (int) VPUtils.dip2px(15);
            switchSectionLayout.setLayoutParams(switch_section_layout_params);
        }
    }

    /**
     * 清除章节数据
     */
    public void cleanSections() {
        // A new empty list that both adapters receive, so the grids show their empty views
        // afterwards.
        List<WrfOneRecordSection> _sectionList = new ArrayList<WrfOneRecordSection>();
        _sectionList.clear();

        //竖屏
        if (!VPUtils.isPadDevice()) {
            m_SectionPhonePortraitAdapter.setM_sectionList(_sectionList);
            m_SectionPhonePortraitAdapter.onNotifyDataSetChanged();
        }
        //横屏
        m_SectionLandscapeAdapter.setM_sectionList(_sectionList);
        m_SectionLandscapeAdapter.onNotifyDataSetChanged();
    }

    /**
     * 更新章节内容
     */
    public void notifySectionsChange() {
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The reload then runs 1500 ms later on that thread.
        Handler mhandler = new Handler();
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //竖屏
                if (!VPUtils.isPadDevice()) {
                    // Each grid is reloaded from its own toggle state, so a user viewing "my"
                    // sections stays on "my" after the refresh.
                    List<WrfOneRecordSection> _sectionList = getSectionsByCurrentButtonStatus(true);
                    m_SectionPhonePortraitAdapter.setM_sectionList(_sectionList);
                    m_SectionPhonePortraitAdapter.onNotifyDataSetChanged();
                }
                //横屏
                List<WrfOneRecordSection> _sectionList = getSectionsByCurrentButtonStatus(false);
                m_SectionLandscapeAdapter.setM_sectionList(_sectionList);
                m_SectionLandscapeAdapter.onNotifyDataSetChanged();
            }
        }, 1500);
    }

    //按钮切换
	public final void clickSectionSwitch(Button btn, boolean isPortrait){
        //取设置
        int color_selected = 0;
        int color_unselected = 0;
        boolean isNeedSetColor = false;
		List<Button> btnList=new ArrayList<Button>();        
        // Both buttons of the chosen orientation are collected in order "all" then "my"; btn
        // selects one of them, and if btn matches neither, both end up deselected.
        btnList.add(isPortrait ? (Button)m_SectionPhonePortrait_View.findViewById(R.id.all_section_btn) : (Button)m_SectionLandscape_View.findViewById(R.id.all_section_btn));
        btnList.add(isPortrait ? (Button)m_SectionPhonePortrait_View.findViewById(R.id.my_section_btn) : (Button)m_SectionLandscape_View.findViewById(R.id.my_section_btn));

        // Text colours change only in portrait or on a pad; phone landscape relies on its
        // selected-state drawable and the white text set in initOnCreate.
        if (isPortrait || VPUtils.isPadDevice()) {
            //未选中的按钮字体颜色和选中的按钮字体颜色不同--->文本框字体颜色
            isNeedSetColor = true;
            color_selected = iMeetingApp.getInstance().getColor(R.color.vp_color_text_03adf3);
            color_unselected = iMeetingApp.getInstance().getColor(R.color.vp_color_text_l);
        }

        for (int i = 0; i < btnList.size(); i++) {
            Button temp = btnList.get(i);
            // A button missing from the layout is skipped instead of failing the whole switch.
            if(temp!=null) {
                if (temp.equals(btn)) {
                    temp.setSelected(true);
                    if (isNeedSetColor) {
                        temp.setTextColor(color_selected);
                    }
                } else {
                    temp.setSelected(false);
                    if (isNeedSetColor) {
                        temp.setTextColor(color_unselected);
                    }
                }
            }
        }
	}

    /**
     * 根据按钮当前状态，获取章节
     * 1-全部：返回所有章节
     * 2-我的：返回我的章节
     *
     * @return 返回章节
     */
    public List<WrfOneRecordSection> getSectionsByCurrentButtonStatus(boolean isPortrait) {
        // Only the "all" button is checked; if it is not selected the user's own sections are
        // returned, including the case where neither button is selected.
        Button mAllBtn = isPortrait ? (Button) m_SectionPhonePortrait_View.findViewById(R.id.all_section_btn) : (Button) m_SectionLandscape_View.findViewById(R.id.all_section_btn);//全部
        if (mAllBtn.isSelected()) {
            return ClassMarkMgr.getInstance().getAllSections();
        }
        else {
            return ClassMarkMgr.getInstance().getMySections();
        }
    }

	/**
	 * 显示或隐藏章节时间显示
	 * @param bShow true显示，false隐藏
	 */
	public void showSectionTime(final boolean bShow, final String time){
        RelativeLayout time_view;
        // On pads the overlay is found directly in the activity; on phones it is searched inside
        // module_mainview_box.
        if (VPUtils.isPadDevice()) {
            time_view = (RelativeLayout) m_pIMainActivity.getActivity().findViewById(R.id.sectionseektime);
        }
        else {
            RelativeLayout module_mainview_box = (RelativeLayout) m_pIMainActivity.getActivity().findViewById(R.id.module_mainview_box);
            time_view = (RelativeLayout) module_mainview_box.findViewById(R.id.sectionseektime);
        }

        if(bShow) {
            TextView _timeTxt = (TextView) time_view.findViewById(R.id.sectionseektimetext);
            _timeTxt.setText(time);

            // Orientation is read from the main activity's current configuration on every call, so
            // the overlay is sized for the orientation at tap time.
            boolean _isLandscape =(iMeetingApp.getInstance().getMainActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false);
            if (_isLandscape)
            {
                // setTextSize(float) takes sp: landscape uses 30 sp with 25 dp side and 18 dp
                // vertical margins, portrait uses 24 sp with 17 dp and 12 dp.
                _timeTxt.setTextSize(30);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _timeTxt.getLayoutParams();
                params.setMargins((int) VPUtils.dip2px(25), (int) VPUtils.dip2px(18), (int)VPUtils.dip2px(25), (int)VPUtils.dip2px(18));
            }
            else
            {
                _timeTxt.setTextSize(24);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _timeTxt.getLayoutParams();
                params.setMargins((int) VPUtils.dip2px(17), (int) VPUtils.dip2px(12), (int)VPUtils.dip2px(17), (int)VPUtils.dip2px(12));
            }

            // Shown before the hide is rescheduled, so repeated taps only update the text and keep
            // the overlay visible.
            time_view.setVisibility(View.VISIBLE);

            //保证最后一次显示，1.5秒之后隐藏
            m_sectionItemClickHandler.removeCallbacks(m_sectionItemClickRunnable);
            m_sectionItemClickHandler.postDelayed(m_sectionItemClickRunnable, 1500);
        }
        else{
            // Fades from opaque to transparent over 200 ms; because fillAfter is false the view
            // snaps back to full alpha when the animation ends, which is why visibility is changed
            // at that point.
            Animation _anim = new AlphaAnimation(1, 0);
            _anim.setDuration(200);
            _anim.setFillAfter(false);
            _anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The visibility change is posted instead of set inline, so it runs after the
                    // animation callback has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // INVISIBLE rather than GONE keeps the overlay's space in the layout.
                            time_view.setVisibility(View.INVISIBLE);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            time_view.startAnimation(_anim);
        }
    }

    /**
     * 判断我的章节里是否需要增删或更改部分章节
     */
    public void checkUpdateMySectionItem(WrfOneRecordSection section) {
        // Passes the section to each adapter that exists; the portrait adapter is null when
        // initOnCreate received no portrait view.
        if (m_SectionPhonePortraitAdapter != null) {
            m_SectionPhonePortraitAdapter.checkUpdateMySectionItem(section);
        }
        if (m_SectionLandscapeAdapter != null) {
            m_SectionLandscapeAdapter.checkUpdateMySectionItem(section);
        }
    }
}
