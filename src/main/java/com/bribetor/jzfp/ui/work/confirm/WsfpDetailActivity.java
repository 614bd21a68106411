/*
 * Shows the detail of one record identified by the "fpxmKey" intent extra and lets the user
 * confirm it as passed or not passed. onCreate binds the views, starts a one-shot location fix and
 * loads the detail in the background. The detail response renders the item rows and chooses which
 * panels are visible from the "qrzt" state. The two rating dialogs store the codes "1" to "3" in
 * satisfactionValue and degreeValue. Passing needs both ratings and submits status "1"; not
 * passing needs a typed reason and submits "2". Both background tasks report through the inherited
 * resMap and progressDialog fields.
 */
package com.bribetor.jzfp.ui.work.confirm;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bribetor.jzfp.adapter.BaseAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the two rating rows and the pass and not-pass buttons, which are
 * all registered in initView.
 */
public class WsfpDetailActivity extends BaseActivity implements View.OnClickListener{
	private FamilyClient familyClient = new FamilyClient();
	private Map<String, Object> submitLocationResult;
	/**
	 * latitude and longitude stay 0.0 until the location callback fires, so a submit made before
	 * the first fix sends "0.0" for both.
	 */
	private double latitude;
	private double longitude;
	private String address;
	private LocationClient mLocationClient;
	LayoutInflater inflater;
	/**
	 * Holds the last text saved from the not-pass dialog; it is empty until that dialog saves a
	 * non-blank reason, and it is sent with every submit.
	 */
	private String reason="";
	private String fpxmKey;
	private LinearLayout mainLayoutLL;
	/**
	 * confirmStatus and contextJson are filled by submitConfirm just before saveData runs, and
	 * doInBackground reads them from these fields.
	 */
	private String confirmStatus;
	private String contextJson;
	/**
	 * Codes chosen in the rating dialogs or prefilled from the server: "1", "2" or "3", with ""
	 * meaning nothing has been chosen yet.
	 */
	private String satisfactionValue="";
	private String degreeValue="";
	/**
	 * Copied from the detail's "qrzt" value; it decides the panel layout and whether the rating
	 * dialogs may open.
	 */
	private String passState;
	private LinearLayout sureLayoutLL;
	private LinearLayout chooseLayoutLL;
	
