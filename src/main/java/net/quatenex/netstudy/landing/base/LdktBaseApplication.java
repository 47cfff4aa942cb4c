package net.quatenex.netstudy.landing.base;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.umeng.commonsdk.UMConfigure;

import net.quatenex.netstudy.landing.base.business.config.TaskUtil;
import net.quatenex.netstudy.landing.base.generalWeb.nav.PhoneNavUtil;
import net.quatenex.netstudy.landing.base.net.BaseHttpUtil;
import net.quatenex.netstudy.landing.base.umeng.UMengLogWriter;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.login.LoginContext;
import net.quatenex.netstudy.landing.phone.PhoneApplication;
import net.quatenex.netstudy.share.ShareApplication;
import net.quatenex.netstudy.tool.ToolApplication;
import net.quatenex.netstudy.tool.log.CustomLog;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.FileUtil;
import net.quatenex.netstudy.web.nav.NavUtil;

/**
 * Start-up of the app's parts (a singleton, not an Application): onCreate sets up what works without
 * the user's consent, initBaseSdk the SDKs and network work that may only start after it.
 */
public class LdktBaseApplication {
    /** log writer key of the Umeng error writer (after CustomLog's own modes) */
    private static final int LOG_MODE_UMENG = 0x0004;
    // third-party app keys; the real values are issued to the app's owner and are not in this tree
    private static final String UMENG_APP_KEY = "UMENG_APP_KEY";
    private static final String UMENG_CHANNEL = "landing";
    private static final String WEIXIN_APP_ID = "WEIXIN_APP_ID";
    private static final String WEIXIN_APP_SECRET = "WEIXIN_APP_SECRET";
    private static final String QQ_APP_ID = "QQ_APP_ID";
    private static final String QQ_APP_KEY = "QQ_APP_KEY";
    private static final String DING_APP_ID = "DING_APP_ID";

    private static LdktBaseApplication instance;
    private final Application application;
    private boolean sdkReady;

    private LdktBaseApplication(Application application) {
        this.application = application;
    }

    /** one instance per Application (a test host may start several in one process) */
    public static synchronized LdktBaseApplication getInstance() {
        Application current = ContextUtil.getApplication();
        if (instance == null || instance.application != current) {
            instance = new LdktBaseApplication(current);
        }
        return instance;
    }

    public void onCreate() {
        new LoginContext(); // becomes ContextUtil.getContext()
        FileUtil.setBaseDir(ContextUtil.getContext().getCacheDir());
        CustomLog log = new CustomLog(ContextUtil.isDebug() ? CustomLog.LEVEL_DEBUG : CustomLog.LEVEL_ERROR, application);
        if (DomainUtil.canLog()) {
            log.setLogMode(LogUtil.TAG, CustomLog.MODE_FILE, null);
        }
        LogUtil.initLog(log);
        ToolApplication.getInstance().addLogWriter(LOG_MODE_UMENG, new UMengLogWriter(application));
        if (ContextUtil.isDebug()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(application);
        NavUtil.register("phone", new PhoneNavUtil());
        // a list layout without its own header/footer never finishes a refresh or load-more
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        BaseHttpUtil.initRetrofit();
        JytApplication.init(application);
        JytEnvConfigs.getInstance().setNotificationIcon(R.mipmap.ldkt_common_logo);
    }

    /** Umeng may only collect after consent; until then it is only told the key */
    public void preInitUmeng() {
        UMConfigure.preInit(application, UMENG_APP_KEY, UMENG_CHANNEL);
    }

    /** runs once the user agreed to the privacy terms (privacy page, splash) */
    public void initBaseSdk() {
        if (sdkReady) {
            return;
        }
        sdkReady = true;
        ShareApplication share = ShareApplication.getInstance();
        share.initUmengShare(application, UMENG_APP_KEY);
        share.initWeixin(WEIXIN_APP_ID, WEIXIN_APP_SECRET);
        share.initQQ(QQ_APP_ID, QQ_APP_KEY);
        share.initDingTalk(DING_APP_ID);
        TaskUtil.startAync(application, true);
        PhoneApplication.getInstance().onCreate();
    }
}
