/*
 * Shows five analysis charts, one per tab, by starting chart activities inside the fragment
 * through a LocalActivityManager and using their window views as ViewPager pages. onCreateView
 * fills dataList with five fixed entries, each holding an id and a title. initLayout then adds one
 * TabHost tab and one page per entry, so tab i and page i describe the same entry. Selecting a tab
 * restyles the tabs, moves the pager to the same position and scrolls the tab strip to center the
 * tab, while pager scroll callbacks set the tab back from the pager. initViewPager rebuilds the
 * pages from dataList when the type handler receives a successful reply.
 */
package com.bribetor.jzfp.ui.analysis;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.ListPagerAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.ui.chart.BarChartActivity;
import com.bribetor.jzfp.ui.chart.LineChartActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is the pager's page listener after initLayout; initViewPager swaps in an anonymous
 * listener that only records currentItem.
 */
public class AnalysisFragment extends BaseFragment implements ViewPager.OnPageChangeListener{
	private SysClient sysClient = new SysClient();
	/** 返回的map集合 */
	private Map<String, Object> resMap;
	/** 选项卡实例 */
	private static TabHost tbProductHost;
	/**
	 * Scrolled by hScrollManagment to bring the selected tab toward the middle of the screen.
	 */
	private HorizontalScrollView hScroller;
	/** 返回的列表集合 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Last page selected under the listener set in initViewPager; a rebuilt pager returns to it
	 * when it is above 0.
	 */
	private int currentItem = 0;
	
	private List<View> viewPagers;
	private NoScrollViewPager mViewPager;
	/**
	 * Hosts the chart activities whose decor views are the pages; it is created in onCreateView
	 * and destroyed and nulled in onDestroyView, so getView works only between the two.
	 */
	private LocalActivityManager manager = null;
	/** 当前选项卡卡的数目 */
	private int currtItemNum = 0;
	/**
	 * Left edge and measured width of the selected tab, written by updateTab and read by
	 * hScrollManagment.
	 */
	private int signTabLeftToParentLayout;
	private int signTabWidth;
	private int screenWidth;
	private ListPagerAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		contentView = inflater.inflate(R.layout.fragment_analysis, container, false);
		
		// The second argument puts the manager in single mode, and dispatchCreate must run before
		// getView starts any activity through it.
		manager = new LocalActivityManager(getActivity(), true);   
        manager.dispatchCreate(savedInstanceState);
        // dataList is a field that outlives the view, so clearing it keeps a recreated view at
        // five tabs instead of ten.
        dataList.clear();
        Map<String, Object> map0 = new HashMap<String, Object>();
        map0.put("id", "1111");
        map0.put("title", "贫困人口趋势");
        dataList.add(map0);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("id", "1112");
        map1.put("title", "贫困人口分布");
        dataList.add(map1);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("id", "1113");
        map2.put("title", "农民人均纯收入");
        dataList.add(map2);
        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("id", "1114");
        map3.put("title", "小康指数");
        dataList.add(map3);
        Map<String, Object> map4= new HashMap<String, Object>();
        map4.put("id", "1115");
        map4.put("title", "贫困村分布");
        dataList.add(map4);
		// initFragment runs first so cached data is loaded before the tabs and chart pages are
		// built.
		initFragment();//获取初始数据
		initLayout();
		
