/*
 * Hosts the task feedback screen: a ViewPager under a sliding tab strip, showing three fragments
 * for in-progress tasks, evaluated tasks and task notices. TabStripAdapter creates each fragment
 * by position and casts the instance the pager returns to the type expected at that position. At
 * the end of onCreate the activity records itself in the static instance field.
 */
package com.bribetor.jzfp.ui.task;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.support.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.BaseFragment;

public class TaskActivity extends BaseActivity implements View.OnClickListener {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private TabStripAdapter adapter;

	/**
	 * Holds the most recently created TaskActivity. It is set at the end of onCreate, after the
	 * pager and tabs are wired.
	 */
	public static Activity instance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_task);
		initTopPanel(R.id.topPanel, "任务反馈", View.VISIBLE,
				2);
		
		activity = this;
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		// adapter is an instance field, so on a newly created activity it is null and a new
		// adapter is built over the support fragment manager.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}else{
			adapter = new TabStripAdapter(getSupportFragmentManager());
		}
		pager.setAdapter(adapter);
		// Converts 0 dp to pixels, which gives a gap of 0 between pages.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabs.setViewPager(pager,true);
		instance = this;
	}


	public class TabStripAdapter extends FragmentStatePagerAdapter {

		/**
		 * This tab order must match the position mapping in getItem and instantiateItem: 0 is in
		 * progress, 1 is evaluated and 2 is notices.
		 */
		private final String[] TITLES = {"进行中","已评价","任务通知"};

		public TabStripAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			   return position == 0 ? TaskDoingFragment.newInstance()
	                    : (position == 1 ? EvaluatedFragment.newInstance():TaskNoticeFragment.newInstance());
		}

		@Override
	    public int getItemPosition(Object object) {
	       // POSITION_NONE tells the pager that every item may have changed, so
	       // notifyDataSetChanged destroys and re-creates all pages instead of keeping them.
	       return POSITION_NONE;
	    }
        
		@Override
		public Object instantiateItem(ViewGroup container, int position)
        {
	        // Each cast checks that the fragment created or restored for a position has the type
	        // expected there. A mismatch throws ClassCastException.
	        BaseFragment fragment;
	        if (position == 0) {
				fragment = (TaskDoingFragment) super.instantiateItem(container, position);
	        }else if(position == 1){
	        	fragment = (EvaluatedFragment) super.instantiateItem(container, position);
	        }else{
	        	fragment = (TaskNoticeFragment) super.instantiateItem(container, position);
	        }
	      return fragment;
       }
	}

	@Override
	public void onClick(View arg0) {
	}
}
