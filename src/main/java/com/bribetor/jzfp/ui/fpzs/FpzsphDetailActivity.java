/*
 * Shows one area's index ranking: where the area sits among its peers and a per-item breakdown.
 * onCreate takes the area code and name from the Intent or from the cached user area, then init
 * derives the area level with getTypeByAreaCode, labels the screen and sets a default
 * orderTypeVal. Finally getFpcxphDetailAsy sends areaCodeVal and orderTypeVal to
 * SysClient.getZsfxDetail and stores the reply in the shared resMap. onPostExecute passes
 * "zffxList" to chartView and "myDetail" to detailView, and shows the area's own score and rank.
 * The range picker built by addSelectedView changes orderTypeVal and starts a fresh load each time
 * an option is tapped.
 */
package com.bribetor.jzfp.ui.fpzs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

/**
 * 精准指数排行详情
 *
 */
public class FpzsphDetailActivity extends BaseActivity {
    private ImageView backIV;
    private TextView areaNameTV, areaSelectTV, shareTextTV,rightTopTV;
    private TextView numPointLeftTV, numPointRightTV, rankTV, currtPlaceTV;
    private Button shareBtn;
    private LinearLayout rightItemLL;
    private ImageView iconAppShareIV;
    private RelativeLayout selectedViewRl, selectAreaCodeRL;
    private ImageView closeIV;
    private RadioGroup selectRG;
    /**
     * Chart panel under the left tab; chartView fills it with the maximum, minimum, own and
     * average values. rightItemLL is the right tab's panel of detail rows built by detailView.
     */
    private OrderView leftItemLL;
    private TextView contentTabLeftTV, contentTabRightTV;
    private View contentTabLeftView, contentTabRightView;
    private ImageView pooltypeIV;
    private FTextView tvTitle;
    /**
     * Page name passed to MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so the
     * two calls pair up.
     */
    private String mPageName = "FpzsphDetailActivity";

    /**
     * 排名范围、贫困类型、当前区域代码及名称
     */
    private String orderTypeVal = "", poolTypeVal = "P", areaCodeVal = "",areaNameVal="";