		return contentView;
	}
	
	
	@Override
	public void afterSetContentView() {
		initTopPanel(R.id.topPanel, R.string.third_text,0, 1);
	}
	
	@Override
	public void onDestroyView() {
		// The embedded chart activities belong to this view; they are started again in onCreateView.
		if (manager != null) {
			manager.dispatchDestroy(true);
			manager = null;
		}
		super.onDestroyView();
	}
	/**
	 * 加载页面之前需要的数据
	 */
	private void initFragment() {
		// 如果首页没有加载，则加载缓存数据
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
	}
	
	/**
	 * 初始化选项卡和页面
	 */
	private void initLayout(){
		mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
		mViewPager.setNoScroll(true);
		mViewPager.setFocusable(false);
		tbProductHost = (TabHost)findViewById(R.id.mm_tabhost);
		// setup() is required before addTab on a TabHost found with findViewById rather than one
		// hosted by a TabActivity.
		tbProductHost.setup();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = px2dip(getActivity(), displayMetrics.widthPixels);
		for(int i=0;i<dataList.size();i++) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.tabhost_view_item, null);
			TextView tabhostItemText = (TextView)view.findViewById(R.id.tabhost_item_text);
			tabhostItemText.setVisibility(View.VISIBLE);
			tabhostItemText.setText(StringHelper.convertToString(dataList.get(i).get("title")));
			// Each tab gets tag "tab"+i and the inflated item view as its indicator; its content
			// is the layout's tabcontent frame, since the chart itself is shown in the pager.
			tbProductHost.addTab(tbProductHost.newTabSpec("tab" + i).setIndicator(view).setContent(android.R.id.tabcontent));
			// Runs after each add so the tabs added so far get their styles; setting the change
			// listener on every pass still leaves one listener, as each call replaces the last.
			updateTab(tbProductHost);
			tbProductHost.setOnTabChangedListener(new OnTabChangedListener());
		}
		hScroller = (HorizontalScrollView)findViewById(R.id.hScroller_mytabhostactivity);
		viewPagers = new ArrayList<View>();
		if (dataList!=null && dataList.size()>0) {
			for(int i=0;i<dataList.size();i++) {
				// Position modulo 5 picks the chart: i = 3 starts LineChartActivity with chartId
				// "04", and the other positions start BarChartActivity with "01", "02", "03" or
				// "05". The entry's id is passed as a string, e.g. "1114" for i = 3, and a sixth
				// entry would wrap back to "01".
				if(i%5==0){
					Intent intent = new Intent(getActivity(), BarChartActivity.class);
					String id = dataList.get(i).get("id")+"";
					intent.putExtra("id", id);
					intent.putExtra("chartId", "01");
					viewPagers.add(getView("activity"+i, intent));
				} else if(i%5==1){
					Intent intent = new Intent(getActivity(), BarChartActivity.class);
					String id = dataList.get(i).get("id")+"";
					intent.putExtra("id", id);
					intent.putExtra("chartId", "02");
					viewPagers.add(getView("activity"+i, intent));
				} else if(i%5==2){
					Intent intent = new Intent(getActivity(), BarChartActivity.class);
					String id = dataList.get(i).get("id")+"";
					intent.putExtra("id", id);
					intent.putExtra("chartId", "03");
					viewPagers.add(getView("activity"+i, intent));
				} else if(i%5==3){
					Intent intent = new Intent(getActivity(), LineChartActivity.class);
					String id = dataList.get(i).get("id")+"";
					intent.putExtra("id", id);
					intent.putExtra("chartId", "04");
					viewPagers.add(getView("activity"+i, intent));
				} else if(i%5==4){
					Intent intent = new Intent(getActivity(), BarChartActivity.class);
					String id = dataList.get(i).get("id")+"";
					intent.putExtra("id", id);
					intent.putExtra("chartId", "05");
					viewPagers.add(getView("activity"+i, intent));
				}
			}
		}else {
			Intent intent = new Intent(getActivity(), LineChartActivity.class);
			startActivity(intent);
			intent.putExtra("id", "");
			viewPagers.add(getView("activity"+0, intent));
		}
		MyPageAdapter adapter = new MyPageAdapter(viewPagers);
		mViewPager .setAdapter(adapter);
		// With this listener, every scroll callback sets the tab from the pager's current item.
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setFocusable(false);
	}
	
	/**
	 * 在子线程中发送类型数据消息
	 */
	private void getPackageType() {
		new Thread() {
			public void run() {
				Message msg = typeHandler.obtainMessage();
				try {
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				typeHandler.sendMessage(msg);
			};
		}.start();
	}
	/** 用于接收数据消息 */
	Handler typeHandler = new Handler() {
		// Only what 0 is acted on: when resCode is "000", dataList is replaced by
		// package_type_list and the pages are rebuilt through initViewPager.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (resMap.get("resCode") != null
						&& resMap.get("resCode").equals("000")) {
					dataList = (List)resMap.get("package_type_list");
					Log.d("=========================", JSONUtil.writeListMapJSONObject(dataList));
					initViewPager(mViewPager);
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * 更新各Tab的选中样式，并记录选中Tab的宽度和位置
	 * 
	 * @param tabHost
	 */
	private void updateTab(TabHost tabHost) {
		// The selected tab gets blue text and a visible underline, and the pager moves to its
		// position; the others get a white background, dark grey text and a hidden underline.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			if (tabHost.getCurrentTab() == (i)) {
				((TextView) view.findViewById(R.id.tabhost_item_text)).setTextColor(this.getResources().getColor(R.color.common_blue));
				view.findViewById(R.id.under_line_view).setVisibility(View.VISIBLE);
				mViewPager.setCurrentItem(i);
				// measure(0, 0) uses unspecified specs, so the width is the tab's natural width;
				// getLeft comes from the last layout pass and is 0 before the tabs are laid out.
				view.measure(0, 0);
				this.signTabWidth = view.getMeasuredWidth();
				this.signTabLeftToParentLayout = view.getLeft();
			} else {
				view.setBackgroundColor(getResources().getColor(R.color.white));
				((TextView) view.findViewById(R.id.tabhost_item_text)).setTextColor(this.getResources().getColor(R.color.darkgrey));
				view.findViewById(R.id.under_line_view).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 将选中的Tab滚动到屏幕中间
	 * */
	private void hScrollManagment(boolean isToLeft,int currentTab) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		//需要向右平移切换的pixel
		int nextPosX = this.signTabLeftToParentLayout - ((displayMetrics.widthPixels - signTabWidth)/2);
		// Example: a screen width of 1080 px, a tab width of 200 and a left edge of 900 give 900 -
		// (1080 - 200) / 2 = 460, putting the tab's center at the screen center. A tab near the
		// start gives a negative value, which smoothScrollTo limits to 0.
		hScroller.smoothScrollTo(nextPosX, 0);
	}
	/**
	 * 自定义页面适配器
	 */
	private class MyPageAdapter extends PagerAdapter {

		private List<View> mViewPages; // viewpage需要展示的View的集合;
		private List<String> mTabTitles; // 页面标题集合;

		public MyPageAdapter(List<View> viewPages) {
			// Copies the list so later changes to the caller's list don't change what this adapter
			// reports.
			mViewPages = new ArrayList<View>(viewPages);
		}

		/*****
		 * 复写相关方法;
		 *****/

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(mViewPages.get(position));

		}

		/**
		 * Returns the view itself as the page key, which isViewFromObject matches by identity;
		 * destroyItem removes that same view.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(mViewPages.get(position), 0);
			return mViewPages.get(position);
		}

		@Override
		public int getCount() {

			return mViewPages.size();

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;

		}

		/*** 返回页面的标题 */

		public CharSequence getPageTitle(int position) {
			return mTabTitles.get(position);
		}

	}
	
	/**
	 * 根据初始化数据列表获取数据
	 * @param viewPager
	 */
	@SuppressWarnings("deprecation")
	public void initViewPager(NoScrollViewPager viewPager) {
		// Builds a new page set from the current dataList, using the same position-to-chart rule
		// as initLayout, and puts it in a new adapter.
		this.mViewPager=viewPager;
		ArrayList<View> views = new ArrayList<View>();
		if (dataList!=null && dataList.size()>0) {
			for(int i=0;i<dataList.size();i++) {
				if(i%5==0){
					Intent intent = new Intent(getActivity(), BarChartActivity.class);
					String id = dataList.get(i).get("id")+"";
					intent.putExtra("id", id);
					intent.putExtra("chartId", "01");
					views.add(getView("activity"+i, intent));
				} else if(i%5==1){
					Intent intent = new Intent(getActivity(), BarChartActivity.class);
					String id = dataList.get(i).get("id")+"";
					intent.putExtra("id", id);
					intent.putExtra("chartId", "02");
					views.add(getView("activity"+i, intent));
				} else if(i%5==2){
					Intent intent = new Intent(getActivity(), BarChartActivity.class);
					String id = dataList.get(i).get("id")+"";
					intent.putExtra("id", id);
					intent.putExtra("chartId", "03");
					views.add(getView("activity"+i, intent));
				} else if(i%5==3){
					Intent intent = new Intent(getActivity(), LineChartActivity.class);
					String id = dataList.get(i).get("id")+"";
					intent.putExtra("id", id);
					intent.putExtra("chartId", "04");
					views.add(getView("activity"+i, intent));
				} else if(i%5==4){
					Intent intent = new Intent(getActivity(), BarChartActivity.class);
					String id = dataList.get(i).get("id")+"";
					intent.putExtra("id", id);
					intent.putExtra("chartId", "05");
					views.add(getView("activity"+i, intent));
				}
			}
		}else {
			Intent intent = new Intent(getActivity(), LineChartActivity.class);
			startActivity(intent);
			intent.putExtra("id", "");
			views.add(getView("activity"+0, intent));
		}
		MyPageAdapter adapter = new MyPageAdapter(views);
        mViewPager .setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        	@Override
			public void onPageSelected(int position) {
				currentItem=position;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int paramInt) {
				
			}
        });
        // A new adapter starts at page 0, so only a later page needs restoring, with a smooth
        // scroll.
        if(this.currentItem > 0) {
        	mViewPager.setCurrentItem(this.currentItem, true);
        }
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Setting the tab fires OnTabChangedListener only when the tab actually changes; its
		// updateTab call sets the pager to the same item, so the two settle once they agree.
		if (mViewPager!=null&&tbProductHost!=null) {
			int currentIndex=mViewPager.getCurrentItem();
			tbProductHost.setCurrentTab(currentIndex);
		}
	}
	@Override
	public void onPageSelected(int arg0) {
		
	}
	/**
	 * 启动Activity并取得其View
	 */
	private View getView(String id, Intent intent) {
		// Starts the activity under the given id in manager and returns its window's decor view,
		// which becomes a pager page; manager must be non-null.
		return manager.startActivity(id, intent).getDecorView();
	}
	
	/**
	 * 在子线程中发送登录结果消息
	 */
	private void login() {
		new Thread() {
			public void run() {
				Message msg = codeHandler.obtainMessage();
				codeHandler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * 接收登录信息之后的消息判断
	 */
	Handler codeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is handled, showing a server connection failure toast.
			switch (msg.what) {
			case 1:
				showToast("连接服务器失败");
				break;
			}
			super.handleMessage(msg);
		}
	};

	class OnTabChangedListener implements  TabHost.OnTabChangeListener {

		@Override
		public void onTabChanged(String tabId) {
			// updateTab must run before the scroll call, since it moves the pager to this tab and
			// records the geometry that hScrollManagment reads.
			tbProductHost.setCurrentTabByTag(tabId);
			System.out.println("tabid " + tabId);
			System.out.println("curreny after: " + tbProductHost.getCurrentTabTag());
			updateTab(tbProductHost);
			if(currtItemNum > tbProductHost.getCurrentTab()) {
				hScrollManagment(true,tbProductHost.getCurrentTab());
			}else {
				hScrollManagment(false,tbProductHost.getCurrentTab());
			}
		}
		
	}
	
	/**根据手机的分辨率从 px(像素) 的单位 转成为 dp*/
	public static int px2dip(Context context, float pxValue) {
	  // Adding 0.5 before the int cast rounds to the nearest value: at density 1.5, 100 px gives
	  // 66.67 + 0.5, which is cast to 67 dp.
	  final float scale = context.getResources().getDisplayMetrics().density;
	  return (int) (pxValue / scale + 0.5f);
	}
}
