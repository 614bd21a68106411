/*
 * Lists evaluated task feedback in a pull-to-refresh list, loaded page by page through
 * TaskClient.getEvaluatedList. EvaluatedTask fetches page pageNo + 1 in the background. It then
 * appends to dataList, or replaces it after a refresh, and creates the TaskListAdapter on its
 * first success. The footer view doubles as the "more pages" marker: it stays attached after a
 * full page, is detached otherwise, and loadRemnantListItem loads only while it is attached.
 * Tapping a row opens EvaluatedDetailActivity with that row's TASK_KEY and FEEDBACK_KEY.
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
import com.bribetor.jzfp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluatedFragment extends BaseFragment{
		
		private PullToRefreshListView listView;
		private TaskListAdapter adapter;
		private Map<String, Object> resInfo = new HashMap<String, Object>();
		private TaskClient client = null;
		/**
		 * True while an EvaluatedTask is running. The scroll and selection triggers check it, but
		 * refresh and onStart do not.
		 */
		private boolean locked = false;
		private LinearLayout loading;
		private LinearLayout list_footer;
		/**
		 * Number of pages already loaded. The next request asks for pageNo + 1, so 0 means the
		 * first page is next.
		 */
		private int pageNo=0;
		private int pageSize = 10;
		/**
		 * Pull-to-refresh sets this to 1 so that the next successful load clears dataList first.
		 * The load-more triggers set it to 0 so that results are appended.
		 */
		private int rfsflag = 0;
		/**
		 * When true, the next successful load replaces dataList instead of appending to it, and
		 * the flag turns itself off after one use.
		 */
		private boolean replaceOnLoad = false;
		/**
		 * Backing list shared with the adapter. After each change the adapter is notified instead
		 * of being given a new list.
		 */
		List<Map<String,String>> dataList = new ArrayList<Map<String,String>>();
		
		/**
		 * Any message delivered to this handler ends the list's refresh indicator.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				listView.onRefreshComplete();
			}
		};

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// The fragment is retained, so dataList, adapter and pageNo survive re-creation of the
			// view. init then reattaches the existing adapter.
			setRetainInstance(true);
			setHasOptionsMenu(true);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
		{
			View view = inflater.inflate(R.layout.fragment_taskdoing, container,false);	
			init(view);
			return view;
		}
		
		public void init(View view) {
			// The footer is inflated once per view and later added to or removed from the list to
			// show whether more pages exist.
			list_footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
			loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		
			listView = (PullToRefreshListView) view.findViewById(R.id.lv_doing);
			listView.setOnScrollListener(new AbsListView.OnScrollListener(){

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Loads the next page when scrolling stops with the last row in view (the
					// footer, when it is attached) and no load is running. rfsflag is set after
					// execute is called, but onPostExecute runs later on the main thread and
					// therefore still sees 0.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() == view.getCount() - 1
							&& !locked) {
						loadRemnantListItem();
						rfsflag = 0;
					}
				}
			});
			listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				public void onRefresh() {
					// Detaching the footer and letting updateViews add it again leaves exactly one
					// footer attached before the reload.
					listView.removeFooterView(list_footer);
					updateViews();
					rfsflag = 1;
					// pageNo is reset to 0 because the task requests pageNo + 1, so
					// refresh asks for page 1.
					pageNo = 0;
					new EvaluatedTask().execute("");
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
				public void onItemClick(AdapterView<?> arg0, View view, int index,
						long arg3) {
					// Position 0 is not a data row, so positions are shifted by one: tapping
					// position 3 opens dataList entry 2. Positions past the data, such as the
					// footer, are ignored.
					if (index < 1 || index > dataList.size()) {
						return;
					}
					Map<String, String> map = dataList.get(index -1);
					// String.valueOf turns a missing key into the text "null" rather than null.
					String taskKey = String.valueOf(map.get("TASK_KEY"));
					String feedbackKey = String.valueOf(map.get("FEEDBACK_KEY"));
					Intent intent = new Intent(getActivity(),EvaluatedDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("taskKey", taskKey);
					bundle.putString("feedbackKey", feedbackKey);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			// An adapter is only present here when it survived on a retained instance. Otherwise
			// the first successful load creates it.
			if (adapter != null) {
				listView.setAdapter(adapter);
			}
		}
		
		public static Fragment newInstance() {
			EvaluatedFragment fragment = new EvaluatedFragment();
			return fragment;
		}

		private void updateLayout() {
		}

		private void updateViews() {
			// Checking the count first keeps the footer from being attached twice.
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(list_footer);
			}
		}
		private void loadRemnantListItem() {
			// No footer means the last page was short, so there is nothing more to load.
			if (listView.getFooterViewsCount() != 0) {
				loading.setVisibility(View.VISIBLE);
				new EvaluatedTask().execute();
			}
		}
		class EvaluatedTask extends AsyncTask<String, Integer, Boolean> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Set on the main thread before the background work starts, so the scroll and
				// selection checks ignore triggers that arrive during the request.
				locked = true;
			}
			@Override
			protected Boolean doInBackground(String... arg0) {
				client = new TaskClient();
				boolean b = false;
				try {
					// Advanced only after the request returns, so a failed page is requested again
					// by the next load.
					resInfo = client.getEvaluatedList(pageNo + 1, pageSize);
					pageNo++;
					b = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return b;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				try {
					if (result) {
						if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
							Map<String,Object> data = (Map<String,Object>)resInfo.get("data");
							List<Map<String,String>> resultList = (List<Map<String,String>>) data.get("feedbackList");
							// Refresh results start a new list: with rfsflag at 1, the old rows
							// are cleared before this page is added.
							if(rfsflag == 1){
								dataList.clear();
							}
							if(replaceOnLoad){
								replaceOnLoad = false;
								dataList.clear();
								dataList.addAll(resultList);
							}else{
								dataList.addAll(resultList);
							}
							if (adapter == null) {
								adapter = new TaskListAdapter(getActivity(),dataList,"1");
								listView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
							// A page with at least PAGE_SIZE rows suggests more rows exist, so the
							// footer stays, while a shorter or missing page removes it. For
							// example, with a limit of 10, a page of 10 rows keeps the footer and
							// a page of 7 rows removes it.
							if(resultList != null && resultList.size() >= PAGE_SIZE){
								updateViews();
							}else{
								listView.removeFooterView(list_footer);
							}
						}else if(resInfo != null && resInfo.get("resMsg") != null 
								&& resInfo.get("resMsg") != null){
							Toast.makeText(getActivity(), resInfo.get("resMsg").toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Unlocking and ending the refresh indicator on every outcome means a failed
					// load does not block later loads.
					locked = false;
					listView.onRefreshComplete();
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}

			}
		}
		
		@Override
		public void onStart() {
			// Loads the first page only when no rows are held, so a retained fragment that comes
			// back into view keeps its rows.
			if(dataList == null || dataList.size() == 0){
				  new EvaluatedTask().execute("");	 
			}
			super.onStart();
		}

	}
