/*
 * Defines navigation-bar flags as distinct single bits, from 0x1 through 0x2000, so several can be
 * OR-ed into one long navType mask without overlap. A flag is present when mask & getValue() is
 * nonzero. Each constant's value is fixed at construction.
 */
package net.quatenex.netstudy.landing.base.generalWeb.nav;

public enum NavTypeOption {
    PHONE_TITLE(0x1L),
    PHONE_BACK(0x2L),
    PHONE_LINK(0x4L),
    PHONE_CAN_RELOAD(0x8L),//navType 含有此属性时代表可重新请求当前页
    PHONE_BACK_CENTER(0x10L), //navType 含有此属性时代表可recenter到job
    PHONE_BACK_NOT_RELOAD(0x20L),  //navType 含有此属性时代表可recenter到job,但不用reload当前页
    PHONE_LOAD_HTML_TEMPLATE(0x40L), //navType 含有此属性时展示返回按钮模板
    PHONE_SHARE(0x80L),
    PHONE_BROWSER(0x100L),//唤醒浏览器
    PHONE_NEED_LOGIN(0x200L),
    PHONE_KEYBOARD_LISTENER(0x400L),//键盘监听,根据键盘显示显示状态进行不同操作
    PHONE_NO_STATUS_VIEW(0x800L),//不需要顶部透明状态条
    PHONE_CLOSE(0x1000L),//关闭当前页面
    Phone_BACK_HOME(0x2000L),//直接返回首页
    ;

    private long value;

    NavTypeOption(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
