/*
 * Gives each tab of a TabLayout a touch listener, tagging the tab's view with its index so the
 * listener can tell tabs apart. The tab view is read by reflection from the Tab class's private
 * field named view.
 */
package net.quatenex.netstudy.landing.base.dialog.address;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class AddTabOnClickListener {
    public static void addOnClick(TabLayout tabOne, View.OnTouchListener listener) {
        for (int i = 0; i < tabOne.getTabCount(); i++) {
            View tabView = getTabView(tabOne, i);
            if (tabView != null) {
                // The tag is the boxed int index, which listeners read back with an int cast.
                tabView.setTag(i);
                tabView.setOnTouchListener(listener);
            }
        }
    }

    private static View getTabView(TabLayout tabLayout, int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab == null) {
            return null;
        }
        Field field = null;
        try {
            field = TabLayout.Tab.class.getDeclaredField("view");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        field.setAccessible(true);
        View view = null;
        try {
            view = (View) field.get(tab);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return view;
    }
}
