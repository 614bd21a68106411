/*
 * Shows a paged, pull-to-refresh list of households matching a remote query built from the intent
 * extras (area code, project id, where-JSON, report date, pkzt, from). onCreate reads the extras,
 * shows a progress dialog and wires the list listeners; onStart starts the first AsyGetList while
 * dataList is empty. Each AsyGetList fetches the next page in the background into the shared
 * resMap. On the UI thread it then appends to dataList, refreshes the adapter and keeps or drops
 * the "load more" footer depending on whether a full page came back. The locked flag is held while
 * a task runs, and the scroll and footer triggers check it before loading.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FpcsFamilyListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpcsFamilyListActivity extends BaseActivity {

	private FpcsFamilyListAdapter adapter;
	private LayoutInflater mInflater;
	private boolean locked = false;               // 加载时锁定
	private int pageNo = 0;                      // 页码
	private List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
	private Map<String, Object> resMap;
	private String selected_areaCode;
	private String selected_areaName;
	private String typeId;
	private String proIdVal;   //普查项目id
	private String proNameVal; //普查项目名称
	private String whereJsonVal; //查询条件json串
	private String reportDateVal; //填报日期
	private String pkzt;
	private PullToRefreshListView listContainer;  //listView列表
	/**
	 * The adapter is built on this same list object, so pages are cleared or appended in place and
	 * shown through notifyDataSetChanged.
	 */
	List<Map<String, Object>>  dataList = new ArrayList<Map<String,Object>>();
	private TextView footText; // 加载文字容器
	private ProgressBar footProcess; // 正在加载滚动条
	private LinearLayout loading; // footer
	private LinearLayout list_footer; // footer
	private int rfsflag = 0; // 刷新标识      1刷新  其余加载更多
	private boolean replaceOnNextLoad = false;  //控制标识,是否需要替换现有数据
	private String from="";

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.household_list_activity);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The dialog stays up until an AsyGetList reaches onPostExecute, which dismisses it.
		progressDialog = CustomProgressDialog.show(activity, "",
				"数据加载中,请稍候...", true);
		activity = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// These values are kept as fields and passed unchanged to getFpcsFamilyList for every page
		// request.
		selected_areaCode = bundle.getString("areaCode");
		selected_areaName = bundle.getString("areaName");
		proIdVal = bundle.getString("proId");    
		proNameVal = bundle.getString("proName");
		reportDateVal = bundle.getString("reportDate"); 
		whereJsonVal = bundle.getString("whereJson"); 
		pkzt  = bundle.getString("pkzt");
		from = bundle.getString("from");
	
		initTopPanel(R.id.topPanel, proNameVal+"查询结果", 0, 2);

		initView();

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listContainer.onRefreshComplete();
		}
	};

	// 初始化控件
	private void initView() {
		// When a "from" value is present the search button is hidden; its click listener below
		// only finishes this activity.
		if (StringHelper.isNotBlank(from)) {
			activity.findViewById(R.id.searchIconView).setVisibility(View.GONE);
		}
		
		((Button) activity.findViewById(R.id.searchIconView))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FpcsFamilyListActivity.this.finish();
					}
				});
		
		// The footer is inflated once and reused. Whether it is attached is what
		// loadRemnantListItem checks to decide if more pages remain.
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer,
				null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listContainer = ((PullToRefreshListView) findViewById(R.id.listView));
		listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so this fires when scrolling stops with the footer
				// row visible and no task running.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& !locked) {
					loadRemnantListItem();
					// Setting rfsflag after execute still takes effect, because onPostExecute runs
					// later on this same UI thread.
					rfsflag = 0;
				}
			}
		});

		listContainer.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Removing and then re-adding the footer leaves exactly one footer attached after
				// a refresh; rfsflag 1 makes onPostExecute clear the old rows; this path does not
				// check locked.
				listContainer.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;
				pageNo = 0;
				new AsyGetList().execute("");
			}
		});

		listContainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 加载数据
				if (list_footer == view && !locked) {
					loadRemnantListItem();
					rfsflag = 0;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
			}
		});

	}

	// 刷新View
	private void updateViews() {
		if (listContainer.getFooterViewsCount() == 0) {
			listContainer.addFooterView(list_footer);
		}
	}

	// 加载更多
	private void loadRemnantListItem() {
		// No footer means the last page came back short, so nothing more is requested.
		if (listContainer.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new AsyGetList().execute("");
		}
	}

	@Override
	public void onStart() {
		// onStart also runs when the user returns to this screen; loading only while the list is
		// empty keeps pages already fetched.
		if (dataList == null || dataList.size() == 0) {
			new AsyGetList().execute("");
		}
		super.onStart();
	}

	private class AsyGetList extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() { // 执行前
			super.onPreExecute();
			locked = true;
		}

		@Override
		protected String doInBackground(String... arg0) { // 执行中 在onPreExecute
			// 方法执行后会马上执行
			String result = "";
			try {
				// pageNo is advanced before the request, so onRefresh resets it to 0 to make the
				// next call ask for page 1. A failed request steps pageNo back so the page is retried.
				pageNo++;
				SysClient sysClient = new SysClient();
				resMap = sysClient.getFpcsFamilyList(selected_areaCode, proIdVal,
						whereJsonVal, reportDateVal, pageNo, PAGE_SIZE, pkzt,from);
				// "000" here only means no exception was thrown; the server's own resCode is
				// checked in onPostExecute.
				result = "000";
			} catch (Exception e) {
				e.printStackTrace();
				pageNo--;
				result = "001";
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) { // 执行后
			super.onPostExecute(result);
			try {
				// On "001" nothing is shown; doInBackground already stepped pageNo back.
				if (result.equals("000")) {
					if (resMap != null
							&& "000".equals(resMap
									.get("resCode"))) {
						List<Map<String, Object>> newinfos;
						Map<String, Object> resultData = (Map<String, Object>) resMap.get("data");
						// 设置记录数
						((TextView) activity.findViewById(R.id.areaNameView))
								.setText("共 "+resultData.get("totalcount")+" 户 符合查询条件");
						newinfos = (List<Map<String, Object>>) resultData.get("items");
						// After a pull-to-refresh, pageNo was reset to 0 and this is page 1, so
						// the old rows are dropped before it is added.
						if (rfsflag == 1) {
							dataList.clear();
						}
						if (replaceOnNextLoad) {
							replaceOnNextLoad = false;
							dataList.clear();
							dataList.addAll(newinfos);
						} else {
							dataList.addAll(newinfos);
						}

						if (adapter == null) {
							adapter = new FpcsFamilyListAdapter(activity,
									dataList, proIdVal, proNameVal);
							listContainer.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}

						// A page with PAGE_SIZE or more items keeps the footer so scrolling can
						// fetch page pageNo+1; a shorter page, an empty one included, removes it
						// and further loads stop.
						if (newinfos != null && newinfos.size() >= PAGE_SIZE) {
							updateViews();
						} else {
							listContainer.removeFooterView(list_footer);
						}

					} else if (resMap != null
							&& resMap.get("resMsg") != null) {
						// Server-side failures are reported only through resMsg; without it the
						// response is ignored silently.
						showToast(resMap.get("resMsg").toString());
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Runs even when parsing throws, so the lock is always released and the
				// pull-to-refresh header always closes.
				locked = false;
				listContainer.onRefreshComplete();
			}

			// Dismissed after every load; only the first load has the dialog showing.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		}
	}


}
