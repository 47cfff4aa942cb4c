package net.quatenex.netstudy.landing.base.wxb;

/**
 * Package name, intent action and categories for launching the external Pelbezo app.
 * PelbezoUtil.start picks LOGIN unless wxbProtocol is RUN or UND.
 */
public class PelbezoConstant {

    public static final String PELBEZO_PACKAGE_NAME = "pelbezo.imeeting";

    public static final String PELBEZO_APP_ACTION = "android.intent.action.PELBEZO";

    public static final String PELBEZO_CATEGORY_RUN = "android.intent.category.PELBEZO.RUN";

    public static final String PELBEZO_CATEGORY_LOGIN = "android.intent.category.PELBEZO.LOGIN";

    public static final String PELBEZO_CATEGORY_UND = "android.intent.category.PELBEZO.UND";

    public static final String PELBEZO_PLUGIN_ACTION = "android.intent.action.PELBEZO_LANDINGKT";
}