    /**
     * The area is resolved before init runs, because init branches on the area's level and sets
     * the default orderTypeVal that the first load sends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fpcs_family_zbph_detail);

        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(true);
        activity = this;
        // getStringExtra returns null when the extra is absent, which is why both values are
        // checked for null as well as empty below.
        if(getIntent()!=null){
        	areaCodeVal = this.getIntent().getStringExtra("areaCode");
            areaNameVal = this.getIntent().getStringExtra("areaName");
        }
        // A missing or empty extra falls back to the logged-in user's area from
        // Cache.USER_AREA_CODE. Its value goes through StringHelper.convertToString before use.
        if(areaCodeVal==null||areaCodeVal.equals("")){
        	areaCodeVal = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
        }
        if(areaNameVal==null||areaNameVal.equals("")){
        	areaNameVal = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName"));
        }
        init();
        // The String argument is not read by doInBackground; the request takes its inputs from the
        // fields areaCodeVal and orderTypeVal.
        new getFpcxphDetailAsy().execute("");
    }

    /**
     * Binds the views and sets up the tab, share, close and pool-type handlers. It then picks the
     * tab label, the default range and the range-picker behaviour from the level of areaCodeVal.
     */
    private void init() {
        backIV = (ImageView) findViewById(R.id.tv_back);
        rightTopTV = (TextView) findViewById(R.id.right_top_tv);
        tvTitle = (FTextView)findViewById(R.id.tvTitle);
        tvTitle.setText("精准指数");
        backIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens FpzsRankListActivity for the current area, under the keys "currtAreaCode" and
        // "currtAreaName" rather than the keys this activity reads.
        rightTopTV.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FpzsphDetailActivity.this,FpzsRankListActivity.class);
                intent.putExtra("currtAreaCode", areaCodeVal);
                intent.putExtra("currtAreaName", areaNameVal);
                startActivity(intent);
            }
        });
        // The rank-list link is hidden in three cases: the user's org type is "4", the shown area
        // is level "4", or isHasRight denies the given permission code.
        if ((Cache.USER_ORG_TYPE.equals("4")
        		|| getTypeByAreaCode(areaCodeVal).equals("4")
        		) ||(!isHasRight("16020201"))) {
            rightTopTV.setVisibility(View.GONE);
        } else {
            rightTopTV.setVisibility(View.VISIBLE);
        }
        areaNameTV = (TextView) findViewById(R.id.area_name_tv);
        // areaNameVal can be null here if both the Intent and the cache lacked a name, and the
        // label would then read the word null after the prefix.
        areaNameTV.setText("当前位置:"+areaNameVal);
        areaNameTV.setTypeface(customFont);
        rankTV = (TextView) findViewById(R.id.rank_tv);
        selectAreaCodeRL = (RelativeLayout) findViewById(R.id.select_area_code_rl);
        areaSelectTV = (TextView) findViewById(R.id.area_select_tv);
        numPointLeftTV = (TextView) findViewById(R.id.num_point_left_tv);
        numPointRightTV = (TextView) findViewById(R.id.num_point_right_tv);
        shareTextTV = (TextView) findViewById(R.id.share_text_tv);
        shareBtn = (Button) findViewById(R.id.share_btn);
        iconAppShareIV = (ImageView)findViewById(R.id.icon_app_share_iv);
        contentTabLeftTV = (TextView) findViewById(R.id.content_tab_left_tv);
        contentTabRightTV = (TextView) findViewById(R.id.content_tab_right_tv);
        leftItemLL = (OrderView) findViewById(R.id.left_item_ll);
        rightItemLL = (LinearLayout) findViewById(R.id.right_item_ll);
        contentTabLeftView = (View) findViewById(R.id.content_tab_left_view);
        contentTabRightView = (View) findViewById(R.id.content_tab_right_view);
        currtPlaceTV = (TextView) findViewById(R.id.currt_place_tv);
        pooltypeIV = (ImageView) findViewById(R.id.pool_type_iv);
        // poolTypeVal starts as "P", so the poor icon is shown first. The icon is hidden a few
        // lines below.
        if (poolTypeVal != null && poolTypeVal.equals("P")) {
            pooltypeIV.setImageResource(R.drawable.fpcx_poor_icon);
        } else {
            pooltypeIV.setImageResource(R.drawable.fpcx_prepoor_icon);
        }
        TextView hjdfTV = (TextView)findViewById(R.id.hjdf_tv);
        hjdfTV.setText("精准指数");
        pooltypeIV.setVisibility(View.GONE);
        // Flips poolTypeVal between "P" and anything else (which becomes "P" again), swaps the
        // icon to match and reloads the data.
        pooltypeIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (poolTypeVal != null && poolTypeVal.equals("P")) {
                    poolTypeVal = "Y";
                    pooltypeIV.setImageResource(R.drawable.fpcx_prepoor_icon);
                } else {
                    poolTypeVal = "P";
                    pooltypeIV.setImageResource(R.drawable.fpcx_poor_icon);
                }
                new getFpcxphDetailAsy().execute("");
            }
        });
        selectedViewRl = (RelativeLayout) findViewById(R.id.selected_view_rl);
        closeIV = (ImageView) findViewById(R.id.close_iv);
        selectRG = (RadioGroup) findViewById(R.id.select_rg);
        // loadCache comes from the base class and runs only when no user id is cached yet.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }

        // The two tab handlers mirror each other. Each highlights its own label and underline,
        // greys the other one, shows its own panel and hides the other.
        contentTabLeftTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                contentTabLeftTV.setTextColor(getResources().getColor(R.color.common_blue));
                contentTabLeftView.setBackgroundResource(R.color.common_blue);
                leftItemLL.setVisibility(View.VISIBLE);
                contentTabRightTV.setTextColor(getResources().getColor(R.color.font_color_blue_grag));
                contentTabRightView.setBackgroundResource(R.color.transparent);
                rightItemLL.setVisibility(View.GONE);
            }
        });
        contentTabRightTV.setText("指数详情");
        contentTabRightTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                contentTabRightTV.setTextColor(getResources().getColor(R.color.common_blue));
                contentTabRightView.setBackgroundResource(R.color.common_blue);
                rightItemLL.setVisibility(View.VISIBLE);
                contentTabLeftTV.setTextColor(getResources().getColor(R.color.font_color_blue_grag));
                contentTabLeftView.setBackgroundResource(R.color.transparent);
                leftItemLL.setVisibility(View.GONE);
            }
        });
        // Both the button and the icon open the same share sheet with the same link.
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
        // Closing the overlay only hides it; orderTypeVal and the range label stay as they were.
        closeIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedViewRl.setVisibility(View.GONE);
            }
        });
        // This default label stays for levels "0" and "" (no branch below matches them). In those
        // cases orderTypeVal stays "" and areaSelectTV gets no click handler.
        contentTabLeftTV.setText("该市指数");
		// Each level defaults to ranking within the level above it: city "1" gets range "4",
		// county "2" gets "3", township "3" gets "2", village "4" gets "1". The "我" label applies
		// only when the user's org type equals the area's level. Example: a county code with org
		// type "1" gives "该县指数", "本市" and range "3".
		if (getTypeByAreaCode(areaCodeVal).equals("1")) {
			if(Cache.USER_ORG_TYPE.equals("1")){
				contentTabLeftTV.setText("我市指数");
			}else{
				contentTabLeftTV.setText("该市指数");
			}
			areaSelectTV.setText("本省");
			orderTypeVal = "4";
			// A city has only the province range, so tapping shows a toast instead of opening the
			// picker.
			areaSelectTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showToast("市级只有省排名哦~");
				}
			});
		} else if (getTypeByAreaCode(areaCodeVal).equals("2")) {
			if(Cache.USER_ORG_TYPE.equals("2")){
				contentTabLeftTV.setText("我县指数");
			}else{
				contentTabLeftTV.setText("该县指数");
			}
			areaSelectTV.setText("本市");
			orderTypeVal = "3";
			areaSelectTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picker for a county offers the province and city ranges (lowest code
					// "3").
					addSelectedView("3");
					selectedViewRl.setVisibility(View.VISIBLE);
				}
			});
		} else if (getTypeByAreaCode(areaCodeVal).equals("3")) {
			if(Cache.USER_ORG_TYPE.equals("3")){
				contentTabLeftTV.setText("我乡指数");
			}else{
				contentTabLeftTV.setText("该乡指数");
			}
			areaSelectTV.setText("本县");
			orderTypeVal = "2";
			areaSelectTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picker for a township adds the county range (lowest code "2").
					addSelectedView("2");
					selectedViewRl.setVisibility(View.VISIBLE);
				}
			});
		}else if (getTypeByAreaCode(areaCodeVal).equals("4")) {
			if(Cache.USER_ORG_TYPE.equals("4")){
				contentTabLeftTV.setText("我村指数");
			}else{
				contentTabLeftTV.setText("该村指数");
			}
			areaSelectTV.setText("本乡");
			orderTypeVal = "1";
			areaSelectTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picker for a village adds the township range (lowest code "1").
					addSelectedView("1");
					selectedViewRl.setVisibility(View.VISIBLE);
				}
			});
		}
        // Tapping anywhere on the row reuses the level's handler on areaSelectTV. When no handler
        // was set (levels "0" or ""), nothing further happens.
        selectAreaCodeRL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                areaSelectTV.performClick();
            }
        });
    }

    /**
     * Builds the range options for the overlay. type is the smallest range code offered: "3" gives
     * province and city, "2" adds county, "1" adds township. The option matching orderTypeVal is
     * checked and echoed in currtPlaceTV. Each option's listener sets orderTypeVal, updates the
     * label, reloads the data and hides the overlay.
     */
    private void addSelectedView(String type) {
        // The picker is rebuilt on every open, so old options must be removed first or they would
        // pile up.
        selectRG.removeAllViews();
        if (type.equals("3")) {
            LinearLayout proItem = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.fpzs_selected_one_item, null);
            RadioButton item = (RadioButton) proItem.findViewById(R.id.selected_item_rb);
            item.setText("本省范围");
            // If orderTypeVal matches no offered option, nothing is checked and currtPlaceTV keeps
            // its previous text.
            if (orderTypeVal.equals("4")) {
                item.setChecked(true);
                currtPlaceTV.setText("当前范围：本省范围");
            }
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // orderTypeVal is assigned before execute because doInBackground reads the
                    // field when it runs.
                    orderTypeVal = "4";
                    new getFpcxphDetailAsy().execute("");
                    areaSelectTV.setText("本省");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            LayoutParams proItemParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // dip2px turns the 10dp gap into pixels for the current screen density.
            proItemParams.topMargin = DensityUtil.dip2px(context, 10);
            selectRG.addView(proItem, proItemParams);

            LinearLayout cityItem = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.fpzs_selected_one_item, null);
            RadioButton cityItemRB = (RadioButton) cityItem.findViewById(R.id.selected_item_rb);
            cityItemRB.setText("本市范围");
            if (orderTypeVal.equals("3")) {
                cityItemRB.setChecked(true);
                currtPlaceTV.setText("当前范围：本市范围");
            }
            cityItemRB.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    orderTypeVal = "3";
                    areaSelectTV.setText("本市");
                    new getFpcxphDetailAsy().execute("");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            LayoutParams cityParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            cityParams.topMargin = DensityUtil.dip2px(context, 10);
            selectRG.addView(cityItem, cityParams);

        } else if (type.equals("2")) {
            // Two-button rows: the province range on the left and the city range on the right.
            LinearLayout proItem = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.fpzs_selected_two_item, null);
            RadioButton proLeftRB = (RadioButton) proItem.findViewById(R.id.left_rb);
            RadioButton proRightRB = (RadioButton) proItem.findViewById(R.id.right_rb);
            proLeftRB.setText("本省范围");
            if (orderTypeVal.equals("4")) {
                proLeftRB.setChecked(true);
                currtPlaceTV.setText("当前范围：本省范围");
            }
            proLeftRB.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    orderTypeVal = "4";
                    areaSelectTV.setText("本省");
                    new getFpcxphDetailAsy().execute("");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            proRightRB.setText("本市范围");
            if (orderTypeVal.equals("3")) {
                proRightRB.setChecked(true);
                currtPlaceTV.setText("当前范围：本市范围");
            }
            proRightRB.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    orderTypeVal = "3";
                    areaSelectTV.setText("本市");
                    new getFpcxphDetailAsy().execute("");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            LayoutParams proItemParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            proItemParams.topMargin = DensityUtil.dip2px(context, 10);
            selectRG.addView(proItem, proItemParams);

            LinearLayout countryItem = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.fpzs_selected_two_item, null);
            RadioButton countryLeftRB = (RadioButton) countryItem.findViewById(R.id.left_rb);
            RadioButton countryRightRB = (RadioButton) countryItem.findViewById(R.id.right_rb);
            countryLeftRB.setText("本县范围");
            if(orderTypeVal.equals("2")){
                countryLeftRB.setChecked(true);
                currtPlaceTV.setText("当前范围：本县范围");
            }
            countryLeftRB.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    orderTypeVal = "2";
                    areaSelectTV.setText("本县");
                    new getFpcxphDetailAsy().execute("");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            // The county row has no second option. INVISIBLE keeps the button's space, so the left
            // button lines up with the row above.
            countryRightRB.setVisibility(View.INVISIBLE);
            LayoutParams countryItemParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            countryItemParams.topMargin = DensityUtil.dip2px(context, 10);
            selectRG.addView(countryItem, countryItemParams);
        } else if (type.equals("1")) {
            LinearLayout proItem = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.fpzs_selected_two_item, null);
            RadioButton proLeftRB = (RadioButton) proItem.findViewById(R.id.left_rb);
            RadioButton proRightRB = (RadioButton) proItem.findViewById(R.id.right_rb);
            proLeftRB.setText("本省范围");
            if (orderTypeVal.equals("4")) {
                proLeftRB.setChecked(true);
                currtPlaceTV.setText("当前范围：本省范围");
            }
            proLeftRB.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    orderTypeVal = "4";
                    areaSelectTV.setText("本省");
                    new getFpcxphDetailAsy().execute("");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            proRightRB.setText("本市范围");
            if (orderTypeVal.equals("3")) {
                proRightRB.setChecked(true);
                currtPlaceTV.setText("当前范围：本市范围");
            }
            proRightRB.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    orderTypeVal = "3";
                    areaSelectTV.setText("本市");
                    new getFpcxphDetailAsy().execute("");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            LayoutParams proItemParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            proItemParams.topMargin = DensityUtil.dip2px(context, 10);
            selectRG.addView(proItem, proItemParams);

            LinearLayout countryItem = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.fpzs_selected_two_item, null);
            RadioButton countryLeftRB = (RadioButton) countryItem.findViewById(R.id.left_rb);
            RadioButton countryRightRB = (RadioButton) countryItem.findViewById(R.id.right_rb);
            countryLeftRB.setText("本县范围");
            if(orderTypeVal.equals("2")){
                countryLeftRB.setChecked(true);
                currtPlaceTV.setText("当前范围：本县范围");
            }
            countryLeftRB.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    orderTypeVal = "2";
                    areaSelectTV.setText("本县");
                    new getFpcxphDetailAsy().execute("");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            // The township range is the only option here whose checked text differs from its label
            // pattern ("乡排名"), and its label becomes "本乡".
            countryRightRB.setText("乡排名");
            if(orderTypeVal.equals("1")){
                countryRightRB.setChecked(true);
                currtPlaceTV.setText("当前范围：乡排名");
            }
            countryRightRB.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    orderTypeVal = "1";
                    areaSelectTV.setText("本乡");
                    new getFpcxphDetailAsy().execute("");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            LayoutParams countryItemParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            countryItemParams.topMargin = DensityUtil.dip2px(context, 10);
            selectRG.addView(countryItem, countryItemParams);
        } 
        // Sets the chart's marker title from the area level. chartView applies the same mapping
        // again after every load.
        if(getTypeByAreaCode(areaCodeVal).equals("0")){
            leftItemLL.setMyOederTitle("该省位置");
        }else if(getTypeByAreaCode(areaCodeVal).equals("1")){
            leftItemLL.setMyOederTitle("该市位置");
        }else if(getTypeByAreaCode(areaCodeVal).equals("2")){
            leftItemLL.setMyOederTitle("该县位置");
        }else if(getTypeByAreaCode(areaCodeVal).equals("3")){
            leftItemLL.setMyOederTitle("该乡位置");
        }else if(getTypeByAreaCode(areaCodeVal).equals("4")){
            leftItemLL.setMyOederTitle("该村位置");
        }
    }

    /**
     * Analytics page start is reported before super.onResume. onPause reports the page end after
     * super.onPause.
     */
    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground makes the network
     * call, and onPostExecute renders the result and always dismisses the dialog.
     */
    class getFpcxphDetailAsy extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog
                    .show(FpzsphDetailActivity.this, "", "正在加载中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The result is true whenever getZsfxDetail returns without throwing. Whether the
            // server reported success is checked later through resCode.
            Boolean b = false;
            try {
                SysClient sysClient = new SysClient();
                // resMap is written here on the background thread and read in onPostExecute on the
                // UI thread.
                resMap = sysClient.getZsfxDetail(areaCodeVal, orderTypeVal);
                b = true;
            } catch (Exception e) {
                e.printStackTrace();
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // There are three outcomes. A thrown call gives the connection toast shown for
                // 3000. A resCode other than "000" gives the data-failure toast. Otherwise the
                // screen is filled.
                if (result) {
                    if (resMap.get("resCode") != null
                            && resMap.get("resCode").equals("000")) {

                        // The expected reply shape is data → zffxList (first, last, average,
                        // myOder) and data → myDetail (resValue list).
                        Map<String, Object> zffxList = (Map<String, Object>) ((Map<String, Object>) resMap
                                .get("data")).get("zffxList");
                        chartView(zffxList);
                        detailView((Map<String, Object>) ((Map<String, Object>) resMap
                                .get("data")).get("myDetail"));
                        // The own score is split at the last dot. For example, "85.6" puts "85" on
                        // the left and ".6", dot included, on the right. "90" sets only the left
                        // text, and the right keeps whatever it showed before.
                        String myZHZBDFNum = StringHelper.convertToString(((Map<String, Object>) zffxList
                                .get("myOder")).get("ZS"));
                        numPointLeftTV.setTypeface(customFont);
                        numPointRightTV.setTypeface(customFont);
                        rankTV.setTypeface(customFont);
                        if (myZHZBDFNum.contains(".")) {
                            numPointLeftTV.setText(myZHZBDFNum.substring(0,
                                    myZHZBDFNum.lastIndexOf(".")));
                            numPointRightTV.setText(myZHZBDFNum.substring(myZHZBDFNum.lastIndexOf("."),
                                    myZHZBDFNum.length()));
                        } else {
                            numPointLeftTV.setText(myZHZBDFNum);
                        }
                        // The rank is shown only after a successful load; its view is made visible
                        // here.
                        rankTV.setText(StringHelper.convertToString(((Map<String, Object>) zffxList
                                .get("myOder")).get("RANK")));
                        rankTV.setVisibility(View.VISIBLE);
                    } else {
                    	showToast("数据获取失败请稍候再试");
                    }
                } else {
                	showToast("连接服务器异常请稍候再试",3000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Parses ZS of "first", "last", "average" and "myOder" as floats, then feeds them to the
     * chart. "first" becomes the maximum and "last" the minimum. For example, first "95.2" and
     * last "60.1" span the chart from 60.1 to 95.2. A missing map or key throws, which
     * onPostExecute catches.
     */
    private void chartView(Map<String, Object> zffxList) {
        Map<String, Object> firstMap = (Map<String, Object>) zffxList.get("first");
        Map<String, Object> lastMap = (Map<String, Object>) zffxList.get("last");
        Map<String, Object> averageMap = (Map<String, Object>) zffxList.get("average");
        Map<String, Object> myOderMap = (Map<String, Object>) zffxList.get("myOder");
        float averageZSNum = Float.parseFloat(averageMap.get("ZS").toString());
        float firstMapZSNum = Float.parseFloat(firstMap.get("ZS").toString());
        float lastMapZSNum = Float.parseFloat(lastMap.get("ZS").toString());
        float myOderMapZSNum = Float.parseFloat(myOderMap.get("ZS").toString());
        if(getTypeByAreaCode(areaCodeVal).equals("0")){
            leftItemLL.setMyOederTitle("该省位置");
        }else if(getTypeByAreaCode(areaCodeVal).equals("1")){
            leftItemLL.setMyOederTitle("该市位置");
        }else if(getTypeByAreaCode(areaCodeVal).equals("2")){
            leftItemLL.setMyOederTitle("该县位置");
        }else if(getTypeByAreaCode(areaCodeVal).equals("3")){
            leftItemLL.setMyOederTitle("该乡位置");
        }else if(getTypeByAreaCode(areaCodeVal).equals("4")){
            leftItemLL.setMyOederTitle("该村位置");
        }
        leftItemLL.setMaxNum(firstMapZSNum);
        leftItemLL.setMinNum(lastMapZSNum);
        leftItemLL.setMyNum(myOderMapZSNum);
        leftItemLL.setAverageNum(averageZSNum);
        // refresh is called after all four values are set so the chart is redrawn from the
        // complete set.
        leftItemLL.refresh();
    }

    /**
     * If detailMap or its "resValue" is null, the previous rows stay. Otherwise the panel is
     * cleared and rebuilt with one row per entry, labelled with "xm_Name" and showing "val".
     */
    private void detailView(Map<String, Object> detailMap) {
        if (detailMap != null && detailMap.get("resValue") != null) {
            List<Map<String, Object>> resList = (List<Map<String, Object>>) detailMap
                    .get("resValue");
            rightItemLL.removeAllViews();
            for (int i = 0; i < resList.size(); i++) {
                RelativeLayout detailRL = (RelativeLayout) LayoutInflater.from(context).inflate(
                        R.layout.fpzs_detail_zs_item, null);
                TextView leftTV = (TextView) detailRL.findViewById(R.id.left_tv);
                TextView rightTV = (TextView) detailRL.findViewById(R.id.right_tv);
                rightTV.setTypeface(customFont);
                ImageView leftIconIV = (ImageView) detailRL.findViewById(R.id.left_icon_iv);
                leftTV.setText(StringHelper.convertToString(resList.get(i).get("xm_Name")));
                // A positive val gets the red icon and a leading minus: "2.5" shows "-2.5". Zero
                // or a negative value gets the green icon as a background and is shown as is: "0"
                // shows "0" and "-1" shows "-1". A non-numeric val throws here, leaving the rows
                // added so far.
                if(Float.parseFloat(StringHelper.convertToString(resList.get(i).get("val")))>0){
                	leftIconIV.setImageResource(R.drawable.icon_point_red);
                	rightTV.setText("-"+StringHelper.convertToString(resList.get(i).get("val")));
                }else{
                	leftIconIV.setBackgroundResource(R.drawable.icon_point_green);
                    rightTV.setText(StringHelper.convertToString(resList.get(i).get("val")));
                }
                rightTV.setTextColor(getResources().getColor(R.color.common_blue));
                rightItemLL.addView(detailRL);
            }
        }
    }

    /**
     * Initialises ShareSDK on each call, then opens a dialog-mode share sheet. The sheet carries
     * the app name, share title, link, logo URL and a text that ends with the link.
     */
    public void showShare(String ShareUrl) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setDialogMode();
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        oks.setTitle(getString(R.string.share));
        oks.setTitleUrl(ShareUrl);
        oks.setImageUrl(Configuration.getAppLogoUrl());
        oks.setText("我正在使用“" + this.getString(R.string.app_name) + "”,效果不错哦,特请你围观。下载地址：" + ShareUrl);
        oks.setUrl(ShareUrl);
        oks.show(this);
    }
    /**
     * Derives the level of a 12-digit area code by its trailing zeros: "0" province, "1" city, "2"
     * county, "3" township, "4" village. Any other length or null gives "", which matches no
     * branch in init, addSelectedView or chartView. The checks use endsWith on the trailing
     * zeros; the longer zero runs must be tested first.
     */
    private String getTypeByAreaCode(String areaCode)
    {
        String areaType = "";
        if (areaCode != null && areaCode.length() == 12)
        {
            // This single exact code is tested before the zero-run checks. Otherwise it would fall
            // into the city branch. Example: "123400000000" gives "1", "123456000000" gives "2",
            // "123456789000" gives "3" and "123456789012" gives "4". "000000000000" gives "1".
            if (areaCode.equals("620000000000"))
            { // 甘肃省 0
                areaType = "0";
            }
            else if (areaCode.endsWith("00000000"))
            { // 地市
                areaType = "1";
            }
            else if (areaCode.endsWith("000000"))
            { // 县 2
                areaType = "2";
            }
            else if (areaCode.endsWith("000"))
            { // 乡 3
                areaType = "3";
            }
            else
            {
                areaType = "4"; // 村 4
            }
        }
        return areaType;
    }
}
