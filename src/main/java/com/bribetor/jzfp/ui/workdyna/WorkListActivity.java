/*
 * Lists work updates page by page in a pull-to-refresh list and opens WorkDetailActivity for a
 * tapped row. Every load runs through DataTask: onPreExecute shows a progress dialog and sets
 * locked, doInBackground fetches page pageNo + 1, and onPostExecute merges the returned "pager"
 * rows into dataList and clears the lock. rfsflag decides whether a result replaces the rows
 * (pull-to-refresh) or is appended (load-more). The footer view marks that another page may exist,
 * and load-more only fires while it is attached. onStart starts the first load while dataList is
 * empty.
 */
package com.bribetor.jzfp.ui.workdyna;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.WorkListAdapter;
import com.bribetor.jzfp.client.workdyna.WorkClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkListActivity extends BaseActivity {

	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private WorkClient client = null;
	private PullToRefreshListView listView;
	private WorkListAdapter adapter;
	private LinearLayout list_footer;
	private String userId;
	/**
	 * Blocks a second load-more from scrolling or footer selection while one is running; the
	 * pull-to-refresh path does not check it.
	 */
	private boolean locked = false;// 加载锁,true表示正在加载
	private int pageNo = 0;// 页码, 请求成功后自增
	private int pageSize = 20;// 每页记录条数
	private LinearLayout loading;
	/**
	 * 1 makes the next result clear dataList first, 0 appends; it keeps its value until the other
	 * path sets it again.
	 */
	private int rfsflag = 0;
	
	/**
	 * When true, the next successful result replaces dataList once and the flag drops back to
	 * false.
	 */
	private boolean replaceData = false;
	/**
	 * The adapter is built on this same list object, so it must be changed in place and followed
	 * by notifyDataSetChanged, never reassigned.
	 */
	List<Map> dataList = new ArrayList<Map>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_loglist);
		initTopPanel(R.id.topPanel,"工作动态",0,2);
		activity=this;
		initLayout();
	}

	public void initLayout() {
		// Inflated without a parent so it can be added to and removed from the list as pages
		// arrive; its "loading" child is shown when a next page is requested.
		list_footer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listView = (PullToRefreshListView) findViewById(R.id.lv_log);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only checked once scrolling stops, so a fling past the bottom triggers a single
				// request rather than one per scroll event.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// 滑动到底部, 加载更多数据
					if (!locked) {
						loadRemnantListItem();
						// Setting the flag after execute still takes effect, because onPostExecute
						// runs later on the main thread.
						rfsflag = 0;// 用于加载更多数据时不清空原有dactlist数据
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Removing and then re-adding through updateViews leaves exactly one footer
				// attached before the refresh result arrives.
				listView.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;// 用于下拉刷新清空原有dactlist数据
				// doInBackground asks for pageNo + 1, so 0 here makes the next request ask for
				// page 1.
				pageNo = 0;
				new DataTask().execute("");
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 加载更多
				if (list_footer == view && !locked) {
					loadRemnantListItem();
					rfsflag = 0;// 用于加载更多数据时不清空原有dactlist数据
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		//点击每个item事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
		    	// Row positions are offset by one from dataList (position 1 is dataList.get(0));
		    	// position 0 and anything past the last row, such as the footer, are ignored.
		    	if (position < 1 || position > dataList.size()) {
		    		return;
		    	}
		    	Map map = dataList.get(position-1); 
				Intent intent = new Intent(activity,WorkDetailActivity.class);
				
				Bundle mBundle = new Bundle();  
				// The row is wrapped so it can travel in the Bundle under the "map" key that
				// WorkDetailActivity reads back.
				SerializableMap myMap=new SerializableMap();  
    			myMap.setMap(map);
                mBundle.putSerializable("map", myMap);   
                intent.putExtras(mBundle);
                
				startActivity(intent);
			}

		});
		
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message ends the pull-to-refresh indicator; its contents are not read.
			listView.onRefreshComplete();
		}
	};

	// 向listview添加footview
	private void updateViews() {
		// The count check keeps the footer from being added twice.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(list_footer);
		}
	}

	/**
	 * 加载下一页数据
	 */
	private void loadRemnantListItem() {
		// 加载下一页数据之前 检查foot view是否已经被删除
		if (listView.getFooterViewsCount() != 0) {
			// Requests a page only while the footer is attached; after a short page removes it,
			// reaching the bottom loads nothing more.
			loading.setVisibility(View.VISIBLE);
			new DataTask().execute();
		}
	}
	
	@Override
	public void onStart() {
		// Fetches only on first start or after an empty result, so coming back from the detail
		// screen keeps the rows already loaded.
		if (dataList==null || dataList.size()==0) {
			new DataTask().execute("");
		}
		super.onStart();
	}

	class DataTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog still showing from an earlier task is dismissed before the shared field is
			// pointed at a new one.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
			locked = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = true;
			client = new WorkClient();
			try {
				// Incremented only after the request returns, so a failed page is asked for again
				// on the next load-more.
				resInfo = client.getWorkList(pageNo + 1, pageSize);
				pageNo = pageNo + 1;
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// "000" is the success code; any other code shows the server's resMsg as a
					// toast when one is present.
					if (resInfo != null && ("000").equals(resInfo.get("resCode"))) {
						Map<String,Object> data = (Map<String,Object>) resInfo.get("data");
						if (data != null && data.size()>0) {
							List<Map<String,String>> dactlist = (List<Map<String, String>>) data.get("pager");
							if (rfsflag == 1) {// 下拉刷新
								dataList.clear();
							}
							if (replaceData) {
								replaceData = false;
								dataList.clear();
								dataList.addAll(dactlist);
							} else {
								dataList.addAll(dactlist);
							}

							// The adapter is created on the first successful page; later pages
							// only notify it.
							if (adapter == null) {
								adapter = new WorkListAdapter(activity, dataList);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}

							// A page with at least PAGE_SIZE rows keeps the footer, since another
							// page may follow; a shorter page removes it and ends load-more.
							if (dactlist!=null && dactlist.size() >= PAGE_SIZE) {
								// 如果行数不少于PAGE_SIZE, 则加上footview
								updateViews();
							} else {
								listView.removeFooterView(list_footer);
							}
						} else {
							// An empty data map leaves the current rows unchanged.
							showToast("暂无数据!");
						}
					} else if (resInfo != null && resInfo.get("resMsg") != null && resInfo.get("resMsg") != null) {
						Toast.makeText(activity, resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// In finally so the lock and refresh indicator are released even when the request
				// failed or parsing threw; otherwise load-more would stay blocked.
				locked = false;
				listView.onRefreshComplete();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
