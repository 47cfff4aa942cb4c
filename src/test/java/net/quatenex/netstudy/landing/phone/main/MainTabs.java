package net.quatenex.netstudy.landing.phone.main;

import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

/**
 * The main tabs opened the way the app opens them, and a wait for one of their fragments.
 */
public final class MainTabs {

    /** the main tabs as RoutePageUtil.navHome opens them, grade "全部" picked */
    public static LandingActivity openMain() throws Exception {
        UserDataUtil.setData("agree_privacy_notice", "1");
        net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil.navHome();
        LandingActivity main = org.robolectric.Robolectric.buildActivity(LandingActivity.class, PhoneTestSupport.nextStarted()).setup().get();
        pickGrade("全部");
        return main;
    }

    /** the home tab asks the grade on each start: pick it in the grade dialog */
    public static void pickGrade(String name) throws Exception {
        android.view.View item = PhoneTestSupport.await(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                android.view.View t = d.isShowing() ? PhoneTestSupport.findText(d.getWindow().getDecorView(), name) : null;
                if (t != null) return t;
            }
            return null;
        });
        while (item.getId() != net.quatenex.netstudy.landing.phone.R.id.root_rl) {
            item = (android.view.View) item.getParent();
        }
        item.performClick();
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
