/*
 * Hosts the app's four main screens as fragments in one container and switches them from four
 * bottom tab buttons. Switching hides the old fragment and shows the new one, so each fragment
 * keeps its state once added. The tab position is a shared index into both the fragments and mTabs
 * arrays, and currentTabIndex records which pair is showing. Other code can request a tab by
 * setting Constants.indexStr, which initView and onResume read and onResume then clears. Back
 * presses exit only when two come within two seconds.
 */
package com.bribetor.jzfp.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.analysis.NewAnalysisFragment;
import com.bribetor.jzfp.ui.index.NewIndexFragment;
import com.bribetor.jzfp.ui.log.LogAllActivity;
import com.bribetor.jzfp.ui.log.VillegeWorkActivity;
import com.bribetor.jzfp.ui.query.QueryIndexFragment;
import com.bribetor.jzfp.ui.task.TaskActivity;
import com.bribetor.jzfp.ui.work.WorkIndexFragment;
import com.bribetor.jzfp.ui.workdyna.WorkListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.CompleteQuit;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {
	protected static final String TAG = "MainActivity";
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
	 * the first press always show it, since the current time minus 0 is far above 2000.
	 */
	private long exitTime = 0;

	// 底部导航栏变量定义
	public static MainActivity mactivity;
	private TextView unreadLabel;
	private TextView unreadAddressLable;
	// 当前fragment的index
	private int index;
	// 上次切换的fragment的index
	private int currentTabIndex;

	/**
	 * Indexed by tab position 0 to 3 in the same order as the mTabs buttons built in initView;
	 * every tab switch reads both arrays with the same index.
	 */
	private Fragment[] fragments;

	private NewIndexFragment indexFragment;
	private QueryIndexFragment queryIndexFragment;
	private NewAnalysisFragment analysisFragment; 
	private WorkIndexFragment workIndexFragment;
	private Dialog progressDialog;

	public static MainActivity activityInstance = null;

	private Button[] mTabs;
	private RelativeLayout[] tab_containers;
    private String mPageName = "MainActivity";
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the restored state carries the isConflict flag, the activity finishes before
		// setting its layout, so none of the fields below are set up.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		/** 启动SDK日志 */
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(true);
		mactivity = this;
		activityInstance = this;
		CompleteQuit.getInstance().addActivity(mactivity);

		// 定义底部标签图片和文字
		// 扶贫首页
		indexFragment = new NewIndexFragment();
		// 查询统计
		queryIndexFragment = new QueryIndexFragment();
		//扶贫分析
		analysisFragment = new NewAnalysisFragment();
		// 业务办理
		workIndexFragment = new WorkIndexFragment();
		// Only indexFragment is added here; the others are added to fragment_container the first
		// time their tab is selected.
		fragments = new Fragment[] {indexFragment, queryIndexFragment, analysisFragment, workIndexFragment };
		// 添加显示第一个fragment
		getSupportFragmentManager().beginTransaction().
				add(R.id.fragment_container, indexFragment)
				.show(indexFragment)
				.commit();    

		// initView must come after the fragments array is built, since a pending
		// Constants.indexStr makes it call setSelectedTab, which indexes fragments.
		initView();
		getFamilyCSList();
	}
	@Override
    protected void onResume() {
        super.onResume();
        // A pending request is parsed with Integer.parseInt, so a non-numeric value throws; an
        // out-of-range value such as "7" only marks the first button selected, leaving the shown
        // fragment and currentTabIndex unchanged. Clearing indexStr makes the request run once.
        if(Constants.indexStr!=null){
            int index = Integer.parseInt(Constants.indexStr);
            if(index>=0 && index<mTabs.length) {
                setSelectedTab(index);
            }else{
                mTabs[0].setSelected(true);
            }
            Constants.indexStr = null;
        }
        // Page and duration tracking start on every resume, as onPause always ends them.
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }
	 @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd(mPageName);
	        MobclickAgent.onPause(this);
	    }

	/**
	 * 初始化组件
	 */
	private void initView() {
		unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
		unreadAddressLable = (TextView) findViewById(R.id.unread_address_number);
		mTabs = new Button[4];
		mTabs[0] = (Button) findViewById(R.id.btn_main);
		mTabs[1] = (Button) findViewById(R.id.btn_flow_market);
		mTabs[2] = (Button) findViewById(R.id.btn_find);
		mTabs[3] = (Button) findViewById(R.id.btn_mine);
		// Same check as onResume but without clearing indexStr, so onResume right after onCreate
		// sees it again; by then currentTabIndex already equals the index, so no second
		// transaction is made.
		if(Constants.indexStr!=null){
			int index = Integer.parseInt(Constants.indexStr);
			if(index>=0 && index<mTabs.length) {
				setSelectedTab(index);
			}else{
				mTabs[0].setSelected(true);
			}
		}else{
			// 把第一个tab设为选中状态
			mTabs[0].setSelected(true);
		}
	}

	/**
	 * button点击事件
	 * 
	 * @param view
	 */
	public void onTabClicked(View view) {
		// Each matched id sets the tab position and logs one analytics event for that tab, with a
		// count of 1 under the __ct__ key; an unmatched id leaves index unchanged.
		switch (view.getId()) {
		case R.id.btn_main:
			
			index = 0;
			Map<String, String> map = new HashMap<String, String>();
			map.put("__ct__", String.valueOf(1));
			MobclickAgent.onEventValue(this, "index_tab_01", map, 1);
			break;
		case R.id.btn_flow_market:
			
			index = 1;
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("__ct__", String.valueOf(1));
			MobclickAgent.onEventValue(this, "index_tab_02", map2, 1);
			break;
		case R.id.btn_find:
			
			index = 2;
			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("__ct__", String.valueOf(1));
			MobclickAgent.onEventValue(this, "index_tab_03", map3, 1);
			break;
		case R.id.btn_mine:
			
			index = 3;
			Map<String, String> map4 = new HashMap<String, String>();
			map4.put("__ct__", String.valueOf(1));
			MobclickAgent.onEventValue(this, "index_tab_04", map4, 1);
			break;
		}
		// The isAdded check keeps a fragment from being added twice. Example: the first switch
		// from 0 to 2 hides indexFragment, then adds and shows analysisFragment; a later switch
		// back to 2 only hides and shows.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		mTabs[currentTabIndex].setSelected(false);
		// 把当前tab设为选中状态
		mTabs[index].setSelected(true);
		currentTabIndex = index;

	}

	/**
	 * Same switch as onTabClicked without the analytics event; index must lie in 0 to 3, which the
	 * shown callers check before calling.
	 */
	public void setSelectedTab(int index) {
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		mTabs[currentTabIndex].setSelected(false);
		// 把当前tab设为选中状态
		mTabs[index].setSelected(true);
		currentTabIndex = index;

	}

	@Override
	protected void showToast(String message) {
		ToastUtil tt = new ToastUtil(this);
		tt.setText(message);
		tt.showToast(2000);
	}

	@Override
	protected void showToast(String message, int time) {
		ToastUtil tt = new ToastUtil(this);
		tt.setText(message);
		tt.showToast(time);
	}

	@Override
	public void onBackPressed() {
		// Example: a press at time t shows the toast and stores t; a press at t+1500 ms is within
		// 2000 and exits, while one at t+2500 shows the toast again and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			showToast("再次点击退出应用", 1200);
			exitTime = System.currentTimeMillis();
		} else {
			exit();
		}
	}

	@Override
	protected void exit() {
		// Build.VERSION.SDK is the API level as a string; only on level 7 or lower is the package
		// restarted before finishing.
		if (Integer.parseInt(Build.VERSION.SDK) <= 7) {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
		finish();
	}

	/**
	 * progressDialog keeps the dialog from the latest call; dissDialog dismisses that one and does
	 * nothing when none was started.
	 */
	public void startDialog() {
		progressDialog = CustomProgressDialog.show(this, "", "正在查找,请稍候...", true);
	}

	public void dissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	public void forClick(View v){
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_zcgz:
			// Org type "4" opens LogAllActivity and any other type opens VillegeWorkActivity; ids
			// not listed below do nothing.
			if(Cache.USER_ORG_TYPE.equals("4")){
				intent.setClass(this, LogAllActivity.class);
			}else{
				intent.setClass(this, VillegeWorkActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.layout_gzdt://工作动态
			intent.setClass(this, WorkListActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_rwtz://任务台账
			intent.setClass(this, TaskActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
