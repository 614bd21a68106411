/*
 * Loads one household's production and living conditions and shows them as read-only text in four
 * tabbed panels. onCreate reads the HouseHoldInfo extra and binds the views in init, then
 * getConditionData fetches the record by the household's PK_ID on a background thread. That thread
 * stores the response in the inherited resMap field and posts a message, and getConditionHandler
 * reads resMap on the main thread to fill the views. Four radio buttons switch which content panel
 * is visible, and a separate button opens PoolMeasuresActivity for the same household.
 */
package com.bribetor.jzfp.ui.family;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.PoolMaesuresListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoolMeasuresActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductLivingActivity extends BaseActivity {
	/**
	 * Set only from the "HouseHoldInfo" intent extra in onCreate; init and getConditionData both
	 * read its fields without a null check, so the activity needs that extra to start.
	 */
	private HouseHoldInfo houseHoldInfo;
	private FamilyClient familyClient = new FamilyClient();
	private TextView cunNameView;
	private TextView personNameView;
	private TextView houseCodeView;
	private Button poolMeasuresBTN;// 政策措施
	private RadioButton itemFirstRB,itemSecondRB,itemThirdRB,itemfourthRB;
	private LinearLayout contentFirstLL,contentSecondLL,contentThirdLL,contentFourthLL;
	private Button submitBTN;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private PoolMaesuresListAdapter adapter;
	/**
	 * Starts at 1 and is replaced by the response's memberNum once a load succeeds.
	 */
	private int memberNum = 1;
	/**
	 * The inner "data" map of the first element in the response's data list; the keys read from it
	 * (AAE001, AAE012, GRAIN_FILL and so on) select which view each value goes to.
	 */
	private Map<String, Object> dataMap = null;
	private Map<String, Object> saveMap = new HashMap<String, Object>();
	private TextView gdmzNumTV;
	private TextView yxggmzNumTV;
	private TextView ldmzNumTV;
	private TextView tghlmzNumTV;
	private TextView lgmzNumTV;
	private TextView mcdmzNumTV;
	private TextView smmzNumTV;
	private TextView yssfknValTV;
	private TextView yssfaqValTV;
	private TextView sftshydValTV;
	private TextView sftgbdsValTV;
	private TextView jlczglNumEt;
	private TextView rhllxValTV;
	private TextView zfmjNumTV;
	private TextView zyzfsfwfValTV;
	private TextView ywwscsValTV;
	private TextView zyrllxValTV;
	private TextView sfjrncxyhzsValTV;
	private TextView ybyxjdValTV;
	private TextView sftscydValTV;
	private TextView wchjkNumTV;
	private TextView jtncsrNumTV;
	private TextView qjgzxsrNumTV;
	private TextView jtnrjcsrNumTV;
	private TextView jtnsrNumTV;
	private TextView qjscjyxsrNumTV;
	private TextView ccxsrNumTV;
	private TextView jtscxzcNumTV;
	private TextView pkhrjshxfzcNumTV;
	private TextView qtzyxsrNumTV;
	private TextView glbtNumTV;
	private TextView lqjhsyjNumTV;
	private TextView lqdbjNumTV;
	private TextView lqwbjNumTV;
	private TextView nzzhbtNumTV;
	private TextView lszbNumTV;
	private TextView lqylbxjNumTV;
	private TextView xnhylbxNumTV;
	private TextView yljzjNumTV;
	private TextView stbcjNumTV;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_living_activity);
		activity = this;
		if (getIntent() != null) {
			Serializable tmp = getIntent().getSerializableExtra("HouseHoldInfo");
			// A missing or null extra leaves houseHoldInfo null, and init then fails when it reads
			// the household fields.
			if (tmp != null)
				houseHoldInfo = (HouseHoldInfo) tmp;
		}
		init();
		getConditionData();
	}
	private void init() {
		initTopPanel(R.id.topPanel, "生产生活条件", 0, 2);
		submitBTN = (Button) findViewById(R.id.submit_btn);
		cunNameView = (TextView) findViewById(R.id.cunNameView);
		personNameView = (TextView) findViewById(R.id.personNameView);
		houseCodeView = (TextView) findViewById(R.id.houseCodeView);
		poolMeasuresBTN = (Button) findViewById(R.id.pool_measures_btn);
		
		itemFirstRB = (RadioButton) findViewById(R.id.item_first_rb);
		itemSecondRB = (RadioButton) findViewById(R.id.item_second_rb);
		itemThirdRB = (RadioButton) findViewById(R.id.item_third_rb);
		itemfourthRB = (RadioButton) findViewById(R.id.item_fourth_rb);
		contentFirstLL = (LinearLayout) findViewById(R.id.content_first_ll);
		contentSecondLL = (LinearLayout) findViewById(R.id.content_second_ll);
		contentThirdLL = (LinearLayout) findViewById(R.id.content_third_ll);
		contentFourthLL = (LinearLayout) findViewById(R.id.content_fourth_ll);
		gdmzNumTV = (TextView) findViewById(R.id.gdmz_num_tv);
		yxggmzNumTV = (TextView) findViewById(R.id.yxggmz_num_tv);
		ldmzNumTV = (TextView) findViewById(R.id.ldmz_num_tv);
		tghlmzNumTV = (TextView) findViewById(R.id.tghlmz_num_tv);
		lgmzNumTV = (TextView) findViewById(R.id.lgmz_num_tv);
		mcdmzNumTV = (TextView) findViewById(R.id.mcdmz_num_tv);
		smmzNumTV = (TextView) findViewById(R.id.smmz_num_tv);
		yssfknValTV = (TextView) findViewById(R.id.yssfkn_val_tv);
		yssfaqValTV = (TextView) findViewById(R.id.yssfaq_val_tv);
		sftshydValTV = (TextView) findViewById(R.id.sftshyd_val_tv);
		sftgbdsValTV  = (TextView) findViewById(R.id.sftgbds_val_tv);
		jlczglNumEt = (TextView) findViewById(R.id.jlczgl_num_tv);
		rhllxValTV = (TextView) findViewById(R.id.rhllx_val_tv);
		zfmjNumTV = (TextView)findViewById(R.id.zfmj_num_tv);
		zyzfsfwfValTV = (TextView)findViewById(R.id.zyzfsfwf_val_tv);
		ywwscsValTV = (TextView)findViewById(R.id.ywwscs_val_tv);
		zyrllxValTV = (TextView)findViewById(R.id.zyrllx_val_tv);
		sfjrncxyhzsValTV = (TextView)findViewById(R.id.sfjrncxyhzs_val_tv);
		ybyxjdValTV = (TextView)findViewById(R.id.wybyxjd_val_tv);
		sftscydValTV = (TextView)findViewById(R.id.sftscyd_val_tv);
		wchjkNumTV = (TextView)findViewById(R.id.wchjk_num_tv);
		jtncsrNumTV = (TextView)findViewById(R.id.jtncsr_num_tv);
		qjgzxsrNumTV = (TextView)findViewById(R.id.qjgzxsr_num_tv);
		jtnrjcsrNumTV = (TextView)findViewById(R.id.jtnrjcsr_num_tv);
		jtnsrNumTV = (TextView)findViewById(R.id.jtnsr_num_tv);
		qjscjyxsrNumTV = (TextView)findViewById(R.id.qjscjyxsr_num_tv);
		ccxsrNumTV = (TextView)findViewById(R.id.ccxsr_num_tv);
		jtscxzcNumTV = (TextView)findViewById(R.id.jtscxzc_num_tv);
		pkhrjshxfzcNumTV = (TextView)findViewById(R.id.pkhrjshxfzc_num_tv);
		qtzyxsrNumTV = (TextView)findViewById(R.id.qtzyxsr_num_tv);
		glbtNumTV = (TextView)findViewById(R.id.glbt_num_tv);
		lqjhsyjNumTV = (TextView)findViewById(R.id.lqjhsyj_num_tv);
		lqdbjNumTV = (TextView)findViewById(R.id.lqdbj_num_tv);
		lqwbjNumTV = (TextView)findViewById(R.id.lqwbj_num_tv);
		nzzhbtNumTV = (TextView)findViewById(R.id.nzzhbt_num_tv);
		lszbNumTV = (TextView)findViewById(R.id.lszb_num_tv);
		lqylbxjNumTV = (TextView)findViewById(R.id.lqylbxj_num_tv);
		xnhylbxNumTV = (TextView)findViewById(R.id.xnhylbx_num_tv);
		yljzjNumTV = (TextView)findViewById(R.id.yljzj_num_tv);
		stbcjNumTV = (TextView)findViewById(R.id.stbcj_num_tv);
		
		// All four tab listeners follow one pattern: check their own button, show the matching
		// panel and hide the other three. Adding or removing a panel means updating every
		// listener.
		itemFirstRB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemFirstRB.setChecked(true);
				contentFirstLL.setVisibility(View.VISIBLE);
				contentSecondLL.setVisibility(View.GONE);
				contentThirdLL.setVisibility(View.GONE);
				contentFourthLL.setVisibility(View.GONE);
			}
		});
		
		itemSecondRB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemSecondRB.setChecked(true);
				contentFirstLL.setVisibility(View.GONE);
				contentSecondLL.setVisibility(View.VISIBLE);
				contentThirdLL.setVisibility(View.GONE);
				contentFourthLL.setVisibility(View.GONE);
			}
		});
		
		itemThirdRB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemThirdRB.setChecked(true);
				contentFirstLL.setVisibility(View.GONE);
				contentSecondLL.setVisibility(View.GONE);
				contentThirdLL.setVisibility(View.VISIBLE);
				contentFourthLL.setVisibility(View.GONE);
			}
		});
		
		itemfourthRB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemfourthRB.setChecked(true);
				contentFirstLL.setVisibility(View.GONE);
				contentSecondLL.setVisibility(View.GONE);
				contentThirdLL.setVisibility(View.GONE);
				contentFourthLL.setVisibility(View.VISIBLE);
			}
		});
		
		// These three header values come straight from the intent extra, so they appear even if
		// the condition request later fails.
		cunNameView.setText(houseHoldInfo.AREA_AME);
		personNameView.setText(houseHoldInfo.PERSON_NAME);
		houseCodeView.setText(houseHoldInfo.FAMILY_NO);
		
		poolMeasuresBTN.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The household object is passed under the same "HouseHoldInfo" key this activity
				// reads, so the next screen can read it the same way.
				Intent intent = new Intent(ProductLivingActivity.this, PoolMeasuresActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// When Cache.USER_ID is null or empty, loadCache is called to reload the cached values.
		if(Cache.USER_ID==null||Cache.USER_ID.equals("")) {
			loadCache();
		}
	}
	/**
	 * The no-argument Handler is bound to the Looper of the thread that builds the activity, which
	 * is the main thread. So handleMessage can touch the views even though the request runs on a
	 * worker thread.
	 */
	Handler getConditionHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// The views are filled only when resCode is "000" and data is present. Any
					// other response leaves every field blank and shows no message.
					if (resMap.get("resCode") != null && resMap.get("resCode").equals("000") && resMap.get("data") != null) {
						List<Map<String, Object>> list = (List<Map<String, Object>>) resMap.get("data");
						// Only the first element of the list is used. An empty list makes get(0)
						// throw, and the catch at the end of this method swallows the error, so
						// the panels stay blank.
						dataMap = (Map<String, Object>) list.get(0).get("data");
						gdmzNumTV.setText(StringHelper.convertToString(dataMap.get("AAE001")));
						yxggmzNumTV.setText(StringHelper.convertToString(dataMap.get("AAE002")));
						ldmzNumTV.setText(StringHelper.convertToString(dataMap.get("AAE003")));
						tghlmzNumTV.setText(StringHelper.convertToString(dataMap.get("AAE004")));
						lgmzNumTV.setText(StringHelper.convertToString(dataMap.get("AAE005")));
						mcdmzNumTV.setText(StringHelper.convertToString(dataMap.get("AAE006")));
						smmzNumTV.setText(StringHelper.convertToString(dataMap.get("AAE007")));
						yssfknValTV.setText(StringHelper.convertToString(dataMap.get("AAE008")));
						yssfaqValTV.setText(StringHelper.convertToString(dataMap.get("AAE009")));
						sftshydValTV.setText(StringHelper.convertToString(dataMap.get("AAE010")));
						sftgbdsValTV.setText(StringHelper.convertToString(dataMap.get("AAE900")));
						jlczglNumEt.setText(StringHelper.convertToString(dataMap.get("AAE011")));
						// Lookup fields show a label, not a raw code. The AAE012 code is turned
						// into a string and used as the key in the aae012_dict map from the same
						// element. The text view shows the label from that map, and the raw code
						// is kept in the view's tag.
						String rhllxValS = StringHelper.convertToString(((Map<String, Object>)list.get(0).get("aae012_dict")).get(StringHelper.convertToString(dataMap.get("AAE012"))));
						rhllxValTV.setText(rhllxValS);
						rhllxValTV.setTag(StringHelper.convertToString(dataMap.get("AAE012")));
						zfmjNumTV.setText(StringHelper.convertToString(dataMap.get("AAE013")));
						zyzfsfwfValTV.setText(StringHelper.convertToString(dataMap.get("AAE014")));
						ywwscsValTV.setText(StringHelper.convertToString(dataMap.get("AAE015")));						
						// Same lookup as above, using the AAE016 code and the aae016_dict map.
						String zyrllxValS = StringHelper.convertToString(((Map<String, Object>)list.get(0).get("aae016_dict")).get(StringHelper.convertToString(dataMap.get("AAE016"))));
						zyrllxValTV.setText(zyrllxValS);
						zyrllxValTV.setTag(StringHelper.convertToString(dataMap.get("AAE016")));
						sfjrncxyhzsValTV.setText(StringHelper.convertToString(dataMap.get("AAE017")));
						// The YPCXXS value is shown as the text and also kept in the tag.
						ybyxjdValTV.setText(StringHelper.convertToString(dataMap.get("YPCXXS")));
						ybyxjdValTV.setTag(StringHelper.convertToString(dataMap.get("YPCXXS")));
						sftscydValTV.setText(StringHelper.convertToString(dataMap.get("SCYD")));						
						wchjkNumTV.setText(StringHelper.convertToString(dataMap.get("AAE018")));
						jtncsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE962")));
						qjgzxsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE020")));
						jtnrjcsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE019")));
						jtnsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE963")));
						qjscjyxsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE021")));
						ccxsrNumTV.setText(StringHelper.convertToString(dataMap.get("AAE964")));
						jtscxzcNumTV.setText(StringHelper.convertToString(dataMap.get("AAE965")));
						pkhrjshxfzcNumTV.setText(StringHelper.convertToString(dataMap.get("RJSHXFZC")));
						qtzyxsrNumTV.setText(StringHelper.convertToString(dataMap.get("QTZYXSR")));
						glbtNumTV.setText(StringHelper.convertToString(dataMap.get("AAE022")));
						lqjhsyjNumTV.setText(StringHelper.convertToString(dataMap.get("AAE023")));
						lqdbjNumTV.setText(StringHelper.convertToString(dataMap.get("AAE024")));
						lqwbjNumTV.setText(StringHelper.convertToString(dataMap.get("FIVE_PREMIUM")));
						lszbNumTV.setText(StringHelper.convertToString(dataMap.get("GRAIN_FILL")));
						nzzhbtNumTV.setText(StringHelper.convertToString(dataMap.get("COM_SUBSIDIES")));
						lqylbxjNumTV.setText(StringHelper.convertToString(dataMap.get("AAE025")));
						xnhylbxNumTV.setText(StringHelper.convertToString(dataMap.get("AAE026")));
						yljzjNumTV.setText(StringHelper.convertToString(dataMap.get("AAE027")));
						stbcjNumTV.setText(StringHelper.convertToString(dataMap.get("AAE028")));
						
						// This parse runs after every view has been set. A missing or non-numeric
						// memberNum throws NumberFormatException, which leaves the displayed data
						// in place and memberNum at its old value.
						String memberNumS = StringHelper.convertToString(list.get(0).get("memberNum"));
						memberNum = Integer.parseInt(memberNumS);
					}
					break;
				// what 1 means the request threw on the worker thread; the user is told the data
				// could not be loaded.
				case 1:
					showToast("数据加载失败");
					break;

				}
				// Also runs for what values other than 0 and 1, which are simply ignored.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Runs the blocking client call off the main thread. Each call starts a new thread and
	 * overwrites resMap, so the handler always reads the most recent response.
	 */
	private void getConditionData() {
		new Thread() {
			@Override
			public void run() {
				// obtainMessage takes a pooled Message already targeted at getConditionHandler, so
				// sendMessage needs no extra setup.
				Message msg = getConditionHandler.obtainMessage();
				try {
					// resMap is assigned before msg.what is set and before the message is sent. So
					// when the handler sees what 0, the response is already in place.
					resMap = familyClient.getCondition(houseHoldInfo.PK_ID);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				// A message is sent on success and on failure alike, so the handler always learns
				// how the request ended.
				getConditionHandler.sendMessage(msg);
			}
		}.start();
	}
	
}
