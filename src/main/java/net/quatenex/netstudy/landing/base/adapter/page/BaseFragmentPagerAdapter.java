/*
 * Feeds a ViewPager a list of fragments and their tab titles. setDatas replaces both lists
 * together and then asks the pager to refresh. Only the fragment on the current page is resumed.
 * The page count comes from the fragment list alone, so a non-null titles list must be at least
 * that long.
 */
package net.quatenex.netstudy.landing.base.adapter.page;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private  List<String> titles;

    public void setDatas(List<String> titles, List<Fragment> fragments){
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();

    }

    public BaseFragmentPagerAdapter(FragmentManager fm){
        super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles set, every tab gets an empty title instead of failing.
        return titles==null?"":titles.get(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return ValidateUtil.isEmpty(fragments)?0:fragments.size();
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter keeps no state of its own across a restore.
        return null;
    }
}
