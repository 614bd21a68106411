/*
 * Serves a fixed list of page views to a ViewPager. Each page's key object is the view itself,
 * which is added to the container when the pager asks for the page and removed when the page is
 * destroyed.
 */
package com.bribetor.jzfp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** ViewPager adapter over a fixed list of page views. */
public class ViewPageAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public ViewPageAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the very view it adds.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
