/*
 * Builds and shows the module's modal dialogs: a subject picker grid, a prompt to buy a course
 * after its trial, and a help-or-pay unlock prompt whose share path goes through dealUrl. Each
 * builder creates a Dialog in the common dialog style, wires its buttons, sizes its window and
 * returns the dialog so the caller can dismiss it. The purchase buttons on both course prompts run
 * the same flow. They report the course through HomeModel, then on success route to the
 * order-ready page with the course id, and on failure route to the order page or show a toast. The
 * callbacks cast the Context to Activity for navigation, so callers must pass an Activity.
 */
package net.quatenex.netstudy.landing.phone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.interceptor.LoginNavigationCallbackImpl;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.phone.fragment.home.HomeModel;
import net.quatenex.netstudy.landing.phone.fragment.home.adapter.SubjectSelectAdapter;
import net.quatenex.netstudy.landing.phone.fragment.home.response.HelpShareResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SubjectResponse;
import net.quatenex.netstudy.share.ShareBean;
import net.quatenex.netstudy.share.ShareCallBack;
import net.quatenex.netstudy.share.ShareUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.ThirdAppUtils;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtil {


    /**
     * Shows a three-column grid of subjects, with subjectId passed to the adapter along with the
     * list. Tapping an item's child view dismisses the dialog first and then reports the subject
     * to the listener, which may be null.
     */
    public static Dialog showSubjectSelectDialog(final Activity context, String subjectId, List<SubjectResponse.SubjectsBean> subjectList, final SubjectSelectListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ldkt_common_dialog);
        View contentView = View.inflate(context, R.layout.ldkt_common_subject_dialog, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        RecyclerView subjectRv = contentView.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        // Every item gets only a left inset of the 12 margin dimension, truncated to whole pixels.
        subjectRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = (int) (context.getResources().getDimension(R.dimen.ldkt_common_margin_12));
            }
        });
        subjectRv.setLayoutManager(layoutManager);
        SubjectSelectAdapter adapter = new SubjectSelectAdapter(R.layout.ldkt_common_subject_select_item, subjectList, subjectId);
        subjectRv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SubjectResponse.SubjectsBean subject = (SubjectResponse.SubjectsBean) adapter.getItem(position);
                // A null item leaves the dialog open and calls nothing.
                if (subject == null) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (listener != null && subject != null) {
                    listener.onSelect(subject);
                }

            }
        });
        Window win = dialog.getWindow();
        if (win != null) {
            Display defaultDisplay = win.getWindowManager().getDefaultDisplay();
            win.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = win.getAttributes();
            // The width is the screen width less 30dp: for example, a 1080px display with
            // dp2px(30) at 90px gives 990px.
            lp.width = defaultDisplay.getWidth() - UiUtil.dp2px(30);
            win.setAttributes(lp);
            // The dialog is shown only when it has a window; otherwise it is returned unshown.
            dialog.show();
        }
        return dialog;
    }

    /**
     * isFinished 0 selects the free-lessons-used-up title, and any other value selects the
     * trial-completed title; the body text is the same either way.
     */
    public static Dialog showOpenCourse(final Context context, final int courseId,int isFinished) {
        final Dialog dialog = new Dialog(context, R.style.ldkt_common_dialog);
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.ldkt_common_open_course_dialog, null));

        // Back and outside touches are ignored, so only the close image or the confirm button ends
        // the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Button confirm = (Button) dialog.findViewById(R.id.confirm);
        confirm.setText("立即报名");
        TextView upgradeTitle = dialog.findViewById(R.id.upgrade_title);
        TextView upgradeText = dialog.findViewById(R.id.upgrade_text);
        if(isFinished==0){
            upgradeTitle.setText("免费课次已学完");
            upgradeText.setText("想继续学习接下来的课程，请前往报名完整课程吧");
        }else{
            upgradeTitle.setText("恭喜你已成功完成课程试听");
            upgradeText.setText("想继续学习接下来的课程，请前往报名完整课程吧");
        }

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeModel homeModel = new HomeModel();
                // The request is only started here, and the dialog is dismissed straight after, so
                // these callbacks run after it is gone and still use the captured context.
                homeModel.reportCourse(courseId, new BaseApiListener() {
                    @Override
                    public void onSuccess(Object data) {
                        NavBean bean = NavUtil.getNavBean("/app/order/pay/ready");
                        String baseUrl = "/app/order/pay/ready";
                        baseUrl = UrlUtil.addParams(baseUrl, "courseIds=" + courseId);
                        // The Activity cast means a non-Activity context fails here, only after
                        // the report succeeds.
                        RoutePageUtil.navPage((Activity) context, bean, baseUrl, null);
                    }

                    @Override
                    public void onFail(String error) {
                        // An error containing the payment-in-progress phrase routes to the order
                        // page with a navigation callback. Any other error is shown as a toast.
                        if (error.contains("正在支付中")) {
                            ARouterUtil.getARouterNormal("/landingLogin/order").navigation(context,new LoginNavigationCallbackImpl());
                        } else {
                            ToastUtil.showToast(context,error);
                        }
                    }
                });
                dialog.dismiss();
            }
        });

        ImageView closeImg = (ImageView) dialog.findViewById(R.id.close_img);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        closeImg.setVisibility(View.VISIBLE);

        Window win = dialog.getWindow();
        if (win != null) {
            win.setGravity(Gravity.CENTER);
        }

        // The window is 270dp wide and wraps its content height.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = UiUtil.dp2px(270);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }

    public static Dialog showHelpComfirm(final Context context, float classPrice, final int courseId) {
        final Dialog dialog = new Dialog(context, R.style.ldkt_common_dialog);
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.ldkt_common_help_dialog, null));

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Button shareBtn = dialog.findViewById(R.id.confirm);

        Button payBtn = dialog.findViewById(R.id.payBtn);
        // Java float formatting decides the price text: 9.9f shows as "¥9.9", while 10f shows as
        // "¥10.0".
        payBtn.setText("¥" + classPrice + "付费解锁");
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeModel homeModel = new HomeModel();
                homeModel.reportCourse(courseId, new BaseApiListener() {
                    @Override
                    public void onSuccess(Object data) {
                        NavBean bean = NavUtil.getNavBean("/app/order/pay/ready");
                        String baseUrl = "/app/order/pay/ready";
                        baseUrl = UrlUtil.addParams(baseUrl, "courseIds=" + courseId);
                        RoutePageUtil.navPage((Activity) context, bean, baseUrl, null);
                    }

                    @Override
                    public void onFail(String error) {
                        if (error.contains("正在支付中")) {
                            ARouterUtil.getARouterNormal("/landingLogin/order").navigation(context,new LoginNavigationCallbackImpl());
                        } else {
                            ToastUtil.showToast(context,error);
                        }
                    }
                });
                dialog.dismiss();
            }
        });


        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeModel homeModel = new HomeModel();
                // This requests the help-share details. The dialog is dismissed right after the
                // call, so the share sheet opens from the callback with no dialog behind it.
                homeModel.requestHelpShare(courseId, new BaseApiListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // A null result returns silently; the dialog is already dismissed, so the
                        // user sees nothing.
                        if (data == null) {
                            return;
                        }
                        HelpShareResponse shareResponse = (HelpShareResponse) data;
                        HelpShareResponse.HelpShareBean shareBean = shareResponse.getData();
                        String title = shareBean.getShareTitle();
                        String content = shareBean.getShareContent();

                        // The help page path gets the course id and the current user id; dealUrl
                        // then appends the share id.
                        String baseUrl = "/h5/fission/help";
                        baseUrl = UrlUtil.addParams(baseUrl, "courseId=" + courseId);
                        baseUrl = UrlUtil.addParams(baseUrl, "userId=" + LoginDataUtil.getUserId());
                        dealUrl( baseUrl,context,title,content,shareBean.getShareId());

                    }

                    @Override
                    public void onFail(String error) {
                        ToastUtil.showToast(context, error);
                    }
                });
                dialog.dismiss();
            }
        });


        ImageView closeImg = (ImageView) dialog.findViewById(R.id.close_img);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        closeImg.setVisibility(View.VISIBLE);

        Window win = dialog.getWindow();
        if (win != null) {
            win.setGravity(Gravity.CENTER);
        }

        // The dialog is sized to 290dp and shown only when it has a window.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams lp2 = dialog.getWindow().getAttributes();
            lp2.width = UiUtil.dp2px(290);
            lp2.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp2);
            dialog.show();
        }

        return dialog;
    }

    /**
     * Appends shareId to url, turns the result into a shareable page address with
     * DomainUtil.getPage, and opens the share sheet with the logo thumbnail. Whether sharing
     * succeeds, fails or is cancelled, it then navigates to that same help page.
     */
    public static void dealUrl(String url,final Context context,String title,String content,int shareId){

        url = UrlUtil.addParams(url, "shareId="+shareId);
        // The same converted address is both shared and later navigated to, so both always point
        // at one page.
        final String baseUrlCopy = DomainUtil.getPage(url);
        final NavBean bean = NavUtil.getNavBean("/h5/fission/help");

        ShareBean shareBean = new ShareBean();
        shareBean.setTitle(title);
        shareBean.setContent(content);
        shareBean.setThumbRes(R.mipmap.ldkt_common_logo);
        shareBean.setUrl(baseUrlCopy);
        ShareUtil.openShare((Activity) context, shareBean, new ShareCallBack() {
            @Override
            public void onResult(String result) {
                RoutePageUtil.navPage((Activity) context,bean,baseUrlCopy,null);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // The status object starts as "error" with the share message, and becomes
                // "uninstalled" with an install prompt when the share app check for type 0 fails.
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("message",errorMsg);
                    jsonObject.put("status","error");
                    if(!ThirdAppUtils.isShareAppAvilible(0,context)){
                        jsonObject.put("message","请安装客户端");
                        jsonObject.put("status","uninstalled");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Navigation still happens after an error, so the user reaches the help page even
                // when nothing was shared.
                RoutePageUtil.navPage((Activity) context,bean,baseUrlCopy,null);
            }

            @Override
            public void onCancel(String result) {
                RoutePageUtil.navPage((Activity) context,bean,baseUrlCopy,null);
            }
        });

    }


}
