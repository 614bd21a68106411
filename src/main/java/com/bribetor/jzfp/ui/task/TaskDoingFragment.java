/*
 * Shows task feedback entries page by page in a pull-to-refresh list and opens a detail screen for
 * a tapped entry. TaskDoingTask requests a page from TaskClient using the shared pageNo and
 * pageSize and appends the results to dataList, which backs one TaskListAdapter. The locked flag
 * stops scroll and footer triggers from starting a second load while one runs. onStart loads the
 * first page when dataList is empty, and pull-to-refresh resets pageNo and sets rfsflag so the
 * next result replaces the list. The footer stays attached only while the last page came back
 * full, and it gates further next-page loads.
 */
package com.bribetor.jzfp.ui.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.TaskListAdapter;
import com.bribetor.jzfp.client.task.TaskClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskDoingFragment extends BaseFragment {

	private PullToRefreshListView listView;
	private LinearLayout loading;
	private LinearLayout list_footer;

	private Map<String,Object> resInfo = new HashMap();
	private TaskClient client = null;
	/**
	 * Set in onPreExecute and cleared in the finally of onPostExecute; the refresh listener does
	 * not check it.
	 */
	private boolean locked = false;
	/**
	 * Holds the last page fetched, with 0 meaning none; doInBackground increments it first, so a
	 * load from 0 requests page 1.
	 */
	private int pageNo = 0;
	private int pageSize = 15;
	private TaskListAdapter adapter;
	private int rfsflag = 0;// 标志，'0'不刷新列表，'1'刷新
	private boolean replaceData = false;
	List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps dataList, adapter and pageNo across configuration changes, and
		// init reattaches the existing adapter.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_taskdoing, container, false);
		init(view);
		return view;
	}
	
	/**
	 * 初始化界面
	 */
	public void init(View view) {

		// Each call to init inflates a new footer that holds the loading indicator shown during
		// next-page loads.
		list_footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_footer,null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_doing);
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A next-page load starts when scrolling stops with the last row, including any
				// footer, visible and no load running.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1 && (!locked)) {
					loadRemnantListItem();
					// rfsflag is reset after execute, but onPostExecute runs later on the main
					// thread, so the appended page sees 0 and does not clear the list.
					rfsflag = 0;
				}
			}
		});
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Removing the footer and then calling updateViews leaves exactly one footer
				// attached while page 1 reloads.
				listView.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;
				pageNo = 0;
				new TaskDoingTask().execute("");
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
				// Selecting the footer, for example from a keyboard, starts the same next-page
				// load as scrolling to the end.
				if (list_footer == view) {
					if (!locked) {
						loadRemnantListItem();
						rfsflag = 0;
					}
				}
	        }  
	        public void onNothingSelected(AdapterView<?> parent) {
	        } 
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view == list_footer) {
					return;
				}
				// Click positions are offset by one from dataList indexes, so position 1 maps to
				// dataList.get(0).
				Map<String, String> map = dataList.get(position-1);
				String taskKey = String.valueOf(map.get("TASK_KEY"));
				String feedbackKey = String.valueOf(map.get("FEEDBACK_KEY"));
				Intent intent = null;
				// FLOW_STATE "04" opens TaskDoingDetailActivity, "02" opens TaskFeedbackActivity
				// and any other value opens TaskNoticeDetailActivity.
				if(StringHelper.convertToString(map.get("FLOW_STATE")).equals("04")){
					intent = new Intent(getActivity(), TaskDoingDetailActivity.class);
				}else if(StringHelper.convertToString(map.get("FLOW_STATE")).equals("02")){
					intent = new Intent(getActivity(), TaskFeedbackActivity.class);
				}else{
					intent = new Intent(getActivity(), TaskNoticeDetailActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putString("taskKey", taskKey);
				bundle.putString("feedbackKey", feedbackKey);
				intent.putExtras(bundle);

				TaskDoingFragment.this.startActivity(intent);
			}
		});
	}

	public static Fragment newInstance() {
		Fragment f = new TaskDoingFragment();
		return f;
	}

	private void updateLayout() {
	}

	private void updateViews() {
		// The count check keeps repeated calls from stacking several footers.
		if(listView.getFooterViewsCount() == 0){
			listView.addFooterView(list_footer);
		}
	}

	/**
	 * 获取下一页
	 */
	private void loadRemnantListItem() {
		// The footer is attached only after a full page, so once a short page arrives, reaching
		// the end stops requesting pages.
		if (listView.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new TaskDoingTask().execute();
		}
	}

	class TaskDoingTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			locked = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			client = new TaskClient();
			try {
				// pageNo is advanced before the request and restored if the request fails.
				pageNo++;
				resInfo = client.getTaskDoingList(pageNo, pageSize);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				pageNo--;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						Map<String, Object> resultData = (Map<String, Object>) resInfo.get("data");
						List<Map<String, String>> resultList = (List<Map<String, String>>) resultData.get("feedbackList");
						// A refresh clears the old rows before the fresh first page is appended.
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
						// The adapter is created once on the first success around dataList itself;
						// later pages only need a change notification.
						if (adapter == null) {
							adapter = new TaskListAdapter(getActivity(), dataList, "0");
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// For example, with PAGE_SIZE 15, a page of 15 items keeps the footer for
						// another request, while a page of 9 removes it.
						if (resultList!= null && resultList.size() >= PAGE_SIZE) {
							updateViews();
						} else {
							listView.removeFooterView(list_footer);
						}
	 				} else if (resInfo != null	&& resInfo.get("resMsg") != null && resInfo.get("resMsg") != null) {
						Toast.makeText(getActivity(), resInfo.get("resMsg").toString(),Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The lock is released and the refresh indicator is stopped even when the request
				// failed or parsing threw.
				locked = false;
				listView.onRefreshComplete();
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}
	
	// ui更新线程
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
		}
	};
	
	@Override
	public void onStart() {
		// A first page is loaded only when no rows are held, so a retained instance with data does
		// not reload on restart.
		if (dataList == null || dataList.size() == 0) {
			new TaskDoingTask().execute("");
		}
		super.onStart();
	}
	
	
}
