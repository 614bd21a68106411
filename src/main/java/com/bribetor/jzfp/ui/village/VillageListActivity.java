/*
 * Shows a paged list of villages for the area code passed in the "area_code" extra, loading pages
 * through VillageClient in GetVillage. A page loads on start when nothing is loaded yet, when
 * scrolling stops on the last row, and when the footer row is selected. Pull-to-refresh resets
 * pageNo and sets rfsflag so the next result replaces the list. The footer stays attached only
 * while the last page came back full, and its presence is what allows further loads. locked is set
 * while a task runs so the scroll and selection triggers don't start another one.
 */
package com.bribetor.jzfp.ui.village;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.VillageListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VillageListActivity extends BaseActivity {
	private VillageListAdapter adapter;

	private TextView villageText;
	private ImageView seachBtn;
	private LinearLayout list_footer;
	private ProgressBar footProcess;
	private TextView footText;

	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private VillageClient client = null;
	/**
	 * True from GetVillage.onPreExecute until its onPostExecute finally block; the scroll and
	 * selection triggers check it, pull-to-refresh does not.
	 */
	private boolean locked = false;
	/**
	 * Number of the last page loaded; GetVillage requests the next page and advances it only once
	 * the call succeeds, so the first request asks for page 1.
	 */
	private int pageNo = 0;
	private int pageSize = 20;
	private LinearLayout loading;
	private PullToRefreshListView listView;
	private String areaCode;
	/**
	 * 1 after pull-to-refresh so the next successful page clears dataList first; the load-more
	 * triggers set it back to 0.
	 */
	private int rfsflag = 0;
	/**
	 * When true, the next successful page replaces dataList, and the flag clears itself.
	 */
	private boolean replaceData = false;
	private String areaName;
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.village_list);
		initTopPanel(R.id.topPanel, R.string.village_list, 0, 2);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		areaCode = bundle.getString("area_code");
		areaName= bundle.getString("area_name");
		
		init();
	}

	public void init() {
		
		seachBtn = (ImageView) findViewById(R.id.village_image_btn);
		villageText = (TextView) findViewById(R.id.village_text); 

		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listView = (PullToRefreshListView) findViewById(R.id.village_listView);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer row, so this fires when scrolling stops with the
				// last row on screen.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1
							&& !locked) {
						loadRemnantListItem();
						// Set after execute, but onPostExecute runs later on the main thread and
						// so reads 0.
						rfsflag = 0;
					}
				}
			}
		});

		// 刷新
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listView.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;
				// Back to page 0 so GetVillage asks for page 1 again.
				pageNo = 0;
				new GetVillage().execute("");
			}
		});

		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (list_footer == view && !locked) {
					loadRemnantListItem();
					rfsflag = 0;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		villageText.setText(areaName);
		seachBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void updateViews() {
		// Guarded so repeated calls never attach the footer twice.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(list_footer);
		}
	}

	private void loadRemnantListItem() {
		// No footer means the last page was short, so further scroll triggers load nothing.
		if (listView.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new GetVillage().execute("");
		}
	}

	@Override
	public void onStart() {
		// Fetches only when nothing is loaded, so returning to the activity keeps the rows already
		// shown.
		if (dataList == null || dataList.size() == 0) {
			new GetVillage().execute("");
		}
		super.onStart();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
		}
	};

	class GetVillage extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog still open from an earlier task is closed before a new one replaces the
			// shared field.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
			locked = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			client = new VillageClient();
			Boolean success = false;
			try {
				// Advanced only after the request succeeds, so a failed page is requested again on
				// the next attempt.
				int nextPage = pageNo + 1;
				resInfo = client.getVillageList(areaCode, nextPage, pageSize);
				pageNo = nextPage;
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return success;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			try {
				// success only means the call threw nothing; the response code below still decides
				// whether rows are used.
				if (success) {
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {

						List<Map<String, Object>> resultList = (List<Map<String, Object>>) ((Map) resInfo.get("data")).get("areaList");
						// After a refresh the new first page replaces the old rows instead of
						// being appended.
						if (rfsflag == 1) {
							dataList.clear();
						}

						if (replaceData) {
							replaceData = false;
							dataList.clear();
							dataList.addAll(resultList);
						} else {
							dataList.addAll(resultList);
						}

						if (adapter == null) {
							adapter = new VillageListAdapter(VillageListActivity.this, dataList);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// A full page keeps the footer so more can load; e.g. with 20 per page, a
						// reply of 13 rows removes it and ends paging.
						if ((resultList != null)
								&& (resultList.size() >= PAGE_SIZE)) {
							updateViews();
						} else {
							listView.removeFooterView(list_footer);
						}
					} else if (resInfo != null  && resInfo.get("resMsg") != null
							&& resInfo.get("resMsg") != null) {
						Toast.makeText(activity,
								resInfo.get("resMsg").toString(),
						Toast.LENGTH_SHORT).show();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs whatever the outcome, so a failed or thrown request still unlocks loading,
				// ends the refresh spinner and closes the dialog.
				locked = false;
				listView.onRefreshComplete();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
