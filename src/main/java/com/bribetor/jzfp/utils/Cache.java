/*
 * Holds app-wide state as public static fields: server address, logged-in user identity and
 * organization, region codes from province down to village, device and location details, and
 * lookup lists for households. Other classes read and write these fields directly, with no
 * accessors or synchronization, and values last as long as the process. Object fields without an
 * initializer stay null and numeric ones stay zero until assigned, while list and map fields with
 * initializers start as empty collections that callers can add to without a null check.
 */
package com.bribetor.jzfp.utils;

import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * APP缓存类
 * 
 * 
 */
public class Cache {
	// App 全局变量
    public static String serverUrl = null;
    public static Map<String, Object> USER_ORG = null;    	//登录人组织信息
    public static Map<String, Object> UPDATEINFO = null;  	//版本号信息,是否新版本
    /**
     * All eight are null until assigned, typically after login.
     */
    public static String USER_ID, USER_NAME, USER_MDN, USER_ROLE, USER_ORG_ID, USER_ORG_TYPE, USER_FACE,USER_ICON;
    public static String USER_ADDRESS;
    public static String SIGN_FLAG = null;               	//登录签名标志信息
    public static Map<String, Object> SIGN_DATA = null;   	//登录签名后信息
    public static String CLIENT_VER = null;               	//手机客户端版本号
    
    /**
     * Both stay 0 until assigned, so layout math done earlier gets zero sizes.
     */
    public static int screenWidth, screenHeight;                       	//系统分辨率信息 
    public static DisplayMetrics DISPLAY;                 	//系统分辨率信息
    /**
     * Primitive doubles default to 0.0, so an unset location reads as coordinates 0,0 rather than
     * null.
     */
    public static double LOCATION_LONGITUDE;
    public static double LOCATION_LATITUDE;
    public static String LOCATION_ADDRESS;
    public static String LOCATION_CITY_NAME;
    public static String LOCATION_DISTRICT_NAME;
    public static String LOCATION_STREET_NAME;
    public static String LOCATION_STREET_NUM;
    public static Map<String, Object> LOG_DATA=null;      	//日志记录数据
    /**
     * An int, so it reads 0 before any capture sets it.
     */
    public static int LOG_FILE_TYPE;                        //视频录像和图片拍摄时标记      

    /**
     * Kept alongside the separate string codes below; the shown code does not keep the two in
     * step.
     */
    public static Map<String, Object> USER_AREA_CODE;		//当前登陆用户的地区code
    
    public static String USER_PROVINCE_CODE;				//当前登陆用户所在省 code
    public static String USER_CITY_CODE;					//当前登陆用户所在市 code
    public static String USER_COUNTY_CODE;					//当前登陆用户所在县/县级 code
    public static String USER_TOWN_CODE;					//当前登陆用户所在乡镇 code
    public static String USER_VILLAGE_CODE;					//当前登陆用户所在行政村 code
    public static String HOUSEHOLD_ID;						//当前选中户的唯一标识
    
//用户信息
    public static String collectYear;						//当前登陆用户当前帐套的年份
    public static String collectNum;						//当前登陆用户当前帐套的期数	
    public static Map<String, Object> TBL_People_Info;     //当前登陆用户信息
    public static List<String> searchYearList;	//当前登陆用户的年份
    public static String USER_GROUP_CODE;
    /**
     * Starts as an empty map, so lookups before permissions are loaded return null instead of
     * throwing.
     */
    public static Map<String, Object> MOBILE_RIGHTS = new HashMap<String, Object>(); //扶贫手机端帐号权限    
    public static Map<String, Object> WTEAM_DATA; 								//当前登陆用户所在组的信息
   


    public static String OS_VER;                          	//手机操作系统版本号
    public static String PHONE_MODEL;                       //手机型号
    public static String IMEI;                            	//手机IMEI信息
    public static String IMSI;                              //手机IMSI信息
    public static String DifferencePrompt;					//判断用户是否为省级特殊用户提示
    public static String SpecialUser;						//判断用户是否为省级特殊用户
    /**
     * Starts as the string "0" rather than null, so callers can compare or display it before any
     * value arrives.
     */
    public static String INTEGRAL = "0";							//判断用户是否有积分
        
    public static List<Map<String, Object>> CHANNEL_LIST = new ArrayList<Map<String, Object>>();
    public static String ShareAppText = "我正在使用“身边新闻”，流量超精准实时监控，打折流量爽翻天！";
    			//接收消息
    public static Boolean HAS_NEWS=false;
	/**
	 * Starts empty and is shared by every caller, so entries added anywhere are visible
	 * everywhere.
	 */
	public static List<Map<String, Object>> listSysInfo = new ArrayList<Map<String, Object>>();
    
	public static List<Map<String, Object>> flowClassList = new ArrayList<Map<String,Object>>();//流量分类类型

	//视频录像开始时间
	public static Long VIDEO_START_TIME ;
	
	
//贫困户信息
	public static List<Map<String, Object>> pkTypeListInfo = new ArrayList<Map<String, Object>>();//贫困户类型
	public static List<Map<String, Object>> pkGROUPListInfo = new ArrayList<Map<String, Object>>();//贫困户小组
	public static List<Map<String, Object>> pkStateListInfo = new ArrayList<Map<String, Object>>();//贫困户现状
	public static List<Map<String, Object>> pkWayListInfo = new ArrayList<Map<String, Object>>();//贫困户脱贫方式
	public static List<Map<String, Object>> ZPYYListInfo = new ArrayList<Map<String, Object>>();//致贫原因
	public static List<Map<String, Object>> FPZTListInfo = new ArrayList<Map<String, Object>>();//帮扶状态
	public static List<Map<String, Object>> familyListInfo = new ArrayList<Map<String, Object>>();//家庭信息
	public static List<Map<String, Object>> familyCSList = new ArrayList<Map<String, Object>>();//村和户信息
	public static List<Map<String, Object>> countyCSList = new ArrayList<Map<String, Object>>();//镇信息
}
