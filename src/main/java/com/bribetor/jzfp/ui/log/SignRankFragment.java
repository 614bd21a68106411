/*
 * Shows a paged sign-in ranking list and opens SignListActivity for the user whose row is tapped.
 * Loading works through the same DataTask pattern: LogClient's getSignRankList fills dataList page
 * by page, and a RankListAdapter shows it. onStart, pull-to-refresh and reaching the footer start
 * loads, and the locked flag gates the scroll and selection triggers. The fragment instance is
 * retained, so dataList, adapter and pageNo outlive its view, and onCreateView rebuilds the view
 * and attaches the existing adapter again.
 */
package com.bribetor.jzfp.ui.log;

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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.RankListAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignRankFragment extends BaseFragment {
	/** 列表 **/
	private PullToRefreshListView listView;

	/** 列表适配器 **/
	private RankListAdapter adapter;

	/** 请求服务返回结果 **/
	private Map<String, Object> resInfo = new HashMap<String, Object>();

	/** 后台请求客户端 **/
	private LogClient client = null;

	/** 加载中锁定标识 **/
	private boolean locked = false;

	/** 加载页码 **/
	private int pageNo = 0;

	/** 页面大小 **/
	private int pageSize = 20;

	/** 刷新标识 **/
	private int rfsflag = 0;

	/** 重新加载标识 **/
	private boolean replaceOnLoad = false;

	/** 列表底部加载视图 **/
	private LinearLayout list_footer;

	/** 正在加载中布局 **/
	private LinearLayout loading;

	List<Map> dataList = new ArrayList<Map>();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the instance retained, fields survive a configuration change while the view is
		// recreated, which is why initLayout attaches an existing adapter.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_ranklist, container,
                false);
		initLayout(view);
		return view;
	}

	/**
	 * 初始化布局
	 */
	public void initLayout(View view) {
		list_footer = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_log);
		// A retained adapter already holds the loaded rows; attaching it avoids a blank list, and
		// onStart then skips reloading because dataList is not empty.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		// 为ListView注册一个滚动监听器
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads only when scrolling has stopped at the list's last item and no task is
				// running.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& locked == false) {
					loadRemnantListItem();
					rfsflag = 0;
				}
			}
		});

		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				listView.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;// 刷新标识设置为1
				// Reset to 0 so the pre-increment in doInBackground requests page 1.
				pageNo = 0; // 列表加载页码
				new DataTask().execute("");
			}

		});

		// 为了能检测到最后一行,listView须注册一个OnItemSelectedListener事件
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (list_footer == view && locked == false) {
					loadRemnantListItem();
					rfsflag = 0;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 注册列表子项点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are one ahead of dataList, so position 1 maps to row 0; positions past
				// the data, such as the footer, are ignored.
				if (position - 1 >= dataList.size()) {
					return;
				}
				Map map = dataList.get(position - 1);
				Intent intent = new Intent(getActivity(),SignListActivity.class);
				Bundle bundle = new Bundle();
				// SignListActivity reads this "userId" extra in onCreate to request that user's
				// records.
				bundle.putString("userId",StringHelper.convertToString(map.get("USER_ID")));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	public static Fragment newInstance() {
		Fragment fragment = new SignRankFragment();
		return fragment;
	}

	private void updateViews() {
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(list_footer);
		}
	}

	/**
	 * 加载剩余的列表项
	 */
	private void loadRemnantListItem() {
		if (listView.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new DataTask().execute();// 加载下一页列表项
		}
	}


	@Override
	public void onStart() {
		// 初始化数据
		if (dataList == null || dataList.size() == 0) {
			new DataTask().execute("");
		}
		super.onStart();
	}

	/**
	 * 数据加载异步任务
	 */
	class DataTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 关闭已有的等待框
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			locked = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			client = new LogClient();
			boolean status = false;
			try {
				// Incremented before the call. A request that throws steps it back, so the same
				// page is requested again.
				pageNo++;
				// The ranking request takes no user id, only the page number and size.
				resInfo = client.getSignRankList(pageNo, pageSize);
				status = true;
			} catch (Exception e) {
				pageNo--;
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					if (resInfo != null
							&& "000".equals(resInfo
									.get("resCode"))) {
						@SuppressWarnings("unchecked")
						Map<String, Object> resultData = (Map<String, Object>) resInfo
								.get("data");
						if (resultData != null && resultData.size() > 0) {
							@SuppressWarnings("unchecked")
							List<Map<String, String>> resultList = (List<Map<String, String>>) resultData
									.get("pager");

							// A refresh clears old rows so page 1 replaces them instead of adding
							// to them.
							if (rfsflag == 1) {
								dataList.clear();
							}
							if (replaceOnLoad) {
								// 重新加载列表标识为true(替换原数据)
								replaceOnLoad = false;// 重置为false
								dataList.clear();
								dataList.addAll(resultList);
							} else {// 数据追加到原始数据基础上
								dataList.addAll(resultList);
							}

							if (adapter == null) {// 初始化适配器
								// The adapter is created once, on the first page with data; later
								// pages notify it.
								adapter = new RankListAdapter(getActivity(),dataList,2);
								listView.setAdapter(adapter);
							} else {// 通知适配器数据刷新
								adapter.notifyDataSetChanged();
							}

							// 加载更多数据处理
							if (resultList != null
									&& resultList.size() >= PAGE_SIZE) {
								updateViews();
							} else {// 无更多数据
								listView.removeFooterView(list_footer);
							}
						} else {
							showToast("暂无数据!");
						}
					} else if (resInfo != null
							&& resInfo.get("resMsg") != null
							&& resInfo.get("resMsg") != null) {
						// 客户端异常信息反馈
						Toast.makeText(getActivity(), resInfo.get("resMsg").toString(),
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block unlocks and ends the refresh after success, failure or a
				// parsing exception.
				locked = false;// 解除锁定
				listView.onRefreshComplete();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

}
