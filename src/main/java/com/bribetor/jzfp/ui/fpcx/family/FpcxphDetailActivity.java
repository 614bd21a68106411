/*
 * Shows a ranking screen of composite indicator scores for the area passed in, or the user's
 * cached area, and lets the user switch the ranking scope and the poor/pre-poor category. onCreate
 * resolves the area, category and mode, init binds views and sets the default scope from the
 * cached org type, and then a getFpcxphDetailAsy task fetches the data. Every scope or category
 * change runs a new task with the current field values. The task's result fills the bar chart
 * (chartView), the per-item list (detailView), the split score and the rank. The share button and
 * icon both open the one-key share dialog.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.DensityUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.FTextView;
import com.bribetor.jzfp.view.OrderView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class FpcxphDetailActivity extends BaseActivity {
	/**
	 * Page name reported to the analytics agent in onResume and onPause, so both calls use the
	 * same key.
	 */
	private String mPageName = "FpcxphDetailActivity";
	private TextView contentTabLeftTV, contentTabRightTV,tvTitle;
	private View contentTabLeftView, contentTabRightView;
	private OrderView leftItemLL;
	private LinearLayout rightItemLL;
	private TextView areaNameTV, rightTopTV, rankTV;
	private TextView currtPlaceTV;
	private RelativeLayout selectAreaCodeRL, selectedViewRl;
	private TextView areaSelectTV, numPointLeftTV, numPointRightTV,
			shareTextTV;
	private Button shareBtn;
	private ImageView pooltypeIV, closeIV, iconAppShareIV, backIV;
	private RadioGroup selectRG;
	/**
	 * orderTypeVal is the ranking scope sent to the server: "4" whole province, "3" whole city,
	 * "2" whole county, "1" township, going by the labels set with each value. It stays "" if the
	 * cached org type is none of "1" to "4". poorTypeVal is "P" or the alternative "Y" and is
	 * flipped by the category icon.
	 */
	private String orderTypeVal = "", poorTypeVal = "P", areaCodeVal = "",
			areaNameVal = "";
	/**
	 * Mode flag from the intent. "1" hides the ranking-list link, relabels the left tab and widens
	 * the scope choices in init, and sets the marker title in chartView.
	 */
	private String type = "0";

	/**
	 * The intent extras are read first and empty ones fall back to cached values. init must run
	 * before the first task, because init sets orderTypeVal and the views that onPostExecute
	 * writes to.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fpcs_family_zbph_detail);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(true);
		activity = this;
		// getStringExtra returns null for an absent extra, so each field can end up null here.
		// That is why the checks below and later type comparisons test for null.
		if (getIntent() != null) {
			areaCodeVal = getIntent().getStringExtra("areaCode");
			areaNameVal = getIntent().getStringExtra("areaName");
			poorTypeVal = getIntent().getStringExtra("poorType");
			type = getIntent().getStringExtra("type");
		}
		// A missing area falls back to the logged-in user's area in Cache.USER_AREA_CODE, so the
		// screen always queries some area code.
		if (areaCodeVal == null || areaCodeVal.equals("")) {
			areaCodeVal = StringHelper.convertToString(Cache.USER_AREA_CODE
					.get("areaCode"));
		}
		if (areaNameVal == null || areaNameVal.equals("")) {
			areaNameVal = StringHelper.convertToString(Cache.USER_AREA_CODE
					.get("areaName"));
		}
		// The category defaults to "P" so the icon choice and the request always have a value.
		if (poorTypeVal == null || poorTypeVal.equals("")) {
			poorTypeVal = "P";
		}
		// Runs only after all four fields are resolved, because init reads type, poorTypeVal and
		// areaNameVal when it builds the header, icon and scope labels.
		init();
		new getFpcxphDetailAsy().execute("");
	}

	/**
	 * Binds the views and their listeners. Based on Cache.USER_ORG_TYPE and type, it also chooses
	 * the tab label, the default scope label, orderTypeVal, and which option set addSelectedView
	 * builds when the scope label is tapped.
	 */
	private void init() {
		backIV = (ImageView) findViewById(R.id.tv_back);
		rightTopTV = (TextView) findViewById(R.id.right_top_tv);
		tvTitle = (FTextView) findViewById(R.id.tvTitle);
		tvTitle.setText("户脱贫指标");
		backIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightTopTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the full ranking list for the category that is currently selected.
				Intent intent = new Intent(FpcxphDetailActivity.this,
						FpcxRankListActivity.class);
				intent.putExtra("poorType", poorTypeVal);
				startActivity(intent);
			}
		});
		// The ranking-list link shows only when type is present and not "1", the org type is not
		// "4", and the user holds right "16020101". Every other case hides it.
		if (type != null && !type.equals("1")) {
			if (!Cache.USER_ORG_TYPE.equals("4")) {
				if(isHasRight("16020101")){
					rightTopTV.setVisibility(View.VISIBLE);
				}
				else{
					rightTopTV.setVisibility(View.GONE);
				}
			} else {
				rightTopTV.setVisibility(View.GONE);
			}
		} else {
			rightTopTV.setVisibility(View.GONE);
		}
		areaNameTV = (TextView) findViewById(R.id.area_name_tv);
		areaNameTV.setText("当前位置:" + areaNameVal);
		areaNameTV.setTypeface(customFont);
		rankTV = (TextView) findViewById(R.id.rank_tv);
		selectAreaCodeRL = (RelativeLayout) findViewById(R.id.select_area_code_rl);
		areaSelectTV = (TextView) findViewById(R.id.area_select_tv);
		numPointLeftTV = (TextView) findViewById(R.id.num_point_left_tv);
		numPointRightTV = (TextView) findViewById(R.id.num_point_right_tv);
		shareTextTV = (TextView) findViewById(R.id.share_text_tv);
		shareBtn = (Button) findViewById(R.id.share_btn);
		iconAppShareIV = (ImageView) findViewById(R.id.icon_app_share_iv);
		contentTabLeftTV = (TextView) findViewById(R.id.content_tab_left_tv);
		contentTabRightTV = (TextView) findViewById(R.id.content_tab_right_tv);
		leftItemLL = (OrderView) findViewById(R.id.left_item_ll);
		rightItemLL = (LinearLayout) findViewById(R.id.right_item_ll);
		contentTabLeftView = findViewById(R.id.content_tab_left_view);
		contentTabRightView = findViewById(R.id.content_tab_right_view);
		currtPlaceTV = (TextView) findViewById(R.id.currt_place_tv);
		pooltypeIV = (ImageView) findViewById(R.id.pool_type_iv);
		// The icon reflects the starting category. Any value other than "P" shows the pre-poor
		// icon.
		if (poorTypeVal != null && poorTypeVal.equals("P")) {
			pooltypeIV.setImageResource(R.drawable.fpcx_poor_icon);
		} else {
			pooltypeIV.setImageResource(R.drawable.fpcx_prepoor_icon);
		}
		// This local variable hides the field of the same name, so only the score caption view
		// changes and the page title set above is untouched.
		TextView tvTitle=(TextView)findViewById(R.id.hjdf_tv);
		tvTitle.setText("综合指标得分");
		// Flips between "P" and "Y", swaps the icon to match, and reloads with the current area
		// and scope.
		pooltypeIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (poorTypeVal != null && poorTypeVal.equals("P")) {
					poorTypeVal = "Y";
					pooltypeIV.setImageResource(R.drawable.fpcx_prepoor_icon);
				} else {
					poorTypeVal = "P";
					pooltypeIV.setImageResource(R.drawable.fpcx_poor_icon);
				}
				new getFpcxphDetailAsy().execute("");
			}
		});
		selectedViewRl = (RelativeLayout) findViewById(R.id.selected_view_rl);
		closeIV = (ImageView) findViewById(R.id.close_iv);
		selectRG = (RadioGroup) findViewById(R.id.select_rg);
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		// The two tabs switch by swapping text colour, underline colour and visibility between the
		// chart (leftItemLL) and the detail list (rightItemLL). No other state records which tab
		// is active.
		contentTabLeftTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				contentTabLeftTV.setTextColor(FpcxphDetailActivity.this
						.getResources().getColor(R.color.common_blue));
				contentTabLeftView
						.setBackgroundResource(R.color.common_blue);
				leftItemLL.setVisibility(View.VISIBLE);
				contentTabRightTV.setTextColor(FpcxphDetailActivity.this
						.getResources().getColor(R.color.font_color_blue_grag));
				contentTabRightView
						.setBackgroundResource(R.color.transparent);
				rightItemLL.setVisibility(View.GONE);
			}
		});
		contentTabRightTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				contentTabRightTV.setTextColor(FpcxphDetailActivity.this
						.getResources().getColor(R.color.common_blue));
				contentTabRightView
						.setBackgroundResource(R.color.common_blue);
				rightItemLL.setVisibility(View.VISIBLE);
				contentTabLeftTV.setTextColor(FpcxphDetailActivity.this
						.getResources().getColor(R.color.font_color_blue_grag));
				contentTabLeftView
						.setBackgroundResource(R.color.transparent);
				leftItemLL.setVisibility(View.GONE);
			}
		});
		// The button and the icon share the same URL through showShare.
		shareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare("http://203.0.113.10:8081/JZFP-rest/home/Index!about.do");
			}
		});
		iconAppShareIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare("http://203.0.113.10:8081/JZFP-rest/home/Index!about.do");
			}
		});
		// Only hides the scope panel. orderTypeVal and the data stay as they were.
		closeIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedViewRl.setVisibility(View.GONE);
			}
		});
		// Neutral label, used when the org type matches none of the branches below.
		contentTabLeftTV.setText("该市指标");
		// Each org type starts one level above its own: a city user is ranked province-wide ("4"),
		// a county user city-wide ("3"), and so on. The label tap either shows a toast or opens
		// the scope panel with the option set for that level.
		if (Cache.USER_ORG_TYPE.equals("1")) {
			contentTabLeftTV.setText("我市指标");
			areaSelectTV.setText("全省");
			orderTypeVal = "4";
			areaSelectTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showToast("市级只有省排名哦~");
				}
			});
			// The second setOnClickListener replaces the first, so in mode "1" a city user gets
			// the province/city panel instead of the toast. Each lower level gets one more option.
			if (type != null && type.equals("1")) {
				contentTabLeftTV.setText("综合指标");
				areaSelectTV.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						addSelectedView("3");
						selectedViewRl.setVisibility(View.VISIBLE);
					}
				});
			}
		} else if (Cache.USER_ORG_TYPE.equals("2")) {
			contentTabLeftTV.setText("我县指标");
			areaSelectTV.setText("全市");
			orderTypeVal = "3";
			areaSelectTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					addSelectedView("3");
					selectedViewRl.setVisibility(View.VISIBLE);
				}
			});
			if (type != null && type.equals("1")) {
				contentTabLeftTV.setText("综合指标");
				areaSelectTV.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						addSelectedView("2");
						selectedViewRl.setVisibility(View.VISIBLE);
					}
				});
			}
		} else if (Cache.USER_ORG_TYPE.equals("3")) {
			contentTabLeftTV.setText("我乡指标");
			areaSelectTV.setText("全县");
			orderTypeVal = "2";
			areaSelectTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					addSelectedView("2");
					selectedViewRl.setVisibility(View.VISIBLE);
				}
			});
			if (type != null && type.equals("1")) {
				contentTabLeftTV.setText("综合指标");
				areaSelectTV.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						addSelectedView("1");
						selectedViewRl.setVisibility(View.VISIBLE);
					}
				});
			}
		} else if (Cache.USER_ORG_TYPE.equals("4")) {
			contentTabLeftTV.setText("我村指标");
			areaSelectTV.setText("全乡");
			orderTypeVal = "1";
			areaSelectTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					addSelectedView("1");
					selectedViewRl.setVisibility(View.VISIBLE);
				}
			});
		}
		// Tapping anywhere on the scope row fires whichever listener areaSelectTV was given last.
		selectAreaCodeRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				areaSelectTV.performClick();
			}
		});
	}

	/**
	 * 
	 * 排名范围选项：3 省、市；2 省、市、县；1 省、市、县、乡
	 */
	private void addSelectedView(String type) {
		// The parameter hides the field type in this method. The panel is rebuilt on every open,
		// so stale buttons never stay. The button matching the current orderTypeVal is checked,
		// and the "current range" text is set from it.
		selectRG.removeAllViews();
		if (type.equals("3")) {
			LinearLayout proItem = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.fpzs_selected_one_item, null);
			RadioButton item = (RadioButton) proItem
					.findViewById(R.id.selected_item_rb);
			item.setText("全省范围");
			// If orderTypeVal matches none of the options, for example "" or "2" in this
			// two-option set, no button is checked and currtPlaceTV keeps its previous text.
			if (orderTypeVal.equals("4")) {
				item.setChecked(true);
				currtPlaceTV.setText("当前范围：全省范围");
			}
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each option stores its scope code, updates the short label, reloads, and
					// closes the panel. The reload reads orderTypeVal when its background step
					// runs.
					orderTypeVal = "4";
					new getFpcxphDetailAsy().execute("");
					areaSelectTV.setText("全省");
					selectedViewRl.setVisibility(View.GONE);
				}
			});
			LinearLayout.LayoutParams proItemParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The 10 dp gap is converted to pixels for the current screen density before it is
			// applied as a margin.
			proItemParams.topMargin = DensityUtil.dip2px(context, 10);
			selectRG.addView(proItem, proItemParams);
			LinearLayout cityItem = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.fpzs_selected_one_item, null);
			RadioButton cityItemRB = (RadioButton) cityItem
					.findViewById(R.id.selected_item_rb);
			cityItemRB.setText("全市范围");
			if (orderTypeVal.equals("3")) {
				cityItemRB.setChecked(true);
				currtPlaceTV.setText("当前范围：全市范围");
			}
			cityItemRB.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					orderTypeVal = "3";
					areaSelectTV.setText("全市");
					new getFpcxphDetailAsy().execute("");
					selectedViewRl.setVisibility(View.GONE);
				}
			});
			LinearLayout.LayoutParams cityParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			cityParams.topMargin = DensityUtil.dip2px(context, 10);
			selectRG.addView(cityItem, cityParams);
		} else if (type.equals("2")) {
			LinearLayout proItem = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.fpzs_selected_two_item, null);
			RadioButton proLeftRB = (RadioButton) proItem
					.findViewById(R.id.left_rb);
			RadioButton proRightRB = (RadioButton) proItem
					.findViewById(R.id.right_rb);
			proLeftRB.setText("全省范围");
			if (orderTypeVal.equals("4")) {
				proLeftRB.setChecked(true);
				currtPlaceTV.setText("当前范围：全省范围");
			}
			proLeftRB.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					orderTypeVal = "4";
					areaSelectTV.setText("全省");
					new getFpcxphDetailAsy().execute("");
					selectedViewRl.setVisibility(View.GONE);
				}
			});
			proRightRB.setText("全市范围");
			if (orderTypeVal.equals("3")) {
				proRightRB.setChecked(true);
				currtPlaceTV.setText("当前范围：全市范围");
			}
			proRightRB.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					orderTypeVal = "3";
					areaSelectTV.setText("全市");
					new getFpcxphDetailAsy().execute("");
					selectedViewRl.setVisibility(View.GONE);
				}
			});
			LinearLayout.LayoutParams proItemParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			proItemParams.topMargin = DensityUtil.dip2px(context, 10);
			selectRG.addView(proItem, proItemParams);
			LinearLayout countryItem = (LinearLayout) LayoutInflater.from(
					context).inflate(R.layout.fpzs_selected_two_item, null);
			RadioButton countryLeftRB = (RadioButton) countryItem
					.findViewById(R.id.left_rb);
			RadioButton countryRightRB = (RadioButton) countryItem
					.findViewById(R.id.right_rb);
			countryLeftRB.setText("全县范围");
			if (orderTypeVal.equals("2")) {
				countryLeftRB.setChecked(true);
				currtPlaceTV.setText("当前范围：全县范围");
			}
			countryLeftRB.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					orderTypeVal = "2";
					areaSelectTV.setText("全县");
					new getFpcxphDetailAsy().execute("");
					selectedViewRl.setVisibility(View.GONE);
				}
			});
			// INVISIBLE rather than GONE keeps the empty slot's width, so the county button lines
			// up under the province button.
			countryRightRB.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams countryItemParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			countryItemParams.topMargin = DensityUtil.dip2px(context, 10);
			selectRG.addView(countryItem, countryItemParams);
		} else if (type.equals("1")) {
			LinearLayout proItem = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.fpzs_selected_two_item, null);
			RadioButton proLeftRB = (RadioButton) proItem
					.findViewById(R.id.left_rb);
			RadioButton proRightRB = (RadioButton) proItem
					.findViewById(R.id.right_rb);
			proLeftRB.setText("全省范围");
			if (orderTypeVal.equals("4")) {
				proLeftRB.setChecked(true);
				currtPlaceTV.setText("当前范围：全省范围");
			}
			proLeftRB.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					orderTypeVal = "4";
					areaSelectTV.setText("全省");
					new getFpcxphDetailAsy().execute("");
					selectedViewRl.setVisibility(View.GONE);
				}
			});
			proRightRB.setText("全市范围");
			if (orderTypeVal.equals("3")) {
				proRightRB.setChecked(true);
				currtPlaceTV.setText("当前范围：全市范围");
			}
			proRightRB.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					orderTypeVal = "3";
					areaSelectTV.setText("全市");
					new getFpcxphDetailAsy().execute("");
					selectedViewRl.setVisibility(View.GONE);
				}
			});
			LinearLayout.LayoutParams proItemParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			proItemParams.topMargin = DensityUtil.dip2px(context, 10);
			selectRG.addView(proItem, proItemParams);
			LinearLayout countryItem = (LinearLayout) LayoutInflater.from(
					context).inflate(R.layout.fpzs_selected_two_item, null);
			RadioButton countryLeftRB = (RadioButton) countryItem
					.findViewById(R.id.left_rb);
			RadioButton countryRightRB = (RadioButton) countryItem
					.findViewById(R.id.right_rb);
			countryLeftRB.setText("全县范围");
			if (orderTypeVal.equals("2")) {
				countryLeftRB.setChecked(true);
				currtPlaceTV.setText("当前范围：全县范围");
			}
			countryLeftRB.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					orderTypeVal = "2";
					areaSelectTV.setText("全县");
					new getFpcxphDetailAsy().execute("");
					selectedViewRl.setVisibility(View.GONE);
				}
			});
			countryRightRB.setText("乡排名");
			if (orderTypeVal.equals("1")) {
				countryRightRB.setChecked(true);
				currtPlaceTV.setText("当前范围：乡排名");
			}
			countryRightRB.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					orderTypeVal = "1";
					// The short label here reads "this township", not the wording used on the
					// option itself.
					areaSelectTV.setText("本乡");
					new getFpcxphDetailAsy().execute("");
					selectedViewRl.setVisibility(View.GONE);
				}
			});
			LinearLayout.LayoutParams countryItemParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			countryItemParams.topMargin = DensityUtil.dip2px(context, 10);
			selectRG.addView(countryItem, countryItemParams);
		}
	}

	/**
	 * Loads the ranking data off the main thread into the inherited resMap field, then renders it
	 * on the main thread. A new instance is created for every load, because an AsyncTask can run
	 * only once.
	 */
	class getFpcxphDetailAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			// A modal progress dialog is shown before the request. onPostExecute dismisses it in
			// finally, so it closes on every outcome.
			progressDialog = CustomProgressDialog.show(
					FpcxphDetailActivity.this, "", "正在加载中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// The result is false only when the client call throws. A response that carries an
			// error code still returns true and is checked in onPostExecute.
			boolean b = true;
			try {
				SysClient sysClient = new SysClient();
				resMap = sysClient.getfpcxphDetail(areaCodeVal, orderTypeVal,
						poorTypeVal, "");
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
			return b;
		}

		/**
		 * Only resCode "000" is rendered. Any exception while reading the response, such as a
		 * missing key or an unparsable number, is caught below, which skips the rest of the
		 * rendering.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					if (resMap.get("resCode") != null
							&& resMap.get("resCode").equals("000")) {
						// data.zffxList feeds the chart, and its myOder entry also feeds the big
						// score and rank. data.myDetail feeds the detail list.
						Map<String, Object> zffxList = (Map<String, Object>) ((Map<String, Object>) resMap.get("data"))
								.get("zffxList");
						chartView(zffxList);
						detailView((Map<String, Object>) ((Map<String, Object>) resMap.get("data")).get("myDetail"));
						String myZHZBDFNum = StringHelper
								.convertToString(((Map<String, Object>) zffxList
										.get("myOder")).get("ZHZBDF"));
						numPointLeftTV.setTypeface(customFont);
						numPointRightTV.setTypeface(customFont);
						rankTV.setTypeface(customFont);
						// The score is split at the last dot so the two parts can be styled apart.
						// For example, "85.32" becomes "85" and ".32" with the dot kept on the
						// right, while "85" becomes "85" and "".
						if (myZHZBDFNum.contains(".")) {
							numPointLeftTV.setText(myZHZBDFNum.substring(0,
									myZHZBDFNum.lastIndexOf(".")));
							numPointRightTV.setText(myZHZBDFNum.substring(
									myZHZBDFNum.lastIndexOf("."),
									myZHZBDFNum.length()));
						} else {
							numPointLeftTV.setText(myZHZBDFNum);
							numPointRightTV.setText("");
						}
						rankTV.setText(StringHelper
								.convertToString(((Map<String, Object>) zffxList
										.get("myOder")).get("RANK")));
						rankTV.setVisibility(View.VISIBLE);
					} else {
						showToast("数据获取失败请稍候再试");
					}
				} else {
					showToast("连接服务器异常请稍候再试", 3000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after success, an error code, a connection failure, or a rendering
				// exception alike.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Page start is recorded before super.onResume. onPause ends the same page after
	 * super.onPause, so each visible period is one start/end pair.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * 柱状图视图添加
	 * 
	 */
	private void chartView(final Map<String, Object> zffxList) {
		// Reads the ZHZBDF score of the first, last, average and own entries and passes them to
		// the chart. Float.parseFloat throws if any of them is missing or not numeric, and
		// onPostExecute catches that before the score text is set.
		Map<String, Object> firstMap = (Map<String, Object>) zffxList
				.get("first");
		Map<String, Object> lastMap = (Map<String, Object>) zffxList.get("last");
		Map<String, Object> averageMap = (Map<String, Object>) zffxList
				.get("average");
		Map<String, Object> myOderMap = (Map<String, Object>) zffxList
				.get("myOder");

		float averageZSNum = Float.parseFloat(averageMap.get("ZHZBDF")
				.toString());
		
		float firstMapZSNum = Float.parseFloat(firstMap.get("ZHZBDF")
				.toString());
		
		float lastMapZSNum = Float.parseFloat(lastMap.get("ZHZBDF")
				.toString());
		
		
		float myOderMapZSNum = Float.parseFloat(myOderMap.get("ZHZBDF")
				.toString());
		
		
		// The marker title is set only in mode "1", and the title names the level one below the
		// user's org type. Otherwise the chart keeps whatever title it already has.
		if (type != null && type.equals("1")) {
			if (Cache.USER_ORG_TYPE.equals("1")) {
				leftItemLL.setMyOederTitle("该县位置");
			} else if (Cache.USER_ORG_TYPE.equals("2")) {
				leftItemLL.setMyOederTitle("该乡位置");
			} else if (Cache.USER_ORG_TYPE.equals("3")) {
				leftItemLL.setMyOederTitle("该村位置");
			} else if (Cache.USER_ORG_TYPE.equals("0")) {
				leftItemLL.setMyOederTitle("该市位置");
			}
		}

		// The top entry's score is the chart maximum and the last entry's is the minimum. refresh
		// comes after all four setters so the chart redraws with the full set.
		leftItemLL.setMaxNum(firstMapZSNum);
		leftItemLL.setMinNum(lastMapZSNum);
		leftItemLL.setMyNum(myOderMapZSNum);
		leftItemLL.setAverageNum(averageZSNum);


		leftItemLL.refresh();
	}

	/**
	 * Builds one row per entry of myDetail.resValue, showing "val/weight" with val coloured by the
	 * item's thresholds. If detailMap or resValue is null, nothing happens and the previous rows
	 * remain.
	 */
	@SuppressWarnings("unchecked")
	private void detailView(Map<String, Object> detailMap) {
		if(detailMap!=null&&detailMap.get("resValue")!=null){
			List<Map<String, Object>> resList = (List<Map<String, Object>>) detailMap
					.get("resValue");
			// Old rows are cleared only when new data is present, so a reload never appends
			// duplicates.
			rightItemLL.removeAllViews();
			for (int i = 0; i < resList.size(); i++) {
				RelativeLayout detailRL = (RelativeLayout) LayoutInflater.from(
						context).inflate(R.layout.fpzs_detail_zs_item, null);
				TextView leftTV = (TextView) detailRL.findViewById(R.id.left_tv);
				TextView rightTV = (TextView) detailRL
						.findViewById(R.id.right_tv);
				rightTV.setTextColor(getResources().getColor(
						R.color.font_color_light_grag));
				ImageView leftIconIV = (ImageView) detailRL
						.findViewById(R.id.left_icon_iv);
				leftTV.setText(StringHelper.convertToString(resList.get(i).get(
						"xm_Name")));
				String val = StringHelper.convertToString(resList.get(i).get(
						"val"));
				String total = StringHelper.convertToString(resList.get(i).get(
						"weight"));
				String levellittle = StringHelper.convertToString(resList
						.get(i).get("levellittle"));
				String levelBig = StringHelper.convertToString(resList.get(i).get(
						"levelBig"));
				// Missing values count as 0. With no thresholds at all, a missing val is 0, and 0
				// <= 0 gives the red branch.
				float valNum = 0,levellittleNum=0,levelBigNum=0;
				if(val!=null&&!val.equals("")){
					valNum = Float.parseFloat(val);
				}
				if(total!=null&&!total.equals("")){
					float totalNum = Float.parseFloat(total);
				}
				if(levellittle!=null&&!levellittle.equals("")){
					levellittleNum = Float.parseFloat(levellittle);
				}
				if(levelBig!=null&&!levelBig.equals("")){
					levelBigNum = Float.parseFloat(levelBig);
				}
				// Built from the raw strings, so the coloured span covers exactly the val text
				// before the last "/". For example, "3/5" colours only "3".
				String strVal = StringHelper.convertToString(resList.get(i)
						.get("val"))
						+ "/"
						+ StringHelper.convertToString(resList.get(i).get(
								"weight"));
				rightTV.setTypeface(customFont);
				SpannableString valMsp = new SpannableString(strVal);
				// Bands: red when val <= levellittle, orange when levellittle < val <= levelBig,
				// green above levelBig. For example, val 3 with levellittle 2 and levelBig 4 is
				// orange, and the icon uses the same colour.
				if (valNum <= levellittleNum) {
					valMsp.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.font_size_red)), 0,
							strVal.lastIndexOf("/"),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					leftIconIV.setImageResource(R.drawable.icon_point_red);
				} else if (valNum > levellittleNum && valNum<=levelBigNum) {
					valMsp.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.font_size_orange)), 0,
									strVal.lastIndexOf("/"),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					leftIconIV.setImageResource(R.drawable.icon_point_orange);
				} else if (valNum > levelBigNum) {
					valMsp.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.font_size_green)), 0,
									strVal.lastIndexOf("/"),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					leftIconIV.setImageResource(R.drawable.icon_point_green);
				}
				// Enlarges only the val part to 1.8 times, so the weight after the slash stays at
				// normal size.
				valMsp.setSpan(new RelativeSizeSpan(1.8f), 0, strVal.lastIndexOf("/"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				rightTV.setText(valMsp);
				rightItemLL.addView(detailRL);
			}
		}
	}

	/**
	 * Builds and opens the share dialog. The same URL serves as the title link, the link, and the
	 * end of the share text, and the image comes from Configuration.getAppLogoUrl().
	 */
	public void showShare(String ShareUrl) {
		// The SDK is initialised on every call, right before the share object is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setDialogMode();
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		oks.setTitle(getString(R.string.share));
		// 标题链接
		oks.setTitleUrl(ShareUrl);
		// 分享图片

		oks.setImageUrl(Configuration.getAppLogoUrl());

		// 分享文本
		oks.setText("我正在使用“" + getString(R.string.app_name) + "”,效果不错奥,特请你围观。下载地址："
				+ ShareUrl);

		// 分享链接
		oks.setUrl(ShareUrl);

		// 启动分享GUI
		oks.show(this);
	}


}
