/*
 * Provides a search form for poor households, in which the user narrows an area from city to
 * county, town, village and group, picks attribute filters and opens HouseholdListActivity with
 * the choices. onCreate starts a chain of AsyncTasks (type list, then the state, way, reason and
 * re-poverty lists, then the year list unless the search type is 160105). Their results land in
 * fields and in static Cache lists that the picker dialogs read. Each form row opens a dialog
 * whose item click writes one selected_* field and that row's label. The area dialogs cascade from
 * one level to the next, and the user's organisation level from Cache locks the upper levels.
 */
package com.bribetor.jzfp.ui.household;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.adapter.FPUserGroupTypeListAdapter;
import com.bribetor.jzfp.adapter.FPUserTypeListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贫困户查询界面
 */
public class HouseholdSearchActivity extends BaseActivity {
	/**
	 * Stays 9999 when Cache.USER_ORG_TYPE cannot be parsed, and the search button then refuses to
	 * search. Otherwise the level locks the area rows: above 0 fixes the city, above 1 the county,
	 * above 2 the town and above 3 the village.
	 */
	private int USER_ORG_TYPE = 9999;
	private RelativeLayout row_shi, row_xian, row_xiang, row_cun, row_zu;
	private RelativeLayout row_pinkun, row_bianma, row_xing, pinkunWay,
			pinkunReason, row_zpyy, row_fpzt, row_year;

	private CityListAdapter cityAdapter;
	private FPUserTypeListAdapter typeAdapter;
	private FPUserGroupTypeListAdapter typeGroupAdapter;
	private AreaCodeService areaCodeDB;
	private List<Map<String, Object>> typeList;
	private Map<String, Object> typeResult;
	private Map<String, Object> stateResult;
	private List<Map<String, Object>> stateList;
	private List<Map<String, Object>> wayList;

	/**
	 * Shared backing list for every list dialog except the measure one; each dialog clears and
	 * refills it. Its item handler reads from it by position, so the list must still hold that
	 * dialog's entries when an item is tapped.
	 */
	private List<Map<String, Object>> typeTempList = new ArrayList<Map<String, Object>>();

	/**
	 * Full area codes as stored in AreaCodeService; blank or empty means that level has no
	 * selection, and each level's click handler checks the parent's field before opening its
	 * picker.
	 */
	private String selected_shi, selected_xian, selected_xiang, selected_cun,
			selected_type;
	/**
	 * These three start as empty strings, unlike the other filters, which stay null until chosen;
	 * all are passed to the list screen as they stand.
	 */
	private String selected_way = "";
	private String selected_state = "";
	private String selected_year = "";
	/**
	 * Project id; set only in the 160105 mode, from the first Cache.familyCSList entry or from the
	 * measure dialog.
	 */
	private String selected_id;
	private String mSearchType;
	/**
	 * Year passed in the intent; convertToString is applied before use. When it equals "2014",
	 * AsyGetSearchWhere defaults to the second year in the list instead of the first.
	 */
	private String iSFpdxYear;

	/**
	 * Area filter handed to the list screen: the code of the deepest chosen level with its zero
	 * padding stripped, or "62" when nothing narrower is set for a level-0 user.
	 */
	private String selected_areaCode;
	private String selected_areaName;
	private String selected_houseCode;
	private String selected_personName;

	private String selected_zpyy;
	private String selected_fpzt;
	private ToastUtil toastUtil;

	private Button searchBtn;
	private Activity activity;
	/**
	 * Year options from AsyGetSearchWhere; it stays empty until that task succeeds, and the year
	 * dialog then opens with no list.
	 */
	private ArrayList<String> searchConditionList = new ArrayList<String>();
	private Map<String, Object> resMap;

