/*
 * Supplies the five intro screens to a ViewPager. instantiateItem inflates the layout for a
 * position, adds it to the pager and returns the view itself as the page key. isViewFromObject
 * compares that key by identity, and destroyItem removes the same view again.
 */
package com.taltevo.profiler.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.taltevo.profiler.R;

public class ViewPagerAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Only its length is read, giving a page count of 5; the layout for each position is chosen by
     * the branches in instantiateItem.
     */
    private Integer [] pages = {R.layout.intro_1, R.layout.intro_2, R.layout.intro_3, R.layout.intro_4, R.layout.intro_5};
   private Context context;

    public ViewPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // Positions 0 to 4 map to intro_1 to intro_5, and any other position falls back to
        // intro_1, so growing pages without adding a branch would repeat the first screen.
        if (position == 0) {
            view = layoutInflater.inflate(R.layout.intro_1, null);
        } else if (position == 1) {
            view = layoutInflater.inflate(R.layout.intro_2, null);
        } else if (position == 2) {
            view = layoutInflater.inflate(R.layout.intro_3, null);
        } else if (position == 3) {
            view = layoutInflater.inflate(R.layout.intro_4, null);
        } else if (position == 4) {
            view = layoutInflater.inflate(R.layout.intro_5, null);
        } else {
            view = layoutInflater.inflate(R.layout.intro_1, null);
        }
        // The view must be added to the pager here, since destroyItem later removes this same view
        // by reference.
        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
