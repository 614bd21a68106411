/*
 * Shows a household's poverty-exit acceptance indicators. onCreate reads the HouseHoldInfo extra,
 * sets up the title bar and calls getZB, which shows a progress dialog and fetches the household's
 * data through FamilyClient on a worker thread. That thread stores the response in resMap and
 * posts what 0 (success) or 1 (exception) to getCXHandler. On the main thread, the handler copies
 * fields from the response's data map into this activity and calls initView. initView fills the
 * header and qualification badge, then initZBList rebuilds one row per indicator; onRestart
 * repeats the whole fetch.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.utils.EncodeUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*扶贫成效*/
public class FpcxYszbActivity extends BaseActivity{
	
	private FamilyClient familyClient=new FamilyClient();
	/**
	 * Holds the response's "data" map; dataList below is replaced by its "zhib" list, one map per
	 * indicator row.
	 */
	private Map<String,Object> dataMap=new HashMap<String,Object>();
	private List<Map<String,Object>> dataList=new ArrayList<Map<String,Object>>();
	
	private ImageView leftIv;//退回按钮
	private TextView rightTv;//右上角文本
	private TextView titleIV;//标题
	
	private TextView nameTV,addressTV,c_numTV,cpm_numTV,zhdfTV,bmrqTV;
	private ImageView zbgzIV,dbIV;
	private LinearLayout zbListLL;
	
	private HouseHoldInfo houseHoldInfo;
	
	/**
	 * zhdf is compared with zf in initView: when zhdf is at least zf, the household counts as
	 * qualified.
	 */
	private int zhdf=0;//总分
	private String cpmNum="";//排名
	private String cNum="";//参评数
	private String bmrq="";//日期
	private String db="";//达标状态
	private String ruleDesc="";//规则描述
	
	private int zf=0;//达标总分
	
	//图片信息
	private String photoUrlStr;
	private String photoIdStr;
	
	/**
	 * 处理数据获取结果
	 */
	Handler getCXHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				switch(msg.what){
				case 0:
					// The screen is updated only when resCode is "000" and data is present; any
					// other response just closes the progress dialog and leaves the previous
					// values on screen.
					if(resMap.get("resCode")!=null && resMap.get("resCode").equals("000")&&
							resMap.get("data")!=null){
						dataMap=(Map<String,Object>)resMap.get("data");
						// These casts expect Integer scores and String counts; a different type
						// throws, the catch below closes the dialog, and initView is not reached.
						zhdf=(Integer) dataMap.get("TOTALSCORE");
						zf=(Integer) dataMap.get("SCORE");
						cNum=(String) dataMap.get("totalNum");
						cpmNum=(String) dataMap.get("rank");
						bmrq=(String) dataMap.get("time");
						//照片
						Map<String,Object> photoInfo=(Map<String,Object>)dataMap.get("photoUrl");
						if(photoInfo!=null && photoInfo.get("FILE_URL")!=null){
							photoUrlStr=StringHelper.convertToString(photoInfo.get("FILE_URL"));
							photoIdStr=StringHelper.convertToString(photoInfo.get("RELATION_ID"));
						}else{
							photoUrlStr=null;
						}
						// The rule text arrives URL-encoded and is decoded here once; the
						// indicator-rule icon later passes it to WebAppActivity as page content.
						ruleDesc=EncodeUtils.urlDecode((String) dataMap.get("ruleDec"));//转码
						dataList=(List<Map<String, Object>>) dataMap.get("zhib");
						initView();
					}
					if (progressDialog != null)
						progressDialog.dismiss();
					break;
				// what 1 means the fetch threw on the worker thread; only the dialog is closed.
				case 1:
					if (progressDialog != null)
						progressDialog.dismiss();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cx_main_activity);
		activity=this;
		// houseHoldInfo stays null without this extra, but getZB and initView both read it, so
		// callers must supply it.
		if(getIntent()!=null){
			Object object = getIntent().getSerializableExtra("HouseHoldInfo");
			if(object!=null){
				houseHoldInfo = (HouseHoldInfo) object;
			}
		}

