/*
 * Lets the user write a log entry, tag one poor household or one organization, attach photos or a
 * recorded video, and post it all as one multipart form. At creation a background task fetches a
 * household list and three organization levels, which are flattened into rows for a tree picker.
 * Attachments pass through shared static state: Cache.LOG_FILE_TYPE picks photo mode (1) or video
 * mode (2), and Bimp.bmp or Bimp.videoBmp supplies the thumbnails that the grid rebinds on each
 * onResume. Capture intents write to a file whose path is kept in path and read back in
 * onActivityResult. dataCommit turns photos into JPEG files, then posts them or the video files
 * with the text fields.
 */
package com.bribetor.jzfp.ui.log;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.PoorGridAdapter;
import com.bribetor.jzfp.adapter.SimpleTreeAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.photo.FileUtils;
import com.bribetor.jzfp.photo.PhotoActivity;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.TestPicActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.widget.tree.bean.FileBean;
import com.bribetor.jzfp.widget.tree.bean.Node;
import com.bribetor.jzfp.widget.tree.bean.TreeListViewAdapter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

public class LogReportActivity extends BaseActivity implements OnClickListener{
	/**
	 * Request code for photo capture checked in onActivityResult; its value is 0.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * Request code for video capture; the video button passes the literal 200, so the two must
	 * stay equal.
	 */
	private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200; 
	private Button addView;
	private EditText logContentView;
	private TextView uploadView,poorSelectView,orgSelectView;
	private GridAdapter adapter;
	private GridView gridView,poorGridView;
	private String logContent;
	private String objectId,objectName,videoName;
	/**
	 * Filled by DataInit only when the fetch returns resCode "000"; it is null until then.
	 */
	private List<Map> poorList;
	/**
	 * Set by dataCommit only in photo mode; in video mode it keeps whatever it held before.
	 */
	List<File> fileList ;
	private PoorGridAdapter poorAdapter ; 
	
	private SimpleTreeAdapter mAdapter ; 
	private ListView mTree;
	private List<FileBean> mDatas2 = new ArrayList<FileBean>();
	
	/**
	 * "1" while no household is chosen, "2" after one is picked in the household dialog; that
	 * dialog's close button resets it to "1".
	 */
	private String logType="1";
	private String orgId="";
	private String orgName = "";
	public static List<Bitmap> bmp_camera = new ArrayList<Bitmap>();
	
	/**
	 * Points at Bimp.bmp or Bimp.videoBmp itself (assigned in onResume), so the grid click handler
	 * sees the current size when it looks for the trailing add cell.
	 */
	List<Bitmap> list = new ArrayList<Bitmap>();
	private boolean isOver = false;
	/**
	 * Starts empty so onPostExecute reads a null resCode, and does not throw, when the fetch
	 * failed.
	 */
	private Map<String,Object> resInfo = new HashMap<String,Object>();
	
