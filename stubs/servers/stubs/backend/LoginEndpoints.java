// Stand-in for the landing HTTP API: the endpoints of landing/login (BACKEND.md 3.1 login/SMS/password/third-party bind,
// 3.2 profile/settings/address/help/cancel info, 3.5 orders and coupons), answering from the shared State.
package stubs.backend;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import static stubs.backend.BackendServer.authed;
import static stubs.backend.BackendServer.fail;
import static stubs.backend.BackendServer.ok;

public class LoginEndpoints {
    /** SmsType of the app: 1 login, 2 forgot password, 3 bind, 4 change phone */
    static final int SMS_LOGIN = 1, SMS_FORGET = 2, SMS_BIND = 3, SMS_MODIFY_PHONE = 4;
    static final long SIGN_LIFE = 10 * 60 * 1000;
    static final int PAGE = 10;
    static final List<String> GRADES = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "初一", "初二", "初三", "高一", "高二", "高三");
    /** province, code, then (city, code, district, code)... for the address picker and the personal region */
    static final String[][] REGIONS = {{"北京市", "110000", "北京市", "110100", "海淀区", "110108"},
            {"广东省", "440000", "广州市", "440100", "天河区", "440106", "深圳市", "440300", "南山区", "440305"},
            {"浙江省", "330000", "杭州市", "330100", "西湖区", "330106"}};
    static final Object[][] HELP = {{1L, "报名缴费", new Object[][]{{11L, "如何购买课程", 0, ""}, {12L, "如何申请退款", 0, ""}}},
            {2L, "上课学习", new Object[][]{{21L, "如何进入直播课", 0, ""}, {22L, "观看回放", 1, "/h5/assist/replay"}}}};
    private static final Random RANDOM = new Random();

    public static void register(BackendServer s) {
        State st = s.state;
        // L1: a login sign, valid for SIGN_LIFE
        s.route("/app/login/normal/toLogin", r -> {
            String sign = UUID.randomUUID().toString().replace("-", "");
            map(st, "login.signs").put(sign, System.currentTimeMillis() + SIGN_LIFE);
            return ok(sign);
        });
        // L2: the image captcha of a sign (4 digits, drawn as segments; also printed)
        s.route("/app/login/normal/loginVerifyCode", r -> {
            String text = String.format("%04d", RANDOM.nextInt(10000));
            map(st, "login.captchas").put(String.valueOf(r.param("sign")), text);
            System.out.println("[backend] captcha for sign " + r.param("sign") + ": " + text);
            return captcha(text);
        });
        // L3: password login by phone or user name; after 3 failures the image code is required
        s.route("/landingKtAuthenticate/pwdLogin", r -> {
            String sign = r.param("sign");
            if (!validSign(st, sign)) return fail(4002, "登录已过期，请重试");
            String account = String.valueOf(r.param("mainPhone"));
            Map<String, Object> failures = map(st, "login.failures");
            int failed = (Integer) failures.getOrDefault(account, 0);
            if (failed >= 3) {
                Object want = map(st, "login.captchas").remove(sign);
                if (want == null || !want.equals(r.param("verifyCode"))) return fail(4001, "请输入正确的图形码");
            }
            List<State.User> matched = new ArrayList<>();
            for (State.User u : active(st)) {
                if ((account.equals(u.mainPhone) || account.equals(u.userName)) && u.passwordMd5 != null
                        && u.passwordMd5.equals(r.param("password"))) matched.add(u);
            }
            if (matched.isEmpty()) {
                failures.put(account, ++failed);
                return failed >= 3 ? fail(4001, "密码错误次数过多，请输入图形码") : fail(4000, "账号或密码错误");
            }
            failures.remove(account);
            if (matched.size() > 1) return reply(2002, beans(matched));
            State.User u = matched.get(0);
            if (u.userType == 1) return fail(4003, "教师账号请使用教师端登录");
            if (blank(u.mainPhone)) return reply(150006, beans(matched));
            r.login(u);
            return reply(2001, beans(matched));
        });
        // L4: SMS code for login / forgot password / bind; the code is printed by State
        s.route("/app/common/sms/sendVerifyCode", r -> {
            String phone = r.param("mainPhone");
            if (!isPhone(phone)) return fail(4000, "手机号码格式不对！");
            int type = Integer.parseInt(String.valueOf(r.param("smsType")));
            if (type == SMS_FORGET && byPhone(st, phone).isEmpty()) return fail(4000, "该手机号未注册");
            st.issueSmsCode(phone, type);
            return ok("60");
        });
        // L5/L6: SMS login; with accessToken it also binds that third-party account
        BackendServer.Handler smsLogin = r -> {
            if (!validSign(st, r.param("sign"))) return fail(4002, "登录已过期，请重试");
            String phone = r.param("mainPhone");
            if (!st.checkSmsCode(phone, SMS_LOGIN, r.param("smsVerifyCode"))) return fail(4000, "验证码错误");
            String accessToken = r.param("accessToken");
            String thirdId = null;
            if (!blank(accessToken)) {
                thirdId = (String) map(st, "login.thirdTokens").get(accessToken);
                if (thirdId == null) return fail(4000, "授权已失效，请重新授权");
            }
            List<State.User> accounts = byPhone(st, phone);
            if (accounts.isEmpty()) {
                State.User u = st.addUser(phone, phone, "", null);
                u.newUser = true;
                accounts.add(u);
            }
            if (accounts.size() > 1) return reply(2002, beans(accounts));
            State.User u = accounts.get(0);
            if (u.userType == 1) return fail(4003, "教师账号请使用教师端登录");
            r.login(u);
            if (thirdId != null) {
                String key = "bind." + r.param("platformType");
                if (u.data.containsKey(key) && !thirdId.equals(u.data.get(key))) return reply(150005, beans(accounts));
                bind(st, u, key, thirdId);
            }
            List<Object> data = beans(accounts);
            u.newUser = false;
            return reply(2001, data);
        };
        s.route("/app/login/phone/smsLogin", smsLogin);
        s.route("/landingKtAuthenticate/smsLogin", smsLogin);
        // L7: WeChat login; the access token is remembered as the key of that WeChat identity
        s.route("/landingKtAuthenticate/wechat/app/android/login", r -> {
            String accessToken = r.param("accessToken");
            if (blank(accessToken)) return fail(4000, "授权失败");
            String id = blank(r.param("unionId")) ? r.param("openId") : r.param("unionId");
            map(st, "login.thirdTokens").put(accessToken, id);
            State.User u = boundUser(st, "bind.1", id);
            if (u == null) return reply(150006, null);
            r.login(u);
            return reply(2001, bean(u));
        });
        // L8: auto login by encryptKey (select account, the My page); with accessToken it binds, 150005 if bound elsewhere
        s.route("/landingKtAuthenticate/autoLogin", r -> {
            State.User u = st.byEncryptKey(String.valueOf(r.param("encryptKey")));
            if (u == null || u.data.containsKey("cancelled")) return fail(4000, "登录信息已失效，请重新登录");
            r.login(u);
            String accessToken = r.param("accessToken");
            if (!blank(accessToken)) {
                String thirdId = (String) map(st, "login.thirdTokens").get(accessToken);
                if (thirdId == null) return fail(4000, "授权已失效，请重新授权");
                String key = "bind." + r.param("platformType");
                if (u.data.containsKey(key) && !thirdId.equals(u.data.get(key))) return reply(150005, bean(u));
                bind(st, u, key, thirdId);
            }
            return ok(bean(u));
        });
        // L10: forgot password, check the SMS code; the phone may then reset a password for a while
        s.route("/app/login/validateInfo", r -> {
            String phone = r.param("phone");
            if (!st.checkSmsCode(phone, SMS_FORGET, r.param("phoVerifyCode"))) return fail(4000, "验证码错误");
            List<State.User> accounts = byPhone(st, phone);
            if (accounts.isEmpty()) return fail(4000, "该手机号未注册");
            map(st, "login.forgetVerified").put(phone, System.currentTimeMillis() + SIGN_LIFE);
            return reply(accounts.size() > 1 ? 2002 : 2001, beans(accounts));
        });
        // L11: reset the password of an account of a verified phone, then log it in
        s.route("/app/login/resetPwd", r -> {
            String phone = r.param("phone");
            if (!State.md5(phone + r.param("expireTime") + "ldkt").equals(r.param("sign"))) return fail(4000, "签名错误");
            Object until = map(st, "login.forgetVerified").get(phone);
            if (until == null || (Long) until < System.currentTimeMillis()) return fail(4000, "请先验证手机号");
            State.User u = st.users.get(Long.parseLong(String.valueOf(r.param("userId"))));
            if (u == null || !phone.equals(u.mainPhone)) return fail(4000, "账号不存在");
            if (blank(r.param("pwd"))) return fail(4000, "密码不能为空");
            u.passwordMd5 = State.md5(r.param("pwd"));
            map(st, "login.forgetVerified").remove(phone);
            r.login(u);
            return ok(bean(u));
        });
        // L12: set (no password yet) or change the password; a new encryptKey is handed out
        s.route("/app/my/setup/updatePwd", authed(r -> {
            State.User u = r.user();
            if (u.passwordMd5 != null && !u.passwordMd5.equals(State.md5(String.valueOf(r.param("oldPwd")))))
                return fail(4000, "原密码错误");
            if (blank(r.param("newPwd"))) return fail(4000, "新密码不能为空");
            u.passwordMd5 = State.md5(r.param("newPwd"));
            u.encryptKey = UUID.randomUUID().toString().replace("-", "");
            return ok(u.encryptKey);
        }));
        // L13: bind a phone with a SMS_BIND code
        s.route("/app/common/bind", authed(r -> {
            if (!st.checkSmsCode(r.param("mainPhone"), SMS_BIND, r.param("code"))) return fail(4000, "验证码错误");
            r.user().mainPhone = r.param("mainPhone");
            return ok(null);
        }));
        // L14/L15: change the phone of the logged-in user
        s.route("/app/common/sms/updatePhone/getVerifyCode", r -> {
            String phone = r.param("mainPhone");
            if (!isPhone(phone)) return fail(4000, "手机号码格式不对！");
            st.issueSmsCode(phone, SMS_MODIFY_PHONE);
            return ok("60");
        });
        s.route("/app/my/setup/saveBindPhone", authed(r -> {
            if (!st.checkSmsCode(r.param("phone"), SMS_MODIFY_PHONE, r.param("phoneCode"))) return fail(4000, "验证码错误");
            r.user().mainPhone = r.param("phone");
            return ok(null);
        }));
        // L16: move a third-party binding to the logged-in user
        s.route("/landingKtAuthenticate/bind", authed(r -> {
            String thirdId = (String) map(st, "login.thirdTokens").get(String.valueOf(r.param("accessToken")));
            if (thirdId == null) return fail(4000, "授权已失效，请重新授权");
            bind(st, r.user(), "bind." + r.param("platformType"), thirdId);
            return ok(null);
        }));
        // L17: invite code = another user's code (100000 + userId), once per user
        s.route("/landingKtAuthenticate/invitation-code/bind", authed(r -> {
            State.User u = r.user();
            if (u.data.containsKey("invitedBy")) return fail(4000, "您已绑定过邀请码");
            for (State.User o : active(st)) {
                if (o != u && String.valueOf(100000 + o.userId).equals(r.param("code"))) {
                    u.data.put("invitedBy", o.userId);
                    return ok(null);
                }
            }
            return fail(4000, "邀请码无效");
        }));
        // L18: logout ends the session of the token
        s.route("/landingKtAuthenticate/logout", r -> {
            String t = String.valueOf(r.header("Authorization")).replace("Bearer ", "").trim();
            st.tokens.remove(t);
            return ok(null);
        });

        // U1-U7: profile
        s.route("/app/my/index/updateUserInfo", authed(r -> {
            State.User u = r.user();
            return ok(m("userId", String.valueOf(u.userId), "infoId", "info" + u.userId, "pathFormat", "user/<timestamp>/<UUID>.<extName>",
                    "avatarFile", u.avatarFile, "realName", u.realName, "sex", u.sex,
                    "regionName", u.data.getOrDefault("regionName", ""), "gradeNameStr", u.data.getOrDefault("grade", "")));
        }));
        s.route("/app/my/index/getClassJson", r -> ok(GRADES));
        s.route("/app/my/index/savePhoto", profile((u, r) -> u.avatarFile = r.param("avatarFile")));
        s.route("/app/my/index/saveSex", profile((u, r) -> u.sex = Integer.parseInt(r.param("sex"))));
        s.route("/app/my/index/saveRealName", profile((u, r) -> {
            if (blank(r.param("realName"))) throw new IllegalArgumentException("姓名不能为空");
            u.realName = r.param("realName");
        }));
        s.route("/app/my/index/saveGrade", profile((u, r) -> {
            if (!GRADES.contains(r.param("grade"))) throw new IllegalArgumentException("年级不存在");
            u.data.put("grade", r.param("grade"));
        }));
        s.route("/app/my/index/saveRegion", profile((u, r) -> {
            String name = regionName(r.param("region"));
            if (name == null) throw new IllegalArgumentException("地区不存在");
            u.data.put("regionName", name);
        }));
        // U9-U11: settings, about, service phone
        s.route("/app/my/setup/setting", authed(r -> {
            State.User u = r.user();
            String phone = blank(u.mainPhone) ? "" : u.mainPhone;
            return ok(m("openVoice", false, "needPwdPerfect", u.passwordMd5 == null, "mainPhone", phone,
                    "showMainPhone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone));
        }));
        s.route("/app/my/setup/about", r -> ok(m("company", "网校教育科技有限公司", "copyright", "Copyright © 网校", "wxbMinVersion", "1.0.0")));
        s.route("/landingKtBase/agencyfield/element", r -> ok(Collections.singletonList(m("element_value", "400-000-0000"))));
        // the H5 cancellation page: GET shows it, POST cancels the account of the token (its logins are refused after)
        s.route("/h5/assist/cancel", r -> {
            State.User u = r.user();
            if (!"POST".equals(r.method()) || u == null)
                return "<html><body><h3>注销账号</h3><form method=\"post\"><button>确认注销</button></form></body></html>";
            u.data.put("cancelled", true);
            st.tokens.values().removeIf(id -> id == u.userId);
            return "<html><body><p>账号已注销</p></body></html>";
        });
        // U13/U14: help catalogue
        s.route("/app/my/help/getTopCatalogList", r -> {
            List<Object> out = new ArrayList<>();
            for (Object[] c : HELP) out.add(m("id", c[0], "catalogName", c[1]));
            return ok(out);
        });
        s.route("/app/my/help/getHelpThemes", r -> {
            List<Object> out = new ArrayList<>();
            for (Object[] c : HELP) {
                if (!String.valueOf(c[0]).equals(r.param("catalogId"))) continue;
                for (Object[] t : (Object[][]) c[2]) out.add(m("id", t[0], "themeName", t[1], "linkType", t[2], "linkUrl", t[3]));
            }
            return ok(out);
        });

        // A1-A5: addresses of the user; at most one default
        s.route("/app/my/userAddress/addressList", authed(r -> ok(m("isPad", false, "userAddressVOs", addresses(r.user())))));
        s.route("/app/my/userAddress/addAddress", authed(r -> {
            String error = checkAddress(r);
            if (error != null) return fail(4000, error);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("addressId", (int) map(st, "login.addressIds").merge("next", 1, (x, y) -> (Integer) x + 1));
            fillAddress(r, a);
            addresses(r.user()).add(a);
            return ok(String.valueOf(a.get("addressId")));
        }));
        s.route("/app/my/userAddress/updateAddress", authed(r -> {
            Map<String, Object> a = address(r.user(), r.param("addressId"));
            if (a == null) return fail(4000, "地址不存在");
            String error = checkAddress(r);
            if (error != null) return fail(4000, error);
            fillAddress(r, a);
            return ok(null);
        }));
        s.route("/app/my/userAddress/delAddress", authed(r -> {
            Map<String, Object> a = address(r.user(), r.param("id"));
            if (a == null) return fail(4000, "地址不存在");
            addresses(r.user()).remove(a);
            return ok(null);
        }));
        s.route("/app/my/userAddress/getRegion", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] p : REGIONS) {
                List<Object> cities = new ArrayList<>();
                for (int i = 2; i < p.length; i += 4) {
                    cities.add(m("text", p[i], "value", p[i + 1], "children",
                            Collections.singletonList(m("text", p[i + 2], "value", p[i + 3]))));
                }
                out.add(m("text", p[0], "value", p[1], "children", cities));
            }
            return ok(new Gson().toJson(out));
        });

        // O1/O2: orders by status (0 unfinished, 1 finished, 2 closed, 3 all); only an unfinished one can be cancelled
        s.route("/app/order/myOrder", authed(r -> {
            int type = Integer.parseInt(String.valueOf(r.param("type")));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> o : orders(r.user())) if (type == 3 || o.get("status").equals(type)) found.add(o);
            return ok(page(found, r.param("currentPage")));
        }));
        s.route("/app/order/cancelOrder", authed(r -> {
            for (Map<String, Object> o : orders(r.user())) {
                if (!o.get("orderId").equals(r.param("orderId"))) continue;
                if (!o.get("status").equals(0)) return fail(4002, "订单状态已变更，无法取消");
                o.putAll(m("status", 2, "statusTxt", "已关闭", "canOperate", false, "orderShowStatus", "订单已取消"));
                return ok(null);
            }
            return fail(4000, "订单不存在");
        }));
        // O3: coupons by status; the 失效券 tab (INVALID) also holds used coupons and unused ones past their end time
        s.route("/app/my/coupon/couponList", authed(r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : coupons(r.user())) {
                String status = (String) c.get("status");
                if ("UNUSED".equals(status) && Long.parseLong((String) c.get("endTime")) < System.currentTimeMillis()) status = "TIMEOUT";
                String want = r.param("status");
                if (status.equals(want) || ("INVALID".equals(want) && !"UNUSED".equals(status))) found.add(c);
            }
            return ok(page(found, r.param("currentPage")));
        }));
    }

    /** an unpaid order of one course for u (orders are made by the purchase flow; tests make them here) */
    public static Map<String, Object> addOrder(State.User u, String subject, String courseName, double price) {
        String priceStr = String.format("%.2f", price);
        Map<String, Object> course = m("subjectName", subject, "courseName", courseName, "showCourseTimeAndTeacher", "周六 09:00 | 王老师");
        Map<String, Object> o = m("orderId", "O" + (orders(u).size() + 1) + u.userId, "status", 0, "creationTimeStr", "2026-12-01 10:00",
                "price", price, "priceStr", priceStr, "statusTxt", "待支付", "canOperate", true, "showLogistics", false,
                "orderPayOverTime", false, "orderShowStatus", "请尽快完成支付",
                "orderDetailList", Collections.singletonList(m("priceStr", priceStr, "orderQuitMsg", "", "course", course)));
        orders(u).add(o);
        return o;
    }

    /** an address of u as the add-address page saves it (tests start from one here) */
    public static Map<String, Object> addAddress(State st, State.User u, String realName, String phone, String sendDetail) {
        Map<String, Object> a = m("addressId", map(st, "login.addressIds").merge("next", 1, (x, y) -> (Integer) x + 1),
                "realName", realName, "phone", phone, "addressCode", "440106", "addressCodeName", "广东省 广州市 天河区",
                "sendDetail", sendDetail, "isDefault", addresses(u).isEmpty() ? "YES" : "NO");
        addresses(u).add(a);
        return a;
    }

    /** a coupon of u (coupons are handed out by campaigns; tests make them here) */
    public static Map<String, Object> addCoupon(State.User u, String name, String status, String couponType, double price, long endTime) {
        Map<String, Object> c = m("status", status, "name", name, "couponType", couponType, "priceStr", String.format("%.0f", price),
                "allowMinPrice", 0, "allowMinPriceStr", "0", "useTime", "有效期至 " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(endTime), "introduce", "全部课程可用",
                "times", "1", "hasCourseLimit", false, "singleCourseId", 0, "batchCode", "B" + (coupons(u).size() + 1),
                "endTime", String.valueOf(endTime));
        coupons(u).add(c);
        return c;
    }

    private interface ProfileEdit {
        void apply(State.User u, Req r);
    }

    /** a profile save of the user named by userId, answered with the message of a refused value */
    private static BackendServer.Handler profile(ProfileEdit edit) {
        return authed(r -> {
            if (!String.valueOf(r.user().userId).equals(r.param("userId"))) return fail(4000, "用户信息不匹配");
            try {
                edit.apply(r.user(), r);
            } catch (IllegalArgumentException e) {
                return fail(4000, e.getMessage());
            }
            return ok("");
        });
    }

    private static Map<String, Object> reply(int code, Object data) {
        Map<String, Object> m = ok(data);
        m.put("code", code);
        return m;
    }

    static Map<String, Object> bean(State.User u) {
        return m("userId", u.userId, "userName", u.userName, "realName", u.realName, "encryptKey", u.encryptKey,
                "userType", u.userType, "avatarFile", u.avatarFile, "registerType", String.valueOf(u.registerType), "newUser", u.newUser);
    }

    private static List<Object> beans(List<State.User> users) {
        List<Object> out = new ArrayList<>();
        for (State.User u : users) out.add(bean(u));
        return out;
    }

    private static List<State.User> active(State st) {
        List<State.User> out = new ArrayList<>();
        for (State.User u : st.users.values()) if (!u.data.containsKey("cancelled")) out.add(u);
        out.sort((a, b) -> Long.compare(a.userId, b.userId));
        return out;
    }

    private static List<State.User> byPhone(State st, String phone) {
        List<State.User> out = new ArrayList<>();
        for (State.User u : active(st)) if (phone != null && phone.equals(u.mainPhone)) out.add(u);
        return out;
    }

    private static State.User boundUser(State st, String key, String thirdId) {
        for (State.User u : active(st)) if (thirdId != null && thirdId.equals(u.data.get(key))) return u;
        return null;
    }

    /** one third-party identity belongs to one user: it leaves its former owner */
    private static void bind(State st, State.User u, String key, String thirdId) {
        State.User old = boundUser(st, key, thirdId);
        if (old != null) old.data.remove(key);
        u.data.put(key, thirdId);
    }

    private static boolean validSign(State st, String sign) {
        Object until = sign == null ? null : map(st, "login.signs").get(sign);
        return until != null && (Long) until > System.currentTimeMillis();
    }

    private static String regionName(String code) {
        for (String[] p : REGIONS) for (int i = 0; i < p.length; i += 2) if (p[i + 1].equals(code)) return p[i];
        for (String[] p : PhoneEndpoints.REGIONS) for (int i = 0; i < p.length; i += 3) if (p[i + 1].equals(code)) return p[i];
        return null;
    }

    private static String checkAddress(Req r) {
        if (blank(r.param("realName")) || blank(r.param("addressCode")) || blank(r.param("sendDetail"))) return "请填写完整的地址信息";
        return isPhone(r.param("phone")) ? null : "请输入正确的手机号！";
    }

    private static void fillAddress(Req r, Map<String, Object> a) {
        for (String k : new String[]{"realName", "phone", "addressCode", "addressCodeName", "sendDetail"}) a.put(k, r.param(k));
        a.put("isDefault", "YES".equals(r.param("isDefault")) ? "YES" : "NO");
        if ("YES".equals(a.get("isDefault"))) {
            for (Map<String, Object> o : addresses(r.user())) if (o != a) o.put("isDefault", "NO");
        }
    }

    private static Map<String, Object> address(State.User u, String id) {
        for (Map<String, Object> a : addresses(u)) if (String.valueOf(a.get("addressId")).equals(id)) return a;
        return null;
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, String currentPage) {
        int p = Math.max(1, Integer.parseInt(String.valueOf(currentPage)));
        int from = Math.min(all.size(), (p - 1) * PAGE), to = Math.min(all.size(), p * PAGE);
        return m("lastPage", to >= all.size(), "data", new ArrayList<>(all.subList(from, to)));
    }

    private static List<Map<String, Object>> addresses(State.User u) {
        return list(u, "addresses");
    }

    private static List<Map<String, Object>> orders(State.User u) {
        return list(u, "orders");
    }

    private static List<Map<String, Object>> coupons(State.User u) {
        return list(u, "coupons");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(State.User u, String key) {
        return (List<Map<String, Object>>) u.data.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(State st, String key) {
        return (Map<String, Object>) st.data.computeIfAbsent(key, k -> new ConcurrentHashMap<String, Object>());
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    /** the digits as seven-segment strokes on a PNG (no fonts needed) */
    private static byte[] captcha(String text) throws Exception {
        int[] segs = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] rects = {{2, 0, 10, 2}, {12, 2, 2, 10}, {12, 14, 2, 10}, {2, 24, 10, 2}, {0, 14, 2, 10}, {0, 2, 2, 10}, {2, 12, 10, 2}};
        BufferedImage img = new BufferedImage(90, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 90, 36);
        g.setColor(new Color(30, 60, 160));
        for (int i = 0; i < text.length(); i++) {
            int bits = segs[text.charAt(i) - '0'];
            for (int k = 0; k < 7; k++) {
                if ((bits >> k & 1) == 1) g.fillRect(8 + i * 20 + rects[k][0], 5 + rects[k][1], rects[k][2], rects[k][3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
