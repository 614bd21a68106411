/*
 * Base fragment that gives subclasses a shared top bar, image loading, toasts, debug logging and a
 * private preferences store holding the saved user session. onCreate builds the image options and
 * custom font first. onCreateView falls back to the top_panel layout and keeps it in contentView,
 * and onViewCreated then calls the afterSetContentView hook. findViewById and every initTopPanel
 * overload read contentView, so they only work once the view exists. Settings are written with
 * savaInitParams and read with getInitParams; loadCache copies them into static Cache fields,
 * which isLogin, checkloading and isHasRight then read.
 */
package com.bribetor.jzfp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.sys.IndividualCenterActivity;
import com.bribetor.jzfp.ui.sys.ScanActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.TopPanel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment{
    private String temp_state = "";
    private Map<String, Object> resInfoSysNews = new HashMap<String, Object>();
    private Map<String, Object> resInfoSysState = new HashMap<String, Object>();
    
    public Map<String , Object> resInfo = new HashMap<String, Object>();
	public Typeface customFont;
	public TopPanel topPanel_;
    public final int PAGE_SIZE = "".equals(""+Configuration.getPageSize())?15:Configuration.getPageSize();

    protected Dialog progressDialog ;
    private SysClient sysClient;

	/**
	 * Static, so one timestamp is shared by every fragment instance that calls isFastDoubleClick.
	 */
	private static long lastClickTime;
	public View contentView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in init_ and used by loadImage, so it is null until onCreate has run.
	 */
	DisplayImageOptions options;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init_ runs before super.onCreate and needs getActivity(), which is already set because a
		// fragment is attached before onCreate is called.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	@Override
	public void onPause() {		
		super.onPause();
	}
	
	
	public void init_(Bundle savedInstanceState) { 
		// Loading, empty-URI and failure cases all show the default avatar, and loaded images are
		// cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()   
		.showStubImage(R.drawable.default_avatar)
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		// Typeface.createFromAsset throws if the font asset is missing, which would fail fragment
		// creation.
		customFont = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Reducto.ttf");//实例化字体对象
	}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Fragment's own onCreateView returns null, so unless a subclass overrides this method the
        // top_panel layout is inflated; it is not attached to the container because the framework
        // adds the returned view itself.
        contentView = super.onCreateView(inflater, container,savedInstanceState);
        if(contentView == null){
            contentView = inflater.inflate(R.layout.top_panel, container,false);
        }
        return contentView;
    }
    
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after contentView is set, so subclasses can look up their views in this hook.
        afterSetContentView();
    }
    public void afterSetContentView() {
    }
    
    
    
    /**
     * Searches only this fragment's content view and returns null before onCreateView has run
     * instead of failing.
     */
    public View findViewById(int id){
        return contentView == null?null:contentView.findViewById(id);
    }

    
    /**
     * 初始化TopPanel
     * @param topPanelId
     * @param title
     */
    public void initTopPanel(int topPanelId, String title) {
    	// If the id is not found, topPanel_ becomes null and nothing else happens; the cast fails
    	// if the id belongs to another view type.
    	topPanel_ =  (TopPanel) findViewById(topPanelId);
        if (topPanel_ != null) {
            // A blank title keeps whatever title the layout already shows.
            if (StringHelper.isNotBlank(title))
            	topPanel_.titleText.setText(title);
            // Passing 0 and 0 hides both the left and the right button.
            this.initTopPanelButtons(0, 0);//topPanel_按钮初始化
        }
    }
    
    /**
     * 初始化TopPanel
     * @param topPanelId
     * @param titleId
     */
    public void initTopPanel(int topPanelId, int titleId) {
    	topPanel_ =  (TopPanel) findViewById(topPanelId);
        if (topPanel_ != null) {
        	// Unlike the String overloads, the resource title is always set.
        	topPanel_.titleText.setText(titleId);
            this.initTopPanelButtons(0, 0);
        }
    }
    
    /**
     * 初始化TopPanel
     * @param topPanelId
     * @param title
     * @param rightType 右侧按钮类型；
     * @param leftType 左侧按钮类型
     */
    public void initTopPanel(int topPanelId, String title, int rightType,
            int leftType) {
    	topPanel_ =  (TopPanel) findViewById(topPanelId);
        if (topPanel_ != null) {
            if (StringHelper.isNotBlank(title)) {
            	topPanel_.titleText.setText(title);
            }
            this.initTopPanelButtons(rightType, leftType);
        }
    }

    /**
     * 初始化TopPanel
     * @param topPanelId
     * @param titleId
     * @param rightType 右侧按钮类型；
     * @param leftType 左侧按钮类型
     */
    public void initTopPanel(int topPanelId, int titleId, int rightType,
            int leftType) {
    	topPanel_ =  (TopPanel) findViewById(topPanelId);
        if (topPanel_ != null) {
        	topPanel_.titleText.setText(titleId);
            this.initTopPanelButtons(rightType, leftType);
        }
    }

    /**
     * 初始化TopPanel左右按钮
     * @param rightType
     * @param leftType
     */
	public void initTopPanelButtons(int rightType, int leftType) {
	    // Needs a non-null topPanel_, which the initTopPanel overloads check before calling. Left
	    // button: 0 hides it, 1 shows it and opens IndividualCenterActivity, 2 swaps in the back
	    // icon and closes the host activity, and any other value hides it.
	    switch (leftType) {
	        case 0:
	        	topPanel_.menuBtn.setVisibility(View.GONE);
	        	break;
	        case 1:
	        	topPanel_.menuBtn.setVisibility(View.VISIBLE);
	        	topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                      //打开个人中心
						Intent intent = new Intent(getActivity(),IndividualCenterActivity.class);
						startActivity(intent);
					}
				});
	        	break;
	        case 2:
	            topPanel_.menuBtn.setImageResource(R.drawable.top_panel_back);
	            topPanel_.menuBtn.setVisibility(View.VISIBLE);
	            topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
	              @Override
	              public void onClick(View v) {
					  // Finishes the whole host activity, not only this fragment.
					  getActivity().finish();
	                }
	            });
	            break;
	        default:
	        	topPanel_.menuBtn.setVisibility(View.GONE);
	            break;
	    }
	    
	    // Right button: 0 and unknown values hide it, 1, 2 and 3 make it visible, and 6 sets the
	    // scan icon and opens ScanActivity on tap.
	    switch (rightType) {
	        case 0:
	            //隐藏右侧按鈕
	        	topPanel_.searchBtn.setVisibility(View.GONE);
	            break;
	        case 1:
	        	topPanel_.menuBtn.setImageResource(R.drawable.top_panel_user);
	        	topPanel_.searchBtn.setVisibility(View.VISIBLE);
	            topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
                    }
                });
	            break;
	        case 2:
	        	topPanel_.searchBtn.setVisibility(View.VISIBLE);
	            topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                }
	            });
	            break;
	        case 3:
	        	topPanel_.searchBtn.setVisibility(View.VISIBLE);
	            topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                }
	            });
	            break;
	        case 6://右侧扫描，二维码
	        	topPanel_.searchBtn.setImageResource(R.drawable.icon_scan);
	        	topPanel_.searchBtn.setVisibility(View.VISIBLE);
	        	topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				        Intent intent = new Intent();
				        intent.setClass(getActivity(), ScanActivity.class);
				        startActivity(intent);
					}
				});
				break;
	        default:
	        	topPanel_.searchBtn.setVisibility(View.GONE);
	            break;
	    }
	}
	  
	  protected void printLog(String msg){
		   // Messages go to the tag_log tag only when Constants.DEBUG_LOG is "1"; otherwise they
		   // are dropped.
		   if(Constants.DEBUG_LOG.equals("1")){
			   Log.d("tag_log", msg);
		   }
	  
	  }
	  
	  protected void showToast(String message){
		  	 ToastUtil toast = new ToastUtil(getActivity());
				toast.setText(message);
				// Fixed 3000 ms duration; the overload below lets the caller choose the length.
				toast.showToast(3000L);				
	  }
	  
	  protected void showToast(String message,int length){
		  	 ToastUtil toast = new ToastUtil(getActivity());
				toast.setText(message);
				toast.showToast(length);				
	  }
	  
	  /**
	   * 保存initParams
	   */
	  protected void savaInitParams(Map map){
		  
		  // A null or empty map writes nothing; keys not in the map keep their stored values,
		  // since the editor only adds or overwrites entries.
		  if(map != null && !map.isEmpty()){
			  // Same file name as in removeInitParams and getInitParams, so all three share one
			  // store.
			  SharedPreferences settings  =  getActivity().getSharedPreferences("save_setting_info", android.content.Context.MODE_PRIVATE);
			  //步骤2： 实例化SharedPreferences.Editor对象（第二步）  
			  SharedPreferences.Editor edit = settings.edit();//获取编辑器  
			  if(edit == null){
			      return;
			  }
			  //步骤3：将获取过来的值放入文件 
			  Iterator it = map.entrySet().iterator(); 
			  while (it.hasNext()) { 
				Map.Entry entry = (Map.Entry) it.next(); 
				// Each value is stored as its toString text and a null value becomes an empty
				// string, e.g. {user_id=42, user_org=null} saves "42" and "".
				if(entry.getValue() != null){
					edit.putString(entry.getKey().toString(), entry.getValue().toString());
				}else{
					edit.putString(entry.getKey().toString(), "");
				}				
			}
			  //步骤4：提交  
			  edit.commit(); 
		  }	  
	  }
	  
	  /**
	   * 删除initParams某一项
	   */
	  protected void removeInitParams(String key){
		  
		  // Null or empty keys are ignored.
		  if(key != null && !"".equals(key)){
			  SharedPreferences settings;
			  //步骤1：创建一个SharedPreferences对象  
			   settings=  getActivity().getSharedPreferences("save_setting_info", android.content.Context.MODE_PRIVATE);
			  SharedPreferences.Editor edit = settings.edit();  
			  edit.remove(key); 
			  // commit writes to storage synchronously before returning.
			  edit.commit(); 
		  }	  
	  }
	  
	  protected Map getInitParams(){
		  Map map;
		  //步骤1：创建一个SharedPreferences对象  
		  SharedPreferences settings;  
		   settings=  getActivity().getSharedPreferences("save_setting_info", android.content.Context.MODE_PRIVATE);
		   // getAll returns every saved entry by key; values written by savaInitParams come back
		   // as strings.
		   map = settings.getAll();
		  return map;
	  }
	 
	  
	  
	  
	  
	    /**
	     * Returns true when called within 2000 ms of the last accepted click. The time is only
	     * updated on a false result, so calls at 10000, 11500 and 12100 ms give false, true,
	     * false. A clock moved backwards gives a negative difference, which counts as accepted.
	     */
	    public static boolean isFastDoubleClick() {
	        long time = System.currentTimeMillis();
	        long timeD = time - lastClickTime;
	        if ( 0 < timeD && timeD < 2000 ) {         
	            return true;     
	        }     
	        lastClickTime = time;     
	        return false;
	    }
        
	    public void loadImage(ImageView imgView){
        	
        	// The URL comes from the view's tag, which the caller must set to a String first; the
        	// cast fails for any other tag type.
        	String imgUrl = (String) imgView.getTag();
	        // Only decoded bitmaps are put into the view; setImageDrawableInto is overridden to do
	        // nothing.
	        imageLoader.displayImage(imgUrl, new ViewAware(imgView) {

         		@Override
              protected void setImageDrawableInto(Drawable drawable, View view) {
              }
	
         		@Override
         		protected void setImageBitmapInto(Bitmap bitmap, View view) {
         			((ImageView) view).setImageBitmap(bitmap);
         		}
             }, options, null, null);

		}    
	    
	    
        protected void loadCache(){
            
            Map map = getInitParams();//取出保存的配置信息

                if(map != null){
                    // Plain keys are copied as text, while user_org, user_area_code,
                    // sys_pkTypeList and MobileRights hold JSON text that JSONUtil parses.
                    Cache.USER_ID = StringHelper.convertToString(map.get("user_id"));
                    Cache.USER_MDN = StringHelper.convertToString(map.get("user_MDN"));
                    Cache.USER_ORG = JSONUtil.readJsonMapObject(StringHelper.convertToString(map.get("user_org")));
                    Cache.USER_AREA_CODE = JSONUtil.readJsonMapObject(StringHelper.convertToString(map.get("user_area_code")));
                    Cache.USER_NAME = StringHelper.convertToString(map.get("user_name"));
                    Cache.USER_ROLE = StringHelper.convertToString(map.get("user_role"));
                    Cache.pkTypeListInfo = JSONUtil.readJsonListMapObject(StringHelper.convertToString(map.get("sys_pkTypeList")));
                    Cache.USER_ORG_ID = StringHelper.convertToString(map.get("user_org_id"));
                    Cache.MOBILE_RIGHTS = JSONUtil.readJsonMapObject(StringHelper.convertToString(map.get("MobileRights")));
                   
                    Cache.USER_PROVINCE_CODE =  StringHelper.convertToString(map.get("user_province_code"));
                    Cache.USER_CITY_CODE = StringHelper.convertToString(map.get("user_city_code"));
                    Cache.USER_COUNTY_CODE =  StringHelper.convertToString(map.get("user_county_code"));
                    Cache.USER_TOWN_CODE = StringHelper.convertToString(map.get("user_town_code"));
                    Cache.USER_VILLAGE_CODE =  StringHelper.convertToString(map.get("user_village_code")); 
                    Cache.USER_ORG_TYPE =  StringHelper.convertToString(map.get("user_org_type"));            
                }      
            }
	        
        protected boolean checkloading(){
            // Reads Cache as it stands without reloading from storage, unlike isLogin.
            if(Cache.USER_ID != null && !Cache.USER_ID.equals("")){
                return true;
            }else{
                return false;
            }
        }

        protected boolean isFirstRun(){
            // True when no user id has been saved or the saved one is blank, e.g. before
            // savaInitParams has ever stored user_id.
            Object savedUserId = getInitParams().get("user_id");
            String userId = savedUserId == null ? "" : savedUserId+"";
            if(StringHelper.isBlank(userId)){
                return true;
            }
            return false;
        }

    /**
     * Reloads Cache from storage first, so a saved non-empty user_id counts as logged in even when
     * the static Cache fields were empty.
     */
    public boolean isLogin() {
		// 从sharedPreferences里获取用户Id
	    loadCache();
        
                // 判断userId不为空，登录成功
                if (Cache.USER_ID != null && !Cache.USER_ID.equals("")) {
                        return true;
                } else {
                        return false;
                }

        }

    public static int getEqumentWidth(Activity activity) {  
      
        DisplayMetrics dm = new DisplayMetrics();   
        // Pixel size of the default display, read fresh on each call.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);   
        return dm.widthPixels;   
    }  
      
    public static int getEqumentHeight(Activity activity) {  
      
        DisplayMetrics dm = new DisplayMetrics();   
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);   
     
        return dm.heightPixels;   
    } 
    
    /**
     * Each value in Cache.MOBILE_RIGHTS must be a non-null list of maps. Each list is scanned and
     * true is returned at the first entry whose value text equals resCode, e.g.
     * {menu=[{value=A01}]} with "A01" gives true. With no rights loaded it returns false.
     */
    public boolean isHasRight(String resCode){
 	   //判空
 	   if(Cache.MOBILE_RIGHTS != null){
 		   //获取key值
 		   Iterator<String> iterator = Cache.MOBILE_RIGHTS.keySet().iterator();
 		   while(iterator.hasNext()) 
 			 { 
 			  //根据key值获取value值 
 			  String key = iterator.next(); 
 			  List<Map<String, Object>> rightList = (List<Map<String, Object>>) Cache.MOBILE_RIGHTS.get(key);
 			  if(!rightList.isEmpty()){
 	 			   for(int i=0;i<rightList.size();i++){
 	 				   if(StringHelper.convertToString(rightList.get(i).get("value")).equals(resCode)){
 	 					  return true;
 	 				   }
 	 			   }
 			   } 
 	      } 
 	   }
 	   return false;
    } 
}