		leftIv = (ImageView) findViewById(R.id.left_iv);
		leftIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightTv=(TextView) findViewById(R.id.right_tv);
		// Hidden until initView decides from the score and photo whether a view or upload action
		// applies.
		rightTv.setVisibility(View.GONE);
		titleIV=(TextView) findViewById(R.id.tvTitle);
		titleIV.setText("贫困户减贫验收指标");
		getZB();
	}
	/**
	 * 初始化控件
	 */
	public void initView() {
		// Runs after every successful load, so the views are looked up again and the click
		// listeners are replaced each time.
		zbListLL=(LinearLayout) findViewById(R.id.list);
		addressTV=(TextView) findViewById(R.id.address);
		nameTV=(TextView) findViewById(R.id.name);
		zhdfTV=(TextView) findViewById(R.id.score);
		cpm_numTV=(TextView) findViewById(R.id.cpm_num);
		c_numTV=(TextView) findViewById(R.id.c_num);
		bmrqTV=(TextView) findViewById(R.id.bmrq);
		zbgzIV=(ImageView) findViewById(R.id.zbgz);
		// The rule page is opened with an empty url and the decoded rule text as content.
		zbgzIV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,WebAppActivity.class);
				intent.putExtra("title", "指标规则");
				intent.putExtra("url", "");
				intent.putExtra("content", ruleDesc);
				startActivity(intent);
			}
		});
		dbIV=(ImageView) findViewById(R.id.db);
		
		addressTV.setText(houseHoldInfo.AREA_AME);
		nameTV.setText(houseHoldInfo.PERSON_NAME);
		zhdfTV.setText(""+zhdf);
		cpm_numTV.setText(""+cpmNum);
		c_numTV.setText(""+cNum);
		// An empty date is replaced by a run of spaces before being appended to the label.
		if(bmrq.equals("")){
			bmrq="                    ";
		}
		bmrqTV.setText("排名日期："+bmrq);
		
		// Example: a total of 85 with a passing score of 80 is qualified; with a photo the corner
		// shows "查看" and opens FpcxReuploadImgActivity with the photo URL, file id and family id,
		// without one it shows "上传" and opens FpcxUploadImgActivity with the house id; a total of
		// 75 hides the corner text.
		if(zhdf>=zf){
			if(photoUrlStr!=null){
				dbIV.setImageDrawable(getResources().getDrawable(R.drawable.db));
				zhdfTV.setTextColor(Color.parseColor("#4ac345"));
				rightTv.setText("查看");
				rightTv.setVisibility(View.VISIBLE);
				rightTv.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(FpcxYszbActivity.this,FpcxReuploadImgActivity.class);
						intent.putExtra("imageUrl", photoUrlStr);
						intent.putExtra("fileId", photoIdStr);
						intent.putExtra("familyId",houseHoldInfo.getPK_ID());
						startActivity(intent);
					}
				});
			}else{
				dbIV.setImageDrawable(getResources().getDrawable(R.drawable.sjdb));
				zhdfTV.setTextColor(getResources().getColor(R.color.font_size_orange));
				rightTv.setText("上传");
				rightTv.setVisibility(View.VISIBLE);
				rightTv.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(FpcxYszbActivity.this,FpcxUploadImgActivity.class);
						intent.putExtra("houseId", houseHoldInfo.getPK_ID());
						startActivity(intent);
					}
				});
			}
		}else{
			rightTv.setVisibility(View.GONE);
			dbIV.setImageDrawable(getResources().getDrawable(R.drawable.wdb));
			zhdfTV.setTextColor(Color.parseColor("#e89d19"));
		}
		initZBList();
	}
	public void initZBList(){
		// Cleared first so that a reload after onRestart does not append a second copy of every
		// row.
		zbListLL.removeAllViews();
		LayoutInflater inflater=getLayoutInflater();
		String actual;//实际值
		String target;//目标值
		for (int i = 0; i < dataList.size(); i++) {
			Map<String,Object> map=dataList.get(i);
			View contentview = inflater.inflate(R.layout.fmaily_cx_item, null);
			LinearLayout line=(LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
			TextView db=(TextView) contentview.findViewById(R.id.db);
			final LinearLayout dbbg=(LinearLayout) contentview.findViewById(R.id.db_bg);
			TextView f_title=(TextView) contentview.findViewById(R.id.title);
			f_title.setText(""+map.get("fpcxName"));
			TextView f_sub1Value=(TextView) contentview.findViewById(R.id.sub1value);
			f_sub1Value.setText(""+map.get("fpcxWeight"));
			TextView f_sub2Value=(TextView) contentview.findViewById(R.id.sub2value);
			
			// Weight and score must be integer strings; a full score (for example 10 and 10) is
			// green, anything else (10 and 6) is red. A non-integer value throws
			// NumberFormatException, which the handler's catch absorbs, ending row building at
			// that point.
			Integer qz=Integer.parseInt(""+map.get("fpcxWeight"));
			Integer df=Integer.parseInt(""+map.get("fpcxScole"));
			if(qz.equals(df)){
				f_sub2Value.setTextColor(Color.parseColor("#4ac345"));
			}else{
				f_sub2Value.setTextColor(Color.parseColor("#f34e42"));
			}
			f_sub2Value.setText(""+map.get("fpcxScole"));
			final TextView s_sub1Title=(TextView) contentview.findViewById(R.id.s_sub1title);//实际值
			final TextView s_sub2Title=(TextView) contentview.findViewById(R.id.s_sub2title);//目标
			final TextView s_sub1Value=(TextView) contentview.findViewById(R.id.s_sub1value);
			final TextView s_sub2Value=(TextView) contentview.findViewById(R.id.s_sub2value);
			
			s_sub2Value.setText(""+map.get("fpcxTargetName"));
			
			ImageView s_tishi=(ImageView) contentview.findViewById(R.id.tishi);
			final String description=""+map.get("fpcxDescription");
			
			s_tishi.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showDialog(description);
				}
			});
			// Code "01" is the per-capita income indicator, shown with a 元 suffix and compared
			// numerically; every other code is compared as text.
			if(map.get("fpcxCode").equals("01")){
				//人均纯收入
				s_sub1Title.setText("实际人均可支配收入");
				s_sub2Title.setText("当年国家扶贫标准");
				s_sub2Value.setText(map.get("fpcxTargetName")+"元");
				String st=s_sub2Value.getText().toString();
				// Finds the appended 元 so only that character is shrunk and greyed; for "3000元", p
				// is 4 and the span covers 4 to 5.
				int p=st.indexOf("元");
				SpannableString span=getSpan(FpcxYszbActivity.this.activity, st, p, p+1, (float) 0.7, "#888888");
				s_sub2Value.setText(span);
				// An actual value of "000" is treated as no data: it shows "---" and the row is
				// marked not met.
				if(map.get("fpcxActual").equals("000")){
					s_sub1Value.setText("---");
					s_sub1Value.setTextColor(Color.parseColor("#888888"));
					dbbg.setBackgroundColor(Color.parseColor("#ffe7e7"));
					db.setTextColor(Color.parseColor("#f34e42"));
					db.setText("未达标");
					contentview.setBackgroundResource(R.drawable.user_reg_input);
				}else{
					// Parsed as doubles, so an actual of 3200 against a target of 3000 is met,
					// while 2800 is not.
					Double target1=Double.parseDouble(""+map.get("fpcxTargetName"));
					Double actual1=Double.parseDouble(""+map.get("fpcxActual"));
					if(actual1>=target1){
						s_sub1Value.setText(""+map.get("fpcxActual")+"元");
						s_sub1Value.setTextColor(Color.parseColor("#4ac345"));
						String st2=s_sub1Value.getText().toString();
						int j=st2.indexOf("元");
						SpannableString span2=getSpan(FpcxYszbActivity.this.activity, st2, j, j+1, (float) 0.7, "#888888");
						s_sub1Value.setText(span2);
						dbbg.setBackgroundColor(Color.parseColor("#dbfed9"));
						db.setTextColor(Color.parseColor("#4ac345"));
						db.setText("达标");
						contentview.setBackgroundResource(R.drawable.user_reg_input);
					}else{
						s_sub1Value.setText(""+map.get("fpcxActual")+"元");
						s_sub1Value.setTextColor(Color.parseColor("#f34e42"));
						String st2=s_sub1Value.getText().toString();
						int j=st2.indexOf("元");
						SpannableString span2=getSpan(FpcxYszbActivity.this.activity, st2, j, j+1, (float) 0.7, "#888888");
						s_sub1Value.setText(span2);
						dbbg.setBackgroundColor(Color.parseColor("#ffe7e7"));
						db.setTextColor(Color.parseColor("#f34e42"));
						db.setText("未达标");
						contentview.setBackgroundResource(R.drawable.user_reg_input);
					}
				}
			}else{
				actual=""+map.get("fpcxActual");
				target=""+map.get("fpcxTargetName");
				s_sub1Title.setText("脱贫实际值");
				s_sub2Title.setText("脱贫目标值");
				if(map.get("fpcxActual").equals("000")){
					s_sub1Value.setText("---");
					s_sub1Value.setTextColor(Color.parseColor("#888888"));
					dbbg.setBackgroundColor(Color.parseColor("#ffe7e7"));
					db.setTextColor(Color.parseColor("#f34e42"));
					db.setText("未达标");
					contentview.setBackgroundResource(R.drawable.user_reg_input);
				}else if(actual.equals(target)){
					s_sub1Value.setText(""+map.get("fpcxActual"));
					s_sub1Value.setTextColor(Color.parseColor("#4ac345"));
					dbbg.setBackgroundColor(Color.parseColor("#dbfed9"));
					db.setTextColor(Color.parseColor("#4ac345"));
					db.setText("达标");
					contentview.setBackgroundResource(R.drawable.user_reg_input);
				}else{
					s_sub1Value.setText(""+map.get("fpcxActual"));
					s_sub1Value.setTextColor(Color.parseColor("#f34e42"));
					dbbg.setBackgroundColor(Color.parseColor("#ffe7e7"));
					db.setTextColor(Color.parseColor("#f34e42"));
					db.setText("未达标");
					contentview.setBackgroundResource(R.drawable.user_reg_input);
				}
			}
			// Each indicator row is preceded by its own divider view.
			zbListLL.addView(line);
			zbListLL.addView(contentview);
		}
	}
	
	private void getZB(){
		// Stored in the field the handler dismisses once the result, success or failure, arrives.
		progressDialog=CustomProgressDialog.show(FpcxYszbActivity.this, "", "数据获取中,请稍候...",true);
		new Thread(){
			public void run() {
				// The message is obtained from getCXHandler, so sendMessage delivers it on the
				// main thread even though this code runs on the worker.
				Message msg = getCXHandler.obtainMessage();
				try {
					// resMap is written here on the worker thread and read only after the handler
					// receives the message sent below.
					resMap=familyClient.getFamilyZB(houseHoldInfo.PK_ID);
					msg.what=0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=1;
				}
				getCXHandler.sendMessage(msg);
			};
		}.start();
	}
	
	/**
	 * 显示指标说明
	 * 
	 * @param descript
	 */
	public void  showDialog(String descript) {
		// Back and outside touches are disabled, so the cancel button is the only way to close
		// this dialog.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.descript_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		
		TextView verDesc = (TextView)dialog.findViewById(R.id.iv_content);
		verDesc.setText(descript);
		verDesc.setTextSize(16);
		Button cancle = (Button)dialog.findViewById(R.id.btn_cannel);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * 设置不同大小的字体
	 * */
	public SpannableString getSpan(Context context,String str,int start,int end,float relativeSize,String color){
		//设置显示不同大小字体
		SpannableString ss = new SpannableString(str);
		// Size and colour are applied to the same [start, end) range; EXCLUSIVE_EXCLUSIVE keeps
		// text inserted at either edge from picking up the style.
		ss.setSpan(new RelativeSizeSpan(relativeSize), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, 
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Fetches again whenever the activity returns to the foreground, such as after the upload
		// or re-upload screens, so the rows and badge are rebuilt from fresh data.
		getZB();
	}
}
