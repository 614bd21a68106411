/*
 * Adds nothing to ViewPageAdapter and only passes the page views through to its constructor.
 */
package com.bribetor.jzfp.adapter;

import android.view.View;

import java.util.ArrayList;

/** ViewPager adapter over a list of page views (the same as ViewPageAdapter). */
public class ListPagerAdapter extends ViewPageAdapter {

	public ListPagerAdapter(ArrayList<View> views) {
		super(views);
	}
}
