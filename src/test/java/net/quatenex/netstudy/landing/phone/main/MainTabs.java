package net.quatenex.netstudy.landing.phone.main;

import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

/**
 * The main tabs opened the way the app opens them, and a wait for one of their fragments.
 */
public final class MainTabs {

    /** the main tabs as RoutePageUtil.navHome opens them, consent given and grade 初一 chosen */
    public static LandingActivity openMain() throws Exception {
        UserDataUtil.setData("agree_privacy_notice", "1");
        PhoneTestSupport.chooseGrade();
        net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil.navHome();
        return org.robolectric.Robolectric.buildActivity(LandingActivity.class, PhoneTestSupport.nextStarted()).setup().get();
    }

    /** waits for a fragment of type (at any depth) with its view */
    public static <F extends androidx.fragment.app.Fragment> F fragment(androidx.fragment.app.FragmentActivity a, Class<F> type) throws Exception {
        return PhoneTestSupport.await(() -> find(a.getSupportFragmentManager(), type));
    }

    private static <F extends androidx.fragment.app.Fragment> F find(androidx.fragment.app.FragmentManager fm, Class<F> type) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            F child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

}
