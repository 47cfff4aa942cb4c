package net.quatenex.netstudy.landing.phone.fragment.home.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Subject pages with their tab titles (same size, same order); a new adapter is set when the grade
 * changes, so pages are not kept in the manager.
 */
public class HomeAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;
    private List<String> titles;

    public HomeAdapter(FragmentManager fm, ArrayList<Fragment> fragments, List<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
