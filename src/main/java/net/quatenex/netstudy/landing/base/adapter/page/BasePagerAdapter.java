/*
 * Pages a fixed array of prebuilt views. Each view is added to the container when its position is
 * created and removed when the position is destroyed. The view itself is the page key, and
 * isViewFromObject matches it by identity. The array is stored by reference, not copied, and its
 * length is the page count.
 */
package net.quatenex.netstudy.landing.base.adapter.page;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class BasePagerAdapter extends PagerAdapter {

    private View[] mViews;

    public BasePagerAdapter(View[] views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        container.addView(mViews[position]);
        return mViews[position];
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mViews[position]);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
