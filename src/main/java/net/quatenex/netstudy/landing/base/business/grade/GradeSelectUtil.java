/*
 * Builds and shows two modal dialogs. showGradeSelectDialog flattens grade groups through getList
 * into a row list and binds it to GradeSelectAdapter in a three-column grid. On a cell tap it
 * dismisses, reports the grade to the listener and stores the grade's nextCode. showGradeUpDialog
 * offers moving up to a named grade, staying, or choosing another grade, and reports the choice as
 * a string through CommonCallBack.
 */
package net.quatenex.netstudy.landing.base.business.grade;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.interceptor.LoginNavigationCallbackImpl;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.tool.interfaces.CommonCallBack;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class GradeSelectUtil {

    //app 选择年级dialog
    public static Dialog showGradeSelectDialog(final Activity activity, boolean isForce,String gradeNameSel,
                                               List<GradeSelectBean.GradeSubjectBean> gradeList, boolean isSummer,
                                               final GradeSelectListener callback, boolean showPlace) {
        // Returns the shown dialog so the caller can dismiss it. isForce decides whether back and
        // outside taps can close it, and showPlace toggles the region button.
        final Dialog dialog = new Dialog(activity, R.style.ldkt_common_dialog);

        View view = View.inflate(activity, R.layout.ldkt_common_dg_grade_select, null);
        dialog.setContentView(view);

        if(isForce) {
            //不可取消 dialog
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }else {
            //可取消
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }


        //先整理数据
        List<GradeSelectBean.GradeSubjectBean> dataList = getList(gradeList,isSummer);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        TextView subTitle = view.findViewById(R.id.sub_title);
        LinearLayout placeBtn = view.findViewById(R.id.placeBtn);
        TextView placeText = view.findViewById(R.id.placeText);
        // Only the subtitle text and colour differ between modes here; the grade filtering differs
        // in getList.
        if (isSummer) {
            subTitle.setText("暑假期间请选择新学年的年级");
            subTitle.setTextColor(Color.parseColor("#fe3132"));
        } else {
            subTitle.setText("请选择当前年级，为你推荐相关课程");
            subTitle.setTextColor(Color.parseColor("#888888"));
        }

        GridLayoutManager manager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(manager);
        // The rows come from getList, not from gradeList directly.
        final GradeSelectAdapter adapter = new GradeSelectAdapter(dataList, gradeNameSel, isSummer);
        recyclerView.setAdapter(adapter);
        // Titles take all three spans and cells take one. Example: rows 全部, title A, a1, a2 put 全部
        // alone on the first line, because a 3-span title cannot fit after it. Title A then gets
        // its own line, with a1 and a2 below it.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == GradeSelectBean.TYPE_TITLE ? 3 : 1;
            }
        });

        placeBtn.setVisibility(showPlace?View.VISIBLE:View.GONE);
        // Shows the stored place name, falling back to 全国 when it is blank.
        String place = UserDataUtil.getData("place_name");
        placeText.setText(ValidateUtil.isBlank(place)?"全国":place);

        placeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the place screen, then closes this dialog; no grade is reported.
                ARouterUtil.getARouterNormal("/landingPhone/place").navigation(activity,new LoginNavigationCallbackImpl());
                dialog.dismiss();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only selectable rows register the click, but the item and its child are still
                // null-checked.
                GradeSelectBean.GradeSubjectBean item = (GradeSelectBean.GradeSubjectBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                GradeSelectBean.GradeSubjectBean.ChildsBean selectItem = item.getChilde();
                // The dialog is dismissed before the listener runs. nextCode is stored under
                // summer_grade_name only after the listener returns, so a listener reading that
                // key still sees the previous value. For the 全部 row the stored nextCode is null,
                // since getList never sets it.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (callback != null && selectItem != null) {
                    callback.onSelect(selectItem);
                }

                if(selectItem != null) {
                    UserDataUtil.setData("summer_grade_name", selectItem.getNextCode());
                }


            }
        });
        // Sizing is applied before show: a fixed 480dp height, and the display width minus 30dp.
        // Example: a 1080px-wide display at 3 pixels per dp gives 1080 − 90 = 990px.
        Window window = dialog.getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        window.setGravity(Gravity.CENTER);


        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = UiUtil.dp2px(480);
        lp.width = display.getWidth() - UiUtil.dp2px(30);
        window.setAttributes(lp);

        dialog.show();


        return dialog;


    }

    /**
     * Builds the rows: first one "全部" option with gradeCode "-1" that merges the subjects, then
     * each group's title and its grade cells. In summer mode every child counts; otherwise only
     * children whose summerType is "No". gradeList must be non-null. Groups with empty childs are
     * skipped. Each included child needs a non-null subjects list, or addAll throws. The input
     * order is kept.
     */
    private static List<GradeSelectBean.GradeSubjectBean> getList(List<GradeSelectBean.GradeSubjectBean> gradeList, boolean isSummer) {

        // Rows are appended in input order. The 全部 row is inserted at index 0 after the loop,
        // because its subjects are only known then.
        List<GradeSelectBean.GradeSubjectBean> dataList = new ArrayList<>();
        //全部科目
        GradeSelectBean.GradeSubjectBean.ChildsBean quanbu = new GradeSelectBean.GradeSubjectBean.ChildsBean();
        quanbu.setChildrenName("全部");
        quanbu.setGradeName("全部");
        // Callers receive -1 as the grade code for the 全部 choice.
        quanbu.setGradeCode("-1");
        List<GradeSelectBean.GradeSubjectBean.ChildsBean.SubjectsBean> allSubjects = new ArrayList<>();
        for (GradeSelectBean.GradeSubjectBean item : gradeList) {
            List<GradeSelectBean.GradeSubjectBean.ChildsBean> branchList = item.getChilds();
            if(ValidateUtil.isEmpty(branchList)) {
                continue;
            }
            // The title is added before filtering. In normal mode, a group whose grades all fail
            // the summerType test still shows its title with no cells.
            dataList.add(new GradeSelectBean.GradeSubjectBean(item.getGradeName(), GradeSelectBean.TYPE_TITLE));
            for (GradeSelectBean.GradeSubjectBean.ChildsBean subItem : branchList) {
                // Case-insensitive match on No. A null summerType fails it, so such grades show
                // only in summer mode.
                if(isSummer || "No".equalsIgnoreCase(subItem.getSummerType())) {
                    // Subjects are appended as they come, so a subject shared by several grades
                    // appears once per grade in the merged list.
                    allSubjects.addAll(subItem.getSubjects());
                    dataList.add(new GradeSelectBean.GradeSubjectBean(subItem, GradeSelectBean.TYPE_SELECT));
                }
            }
        }
        quanbu.setSubjects(allSubjects);
        // The literal 1 maps to TYPE_SELECT. Example: two groups with two kept grades each yield
        // seven rows: 全部, then a title and two cells for each group.
        dataList.add(0, new GradeSelectBean.GradeSubjectBean(quanbu, 1));

        return dataList;
    }


    //显示读年级消息
    public static void showGradeUpDialog(Activity activity,String gradeName, CommonCallBack callback){

        // Builds a prompt that back and outside taps cannot dismiss, so one of its three buttons
        // has to close it.
        final Dialog dialog = new Dialog(activity, R.style.ldkt_common_dialog);

        View view = View.inflate(activity, R.layout.ldkt_common_live_grade_up_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Button btn_grade_up_to_next = dialog.findViewById(R.id.btn_grade_up_to_next);
        Button btn_no_grade_up = dialog.findViewById(R.id.btn_no_grade_up);
        TextView change_grade = dialog.findViewById(R.id.tv_chose_other_grade);
        // The first button reports gradeName, the second an empty string, and the third the
        // literal changeGrade. The second callback argument is always null.
        btn_grade_up_to_next.setText("升入" + gradeName);

        btn_grade_up_to_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the dialog is showing and the activity is alive, so a second tap
                // after dismissal does nothing.
                if(dialog !=null && dialog.isShowing() && activity != null && !activity.isFinishing()) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.back(gradeName,null);
                    }

                }
            }
        });

        btn_no_grade_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null && dialog.isShowing() && activity != null && !activity.isFinishing()) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.back("",null);
                    }

                }
            }
        });

        change_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null && dialog.isShowing() && activity != null && !activity.isFinishing()) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.back("changeGrade",null);
                    }
                }
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed 270dp width, with the height wrapping the content, centred.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = UiUtil.dp2px(270);
        window.setAttributes(lp);

        dialog.show();
    }



}
