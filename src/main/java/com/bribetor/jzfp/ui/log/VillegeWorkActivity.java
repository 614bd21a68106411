/*
 * Hosts two ranking tabs in a ViewPager with a sliding tab strip: tab 0 shows LogRankFragment and
 * tab 1 shows SignRankFragment. The top bar's back icon closes the screen, and its other icon,
 * shown here with a different image, opens LogReportActivity. TabStripAdapter creates the
 * fragments by position, and the tab strip takes its titles from the adapter.
 */
package com.bribetor.jzfp.ui.log;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.support.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.BaseFragment;

public class VillegeWorkActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager pager;

	private PagerSlidingTabStrip tabs;

	private TabStripAdapter adapter;

	public ImageView menuBtn;
	
	public ImageView searchBtn;
	
	public TextView titleText ;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		initTopPanel(R.id.topPanel, "驻村工作", 0, 2);
		activity = this;
		menuBtn = (ImageView) findViewById(R.id.tv_back);
		searchBtn = (ImageView) findViewById(R.id.search);
		// This icon is made visible here; onClick routes its id to LogReportActivity.
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setImageResource(R.drawable.ic_loginput);
		menuBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        if(adapter != null){
        	adapter.notifyDataSetChanged();
        }else{
        	adapter = new TabStripAdapter(getSupportFragmentManager());
        }
        pager.setAdapter(adapter);
        // Converts 0 dp to pixels, which gives 0, so pages sit without a gap.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager,true);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_back:
			finish();
			break;
		case R.id.search:
			Intent intent = new Intent(activity,LogReportActivity.class);
			startActivity(intent);
			break;
		}
		
	}
	

    public class TabStripAdapter extends FragmentStatePagerAdapter {
        private final String[] TITLES = { "日志排名","签到排名"};
        public TabStripAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed on
            // notifyDataSetChanged, so pages are rebuilt instead of kept.
            return POSITION_NONE;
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
        	// Only position 0 gives the log ranking; every other position gives the sign ranking.
        	return (position==0)? LogRankFragment.newInstance():SignRankFragment.newInstance();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment fragment =  null;
            if(position==0){
            	// super.instantiateItem returns the fragment already held for this position or one
            	// from getItem, and the cast checks it matches the tab's expected type.
            	fragment = (LogRankFragment) super.instantiateItem(container, position);
            }else{
            	fragment = (SignRankFragment) super.instantiateItem(container, position);
            }
            return fragment;
        }
    }

  }
