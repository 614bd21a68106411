/*
 * Shows a paged list of task notices with pull-to-refresh and load-more on scroll. TaskNoticeTask
 * asks TaskClient for page pageNo + 1 with pageSize rows. It appends the feedbackList rows to
 * dataList, or clears the list first when rfsflag is 1 after a pull-to-refresh. The list footer
 * marks that another page may exist: it is kept after a full page and removed after a short one,
 * and loadRemnantListItem only fetches while it is attached. locked is held while a task runs, so
 * scroll and selection triggers skip starting another one. Tapping a row opens
 * TaskNoticeDetailActivity with that row's TASK_KEY.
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

/**
 * 扶贫任务通知列表
 */
public class TaskNoticeFragment extends BaseFragment {

	private TaskListAdapter adapter;
	private LinearLayout loading, list_footer;
	private PullToRefreshListView listView;
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private TaskClient client = null;
	/**
	 * Set in onPreExecute and cleared in onPostExecute's finally block. Scroll and selection
	 * triggers check it before loading more.
	 */
	private boolean locked = false;
	/**
	 * pageNo holds the last page fetched; each request asks for the page after it, so the first
	 * load asks for page 1.
	 */
	private int pageNo = 0;
	private int pageSize = 10;
	/**
	 * A value of 1 means the next result replaces dataList (pull-to-refresh); 0 means the result
	 * is appended.
	 */
	private int rfsflag = 0;
	private boolean replaceDataOnLoad = false;
	/**
	 * Rows shown by the adapter. It is cleared or appended to in place, so the adapter keeps the
	 * same list object.
	 */
	List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained fragment keeps adapter and dataList across configuration changes; init
		// rebinds the existing adapter to the new list view.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_taskdoing, container,
				false);
		init(view);
		return view;
	}

	public void init(View view) {
		// Inflated without a parent; updateViews attaches it to the list as a footer.
		list_footer = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_doing);
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			public void onScrollStateChanged(AbsListView view, int state) {
				if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Loads more only once the scroll has stopped with the last row in view. While
					// the footer is attached, that last row is the footer itself.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (!locked) {
							loadRemnantListItem();
							// Set after execute, but onPostExecute runs later on the main thread,
							// so it still reads 0 and appends.
							rfsflag = 0;
						}
					}
				}
			}
		});
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Removing and then re-adding the footer leaves exactly one footer attached before
				// page 1 is fetched again.
				listView.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;
				// Resetting to 0 makes the refresh fetch page 1 again.
				pageNo = 0;
				new TaskNoticeTask().execute("");
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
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
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of dataList: position 1 maps to dataList[0]. With
				// 10 rows, the footer at position 11 gives 10 and is ignored.
				if (position - 1 >= dataList.size()) {
					return;
				}
				String taskKey = String.valueOf(dataList.get(position - 1).get(
						"TASK_KEY"));
				Intent intent = new Intent(getActivity(),
						TaskNoticeDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("taskKey", taskKey);
				intent.putExtras(bundle);
				TaskNoticeFragment.this.startActivity(intent);
			}
		});
	}

	public static Fragment newInstance() {
		Fragment fragment = new TaskNoticeFragment();
		return fragment;
	}

	private void updateLayout() {
	}

	private void updateViews() {
		// Adds the footer only when none is attached, so repeated calls never stack footers.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(list_footer);
		}
	}

	private void loadRemnantListItem() {
		// No footer means the last page was short, so there is nothing more to fetch.
		if (listView.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new TaskNoticeTask().execute();
		}
	}

	public void onStart() {

		// Loads the first page only when nothing is held yet. A retained fragment coming back with
		// rows does not refetch.
		if (dataList == null || dataList.size() == 0) {
			new TaskNoticeTask().execute("");
		}
		super.onStart();
	}

	/**
	 * 网络请求异步任务
	 */
	class TaskNoticeTask extends AsyncTask<String, Integer, Boolean> {

		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			locked = true;
		}

		protected Boolean doInBackground(String... params) {
			client = new TaskClient();
			Boolean isSuc = false;
			try {
				// pageNo advances only after the request returns, so a failed page is asked for
				// again by the next scroll load.
				resInfo = client.getTaskNoticeList(pageNo + 1, pageSize);
				// Runs on the background thread and only after a successful call, so a failed page
				// is requested again next time.
				pageNo++;
				isSuc = true;
			} catch (Exception e1) {
				e1.printStackTrace();
				isSuc = false;
			}
			return isSuc;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					if (resInfo != null
							&& "000".equals(resInfo.get("resCode"))) {
						Map<String, Object> resultData = (Map<String, Object>) resInfo
								.get("data");
						List<Map<String, String>> resultList = (List<Map<String, String>>) resultData
								.get("feedbackList");
						// The clear happens on every successful pull-to-refresh result, before the
						// new rows are added.
						if (rfsflag == 1) {
							dataList.clear();
						}
						if (replaceDataOnLoad) {
							replaceDataOnLoad = false;
							dataList.clear();
							dataList.addAll(resultList);
						} else {
							dataList.addAll(resultList);
						}
						if (adapter == null) {

							adapter = new TaskListAdapter(getActivity(),
									dataList, "2");
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// A full page (at least PAGE_SIZE rows) keeps the footer so more can load.
						// A shorter page, or a null list, removes it.
						if (resultList != null
								&& resultList.size() >= PAGE_SIZE) {
							updateViews();
						} else {
							listView.removeFooterView(list_footer);
						}
					} else if (resInfo != null
							&& resInfo.get("resMsg") != null
							&& resInfo.get("resMsg") != null) {
						Toast.makeText(getActivity(),
								resInfo.get("resMsg").toString(),
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Releases the lock and ends the refresh indicator on every outcome, failures
				// included.
				locked = false;
				listView.onRefreshComplete();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
