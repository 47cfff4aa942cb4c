/*
 * Exercises GeneralWebViewActivity through RoutePageUtil: open navigates from a host page, checks
 * that the next started intent targets the general web page and builds that activity from it. The
 * first test checks the loaded URL and that the Authorization header resolves to the logged-in
 * user, then feeds a landingktkctj link to RecommendMgr and expects a second web page on the
 * backend's domain with the normal nav style. The second drives the ldkt_message bridge directly
 * and reads its answers from the javascript: URLs loaded into the web view.
 */
package net.quatenex.netstudy.landing.base.generalWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.base.BaseTestSupport;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.web.nav.bean.NavStyleEnum;

import pelbezo.common.BaseActivity;
import pelbezo.integrationevent.courserecommend.RecommendMgr;

import stubs.backend.BackendServer;
import stubs.backend.State;

@RunWith(RobolectricTestRunner.class)
public class GeneralWebViewActivityTest {

    /**
     * The assertion fails at once if the path routed to another screen, so callers always get a
     * started page ready for its web view.
     */
    private static GeneralWebViewActivity open(Activity host, String path) throws Exception {
        RoutePageUtil.navPage(host, null, path, null);
        Intent next = PhoneTestSupport.nextStarted();
        assertEquals(GeneralWebViewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GeneralWebViewActivity.class, next).setup().get();
    }

    /**
     * An unregistered URL opens the general web page, which loads the stand-in's page with the user's token; the
     * classroom's recommended course comes back by a landingktkctj link, opened as its path and query on the app's domain.
     */
    @Test
    public void unknownUrlOpensTheWebPageWithTheUsersToken() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = PhoneTestSupport.login(s);
        GeneralWebViewActivity page = open(BaseTestSupport.host(), "/h5/market/activityDetail?id=7");
        WebView web = BaseTestSupport.webView(page);
        assertEquals(s.baseUrl() + "/h5/market/activityDetail?id=7", PhoneTestSupport.await(() -> shadowOf(web).getLastLoadedUrl()));
        // The header's value is looked up as a token in the backend state, which ties the request
        // to this user.
        assertEquals(u, s.state.userByToken(shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization")));

        RecommendMgr.getInstance().setActivity(Robolectric.setupActivity(BaseActivity.class));
        // The link's scheme and host are dropped; the rest, query included, is expected on the
        // backend's base URL.
        RecommendMgr.getInstance().clickBuyBtn("landingktkctj://kctj/h5/publicclass/classdetail?id=5&showNav=true&protocol=http");
        GeneralWebViewActivity back = Robolectric.buildActivity(GeneralWebViewActivity.class, PhoneTestSupport.nextStarted()).setup().get();
        WebView backWeb = BaseTestSupport.webView(back);
        assertEquals(s.baseUrl() + "/h5/publicclass/classdetail?id=5&showNav=true&protocol=http",
                PhoneTestSupport.await(() -> shadowOf(backWeb).getLastLoadedUrl()));
        assertEquals(NavStyleEnum.NORMAL.getValue(), back.navStyle);
    }

    /** The ldkt_message bridge answers the page: network type, an ajax call through the app's HTTP stack, closePage. */
    @Test
    public void bridgeMethodsAnswerThePage() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        GeneralWebViewActivity page = open(BaseTestSupport.host(), "/h5/information/detail?id=3");
        WebView web = BaseTestSupport.webView(page);
        Object bridge = PhoneTestSupport.await(() -> shadowOf(web).getJavascriptInterface("ldkt_message"));
        BaseWebAppInterface b = (BaseWebAppInterface) bridge;

        b.getNetworkType("onNet");
        // Bridge answers arrive as javascript: URLs calling the named callback, so polling the
        // last loaded URL shows when one has come.
        PhoneTestSupport.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:onNet('"));

        b.ajax("{\"url\":\"" + s.baseUrl() + "/app/common/config\",\"type\":\"GET\"}", "onAjax");
        String js = PhoneTestSupport.await(() -> {
            String last = String.valueOf(shadowOf(web).getLastLoadedUrl());
            return last.startsWith("javascript:onAjax('") ? last : null;
        });
        // The ajax answer is passed as a Base64 string inside the callback's quotes; cutting
        // between them and decoding yields the response body.
        String body = new String(Base64.decode(js.substring("javascript:onAjax('".length(), js.indexOf("')")), Base64.NO_WRAP), "UTF-8");
        assertTrue(body, body.contains("\"mobileDomain\":\"" + s.baseUrl() + "\""));

        b.closePage("{\"done\":1}");
        PhoneTestSupport.await(page::isFinishing);
        // closePage finishes with result code 7 and the page's JSON under the data extra.
        assertEquals(7, shadowOf(page).getResultCode());
        assertEquals("{\"done\":1}", shadowOf(page).getResultIntent().getStringExtra("data"));
    }
}