	private Bitmap videoBitmap;
	private File videoFile;
	/**
	 * Recorded video files; each successful capture appends one, and dataCommit uploads all of
	 * them in video mode.
	 */
	List<File> videolist = new ArrayList<File>();
	/**
	 * 0 when nothing is attached, otherwise the current Cache.LOG_FILE_TYPE; sent as the fileType
	 * field.
	 */
	private int fileType = 0;
	private int pointPhotoNum;
	/**
	 * Target file of the running camera or recorder; saved in onSaveInstanceState so it survives
	 * if the activity is recreated while the capture app is in front.
	 */
	private String path = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logreport);
		// The task only writes poorList, resInfo and mDatas2, so it may start before the views
		// below are bound.
		new DataInit().execute();
		initTopPanel(R.id.topPanel, "日志上报", 0, 2);
		activity = this;
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path", "");
		}
		logContentView = (EditText) findViewById(R.id.et_logcontent);
		gridView = (GridView)findViewById(R.id.gv_photo);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	    uploadView = (TextView)findViewById(R.id.tv_upload);
	    poorSelectView = (TextView)findViewById(R.id.tv_poor_select);
	    orgSelectView = (TextView)findViewById(R.id.tv_org_select);
	    uploadView.setOnClickListener(this);
	    poorSelectView.setOnClickListener(this);
	    orgSelectView.setOnClickListener(this);
	    
	    // Every visit starts in photo mode, whatever mode the shared cache was left in.
	    Cache.LOG_FILE_TYPE = 1;
	    
		// Clears the shared attachment lists and counter so images from an earlier use of them do
		// not appear or get uploaded here.
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.videoBmp.clear();
		Bimp.max = 0;
		FileUtils.deleteDir();
		
	    gridView.setOnItemClickListener(new OnItemClickListener() {

	     
	      @Override
	      public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
	    	// Photo mode: the cell at index list.size() is the add cell and opens the picker; any
	    	// other cell opens PhotoActivity with that index as "ID".
	    	if(Cache.LOG_FILE_TYPE == 1) {
	    		if (position == list.size()) {
		         new PopupWindows(LogReportActivity.this, gridView);
		       }else { 	
		    	Intent intent = new Intent(LogReportActivity.this, PhotoActivity.class);
		    	intent.putExtra("ID", position);
		    	startActivity(intent);
		       }
		      
	    	} else {
	    		// Video mode: once a thumbnail exists any cell plays the file named videoName from
	    		// the fixed sdcard videos folder; with none, the picker opens.
	    		if (Bimp.videoBmp != null && Bimp.videoBmp.size()>0 ) {
	    			Intent intent = new Intent(Intent.ACTION_VIEW); 
		            String type = "video/mp4";
		            Uri uri = Uri.parse("file:///sdcard/jzfp/videos/" + videoName);  
		            intent.setDataAndType(uri,type);
		            startActivity(intent);
	    		} else {
	    			new PopupWindows(LogReportActivity.this, gridView);
	    		}
	    	}
	       
	      }
	    });

	}  
	  
	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is rebuilt on each resume so the grid follows mode changes and images added
		// while another activity was in front.
		if(Cache.LOG_FILE_TYPE == 1) {
			list = Bimp.bmp;
		}else {
			list = Bimp.videoBmp;
		}
		adapter = new GridAdapter(this,list,Cache.LOG_FILE_TYPE);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tv_poor_select:
			openPoorDialog();
			break;
		case R.id.tv_org_select:
			openOrgDialog();
			break;
		case R.id.tv_upload:
			// Blank or whitespace-only text shows a toast and posts nothing.
			logContent = logContentView.getText().toString();
			if(StringUtils.isBlank(logContent)) {
				showToast("请填写日志信息");
			}else {
				dataCommit();
			}
			break;
		}
				
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void dataCommit(){
		progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
		//如果用户选择了图片，先转换成文件
		if(Cache.LOG_FILE_TYPE == 1) {
			fileList = saveBitmapFile(Bimp.bmp);
		}
		AjaxParams params = new AjaxParams();
		// The user fields below come from Cache, so cached login data is reloaded when the user id
		// is blank.
		if(StringUtils.isBlank(Cache.USER_ID)){
			//重新获取登录信息
			this.loadCache();
		}
		// A mode with no files sends fileType 0, so switching to video mode without recording
		// still counts as no attachment.
		if((fileList != null && fileList.size()>0) || videolist.size()>0) {
			fileType = Cache.LOG_FILE_TYPE;
		} else {
			fileType = 0;
		}
		
		params.put("userId",Cache.USER_ID);
		params.put("userName",Cache.USER_NAME);
		params.put("logContent",logContent);
		params.put("logType",logType);
		// The household name and id stay null until a household is chosen; the organization id and
		// name start as empty strings.
		params.put("atUser",objectName);
		params.put("orgId",objectId);
		params.put("atOrgId",orgId);
		params.put("atOrgName",orgName);
		params.put("fileType", StringHelper.convertToString(fileType));
		try{
			// Files are numbered from 0 in the field names, e.g. three videos give file0, file1
			// and file2.
			if(Cache.LOG_FILE_TYPE == 1) {
				for(int i = 0; i < fileList.size(); i++){
					params.put("file"+i, fileList.get(i));
				}
			} else if(Cache.LOG_FILE_TYPE == 2 ) {
				for(int i = 0; i < videolist.size(); i++){
					params.put("file"+i, videolist.get(i));
				}
			} 
		FinalHttp fh = new FinalHttp();
		String url = Configuration.getLogUploadUrl();

		// Ten-minute timeout (600000 ms), so large photo or video uploads are not cut off.
		fh.configTimeout(600000);
		fh.configCharset("UTF-8");
		fh.post(url, params, new AjaxCallBack<String>() {
		    @Override
		    public void onLoading(long count, long current) {
		    }

		    @Override
	        public void onSuccess(String t) {
	            super.onSuccess(t);
	            if(progressDialog != null)progressDialog.dismiss();
	            // The reply is read as a JSON map; only resCode "000" closes the screen, any other
	            // code shows resMsg and keeps the inputs for another try.
	            Map<String,String> resMap = JSONUtil.readJsonMap(t);
	            if("000".equals(resMap.get("resCode"))) {
	            	showToast("日志发布成功~");
	            	if(progressDialog != null)progressDialog.dismiss();
	            	finish();
	            }else {
	            	showToast(StringHelper.convertToString(resMap.get("resMsg")));
	            }
	        }
		    
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network failure the dialog is closed and the inputs are kept.
				if(progressDialog != null)progressDialog.dismiss();
                showToast("日志发布失败");
			}
		});
		
		}catch(Exception e){
			e.printStackTrace();
			// Exceptions while adding files or starting the request end here, so the progress
			// dialog never stays open.
			if(progressDialog != null)progressDialog.dismiss();
			showToast("日志发布失败");
		}
	}	
	
	/**
	 * Writes each bitmap as a JPEG at quality 100 into jzfp/images on external storage, named by
	 * the current time in milliseconds (e.g. 12345 gives 12345.jpg). An IOException stops the loop
	 * and returns the files written so far.
	 */
	public List<File> saveBitmapFile(List<Bitmap> list){
		List<File> fileList = new ArrayList<File>();
		try{
			File file = null ;
			String fileName = null;
			for(Bitmap bitmap:list){
				fileName = String.valueOf(System.currentTimeMillis());
				file = new File(Environment.getExternalStorageDirectory(), "/jzfp/images/");
				if(!file.exists()){
					file.mkdirs();
				} 
				file = new File(Environment.getExternalStorageDirectory() + "/jzfp/images/" + fileName +".jpg");    //保存图片文件路径及名称 
				
				if(!file.exists()) {
		    		file.createNewFile();
		    	}
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file)); //通过字节输出流创建文件
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); 
				bos.flush();
				bos.close(); 
				fileList.add(file);
			}
		}catch (IOException e){  
			e.printStackTrace();
		}
		return fileList;
	}
	
	/**
	 * Household picker sized to 60% of the display height and 85% of its width, e.g. 1920×1080
	 * gives 1152×918. Tapping a cell records the id and name at once; submit only copies the name
	 * into the label, while close clears the choice and resets logType. Cancelling by an outside
	 * touch keeps the choice.
	 */
	private void openPoorDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int)(display.getHeight() * 0.6);
		lParams.width = (int) (display.getWidth() * 0.85);
		window.setAttributes(lParams);
		// The content view is set after show(), so the views below are looked up in the shown
		// window.
		window.setContentView(R.layout.activity_log_poor);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				logType = "1";
				objectId = "";
				objectName = "";
			}
		});
		Button submitBtn = (Button) window.findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				poorSelectView.setText(objectName);
				dlg.cancel();
			}
		});
		poorGridView = (GridView) window.findViewById(R.id.gv_poor);
	    poorAdapter = new PoorGridAdapter(activity,poorList);
	    poorGridView.setAdapter(poorAdapter);
	    poorGridView.setOnItemClickListener(new OnItemClickListener() {
	      @Override
	      public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
	    	poorAdapter.setSeclection(position);
	    	poorAdapter.notifyDataSetChanged();
	    	// The household id is read from key "AAA001" and the name from "AAD001".
	    	Map map = poorList.get(position);
	    	logType = "2";
	    	objectId = StringHelper.convertToString(map.get("AAA001"));
	    	objectName = StringHelper.convertToString(map.get("AAD001"));
	      }
	    });
	}
	
	/**
	 * Organization picker, 70% high and 80% wide, listing the mDatas2 rows built by initDatas.
	 * Tapping a node stores its id and name, and submit shows the name. Unlike the household
	 * dialog, close keeps the choice.
	 */
	private void openOrgDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.height = (int)(display.getHeight() * 0.7);
		lParams.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lParams);
		window.setContentView(R.layout.activity_log_org);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		Button submitBtn = (Button) window.findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				orgSelectView.setText(orgName);
				dlg.cancel();
			}
		});
		
		mTree = (ListView) window.findViewById(R.id.lv_tree);
		 try {
			mAdapter = new SimpleTreeAdapter<FileBean>(mTree, this,
					 mDatas2, 1);
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener()
			 {
			 @Override
			 public void onClick(Node node, int position)
			 {
				 orgId = node.getId();
				 orgName = node.getName();
			 }
			});
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 mTree.setAdapter(mAdapter);
	}
	
	/**
	 * Flattens the three levels into parent-linked rows: the first orgList0 entry is the root with
	 * parent "0", then each orgList1 row whose PARENT_ID matches the root, each followed by its
	 * own orgList2 children. For example, root A, B under A and C under B give (A,"0"), (B,A),
	 * (C,B). Rows are appended; mDatas2 is never cleared here.
	 */
	private void initDatas(List<Map> orgList0,List<Map> orgList1,List<Map> orgList2)
	 {
		 Map map1 = null;
		 Map map2 = null;
		 Map map3 = null;
		 if(orgList0 != null && orgList0.size() > 0 ) {
			 map1 = orgList0.get(0);
			 if(! map1.isEmpty()) { 
				 mDatas2.add(new FileBean(StringHelper.convertToString(map1.get("ORG_ID")) , "0", StringHelper.convertToString(map1.get("ORG_NAME")))); 
				 for(Iterator iter2 = orgList1.iterator(); iter2.hasNext();) { 
					 map2 = (Map) iter2.next();
					 if(! map2.isEmpty()){
						 // Matching uses equals on the raw map values, so ORG_ID and PARENT_ID
						 // must have the same type as well as the same value.
						 if(map1.get("ORG_ID").equals(map2.get("PARENT_ID"))){
							 mDatas2.add(new FileBean(StringHelper.convertToString(map2.get("ORG_ID")) , (String) map1.get("ORG_ID") , StringHelper.convertToString(map2.get("ORG_NAME"))));
							 for(Iterator iter3 = orgList2.iterator(); iter3.hasNext();) { 
								 map3 = (Map) iter3.next();
								 if(! map3.isEmpty()){
									 if(map2.get("ORG_ID").equals(map3.get("PARENT_ID"))){
										 mDatas2.add(new FileBean(StringHelper.convertToString(map3.get("ORG_ID")) , (String) map2.get("ORG_ID") , StringHelper.convertToString(map3.get("ORG_NAME"))));
									 }
								 }
							 }
						 }
					 }
				 }
			 }
		 }
		 
	 }
	
	public String getString(String s) {
		String path = null;
		if (s == null) {
			path = "";
		} else {
			for (int i = s.length() - 1; i > 0; i--) {
				s.charAt(i);
			}
		}
		return path;
	}
	
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater; 
		private int selectedPosition = -1; 
		private int fileType;
		private boolean shape;
		/**
		 * Replaced by the shared list passed to the constructor.
		 */
		List<Bitmap> list = new ArrayList<Bitmap>();
		public boolean isShape() {
		  return shape;
		 }

		public void setShape(boolean shape) {
		  this.shape = shape;
		 }

		public GridAdapter(Context context,List<Bitmap> list,int type) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			fileType = type;
		}
		public int getCount() {
			return (list.size()+1);
		}
		public Object getItem(int item) {
			return null;
		}
		public long getItemId(int id) {
			return 0;
		}

		public void setSelectedPosition(int position) {
		  selectedPosition = position;
		 }

		 public int getSelectedPosition() {
		  return selectedPosition;
		 }
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled views may have been hidden for an earlier position, so visibility is reset
			// first.
			holder.image.setVisibility(View.VISIBLE);
			if(position ==list.size()){
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
			}else{
				holder.image.setImageBitmap(list.get(position));
				
				
			}
			// In video mode, once one video thumbnail sits at index 0, index 1 holds the add cell;
			// hiding it allows only one recording.
			if ( fileType==2 && position == 1 )  {
 			    holder.image.setVisibility(View.GONE); 
	   		}
			// With nine images the add cell lands at index 9 and is hidden, matching the
			// nine-image limit in onActivityResult.
			if ( position == 9 )  { 
				holder.image.setVisibility(View.GONE); 
			}
				
			return convertView;
		}

		
 
		public class ViewHolder {
			public ImageView image;
		}

        /**
         * Created on the main thread with the adapter; the loader thread sends what=1 here so the
         * grid refresh runs on the UI thread, through the activity's adapter field.
         */
        Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void update1() {
			loading1();
		}
		
		/**
		 * Loads the image at the activity's path on a worker thread and adds it to Bimp.bmp and
		 * Bimp.drr. It stores a copy named by the file's base name, e.g. ".../images/12345.jpg"
		 * gives "12345", then raises Bimp.max and asks the handler to refresh.
		 */
		public void loading1() {
			 new Thread(new Runnable() {
				  public void run() {
		   // The loop ends at the break after one successful load; an IOException or a file that
		   // does not decode also ends it without adding the image.
		   while (true) {
		       try {
		           Bitmap bm = Bimp.revitionImageSize(path);
		        if (bm == null) {
		            break;
		        }
		        Bimp.bmp.add(bm);
		        String newStr = path.substring(
		                          path.lastIndexOf("/") + 1,
		                          path.lastIndexOf("."));
		        FileUtils.saveBitmap(bm, "" + newStr);
		        Bimp.drr.add(path);
		        Bimp.max += 1;
		        Message message = new Message();
		        message.what = 1;
		        handler.sendMessage(message);
		        break;
		      } catch (IOException e) {

		       e.printStackTrace();
		       break;
		      }
		    }
		   }
		  }).start();
		 }
	}
	
	
	/**
	 * Full-screen bottom popup whose buttons are camera, gallery (TestPicActivity), cancel and
	 * video. The capture buttons set Cache.LOG_FILE_TYPE so the next onResume shows the matching
	 * list.
	 */
	public class PopupWindows extends PopupWindow {
		
		private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
		 
		private Intent intent = null;
		 
		private Uri fileUri = null;
		 
		public PopupWindows(Context mContext, View parent) {
		 
		  super(mContext);
		  View view = View
		    .inflate(mContext, R.layout.item_popupwindows_new  , null);
		  view.startAnimation(AnimationUtils.loadAnimation(mContext,
		    R.anim.fade_ins));
		  LinearLayout ll_popup = (LinearLayout) view
		    .findViewById(R.id.ll_popup);
		  ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
		    R.anim.push_bottom_in_2));
		  setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		  setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		  // A background drawable is set so that, with outside touch enabled, touches outside the
		  // content dismiss the popup.
		  setBackgroundDrawable(new BitmapDrawable());
		  setFocusable(true);
		  setOutsideTouchable(true);
		  setContentView(view);
		  showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		  update();
		 
		  Button bt1 = (Button) view
		    .findViewById(R.id.item_popupwindows_camera);
		  Button bt2 = (Button) view
		    .findViewById(R.id.item_popupwindows_Photo);
		  Button bt3 = (Button) view
		    .findViewById(R.id.item_popupwindows_cancel);
		 
		  Button bt4 = (Button) view
		    .findViewById(R.id.item_popupwindows_video);
		  bt1.setOnClickListener(new OnClickListener() {
		 
		   public void onClick(View v) {
		    photo();
		    // The mode is set after the camera starts; it is read only in onResume after the
		    // camera returns.
		    Cache.LOG_FILE_TYPE = 1;
		    dismiss();
		   }
		  });
		  bt2.setOnClickListener(new OnClickListener() {
		 
		   public void onClick(View v) {
			   Intent intent = new Intent(LogReportActivity.this, TestPicActivity.class);
			   		startActivity(intent);
			   		Cache.LOG_FILE_TYPE = 1;
			   		dismiss();
			   }
		  });
		  bt3.setOnClickListener(new OnClickListener() {
		 
		   @Override
		   public void onClick(View v) {
		    dismiss();
		   }
		  });
		  
		  bt4.setOnClickListener(new OnClickListener() {
		   public void onClick(View v) {
			   // Switches to video mode and records into jzfp/videos under a millisecond name. The
			   // path is kept for onActivityResult, and quality 1 asks the recorder for high
			   // quality.
			   Cache.LOG_FILE_TYPE = 2;
			   final File dir = new File(Environment.getExternalStorageDirectory() + "/jzfp/videos/");
			   if(!dir.exists()){
					dir.mkdirs();
			   }
		       videoName = String.valueOf(System.currentTimeMillis())+".mp4";
		       Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		       File file = new File(dir,videoName);
		       path = file.getPath();
		       Uri fileUri = Uri.fromFile(file); 
		       intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		       intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		       startActivityForResult(intent, 200);
		       dismiss();
		   }
		  });
		  
		 
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	@SuppressLint("SimpleDateFormat")
	public void photo(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(Environment.getExternalStorageDirectory() + "/jzfp/images/");
			if(!dir.exists()){
				dir.mkdirs();
		    }
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
			path = file.getPath();
			Uri imageUri = Uri.fromFile(file); 
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);  
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		}else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			// Only a successful shot while fewer than nine images are held is loaded, so a tenth
			// photo is ignored.
			if (resultCode == RESULT_OK && Bimp.drr.size() < 9) {

				this.adapter.update1();
			}
			break;
		case CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// The video's file name is taken from the path chosen when recording started, and
				// the file is expected in the jzfp/videos folder.
				String filePath = path; 
				String fileName = filePath.substring(filePath.lastIndexOf("/") + 1); //获取视频文件名
				File file = new File(Environment.getExternalStorageDirectory() + "/jzfp/videos/" + fileName);
				// A micro thumbnail of the recording is added to Bimp.videoBmp for the grid, and
				// the file joins videolist for upload.
				videoBitmap = ThumbnailUtils.createVideoThumbnail(Environment.getExternalStorageDirectory() + "/jzfp/videos/" + fileName, MediaStore.Video.Thumbnails.MICRO_KIND);
				Bimp.videoBmp.add(videoBitmap);
				videolist.add(file);
			}
			break;
		}
	}
	
	
	@SuppressWarnings("unchecked")
	class DataInit extends AsyncTask<String, Integer, String>{
		private LogClient client;
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			client = new LogClient();
		}
		
		@Override
		protected String doInBackground(String... params) {
			try{
				resInfo = client.getPoorAndOrgList();
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any other code leaves poorList null and the organization tree empty.
			if("000".equals(resInfo.get("resCode"))){
				Map map = (Map) resInfo.get("data");
				poorList = (List<Map> ) map.get("poorList");
				List<Map>  orgList0 = (List<Map>) map.get("orgList0");
				List<Map>  orgList1 = (List<Map>) map.get("orgList1");
				List<Map>  orgList2 = (List<Map>) map.get("orgList2");
				initDatas( orgList0,orgList1, orgList2);
			}
		}
	}
	
}
