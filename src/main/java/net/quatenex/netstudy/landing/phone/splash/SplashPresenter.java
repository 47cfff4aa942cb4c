/*
 * Chooses the splash content and routes out of the splash. initGuid prefers a random cached ad
 * picture and looks up its link in a cached JSON file by matching file names; with no cached
 * pictures it asks AdvUtil and shows a random entry from the response. The enter methods send the
 * user to the privacy page while the guide still applies, otherwise they initialize the SDK and
 * open home or main. Both of them then finish the held activity.
 */
package net.quatenex.netstudy.landing.phone.splash;

import android.app.Activity;

import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.Random;

import net.quatenex.netstudy.landing.base.LdktBaseApplication;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.phone.ad.AdCallback;
import net.quatenex.netstudy.landing.phone.ad.AdvUtil;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OperateAdRespone;
import net.quatenex.netstudy.tool.uitls.FileUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class SplashPresenter extends BasePresenter<ISplashView> {
    /**
     * Held so that the navigation methods can finish the splash activity after routing.
     */
    private Activity activity;

    public SplashPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void fetchData() {

    }

    public void initGuid() {
        //从本地提取广告图片、json
        File[] picFiles = FileUtil.getFiles("/advertisement/pic");
        // Cached pictures take priority; the network request is made only when the folder yields
        // no files.
        if (!ValidateUtil.isEmpty(picFiles)) {
            if (mView == null) {
                return;
            }
            // Picks one cached file at random; with three files the index is 0, 1 or 2.
            int picIndex = new Random().nextInt(picFiles.length);
            String picName = picFiles[picIndex].getName();
            //加载图片
            mView.showAd(picFiles[picIndex].getAbsolutePath());

            //从json中查找与图片对应的链接
            OperateAdRespone.DataBean dataBean = null;
            // A read or parse failure is caught and leaves dataBean null, so the ad stays on
            // screen without a link.
            try {
                String jsonPath = "/advertisement/ad.json";
                String json = FileUtil.readFileByLines(jsonPath);
                if (!ValidateUtil.isBlank(json)) {
                    Gson gson = new Gson();
                    dataBean = gson.fromJson(json, OperateAdRespone.DataBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dataBean == null || ValidateUtil.isEmpty(dataBean.getBaseBulletions())) {
                return;
            }

            List<OperateAdRespone.DataBean.BaseBulletionsBean> baseBulletionsBeans = dataBean.getBaseBulletions();
            for (OperateAdRespone.DataBean.BaseBulletionsBean baseBulletionsBean : baseBulletionsBeans) {
                String imageFile = baseBulletionsBean.getImageFile();
                if (ValidateUtil.isBlank(imageFile)) {
                    continue;
                }
                // For "/img/ad1.png" the start is 5 and the end is 8, giving "ad1". With no "/"
                // the start is 0, and with no "." the end is the full length.
                int index = imageFile.lastIndexOf(".");
                String startStr = "/";
                int i = imageFile.lastIndexOf(startStr) + startStr.length();
                int end = index != -1 ? index : imageFile.length();
                String fileName = imageFile.substring(i, end);
                // picName is the full cached file name, so it matches only when it equals the stem
                // ignoring case; for example a cached file named AD1 matches "/img/ad1.png". The
                // first match wins.
                if (!ValidateUtil.isBlank(picName) && picName.equalsIgnoreCase(fileName)) {
                    mView.adLink(baseBulletionsBean.getLinkUrl(), 0, "");
                    break;
                }
            }
        } else {
            //从接口拿数据
            AdvUtil.advertisement(new AdCallback() {
                @Override
                public void onSuccess(List<OperateAdRespone.DataBean.BaseBulletionsBean> baseBulletions) {
                    // An empty list or a missing view leaves the splash without an ad.
                    if (mView == null || ValidateUtil.isEmpty(baseBulletions)) {
                        return;
                    }
                    // The same randomly chosen entry supplies both the image and its link.
                    int index = new Random().nextInt(baseBulletions.size());
                    mView.showAd(baseBulletions.get(index).getImageFile());
                    mView.adLink(baseBulletions.get(index).getLinkUrl(), 0, "");
                }
            });
        }
    }

    public void enterHome() {
        // While the privacy guide still applies, the user goes to the consent page instead, and
        // SDK initialization is left to that page.
        if (DomainUtil.showPrivacyGuide()) {
            ARouterUtil.getARouterBottomIn("/landingPhone/privacy").navigation();
        } else {
            //初始化公共依赖库
            LdktBaseApplication.getInstance().initBaseSdk();
            RoutePageUtil.navHome();
        }
        // Runs on both branches, so the splash activity closes whichever page is opened.
        activity.finish();
    }

    public void enterWebViaHome(String linkUrl) {
        if (DomainUtil.showPrivacyGuide()) {
            ARouterUtil.getARouterBottomIn("/landingPhone/privacy").navigation();
        } else {
            //初始化公共依赖库
            LdktBaseApplication.getInstance().initBaseSdk();
            // The main page receives the ad link as the "link" extra.
            ARouterUtil.getARouterNormal("/landingPhone/main")
                    .withString("link", linkUrl)
                    .navigation();
        }
        activity.finish();
    }

    /**
     * Unlike the other two methods, this one skips the privacy check and does not finish the
     * activity.
     */
    public void enterLogin() {
        //初始化公共依赖库
        LdktBaseApplication.getInstance().initBaseSdk();
        RoutePageUtil.navLogin();
    }
}