	private LinearLayout satisfactionLL;
	private LinearLayout degreeLL;
	private TextView mNotPassTV;
	private TextView mPassTV;
	private TextView satisfactionTV;
	private TextView degreeTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_wsfp_detail);
		activity = this;
		inflater = this.getLayoutInflater();
		
		intent = getIntent();
		// When there is no intent, only a toast is shown, and the view setup, location and detail
		// load below still run with fpxmKey left null.
		if (intent!=null) {
			fpxmKey = intent.getStringExtra("fpxmKey");
		} else {
			showToast("参数传递错误！");
		}
		
		initView();
		
		// Location is started before the detail load so that a fix is likely to be ready by the
		// time the user submits.
		startLocation();
		
		new AsyGetDetailData().execute("");
	}
	
	private void initView() {
		initTopPanel(R.id.topPanel, "卫生扶贫", 0, 2);
		mainLayoutLL = (LinearLayout) findViewById(R.id.main_layout);
		sureLayoutLL = (LinearLayout)findViewById(R.id.sure_layout);
		chooseLayoutLL = (LinearLayout)findViewById(R.id.choosee_layout);
		
		satisfactionLL=(LinearLayout)findViewById(R.id.baoxiao_satisfaction_ll);
		degreeLL=(LinearLayout)findViewById(R.id.baoxiao_degree_ll);
		
		mNotPassTV=(TextView)findViewById(R.id.not_pass_tv);
		mPassTV=(TextView)findViewById(R.id.pass_tv);
		satisfactionTV=(TextView)findViewById(R.id.baoxiao_satisfaction_tv);
		degreeTV=(TextView)findViewById(R.id.baoxiao_degree_tv);
		
		satisfactionLL.setOnClickListener(this);
		degreeLL.setOnClickListener(this);
		mPassTV.setOnClickListener(this);
		mNotPassTV.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baoxiao_satisfaction_ll:
			// Ratings can be changed only while the state is "0". In state "1" the prefilled
			// values are shown but tapping the row does nothing.
			if(StringHelper.isNotBlank(passState) && passState.equals("0"))
			{
				showSatisfactionDialAlert();
			}
			break;
		case R.id.baoxiao_degree_ll:
			if(StringHelper.isNotBlank(passState) && passState.equals("0"))
			{
				showDegreeDialAlert();
			}
			break;
		case R.id.not_pass_tv:
			showNoPassDialAlert(mNotPassTV);
			break;
		case R.id.pass_tv:
			// Pass is refused with a toast until both ratings hold a code. Not-pass skips this
			// check and asks only for a reason.
			if(StringHelper.isBlank(satisfactionValue))
			{
				showToast("请选择 患者对报销比例提高后的满意度!");
				return;
			}
			if(StringHelper.isBlank(degreeValue))
			{
				showToast("请选择 患者认为对家庭经济紧张状况的缓解程度!");
				return;
			}
			submitConfirm("1");
			break;
		}
	}
	/**
	 * Appends one name/value row to blockLL, but only for maps whose "itemType" is "2"; other item
	 * types add nothing. A null name or value is shown as an empty string.
	 */
	public void initUIItem(LinearLayout blockLL, Map map)
	{
		int screenWidth=getScreenWidth(activity);
		if(map.get("itemType").toString().equals("2"))
		{
			LinearLayout itemLL=(LinearLayout)inflater.inflate(R.layout.confirm_wsfp_detail_item, null);
			TextView nameTV=(TextView)itemLL.findViewById(R.id.left_tv);
			TextView valueTV=(TextView)itemLL.findViewById(R.id.right_tv);
			
			// The widths are fractions of the screen width. For a 1080 px screen the name spans
			// 360 to 810 px and the value spans 360 to 720 px.
			nameTV.setMaxWidth(screenWidth*3/4);
			nameTV.setMinWidth(screenWidth/3);
			valueTV.setMinWidth(screenWidth/3);
			valueTV.setMaxWidth(screenWidth*2/3);
			
			String name="";
			String value="";
			if(map.get("itemName")==null)
			{
				name="";
			}else
			{
				name=String.valueOf(map.get("itemName"));
			}
			if(map.get("itemValue")==null)
			{
				value="";
			}else
			{
				value=String.valueOf(map.get("itemValue"));
			}
			nameTV.setText(name);
			valueTV.setText(value);	
			blockLL.addView(itemLL);
		}
	}
	public static int getScreenWidth(Context cxt) {
        WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        return width;
    }
	/**
	 * The dialog is shown before its window is sized and given content, because the window's
	 * layout is set up only after show().
	 */
	private void showSatisfactionDialAlert(){
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);//在按返回键和点击黑色区域时可以关闭对话框
		dlg.setCanceledOnTouchOutside(true);// 设置点击屏幕关闭对话框
		dlg.show();

		Window window = dlg.getWindow();
		WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高 
        android.view.WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值 
        // For a 1920 x 1080 display the dialog becomes 1152 px high and 864 px wide.
        p.height = (int) (d.getHeight() * 0.6);
        p.width = (int) (d.getWidth() * 0.8);   // 宽度设置为屏幕的0.8 
        window.setAttributes(p);
		window.setContentView(R.layout.villege_city_select);
		//为“关闭”按钮添加事件
		Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				dlg.cancel();
			}			
		});

		final List<String> list = getSatisfacitonList();
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		ListAdapter itemAdapter = new ListAdapter(activity, list);
		cityListView.setAdapter(itemAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String satisfactionName= list.get(position);
				satisfactionTV.setText(satisfactionName);
				// Maps the chosen label to its code and color. The list offers only these three
				// labels, so the final branch that clears the field is reached only if the list
				// contents change.
				if(satisfactionName.equals("很满意"))
				{
					satisfactionValue="1";
					satisfactionTV.setBackgroundResource(R.drawable.common_green_icon);
				}else 
				if(satisfactionName.equals("满意"))
				{
					satisfactionValue="2";
					satisfactionTV.setBackgroundResource(R.drawable.common_yellow_icon);
				}else 
				if(satisfactionName.equals("不满意"))
				{
					satisfactionValue="3";
					satisfactionTV.setBackgroundResource(R.drawable.common_red_icon);
				}else
				{
					satisfactionValue="";
					satisfactionTV.setHint("请选择");
					satisfactionTV.setText("");
					satisfactionTV.setBackground(null);
				}				    	
				dlg.cancel();
			}

		});
	}
	/**
	 * Works like showSatisfactionDialAlert, but uses the relief-degree labels and stores the
	 * result in degreeValue and degreeTV.
	 */
	private void showDegreeDialAlert(){
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);//在按返回键和点击黑色区域时可以关闭对话框
		dlg.setCanceledOnTouchOutside(true);// 设置点击屏幕关闭对话框
		dlg.show();

		Window window = dlg.getWindow();
		WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高 
        android.view.WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值 
        p.height = (int) (d.getHeight() * 0.6);
        p.width = (int) (d.getWidth() * 0.8);   // 宽度设置为屏幕的0.8 
        window.setAttributes(p);
		window.setContentView(R.layout.villege_city_select);
		//为“关闭”按钮添加事件
		Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				dlg.cancel();
			}			
		});

		final List<String> list = getDegreeList();
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		ListAdapter itemAdapter = new ListAdapter(activity, list);
		cityListView.setAdapter(itemAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String degreeName= list.get(position);
				degreeTV.setText(degreeName);
				if(degreeName.equals("很有帮助"))
				{
					degreeValue="1";
					degreeTV.setBackgroundResource(R.drawable.common_green_icon);
				}else 
				if(degreeName.equals("一般"))
				{
					degreeValue="2";
					degreeTV.setBackgroundResource(R.drawable.common_yellow_icon);
				}else 
				if(degreeName.equals("无帮助"))
				{
					degreeValue="3";
					degreeTV.setBackgroundResource(R.drawable.common_red_icon);
				}else
				{
					degreeValue="";
					degreeTV.setText("");
					degreeTV.setHint("请选择");	
					degreeTV.setBackground(null);	
				}		    	
				dlg.cancel();
			}

		});
	}
	/**
	 * The codes are assigned by matching label text, not by list position. The labels must equal
	 * those compared in the click handlers and in AsyGetDetailData, or no code is set.
	 */
	private List<String> getSatisfacitonList(){
		List<String> list = new ArrayList<String>();
		list.add("很满意");
		list.add("满意");
		list.add("不满意");
		return list;
	}
	private List<String> getDegreeList(){
		List<String> list = new ArrayList<String>();
		list.add("很有帮助");
		list.add("一般");
		list.add("无帮助");
		return list;
	}

	/**
	 * Collects the not-pass reason. Save submits status "2" and closes the dialog only when the
	 * text is not blank; blank input leaves the dialog open.
	 */
	private void showNoPassDialAlert(TextView curInputView){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.textinput_dialog_view2);
        window.setLayout(this.getEqumentWidth(this), this.getEqumentHeight(this));        

        final EditText inputView = (EditText)window.findViewById(R.id.textInputView); 
        inputView.setHint("请输入未通过原因...");
        inputView.setText("");
        
        //为"关闭"按钮添加事件    
        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dlg.cancel();
            }            
        });
        //为"保存"按钮添加事件    
        Button saveBtn = (Button)window.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
            	reason=inputView.getText().toString();
            	if(StringHelper.isNotBlank(reason))
            	{
            		submitConfirm("2");
            		dlg.cancel();
            	}
            }            
        });
		// Clearing these flags lets the EditText take focus and bring up the soft keyboard inside
		// the AlertDialog, which is then asked to show it straight away.
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	/**
	 * Shows plain text rows in the rating dialogs, using the view-holder pattern so that recycled
	 * rows skip findViewById.
	 */
	public class ListAdapter extends BaseAdapter{
		List<String> list = new ArrayList<String>();
		private Context context;
		private LayoutInflater mInflater;
		public ListAdapter(Context context,List<String> list){
			this.list = list;
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String item = list.get(position);
			ViewHolder holder;
			// A new row is inflated and tagged with its holder only when there is no view to
			// recycle. A recycled view already carries its holder in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_city, null);
				holder = new ViewHolder();
				holder.itemView = (TextView) convertView.findViewById(R.id.tv_city);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.itemView.setText(item);
			return convertView;
		}

		class ViewHolder {
			private TextView itemView;
		}
		
	}
	
	/**
	 * 提交确认
	 */
	private void submitConfirm(String confirmSts)
	{
		// POSTIONX receives latitude and POSTIONY receives longitude. The ratings and the reason
		// are always included, even when they are empty for the submitted status.
		Map<String,Object> contextMap=new HashMap<String,Object>();
		contextMap.put("POSTIONX", String.valueOf(latitude));
		contextMap.put("POSTIONY", String.valueOf(longitude));
		contextMap.put("MYD", satisfactionValue);
		contextMap.put("HJCD", degreeValue);
		contextMap.put("NotPass_Reason", reason);
		contextJson=JSONUtil.writeMapJSON(contextMap);
		// The status is stored alongside the JSON because saveData takes no arguments and reads
		// both from fields.
		confirmStatus=confirmSts;		

		new saveData().execute("");
	}
	
	/**
	 * Posts the confirmation. Its result string is not used; onPostExecute decides success from
	 * the server map left in resMap.
	 */
	private class saveData extends AsyncTask<String, Integer, String> {
		String msg="";
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(activity, "", "数据保存中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String resCode="";
			try {
				// A return without an exception marks the attempt "000". An exception marks it
				// "001", and resMap is not assigned on that path.
				resMap = familyClient.saveWsfpConfirm(fpxmKey,contextJson,confirmStatus);
				
				resCode = "000";
								
			} catch (Exception e) {
				e.printStackTrace();
				resCode = "001";
			}
			return resCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Success needs both resCode "000" and data.state "1". The activity then returns
				// RESULT_OK and closes. Otherwise the server's message or resMsg is shown as a
				// toast.
				if (resMap.get("resCode")!=null && resMap.get("resCode").equals("000")) {
					Map<String, Object> dataMap=(Map<String, Object>) resMap.get("data");
					String state= String.valueOf(dataMap.get("state"));
					if(StringHelper.isNotBlank(state) && state.equals("1"))
					{
						setResult(RESULT_OK);
						finish();
					}else
					{
						showToast(String.valueOf(dataMap.get("message")));
					}
				} else {
					showToast("保存数据失败，失败原因："+resMap.get("resMsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(progressDialog != null){
		        	progressDialog.dismiss();
		        }
			}
		}
	}

	/**
	 * Loads the record detail once from onCreate and builds the screen from the "items", "qrqk"
	 * and "qrzt" entries of the response data.
	 */
	private class AsyGetDetailData extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String resCode="";
			try {
				resMap = familyClient.getWsfpConfirmDetail(fpxmKey);

				resCode = "000";

			} catch (Exception e) {
				e.printStackTrace();
				resCode = "001";
			}
			return resCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (resMap.get("resCode")!=null && resMap.get("resCode").equals("000")) {
					Map<String, Object> dataMap=(Map<String, Object>) resMap.get("data");
					List<Map<String, Object>> dataList= (List<Map<String, Object>>)dataMap.get("items");
					List<Map<String, Object>> qrqkList= (List<Map<String, Object>>)dataMap.get("qrqk");
					// String.valueOf turns a missing "qrzt" into the text "null", which falls
					// through to the final branch below.
					passState=String.valueOf(dataMap.get("qrzt"));
					
					if(dataList!=null && dataList.size()>0)
					{
						for(Map map : dataList) {
							initUIItem(mainLayoutLL,map);
						}
					}
					// State "1": the confirmation panel is hidden and the rating panel shows the
					// stored answers. Each answer is matched by its item name, and its code is
					// restored from the label.
					if(passState.equals("1"))
					{
						sureLayoutLL.setVisibility(View.GONE);
						chooseLayoutLL.setVisibility(View.VISIBLE);
						if(qrqkList!=null && qrqkList.size()>0)
						{
							for(Map map : qrqkList) {
								String name="";
								String value="";
								if(map.get("itemName")==null)
								{
									name="";
								}else
								{
									name=String.valueOf(map.get("itemName"));
								}
								if(map.get("itemValue")==null)
								{
									value="";
								}else
								{
									value=String.valueOf(map.get("itemValue"));
								}
								
								// Rows are recognised by their full question text, so a rename on
								// the server side leaves the rating empty.
								if(name.equals("患者对报销比例提高后的满意度"))
								{
									satisfactionTV.setText(value);
									if(value.equals("很满意"))
									{
										satisfactionValue="1";
										satisfactionTV.setBackgroundResource(R.drawable.common_green_icon);
									}else 
									if(value.equals("满意"))
									{
										satisfactionValue="2";
										satisfactionTV.setBackgroundResource(R.drawable.common_yellow_icon);
									}else 
									if(value.equals("不满意"))
									{
										satisfactionValue="3";
										satisfactionTV.setBackgroundResource(R.drawable.common_red_icon);
									}
								}else 
								if(name.equals("患者认为对家庭经济紧张状况的缓解程度"))
								{
									degreeTV.setText(value);
									if(value.equals("很有帮助"))
									{
										degreeValue="1";
										degreeTV.setBackgroundResource(R.drawable.common_green_icon);
									}else 
									if(value.equals("一般"))
									{
										degreeValue="2";
										degreeTV.setBackgroundResource(R.drawable.common_yellow_icon);
									}else 
									if(value.equals("无帮助"))
									{
										degreeValue="3";
										degreeTV.setBackgroundResource(R.drawable.common_red_icon);
									}
								}
							}
						}
					}else
					if(passState.equals("2"))
					{
						sureLayoutLL.setVisibility(View.GONE);
						chooseLayoutLL.setVisibility(View.GONE);
						if(qrqkList!=null && qrqkList.size()>0)
						{
							for(Map map : qrqkList) {
								initUIItem(mainLayoutLL,map);
							}
						}
					}else
					{
						sureLayoutLL.setVisibility(View.VISIBLE);
						chooseLayoutLL.setVisibility(View.VISIBLE);
						satisfactionTV.setHint("请选择");
						satisfactionTV.setText("");
						satisfactionTV.setBackground(null);
						satisfactionValue="";
						degreeValue="";
						degreeTV.setText("");
						degreeTV.setHint("请选择");	
						degreeTV.setBackground(null);
					}
					
				} else {
					showToast("获取数据失败，失败原因："+resMap.get("resMsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(progressDialog != null){
		        	progressDialog.dismiss();
		        }
			}
		}
	}

	/**
	 * 启动定位服务
	 */
	private void startLocation(){
		// Uses the location client owned by the application object. The callback stores the fix
		// and then stops the client, so each start yields a single reading.
		mLocationClient = ((jzfpApplication) activity.getApplication()).mLocationClient;
		((jzfpApplication) activity.getApplication()).setOnLocationFinished( new jzfpApplication.OnLocationFinished() {
			@Override
			public void onFinished(BDLocation location) {
				latitude = location.getLatitude();    
				longitude = location.getLongitude(); 
				address = location.getAddrStr();
				mLocationClient.stop();
			}
		});
		// The options must be applied before start() so that the first request already uses them.
		InitLocation();
		mLocationClient.start();
	}
	/**
	 * 初始定位
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("gcj02");//设置坐标类型为gcj02
		option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}
	
	@Override
	protected void onStop() {
		if (mLocationClient !=null) {
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			} 
		}
		super.onStop();
	}
}
