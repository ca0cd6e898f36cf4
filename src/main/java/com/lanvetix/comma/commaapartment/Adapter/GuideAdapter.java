/*
 * Pages a guide. The constructor inflates one page per image resource id up front, and the pager
 * adds and removes those same views as pages come and go.
 */
package com.lanvetix.comma.commaapartment.Adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;

/**
 * Guide pages: one page per image id, each made in the constructor.
 */
public class GuideAdapter extends PagerAdapter {

    public ArrayList<View> views = new ArrayList<View>();

    public GuideAdapter(Activity context, ArrayList images) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each element must be an Integer drawable id; any other type fails the cast below.
        for (int i = 0; i < images.size(); i++) {
            View view = inflater.inflate(R.layout.firstguide_item, null, false);
            ImageView iv = (ImageView) view.findViewById(R.id.firstguide_item_iv);
            iv.setImageResource((Integer) images.get(i));
            views.add(view);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
