/*
 * Registers the phone table with NavUtil under the key phone, then checks that a homework report
 * URL carries the need-login flag but not the title flag, while an unknown path has no entry.
 */
package net.quatenex.netstudy.landing.base.generalWeb.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

import org.junit.Test;

/** The URL-to-page table the phone module registers. */
public class PhoneNavUtilTest {

    @Test
    public void registeredTableAnswersKnownPagesOnly() {
        NavUtil.register("phone", new PhoneNavUtil());
        NavBean report = NavUtil.getNavBean("/h5/homework/homeworkReport");
        assertTrue((report.getNavType() & NavTypeOption.PHONE_NEED_LOGIN.getValue()) != 0);
        assertEquals(0, report.getNavType() & NavTypeOption.PHONE_TITLE.getValue());
        assertNull(NavUtil.getNavBean("/h5/unknown/page"));
    }
}
