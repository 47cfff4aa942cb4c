/*
 * Renders one day's timetable as a list of course rows and turns taps into navigation. convert
 * fills each row with its time range, name and lesson subtitle, then styles the status button and
 * lock overlay from courseState, hasTry, seq against auditionTimes, and hasView. A tap on the
 * whole row opens the lesson detail. A tap on the status button enters the class or starts a
 * replay. For trial lessons past the allowance, both taps show a dialog instead. getItemCount
 * stores the last index in lastposition, and convert reads it to pad the first and last rows of
 * the timeline. setEmptyView builds a placeholder once and reuses it.
 */
package net.quatenex.netstudy.landing.course.timetable;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.utils.image.LdktImageUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.video.ReplayWatchUtil;
import net.quatenex.netstudy.landing.base.view.SpecialView;
import net.quatenex.netstudy.landing.base.wxb.PelbezoUtil;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.phone.dialog.DialogUtil;
import net.quatenex.netstudy.tool.uitls.DateUtils;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class TimeTableAdapter extends BaseQuickAdapter<TimeTableResponse.DataBean.CurrentDateCourseListBean, BaseViewHolder> {
    /**
     * Index of the last item, rewritten on every getItemCount call. An empty list gives -1.
     * convert compares row positions against it, so it relies on the count having been read before
     * rows are bound.
     */
    private int lastposition;
    /**
     * Created lazily by setEmptyView(Context) and then reused, so the first context passed is the
     * one it keeps.
     */
    private SpecialView mEmptyView;

    public TimeTableAdapter(int layoutResId, @Nullable List<TimeTableResponse.DataBean.CurrentDateCourseListBean> data) {
        super(layoutResId, data);
        // Status-button handler. It receives taps only from views registered through
        // addOnClickListener in convert, which here is R.id.status.
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TimeTableResponse.DataBean.CurrentDateCourseListBean item = (TimeTableResponse.DataBean.CurrentDateCourseListBean) adapter.getItem(position);
                // A null item ends the handler quietly instead of throwing on the getters below.
                if (item == null) {
                    return;
                }
                if (item.isHasTry()) {
                    // Trial gate: a trial course whose seq is above auditionTimes is locked. For
                    // example, auditionTimes 2 with seq 3 shows a dialog. If hasFission is set it
                    // is the help dialog, which gets the price; otherwise it is the open-course
                    // dialog.
                    if (item.getSeq() > item.getAuditionTimes()) {
                        if (item.isHasFission()) {
                            DialogUtil.showHelpComfirm(view.getContext(), item.getNowprice(), item.getCourseId());
                        } else {
                            DialogUtil.showOpenCourse(view.getContext(), item.getCourseId(), 0);
                        }
                    } else {
                        String s = item.getCourseState();
                        // The "end" and "notStart" states take no action on a status tap.
                        if ("end".equalsIgnoreCase(s)) {
                        } else if ("notStart".equalsIgnoreCase(s)) {
                        } else if ("doing".equalsIgnoreCase(s)) {
                            // The loading indicator is started before enterCourse and ended as
                            // soon as that call returns, so it covers only the synchronous part of
                            // entering.
                            LoadingUtil.getInstance(view.getContext()).startLoading("正在加载中...");
                            PelbezoUtil.enterCourse(view.getContext(), item.getCourseId(), item.getSeq(), item.isHasTry(), item.getAuditionTimes());
                            LoadingUtil.getInstance(view.getContext()).endLoading();
                        } else {
                            // Any state other than "end", "notStart" or "doing" falls through to
                            // replay, with an empty string and 0L as the last two arguments.
                            ReplayWatchUtil.startReplay(view.getContext(), item.getCourseId(), item.getSeq(), "", 0L);
                        }
                    }
                } else {
                    // Non-trial courses skip the gate and go straight to the same state dispatch.
                    String s = item.getCourseState();
                    if ("end".equalsIgnoreCase(s)) {
                    } else if ("notStart".equalsIgnoreCase(s)) {
                    } else if ("doing".equalsIgnoreCase(s)) {
                        LoadingUtil.getInstance(view.getContext()).startLoading("正在加载中...");
                        PelbezoUtil.enterCourse(view.getContext(), item.getCourseId(), item.getSeq(), item.isHasTry(), item.getAuditionTimes());
                        LoadingUtil.getInstance(view.getContext()).endLoading();
                    } else {
                        ReplayWatchUtil.startReplay(view.getContext(), item.getCourseId(), item.getSeq(), "", 0L);
                    }
                }
            }
        });
        // Whole-row handler. It uses the same trial gate, but an unlocked row always opens the
        // lesson detail whatever its courseState.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TimeTableResponse.DataBean.CurrentDateCourseListBean item = (TimeTableResponse.DataBean.CurrentDateCourseListBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (item.isHasTry()) {
                    if (item.getSeq() > item.getAuditionTimes()) {
                        if (item.isHasFission()) {
                            DialogUtil.showHelpComfirm(view.getContext(), item.getNowprice(), item.getCourseId());
                        } else {
                            DialogUtil.showOpenCourse(view.getContext(), item.getCourseId(), 0);
                        }
                    } else {
                        RoutePageUtil.startCourseTimesDetail(view.getContext(), item.getCourseId(), item.getSeq());
                    }
                } else {
                    RoutePageUtil.startCourseTimesDetail(view.getContext(), item.getCourseId(), item.getSeq());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Computed from the superclass count, so header or footer views the superclass counts are
        // included too.
        lastposition = super.getItemCount() - 1;
        return super.getItemCount();
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeTableResponse.DataBean.CurrentDateCourseListBean item) {
        View time_line = helper.getView(R.id.time_line);
        // Rows are recycled, so every branch below sets all four paddings and no earlier row's
        // value survives. With 3 items, lastposition is 2: row 0 gets a 28dp top, row 1 gets none,
        // and row 2 gets a 30dp bottom. A single row gets both.
        int adapterPosition = helper.getAdapterPosition();
        if (adapterPosition == 0) {
            if (lastposition != 0) {
                time_line.setPadding(0, UiUtil.dp2px(28), 0, 0);
            } else {
                time_line.setPadding(0, UiUtil.dp2px(28), 0, UiUtil.dp2px(30));
            }
        } else {
            if (adapterPosition == lastposition) {
                time_line.setPadding(0, 0, 0, UiUtil.dp2px(30));
            } else {
                time_line.setPadding(0, 0, 0, 0);
            }
        }
        // Registers the status button so the child-click listener set in the constructor receives
        // its taps.
        helper.addOnClickListener(R.id.status);
        // Both timestamps are formatted as HH:mm and joined with a dash, giving for example
        // "09:00-09:45".
        String begin = DateUtils.long2Str("HH:mm", item.getBegintime());
        String end = DateUtils.long2Str("HH:mm", item.getEndtime());
        helper.setText(R.id.time, begin + "-" + end);
        helper.setText(R.id.course_name, item.getCourseName());
        // The subtitle is "第{seq}节", with "·" and the knowledge point appended only when the point
        // is not blank. So seq 3 with point "X" gives "第3节·X", and a blank point gives "第3节".
        if (!ValidateUtil.isBlank(item.getKnowledgePoint())) {
            String knowledgePoint = "·" + item.getKnowledgePoint();
            String format = String.format("第%s节%s", item.getSeq(), knowledgePoint);
            helper.setText(R.id.sub_title, format);
        } else {
            String format = String.format("第%s节%s", item.getSeq(), "");
            helper.setText(R.id.sub_title, format);
        }
        String s = item.getCourseState();
        TextView status = helper.getView(R.id.status);
        // Resets the live badge, status visibility, background and padding before the state branches,
        // because only some branches set them. In this adapter, setGone(id, true) makes the view
        // visible and false hides it.
        helper.setGone(R.id.gifLive, false);
        helper.setGone(R.id.liveTv, false);
        status.setVisibility(View.VISIBLE);
        status.setBackgroundColor(mContext.getResources().getColor(R.color.ldkt_common_trans));
        // The status button's original padding is cached in a tag keyed by R.id.status on first
        // bind and restored on every bind. This keeps the larger pill padding set by the doing or
        // replay branches from carrying over to a recycled row in another state.
        int[] basePadding = (int[]) status.getTag(R.id.status);
        if (basePadding == null) {
            basePadding = new int[]{status.getPaddingLeft(), status.getPaddingTop(), status.getPaddingRight(), status.getPaddingBottom()};
            status.setTag(R.id.status, basePadding);
        }
        status.setPadding(basePadding[0], basePadding[1], basePadding[2], basePadding[3]);
        // For "end" and "notStart" rows, the lock overlay shows only for a trial course past its
        // allowance. Otherwise it is hidden so a recycled row does not keep it.
        if ("end".equalsIgnoreCase(s)) {
            if (item.isHasTry()) {
                if (item.getSeq() > item.getAuditionTimes()) {
                    helper.setGone(R.id.bg_locked, true);
                } else {
                    helper.setGone(R.id.bg_locked, false);
                }
            } else {
                helper.setGone(R.id.bg_locked, false);
            }
            // "end" writes the text directly on the TextView, while "notStart" goes through the
            // holder. Both land on the same R.id.status view.
            status.setText("已过期");
            status.setTextColor(mContext.getResources().getColor(R.color.ldkt_common_color_888));
            status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if ("notStart".equalsIgnoreCase(s)) {
            if (item.isHasTry()) {
                if (item.getSeq() > item.getAuditionTimes()) {
                    helper.setGone(R.id.bg_locked, true);
                } else {
                    helper.setGone(R.id.bg_locked, false);
                }
            } else {
                helper.setGone(R.id.bg_locked, false);
            }
            helper.setText(R.id.status, "待开课");
            status.setTextColor(mContext.getResources().getColor(R.color.ldkt_common_color_888));
            status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if ("doing".equalsIgnoreCase(s)) {
            // A live row never shows the lock overlay. A locked trial lesson instead has its label
            // replaced by "解锁课程" after "进入课堂" is first set.
            helper.setGone(R.id.bg_locked, false);
            if (item.isHasTry()) {
                helper.setText(R.id.status, "进入课堂");
                if (item.getSeq() > item.getAuditionTimes()) {
                    helper.setText(R.id.status, "解锁课程");
                }
            } else {
                helper.setText(R.id.status, "进入课堂");
            }
            // Only the "doing" branch turns on the live badge and its label, which the reset above
            // turned off for every other state.
            helper.setGone(R.id.gifLive, true);
            helper.setGone(R.id.liveTv, true);
            status.setTextColor(mContext.getResources().getColor(R.color.ldkt_common_orange));
            status.setPadding(UiUtil.dp2px(15), UiUtil.dp2px(6), UiUtil.dp2px(15), UiUtil.dp2px(6));
            status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // The translucent orange pill matches the orange text; the corner radius of 15dp is
            // converted to pixels like the paddings.
            status.setBackgroundDrawable(LdktImageUtil.createShapeDrawable(Color.parseColor("#1aFF5D1D"), UiUtil.dp2px(15)));
        } else {
            // Any state other than the three named ones counts as a replay state. hasView picks
            // between "看回放" with a blue pill and "回放生成中" with a grey pill.
            if (item.isHasView()) {
                if (item.isHasTry()) {
                    if (item.getSeq() > item.getAuditionTimes()) {
                        helper.setGone(R.id.bg_locked, true);
                        // A locked trial lesson hides the status button entirely. The reset above
                        // makes it visible again when the row is rebound.
                        status.setVisibility(View.GONE);
                    } else {
                        helper.setGone(R.id.bg_locked, false);
                        status.setVisibility(View.VISIBLE);
                        helper.setText(R.id.status, "看回放");
                        status.setBackgroundDrawable(LdktImageUtil.createShapeDrawable(Color.parseColor("#1a396AF6"), UiUtil.dp2px(15)));
                        status.setTextColor(mContext.getResources().getColor(R.color.ldkt_common_main_color_search));
                        status.setPadding(UiUtil.dp2px(21), UiUtil.dp2px(6), UiUtil.dp2px(21), UiUtil.dp2px(6));
                    }
                } else {
                    helper.setGone(R.id.bg_locked, false);
                    status.setVisibility(View.VISIBLE);
                    helper.setText(R.id.status, "看回放");
                    status.setBackgroundDrawable(LdktImageUtil.createShapeDrawable(Color.parseColor("#1a396AF6"), UiUtil.dp2px(15)));
                    status.setTextColor(mContext.getResources().getColor(R.color.ldkt_common_main_color_search));
                    status.setPadding(UiUtil.dp2px(21), UiUtil.dp2px(6), UiUtil.dp2px(21), UiUtil.dp2px(6));
                }
            } else {
                if (item.isHasTry()) {
                    if (item.getSeq() > item.getAuditionTimes()) {
                        helper.setGone(R.id.bg_locked, true);
                        status.setVisibility(View.GONE);
                    } else {
                        helper.setGone(R.id.bg_locked, false);
                        status.setVisibility(View.VISIBLE);
                        helper.setText(R.id.status, "回放生成中");
                        status.setTextColor(mContext.getResources().getColor(R.color.ldkt_common_color_888));
                        status.setBackgroundDrawable(LdktImageUtil.createShapeDrawable(Color.parseColor("#f8f8f8"), UiUtil.dp2px(15)));
                        status.setPadding(UiUtil.dp2px(9), UiUtil.dp2px(6), UiUtil.dp2px(9), UiUtil.dp2px(6));
                    }
                } else {
                    helper.setGone(R.id.bg_locked, false);
                    status.setVisibility(View.VISIBLE);
                    helper.setText(R.id.status, "回放生成中");
                    status.setTextColor(mContext.getResources().getColor(R.color.ldkt_common_color_888));
                    status.setBackgroundDrawable(LdktImageUtil.createShapeDrawable(Color.parseColor("#f8f8f8"), UiUtil.dp2px(15)));
                    status.setPadding(UiUtil.dp2px(9), UiUtil.dp2px(6), UiUtil.dp2px(9), UiUtil.dp2px(6));
                }
            }
            // Shared by all replay sub-branches, including the one where the button is hidden.
            status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

    }


    /**
     * The placeholder fills its parent, is centered, and shows the empty-course image with "暂无课程".
     * A later call with a different context still reuses the first view.
     */
    public void setEmptyView(Context context) {
        if (null == mEmptyView) {
            mEmptyView = new SpecialView(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            mEmptyView.setLayoutParams(lp);
            mEmptyView.showEmpty(R.mipmap.ldkt_common_img_empty_course, null, "暂无课程", "");
        }
        // Passes the view to the superclass overload, which takes a View, so this call does not
        // recurse into this method.
        setEmptyView(mEmptyView);
    }
}