	// 组名
	private String selected_group_name;
	/**
	 * Empty string means no group; it is reset whenever the area cascade shows a list or the group
	 * dialog opens.
	 */
	private String selected_group_id;
	private List<Map<String, Object>> resultGroupList = new ArrayList<Map<String, Object>>();
	private Map<String, Object> groupResult;
	private List<Map<String, Object>> groupList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_household_search);

		this.activity = this;

		// Compared with "160105" throughout; that value switches the title, the first row to
		// measure projects, and hides the reason, re-poverty, name and year rows.
		mSearchType = getIntent().getStringExtra("searchType");

		iSFpdxYear = StringHelper.convertToString(getIntent().getStringExtra(
				"year"));

		if (mSearchType.equals("160105")) {
			initTopPanel(R.id.topPanel, "贫困户措施查询", 0, 2);
		} else {
			initTopPanel(R.id.topPanel, "贫困户查询", 0, 2);
		}
		/** 查询号码表和贫困户请求 */
		areaCodeDB = new AreaCodeService(activity);
		// Only the first task is started here; each task's onPostExecute starts the next in a
		// finally block, so the chain continues even when a request fails.
		new AsyGetList().execute(new String[] {});
		// Views are built at once while the requests are still running, so a dialog opened early
		// finds its list null or empty and returns without entries.
		initViews();

	}

	private void initViews(){
		// Refills Cache from stored values when the organisation type is missing, so the parse
		// below has a value to read.
		if (StringHelper.isBlank(Cache.USER_ORG_TYPE)) {
			loadCache();
		}
		// A parse failure is only logged and leaves the 9999 sentinel in place.
		try {
			USER_ORG_TYPE = Integer.parseInt(Cache.USER_ORG_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		row_shi = (RelativeLayout) findViewById(R.id.row_shi);
		((TextView) row_shi.findViewById(R.id.row_name)).setText("市级");
		((TextView) row_shi.findViewById(R.id.row_info)).setText("请选择");
		row_shi.setOnClickListener(new shi_click());
		// A level-0 user starts with "62" as the area filter; higher levels overwrite it below
		// with their own cached codes.
		if (USER_ORG_TYPE == 0) {
			selected_areaCode = "62";
		}

		// For example, a cached city code "123400000000" becomes the filter "1234" after removing
		// the eight zeros, and the row shows the name looked up for the full code.
		if (USER_ORG_TYPE > 0) {
			if (StringHelper.isNotBlank(Cache.USER_CITY_CODE)) {
				selected_shi = Cache.USER_CITY_CODE;
				selected_areaCode = selected_shi.replace("00000000", "");
				selected_areaName = areaCodeDB
						.getAreaNameByCode(selected_shi);
				((TextView) row_shi.findViewById(R.id.row_info))
						.setText(selected_areaName);
			}
		}

		row_xian = (RelativeLayout) findViewById(R.id.row_xian);
		((TextView) row_xian.findViewById(R.id.row_name)).setText("县级");
		((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
		row_xian.setOnClickListener(new xian_click());
		// Each deeper level that applies overwrites selected_areaCode, so the deepest locked level
		// becomes the filter.
		if (USER_ORG_TYPE > 1) {
			if (StringHelper.isNotBlank(Cache.USER_COUNTY_CODE)) {
				selected_xian = Cache.USER_COUNTY_CODE;
				// Removing six zeros turns a county code such as "123456000000" into "123456".
				selected_areaCode = selected_xian.replace("000000", "");
				selected_areaName = areaCodeDB
						.getAreaNameByCode(selected_xian);
				((TextView) row_xian.findViewById(R.id.row_info))
						.setText(selected_areaName);
			}
		}

		row_xiang = (RelativeLayout) findViewById(R.id.row_xiang);
		((TextView) row_xiang.findViewById(R.id.row_name)).setText("乡级");
		((TextView) row_xiang.findViewById(R.id.row_info)).setText("请选择");
		row_xiang.setOnClickListener(new xiang_click());
		if (USER_ORG_TYPE > 2) {
			if (StringHelper.isNotBlank(Cache.USER_TOWN_CODE)) {
				selected_xiang = Cache.USER_TOWN_CODE;
				// Only the trailing three zeros are removed, because the regex is anchored with $:
				// "123456789000" becomes "123456789".
				selected_areaCode = selected_xiang.replaceAll("000$", "");
				selected_areaName = areaCodeDB
						.getAreaNameByCode(selected_xiang);
				((TextView) row_xiang.findViewById(R.id.row_info))
						.setText(selected_areaName);
			}
		}

		row_cun = (RelativeLayout) findViewById(R.id.row_cun);
		((TextView) row_cun.findViewById(R.id.row_name)).setText("村");
		((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
		row_cun.setOnClickListener(new cun_click());
		if (USER_ORG_TYPE > 3) {
			if (StringHelper.isNotBlank(Cache.USER_VILLAGE_CODE)) {
				selected_cun = Cache.USER_VILLAGE_CODE;
				// Village codes are used whole, with no padding removed.
				selected_areaCode = selected_cun;
				selected_areaName = areaCodeDB
						.getAreaNameByCode(selected_cun);
				((TextView) row_cun.findViewById(R.id.row_info))
						.setText(selected_areaName);
			}
		}

		row_zu = (RelativeLayout) findViewById(R.id.row_zu);
		((TextView) row_zu.findViewById(R.id.row_name)).setText("组");
		((TextView) row_zu.findViewById(R.id.row_info)).setText("请选择");
		row_zu.setOnClickListener(new zu_click());

		row_pinkun = (RelativeLayout) findViewById(R.id.row_pinkun);
		// In the 160105 mode the first cached measure project is preselected, so selected_type and
		// selected_id are filled before the user opens any dialog.
		if (mSearchType.equals("160105")) {
			((TextView) row_pinkun.findViewById(R.id.row_name)).setText("扶贫措施");
			Map<String, Object> map = Cache.familyCSList.get(0);
			((TextView) row_pinkun.findViewById(R.id.row_info)).setText(map
					.get("PROJECT_NAME").toString());
			selected_type = map.get("PROJECT_TYPE").toString();
			selected_id = map.get("PK_PROJECT_ID").toString();
		} else {
			((TextView) row_pinkun.findViewById(R.id.row_name)).setText("贫困户属性");
			((TextView) row_pinkun.findViewById(R.id.row_info)).setText("请选择");
		}
		row_pinkun.setOnClickListener(new pinkun_click());

		row_bianma = (RelativeLayout) findViewById(R.id.row_bianma);
		((TextView) row_bianma.findViewById(R.id.row_name)).setText("户编码");
		((TextView) row_bianma.findViewById(R.id.row_info)).setText("请输入");
		row_bianma.setOnClickListener(new bianma_click());

		row_xing = (RelativeLayout) findViewById(R.id.row_xing);
		// In the 160105 mode the householder-name row is hidden, yet its label and listener are
		// still set below.
		if (mSearchType.equals("160105")) {
			row_xing.setVisibility(View.GONE);
		} else {
			// The support-way row is built with a listener but kept hidden; the poverty-state row
			// is shown.
			pinkunWay = (RelativeLayout) findViewById(R.id.row_pinkun_way);
			pinkunWay.setVisibility(View.GONE);
			((TextView) pinkunWay.findViewById(R.id.row_name)).setText("扶持方式");
			((TextView) pinkunWay.findViewById(R.id.row_info)).setText("请选择");
			pinkunWay.setOnClickListener(new pinkunWay_click());

			pinkunReason = (RelativeLayout) findViewById(R.id.row_pinkun_state);
			pinkunReason.setVisibility(View.VISIBLE);
			((TextView) pinkunReason.findViewById(R.id.row_name)).setText("贫困状态");
			((TextView) pinkunReason.findViewById(R.id.row_info)).setText("请选择");
			pinkunReason.setOnClickListener(new pinkunState_click());
		}
		row_zpyy = (RelativeLayout) findViewById(R.id.row_zpyy);
		if (mSearchType.equals("160105")) {
			row_zpyy.setVisibility(View.GONE);
		} else {
			((TextView) row_zpyy.findViewById(R.id.row_name)).setText("致贫原因");
			((TextView) row_zpyy.findViewById(R.id.row_info)).setText("请选择");
			row_zpyy.setOnClickListener(new zpyy_click());
		}
		// The re-poverty row starts hidden and becomes visible only when a poverty state with
		// value "0" is chosen in showStateDialAlert.
		row_fpzt = (RelativeLayout) findViewById(R.id.row_sffp);
		row_fpzt.setVisibility(View.GONE);
		if (mSearchType.equals("160105")) {
			row_fpzt.setVisibility(View.GONE);
		} else {
			((TextView) row_fpzt.findViewById(R.id.row_name)).setText("是否返贫");
			((TextView) row_fpzt.findViewById(R.id.row_info)).setText("请选择");
			row_fpzt.setOnClickListener(new fpzt_click());
		}
		((TextView) row_xing.findViewById(R.id.row_name)).setText("户主姓名");
		((TextView) row_xing.findViewById(R.id.row_info)).setText("请输入");
		row_xing.setOnClickListener(new xing_click());

		row_year = (RelativeLayout) findViewById(R.id.row_year);
		if (mSearchType.equals("160105")) {
			row_year.setVisibility(View.GONE);
		} else {
			((TextView) row_year.findViewById(R.id.row_name)).setText("年份");
			((TextView) row_year.findViewById(R.id.row_info)).setText("请选择");
			row_year.setOnClickListener(new year_click());
		}

		// Preloaded with the message shown when a user taps an area row that their organisation
		// level locks.
		toastUtil = new ToastUtil(this.activity);
		toastUtil.setText("您不能修改该数据！");

		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 9999 is the sentinel left when the organisation type could not be read.
				if (USER_ORG_TYPE == 9999) {
					toastUtil.setText("没有检测到您的系统权限，请重新登录");
					toastUtil.showToast(2000);
				} else {
					// Passes every filter in a fixed order, including null or empty ones, so the
					// list screen receives unset filters as they are.
					HouseholdListActivity.invoke(activity, selected_areaCode,
							selected_areaName, selected_type,
							selected_houseCode, selected_personName,
							selected_id, selected_group_id, mSearchType,
							selected_state, selected_way, selected_zpyy,
							selected_fpzt, selected_year);
				}
			}
		});

	}

	/**
	 * Shows the area picker for one level: 0 for cities, 1 for counties of selected_shi, 2 for
	 * towns of selected_xian, 3 for villages of selected_xiang. Picking an item stores it and
	 * opens the next level, so one tap on the city row can walk down to a village.
	 */
	private void showCityDialAlert(final int level) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing without a pick sets the filter back to the parent level whose children
				// were listed; for example, closing the town list (level 2) restores the county
				// name and the county code without its six zeros.
				if (level == 0) {
					selected_areaName = "";
					selected_areaCode = "62";
				} else if (level == 1) {
					selected_areaName = areaCodeDB
							.getAreaNameByCode(selected_shi);
					selected_areaCode = selected_shi.replace("00000000", "");
				} else if (level == 2) {
					selected_areaName = areaCodeDB
							.getAreaNameByCode(selected_xian);
					selected_areaCode = selected_xian.replace("000000", "");
				} else if (level == 3) {
					selected_areaName = areaCodeDB
							.getAreaNameByCode(selected_xiang);
					selected_areaCode = selected_xiang.replaceAll("000$", "");
				}
				dlg.cancel();
			}
		});
		ListView mListView = (ListView) window.findViewById(R.id.city_list);

		// The list is final because the item-click handler reads it by position.
		final List<AreaCode> list;
		// Levels 1 to 3 need the parent code; with no parent, or with a parent that has no
		// children, the dialog is cancelled and the method returns before the adapter and the
		// group reset.
		if (level == 0) {
			AreaCodeService areaCodeDB = new AreaCodeService(this);
			list = areaCodeDB.findCityList();
		} else if (level == 1 && StringHelper.isNotBlank(selected_shi)) {
			AreaCodeService areaCodeDB = new AreaCodeService(this);
			list = areaCodeDB.findCountyList(selected_shi);
			if (list.size() <= 0) {
				dlg.cancel();
				return;
			}
		} else if (level == 2 && StringHelper.isNotBlank(selected_xian)) {
			AreaCodeService areaCodeDB = new AreaCodeService(this);
			list = areaCodeDB.findTownList(selected_xian);
			if (list.size() <= 0) {
				dlg.cancel();
				return;
			}
		} else if (level == 3 && StringHelper.isNotBlank(selected_xiang)) {
			AreaCodeService areaCodeDB = new AreaCodeService(this);
			list = areaCodeDB.findVillageList(selected_xiang);
			if (list.size() <= 0) {
				dlg.cancel();
				return;
			}
		} else {
			dlg.cancel();
			return;
		}

		cityAdapter = new CityListAdapter(this, list);
		mListView.setAdapter(cityAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AreaCode mAreaCode = list.get(position);
				switch (level) {
				case 0:
					((TextView) row_shi.findViewById(R.id.row_info))
							.setText(mAreaCode.getAreaName());
					// Picking a city updates the filter to the new code with its padding stripped,
					// the same rule initViews uses.
					selected_shi = mAreaCode.getAreaCode();
					selected_areaCode = selected_shi.replace("00000000", "");
					break;
				case 1:
					((TextView) row_xian.findViewById(R.id.row_info))
							.setText(mAreaCode.getAreaName());
					selected_xian = mAreaCode.getAreaCode();
					selected_areaCode = selected_xian.replace("000000", "");
					break;
				case 2:
					((TextView) row_xiang.findViewById(R.id.row_info))
							.setText(mAreaCode.getAreaName());
					selected_xiang = mAreaCode.getAreaCode();
					selected_areaCode = selected_xiang.replaceAll("000$", "");
					break;
				case 3:
					((TextView) row_cun.findViewById(R.id.row_info))
							.setText(mAreaCode.getAreaName());
					selected_cun = mAreaCode.getAreaCode();
					selected_areaCode = selected_cun;
					break;
				}
				// The area name always follows the last picked item, whatever the level.
				selected_areaName = mAreaCode.getAreaName();
				dlg.cancel();

				// Levels 0 to 2 chain into the next level. After a village is picked, only the
				// 160105 mode goes on to the measure dialog.
				if (level + 1 < 4) {
					showCityDialAlert(level + 1);
				} else {
					if (mSearchType.equals("160105")) {
						showTypeListDialAlertMeasure();
					}
				}
			}
		});
		((TextView) row_zu.findViewById(R.id.row_info)).setText("请选择");
		selected_group_name = "请选择";
		selected_group_id = "";
	}

	/** 显示组列表对话框 **/
	private void showGroupTypeListDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selected_group_name = "请选择";
				selected_group_id = "";
				selected_areaName = areaCodeDB
						.getAreaNameByCode(selected_cun);
				dlg.cancel();
			}
		});
		ListView fzListView = (ListView) window.findViewById(R.id.city_list);
		// With no cached groups a toast is shown and the dialog opened above is left with no list.
		if (Cache.pkGROUPListInfo == null
				|| Cache.pkGROUPListInfo.size() == 0) {
			showToast("该村没有分组信息！");
			return;
		} else {
			typeTempList.clear();
			// Placeholder row at position 0 with an empty GROUP_ID, so choosing it clears the
			// group filter.
			Map<String, Object> areaTypeMap = new HashMap<String, Object>();
			areaTypeMap.put("GROUP_ID", "");
			areaTypeMap.put("GROUP_NAME", "请选择");
			typeTempList.add(areaTypeMap);
			for (int i = 0; i < Cache.pkGROUPListInfo.size(); i++) {
				typeTempList.add(Cache.pkGROUPListInfo.get(i));
			}
			typeGroupAdapter = new FPUserGroupTypeListAdapter(this,
					typeTempList, "");
			fzListView.setAdapter(typeGroupAdapter);
			fzListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String, Object> typeMap = typeTempList.get(position);
					((TextView) row_zu.findViewById(R.id.row_info))
							.setText(StringHelper
									.convertToString(typeMap.get("GROUP_NAME")));
					// Position 0 is the placeholder, so the group is cleared and the area name
					// reverts to the village.
					if (position == 0) {
						selected_group_name = "请选择";
						selected_group_id = "";
						selected_areaName = areaCodeDB
								.getAreaNameByCode(selected_cun);
					} else {
						selected_group_id = StringHelper
								.convertToString(typeMap.get("GROUP_ID"));
						selected_group_name = StringHelper
								.convertToString(typeMap.get("GROUP_NAME"));
						// The group name replaces the area name sent to the list screen; the area
						// code stays the village code.
						selected_areaName = selected_group_name;
					}

					dlg.cancel();
				}
			});
			// Opening the dialog clears any earlier group until the user picks again.
			selected_group_name = "请选择";
			selected_group_id = "";
		}
	}

	/**
	 * Lists typeList (household attributes from AsyGetList) behind a placeholder with an empty
	 * key; the pick sets selected_type from the row's "key" and the label from "text".
	 */
	private void showTypeListDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView mListView = (ListView) window.findViewById(R.id.city_list);

		// typeList is null until AsyGetList succeeds; the dialog then stays empty.
		if (typeList == null || typeList.size() == 0) {
			return;
		} else {
			typeTempList.clear();
			Map<String, Object> typeInfoMap = new HashMap<String, Object>();
			typeInfoMap.put("key", "");
			typeInfoMap.put("text", "请选择");
			typeTempList.add(typeInfoMap);

			for (int i = 0; i < typeList.size(); i++) {
				typeTempList.add(typeList.get(i));
			}
			typeAdapter = new FPUserTypeListAdapter(this, typeTempList, "");
			mListView.setAdapter(typeAdapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Map<String, Object> typeMap = typeTempList.get(position);

					((TextView) row_pinkun.findViewById(R.id.row_info))
							.setText(typeMap.get("text").toString());
					// The placeholder yields an empty key, which clears the attribute filter.
					selected_type = typeMap.get("key").toString();

					dlg.cancel();
				}
			});
		}
	}

	/**
	 * Lists poverty states from Cache.pkStateListInfo, which AsyGetStateList fills, using name and
	 * value keys with a blank-value placeholder first.
	 */
	private void showStateDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView mListView = (ListView) window.findViewById(R.id.city_list);

		if (Cache.pkStateListInfo == null
				|| Cache.pkStateListInfo.size() == 0) {
			return;
		} else {
			typeTempList.clear();
			Map<String, Object> typeInfoMap = new HashMap<String, Object>();
			typeInfoMap.put("name", "请选择");
			typeInfoMap.put("value", "");
			typeTempList.add(typeInfoMap);
			for (int i = 0; i < Cache.pkStateListInfo.size(); i++) {
				typeTempList.add(Cache.pkStateListInfo.get(i));
			}
			typeAdapter = new FPUserTypeListAdapter(this, typeTempList, "00A");
			mListView.setAdapter(typeAdapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String, Object> typeMap = typeTempList.get(position);
					((TextView) pinkunReason.findViewById(R.id.row_info))
							.setText(typeMap.get("name").toString());
					selected_state = typeMap.get("value").toString();
					// A state value of "0" reveals the re-poverty row; any other value, including
					// the placeholder's empty string, hides it again.
					if (selected_state.equals("0")) {
						row_fpzt.setVisibility(View.VISIBLE);
					} else {
						row_fpzt.setVisibility(View.GONE);
					}
					dlg.cancel();
				}
			});
		}
	}

	/**
	 * Same pattern for support ways from Cache.pkWayListInfo; it is reached only through the
	 * hidden way row.
	 */
	private void showWayDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView mListView = (ListView) window.findViewById(R.id.city_list);

		if (Cache.pkWayListInfo == null || Cache.pkWayListInfo.size() == 0) {
			return;
		} else {
			typeTempList.clear();
			Map<String, Object> typeInfoMap = new HashMap<String, Object>();
			typeInfoMap.put("name", "请选择");
			typeInfoMap.put("value", "");
			typeTempList.add(typeInfoMap);
			for (int i = 0; i < Cache.pkWayListInfo.size(); i++) {
				typeTempList.add(Cache.pkWayListInfo.get(i));
			}
			typeAdapter = new FPUserTypeListAdapter(this, typeTempList, "00A");
			mListView.setAdapter(typeAdapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String, Object> typeMap = typeTempList.get(position);
					((TextView) pinkunWay.findViewById(R.id.row_info))
							.setText(typeMap.get("name").toString());
					selected_way = typeMap.get("value").toString();

					dlg.cancel();
				}
			});
		}
	}

	/**
	 * Same pattern for poverty reasons from Cache.ZPYYListInfo, writing selected_zpyy.
	 */
	private void showZPYYDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView mListView = (ListView) window.findViewById(R.id.city_list);

		if (Cache.ZPYYListInfo == null || Cache.ZPYYListInfo.size() == 0) {
			return;
		} else {
			typeTempList.clear();
			Map<String, Object> typeInfoMap = new HashMap<String, Object>();
			typeInfoMap.put("name", "请选择");
			typeInfoMap.put("value", "");
			typeTempList.add(typeInfoMap);
			for (int i = 0; i < Cache.ZPYYListInfo.size(); i++) {
				typeTempList.add(Cache.ZPYYListInfo.get(i));
			}
			typeAdapter = new FPUserTypeListAdapter(this, typeTempList, "00A");
			mListView.setAdapter(typeAdapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String, Object> typeMap = typeTempList.get(position);
					((TextView) row_zpyy.findViewById(R.id.row_info))
							.setText(typeMap.get("name").toString());
					selected_zpyy = typeMap.get("value").toString();

					dlg.cancel();
				}
			});
		}
	}

	/**
	 * Same pattern for re-poverty states from Cache.FPZTListInfo, writing selected_fpzt.
	 */
	private void showFPZTDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView mListView = (ListView) window.findViewById(R.id.city_list);

		if (Cache.FPZTListInfo == null || Cache.FPZTListInfo.size() == 0) {
			return;
		} else {
			typeTempList.clear();
			Map<String, Object> typeInfoMap = new HashMap<String, Object>();
			typeInfoMap.put("name", "请选择");
			typeInfoMap.put("value", "");
			typeTempList.add(typeInfoMap);
			for (int i = 0; i < Cache.FPZTListInfo.size(); i++) {
				typeTempList.add(Cache.FPZTListInfo.get(i));
			}
			typeAdapter = new FPUserTypeListAdapter(this, typeTempList, "00A");
			mListView.setAdapter(typeAdapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String, Object> typeMap = typeTempList.get(position);
					((TextView) row_fpzt.findViewById(R.id.row_info))
							.setText(typeMap.get("name").toString());
					selected_fpzt = typeMap.get("value").toString();

					dlg.cancel();
				}
			});
		}
	}

	/**
	 * Lists Cache.familyCSList directly with no placeholder row, so every pick sets both the
	 * project type and the project id; there is no way to clear the measure.
	 */
	private void showTypeListDialAlertMeasure() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView mListView = (ListView) window.findViewById(R.id.city_list);

		if (Cache.familyCSList == null || Cache.familyCSList.size() == 0) {
			return;
		} else {
			typeAdapter = new FPUserTypeListAdapter(this, Cache.familyCSList,
					mSearchType);
			mListView.setAdapter(typeAdapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Positions index the cached list itself because this dialog does not use
					// typeTempList.
					Map<String, Object> typeMap = Cache.familyCSList.get(position);

					((TextView) row_pinkun.findViewById(R.id.row_info))
							.setText(typeMap.get("PROJECT_NAME").toString());
					selected_type = typeMap.get("PROJECT_TYPE").toString();
					selected_id = typeMap.get("PK_PROJECT_ID").toString();

					dlg.cancel();

				}
			});
		}

	}

	/**
	 * Text entry dialog shared by two rows: level 0 edits the house code with a numeric keyboard,
	 * level 1 edits the householder name. curInputView is the row label updated on save.
	 */
	private void showTextInputDialAlert(final TextView curInputView,
										final int level) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.textinput_dialog_view);
		// Sizes the dialog window to the values from getEqumentWidth and getEqumentHeight.
		window.setLayout(this.getEqumentWidth(this),
				this.getEqumentHeight(this));
		final EditText inputView = (EditText) window
				.findViewById(R.id.textInputView);
		if (level == 0) {
			inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
			if (StringHelper.isNotBlank(selected_houseCode)) {
				inputView.setText(selected_houseCode);
			}
		} else if (level == 1) {
			if (StringHelper.isNotBlank(selected_personName)) {
				// Spaces are removed from the stored name itself, not only from the prefilled
				// text.
				selected_personName = selected_personName.replace(" ", "");
				inputView.setText(selected_personName);
			}
		} else {
			inputView.setText("");
		}

		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the values are read; the EditText is still readable
				// afterwards.
				dlg.cancel();

				// A blank entry shows "请输入" on the row but still stores the typed text, so the
				// filter becomes empty or blank rather than keeping the old value.
				if (StringHelper.isBlank(inputView.getText().toString())) {
					curInputView.setText("请输入");
				} else {
					curInputView.setText(inputView.getText().toString());
				}
				// level + 1 == 1 means level 0 (house code) and level + 1 == 2 means level 1
				// (name); other levels store nothing.
				if (level + 1 == 1) {
					selected_houseCode = inputView.getText().toString();
				} else if (level + 1 == 2) {
					selected_personName = inputView.getText().toString();
				}
			}
		});

		// 允许对话框获取焦点并弹出软键盘
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		// Together with clearing the two flags, this makes the keyboard appear as soon as the
		// dialog opens.
		dlg.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * Lists the years from searchConditionList with no placeholder, so once a year is set it can
	 * only be changed, not cleared.
	 */
	private void showYearListDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView mListView = (ListView) window.findViewById(R.id.city_list);

		if (searchConditionList == null || searchConditionList.size() == 0) {
			return;
		} else {
			typeTempList.clear();
			for (int i = 0; i < searchConditionList.size(); i++) {
				Map<String, Object> typeInfoMap = new HashMap<String, Object>();
				// String.valueOf is applied because the entries come from a parsed response and
				// may not be strings.
				typeInfoMap.put("text", String.valueOf(searchConditionList
						.get(i)));
				typeTempList.add(typeInfoMap);
			}
			typeAdapter = new FPUserTypeListAdapter(this, typeTempList, "");
			mListView.setAdapter(typeAdapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Map<String, Object> typeMap = typeTempList.get(position);

					((TextView) row_year.findViewById(R.id.row_info))
							.setText(typeMap.get("text").toString());
					selected_year = typeMap.get("text").toString();

					dlg.cancel();
				}
			});
		}

	}

	/**
	 * 获取贫困户查询条件接口
	 */
	private class AsyGetSearchWhere extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs off the UI thread and stores the response in resMap; "000" means the call returned
		 * and "001" means it threw. The server's own resCode is checked later.
		 */
		@Override
		protected String doInBackground(String... args) {
			String resultCode = "";
			try {
				SysClient sysClient = new SysClient();
				resMap = sysClient.getFamilySearchWhere();
				resultCode = "000";
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "001";
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(String resultCode) {
			super.onPostExecute(resultCode);
			try {
				if (resultCode.equals("000") && resMap != null
						&& "000".equals(resMap.get("resCode"))) {
					// Unchecked cast of the response's "data" entry; a different type is caught by
					// the surrounding catch.
					searchConditionList = (ArrayList<String>) resMap
							.get("data");

					if (searchConditionList != null
							&& searchConditionList.size() > 0) {
						// For the intent year "2014" the second option becomes the default,
						// otherwise the first; the default is shown on the year row at once.
						if (iSFpdxYear.equals("2014")) {
							selected_year = String
									.valueOf(searchConditionList.get(1));
						} else {
							selected_year = String
									.valueOf(searchConditionList.get(0));
						}
						((TextView) row_year.findViewById(R.id.row_info))
								.setText(selected_year);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询贫困状态、扶持方式、致贫原因、返贫状态列表的接口
	 */
	private class AsyGetStateList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Fetches the state, way, reason and re-poverty code lists in one request.
		 */
		@Override
		protected String doInBackground(String... args) {
			String resultCode = "";
			try {
				SysClient sysClient = new SysClient();
				stateResult = sysClient.getPKTypeStateList();
				resultCode = "000";
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "001";
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(String resultCode) {
			super.onPostExecute(resultCode);
			try {
				// Both the transport result and the server's resCode must be "000" before the data
				// is used.
				if (resultCode.equals("000") && stateResult != null
						&& "000".equals(stateResult.get("resCode"))) {
					Map<String, Object> resultData = (Map<String, Object>) stateResult
							.get("data");
					// The four lists go into static Cache fields that the state, way, reason and
					// re-poverty dialogs read.
					Cache.pkStateListInfo = (List<Map<String, Object>>) resultData
							.get("Family_aah_009_Types");
					Cache.pkWayListInfo = (List<Map<String, Object>>) resultData
							.get("Family_Poor_Type");
					Cache.ZPYYListInfo = (List<Map<String, Object>>) resultData
							.get("Family_MainReason");
					Cache.FPZTListInfo = (List<Map<String, Object>>) resultData
							.get("Family_rePoorState_Types");
					// Each list is serialised to JSON and handed to savaInitParams under the sys_
					// keys.
					String typeStateJson = JSONUtil
							.writeListMapJSONObject(Cache.pkStateListInfo);
					String typeWayJson = JSONUtil
							.writeListMapJSONObject(Cache.pkWayListInfo);
					String ZPYYJson = JSONUtil
							.writeListMapJSONObject(Cache.ZPYYListInfo);
					String FPZTJson = JSONUtil
							.writeListMapJSONObject(Cache.FPZTListInfo);

					Map<String, Object> toSaveMap = new HashMap<String, Object>();
					toSaveMap.put("sys_pkStateMap", typeStateJson);
					toSaveMap.put("sys_pkWayMap", typeWayJson);
					toSaveMap.put("sys_pkWayMap", ZPYYJson);
					toSaveMap.put("sys_pkWayMap", FPZTJson);
					savaInitParams(toSaveMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 是否查询扶贫年度过程（措施查询时，不需要该年份）
				if (!mSearchType.equals("160105")) {
					// Runs whether or not the state request succeeded; the 160105 mode has no year
					// row and skips it.
					new AsyGetSearchWhere().execute("");
				}
			}
		}
	}

	/**
	 * 获取组列表接口
	 */
	private class AsyGetGpoupList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			String resultCode = "";
			try {
				SysClient sysClient = new SysClient();
				// Reads selected_cun on the background thread when the task runs, so it uses the
				// village chosen at that moment.
				groupResult = sysClient.getGroupList(selected_cun);
				resultCode = "000";
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "001";
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(String resultCode) {
			super.onPostExecute(resultCode);
			try {
				if (resultCode.equals("000") && groupResult != null
						&& "000".equals(groupResult.get("resCode"))) {
					resultGroupList = (List<Map<String, Object>>) groupResult
							.get("data");

					// A non-empty result replaces the cached groups, is saved, and opens the group
					// dialog at once; an empty result only shows a toast and leaves the old cache
					// in place.
					if (resultGroupList != null && resultGroupList.size() > 0) {
						Cache.pkGROUPListInfo = resultGroupList;
						String typeListJson = JSONUtil
								.writeListMapJSONObject(resultGroupList);
						Map<String, Object> toSaveMap = new HashMap<String, Object>();
						toSaveMap.put("sys_GroupList", typeListJson);
						savaInitParams(toSaveMap);
						showGroupTypeListDialAlert();
					} else {
						showToast("该村没有分组信息！");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取扶贫类别（贫困户属性）
	 */
	private class AsyGetList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			String resultCode = "";
			try {
				SysClient sysClient = new SysClient();
				// The response holds lists keyed in its "data" map; only the entry under "0" is
				// used.
				typeResult = sysClient.getPKTypeList();
				resultCode = "000";
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "001";
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(String resultCode) {
			super.onPostExecute(resultCode);
			try {
				if (resultCode.equals("000") && typeResult != null
						&& "000".equals(typeResult.get("resCode"))) {
					Map<String, Object> resultData = (Map<String, Object>) typeResult
							.get("data");
					typeList = (List<Map<String, Object>>) resultData
							.get("0");
					// Kept in Cache as well as in typeList, and saved as JSON through
					// savaInitParams.
					Cache.pkTypeListInfo = typeList;
					String typeListJson = JSONUtil
							.writeListMapJSONObject(typeList);
					Map<String, Object> toSaveMap = new HashMap<String, Object>();
					toSaveMap.put("sys_pkTypeList", typeListJson);
					savaInitParams(toSaveMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Starts the next request in the chain whatever happened above.
				new AsyGetStateList().execute();
			}
		}
	}

	// 户主姓名
	private class xing_click implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Level 1 makes the input dialog edit the householder name.
			showTextInputDialAlert(
					(TextView) row_xing.findViewById(R.id.row_info), 1);
		}
	}

	// 户编码
	private class bianma_click implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Level 0 makes the input dialog edit the house code with numeric input.
			showTextInputDialAlert(
					(TextView) row_bianma.findViewById(R.id.row_info), 0);
		}
	}

	// 贫困户状态
	private class pinkunState_click implements
			android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			showStateDialAlert();
		}
	}

	// 是否返贫
	private class fpzt_click implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			showFPZTDialAlert();
		}
	}

	// 致贫原因
	private class zpyy_click implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			showZPYYDialAlert();
		}
	}

	// 扶持方式查询
	private class pinkunWay_click implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			showWayDialAlert();
		}
	}

	// 贫困户分类(扶贫措施)
	private class pinkun_click implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The same row opens the measure list in the 160105 mode and the attribute list
			// otherwise.
			if (mSearchType.equals("160105")) {
				showTypeListDialAlertMeasure();
			} else {
				showTypeListDialAlert();
			}
		}
	}

	// 组
	private class zu_click implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			((TextView) row_zu.findViewById(R.id.row_info)).setText("请选择");
			if (StringHelper.isBlank(selected_cun)) {
				ToastUtil toastUtil = new ToastUtil(activity);
				toastUtil.setText("请选择村");
				toastUtil.showToast(2000);
			} else {
				// 判断是否和缓存的区域相同
				if (Cache.pkGROUPListInfo != null
						&& Cache.pkGROUPListInfo.size() > 0) {
					// Cached groups are reused only when the first entry's VILLAGE_CODE matches
					// the selected village; otherwise they are fetched again for the new village.
					String cacheCunCode = StringHelper
							.convertToString(Cache.pkGROUPListInfo.get(0).get(
									"VILLAGE_CODE"));
					if (cacheCunCode.equals(selected_cun)) {
						showGroupTypeListDialAlert();
					} else {
						// 请求组接口
						new AsyGetGpoupList().execute();
					}
				} else {
					// 请求组接口
					new AsyGetGpoupList().execute();
				}

			}
		}
	}

	// 村
	private class cun_click implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {

			// A user at village level cannot change the village: the "can't modify" toast is shown
			// and the cached village is restored.
			if (USER_ORG_TYPE > 3) {
				toastUtil.showToast(2000);

				if (!StringHelper.isBlank(Cache.USER_VILLAGE_CODE)) {
					selected_cun = Cache.USER_VILLAGE_CODE;
					((TextView) row_cun.findViewById(R.id.row_info))
							.setText(areaCodeDB
									.getAreaNameByCode(selected_cun));
				}
			} else {
				((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
				// Clearing the village before the picker opens means that closing it leaves no
				// village selected.
				selected_cun = "";
				if (StringHelper.isBlank(selected_xiang)) {
					ToastUtil toastUtil = new ToastUtil(activity);
					toastUtil.setText("请选择乡");
					toastUtil.showToast(2000);
				} else {
					// The filter drops back to the town until a village is picked, and
					// showCityDialAlert(3) then lists that town's villages.
					selected_areaName = areaCodeDB
							.getAreaNameByCode(selected_xiang);
					selected_areaCode = selected_xiang.replaceAll("000$", "");
					showCityDialAlert(3);
				}
			}
		}
	}

	// 乡
	private class xiang_click implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {

			if (USER_ORG_TYPE > 2) {
				toastUtil.showToast(2000);

				if (!StringHelper.isBlank(Cache.USER_TOWN_CODE)) {
					selected_xiang = Cache.USER_TOWN_CODE;
					((TextView) row_xiang.findViewById(R.id.row_info))
							.setText(areaCodeDB
									.getAreaNameByCode(selected_xiang));
				}
			} else {
				((TextView) row_xiang.findViewById(R.id.row_info))
						.setText("请选择");
				((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
				// Clearing the town also clears the village, since the village list depends on the
				// town.
				selected_xiang = selected_cun = "";
				if (StringHelper.isBlank(selected_xian)) {
					ToastUtil toastUtil = new ToastUtil(activity);
					toastUtil.setText("请选择县");
					toastUtil.showToast(2000);
				} else {
					selected_areaName = areaCodeDB
							.getAreaNameByCode(selected_xian);
					// The filter falls back to the county before the town list opens.
					selected_areaCode = selected_xian.replace("000000", "");
					showCityDialAlert(2);
				}
			}
		}
	}

	// 县
	private class xian_click implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {

			if (USER_ORG_TYPE > 1) {
				toastUtil.showToast(2000);

				if (!StringHelper.isBlank(Cache.USER_COUNTY_CODE)) {
					selected_xian = Cache.USER_COUNTY_CODE;
					((TextView) row_xian.findViewById(R.id.row_info))
							.setText(areaCodeDB
									.getAreaNameByCode(selected_xian));
				}
			} else {
				((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
				((TextView) row_xiang.findViewById(R.id.row_info)).setText("请选择");
				((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
				// Changing the county clears town and village together so no lower choice survives
				// from another county.
				selected_xian = selected_xiang = selected_cun = "";
				if (StringHelper.isBlank(selected_shi)) {
					ToastUtil toastUtil = new ToastUtil(activity);
					toastUtil.setText("请选择市");
					toastUtil.showToast(2000);
				} else {
					selected_areaName = areaCodeDB
							.getAreaNameByCode(selected_shi);
					// The filter falls back to the city before the county list opens.
					selected_areaCode = selected_shi.replace("00000000", "");
					showCityDialAlert(1);
				}
			}
		}
	}

	// 市
	private class shi_click implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {

			if (USER_ORG_TYPE > 0) {
				toastUtil.showToast(2000);

				if (!StringHelper.isBlank(Cache.USER_CITY_CODE)) {
					selected_shi = Cache.USER_CITY_CODE;
					((TextView) row_shi.findViewById(R.id.row_info))
							.setText(areaCodeDB
									.getAreaNameByCode(selected_shi));
				}
			} else {
				((TextView) row_shi.findViewById(R.id.row_info)).setText("请选择");
				((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
				((TextView) row_xiang.findViewById(R.id.row_info)).setText("请选择");
				((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
				// Only level-0 users reach this branch; all four levels are cleared and the
				// cascade starts from the city list.
				selected_shi = selected_xian = selected_xiang = selected_cun = "";
				showCityDialAlert(0);
			}
		}
	}

	// 年份
	private class year_click implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens with no entries until AsyGetSearchWhere has filled searchConditionList.
			showYearListDialAlert();
		}
	}

}
