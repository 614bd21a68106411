/*
 * Holds the app's shared values in one class. It covers integer codes for left and right title-bar
 * button modes, the full-screen toggle and news kinds, string keys for stored or passed data,
 * relative path strings, status codes, opaque numeric code strings and two ordered lookup maps.
 * Callers read the members directly without an instance. The int and String literals are
 * compile-time constants inlined into callers, so changing one needs those callers rebuilt.
 * indexStr is the only mutable field, shared by every reader, and DEBUG_LOG is fetched once when
 * the class is first initialized.
 */
package com.bribetor.jzfp.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class Constants {

	/**
	 * Left-side codes run 0, 1, 2, with 2 the back mode. The right-side set reuses 0 and 1 for
	 * hidden and normal, so the same number means different things depending on which side it is
	 * passed for.
	 */
	public static final int LEFT_TYPE_HIDDEN = 0;

	public static final int LEFT_TYPE_NOMAL = 1;

	public static final int LEFT_TYPE_BACK = 2;

	/**
	 * Right-side codes span 0 to 7 across this class: 0 and 1 here, 2 to 7 further down. Each
	 * value is used once, so none of them collide with each other.
	 */
	public static final int RIGHT_TYPE_HIDDEN = 0;

	public static final int RIGHT_TYPE_NOMAL = 1;
	/**
	 * 右边满屏按钮,缩小
	 */
	public static final int FULL_SCREEN_IMG_SUOXIAO = 1;

	/**
	 * 右边满屏按钮,放大
	 */
	public static final int FULL_SCREEN_IMG_FANGDA = 0;

	/**
	 * Plain key string rather than a path. Whatever writes a value under this key and whatever
	 * reads it back must use this same constant, or the lookup misses.
	 */
	public static final String USER_ACCOUNT = "user_account";

	public static final String INDEX_DATA = "measureInfo";

	/**
	 * The only non-final field. It has no initializer, so it reads as null until some caller
	 * assigns it, and every reader in the process sees the last value written.
	 */
	public static String indexStr;

	/** 右边功能按钮-删除 */
	public static final int RIGHT_TYPE_DELETE = 2;

	/** 右边功能按钮-收藏 */
	public static final int RIGHT_TYPE_FAV = 3;

	/** 右边功能按钮-消息 */
	public static final int RIGHT_TYPE_MESSAGE = 4;

	/** 右边功能按钮-未读消息 */
	public static final int RIGHT_TYPE_MESSAGE_UNREAD = 5;

	/** 右边功能按钮-扫描 */
	public static final int RIGHT_TYPE_SCAN = 6;

	/** 右边功能按钮-筛选 */
	public static final int RIGHT_TYPE_FILTER = 7;

	/**
	 * Default page size of 10 items, paired with PAGE_INDEX as the starting page index of 0.
	 */
	public static final int PAGE_SIZE = 10;
	public static final int PAGE_INDEX = 0;
	public static final String SYS_TAG = "tag_log";
	/**
	 * SYS_NET_ERROY and NOT_EDIT_DATA are ready-made Chinese message texts rather than keys, so
	 * editing them changes the wording itself.
	 */
	public static final String SYS_NET_ERROY = "亲,网络不给力！";
	public static final String NOT_EDIT_DATA = "您不能修改该数据！";
	/**
	 * Charset name as a string, usable with APIs that take a charset name such as
	 * String.getBytes(String). An unknown name passed there throws UnsupportedEncodingException.
	 */
	public static final String CHAR_SET = "UTF-8";

	/**
	 * These three keys hold strings equal to their own constant names.
	 */
	public static final String LOG_DATA = "LOG_DATA";
	public static final String SIGN_DATA = "SIGN_DATA";
	public static final String WTEAM_DATA = "WTEAM_DATA";
	public static final String APP = "app";
	public static final String DATA = "data";
	/**
	 * Plain keys without a slash sit next to path-shaped values such as SPECIAL_CS_LIST. Nothing
	 * in the class tells the two kinds apart except their form.
	 */
	public static final String COUNTY_CS_LIST = "county_cs_list";
	public static final String SPECIAL_CS_LIST = "family/info/listByProjectId";
	public static final String FAMILY_ELEVEN_CS_LIST = "family/fpcs-profile/get-self";
	public static final String FAMILY_CS_LIST = "family_cs_list";
	public static final String REFRESH_DOWN_CNT = "refreshDownCnt";
	public static final String TBL_People_Info = "tblDaPeopleInfo";

	public static final String CHANNEL_LIST = "channelList";
	/**
	 * Path-shaped values here and below carry no leading or trailing slash.
	 */
	public static final String NEWS_LIST = "news/newsList";
	public static final String NEWS_INFO = "news/newsInfo";
	public static final String WORK_DYNAMICS = "baseWorkingDynamics/list";
	public static final String USER_TPZB_STAN = "family/tpzb/stan";
	public static final String VILLAGE_TPZB_STAN = "village/tpzb/stan";
	public static final String VILLAGE_TPZB_CHILD = "village/tpzb/tpzb-child";
	public static final String VILLAGE_TPZB_ANALYSIS = "village/tpzb/analysis";
	public static final String GET_CHILD_INCOME_LIST = "analysis/fpcs/get-child-income-list";
	public static final String VILLAGE_FPCS_DETAIL = "village/FpcsDetail/getFpcsDetail";
	/**
	 * Holds the same "fpcs/dict" string as FPCS_DICT further down. They are separate constants, so
	 * changing one leaves the other untouched.
	 */
	public static final String VILLAGE_FPCS_DICT = "fpcs/dict";
	public static final String GET_COLLECT_INDEX_LIST = "analysis/fpcs/get-index-schedule-child";
	public static final String GET_SPECIFIC_AREA = "family/fpcs-profile/get-child";
	public static final String FAMILY_FPCS_INDEX = "family/fpcs-profile/get-home";
	public static final String GET_REPORT_INFO = "base/system/config/get-year-quarter";
	/** 系统特殊用户 */
	public static final String IS_SPECIAL_USER = "base/system/can-nolimit-login";
	public static final String GET_APP_LIST = "getAppList";
	public static final String GET_APP_INFO = "getAppInfo";

	public static final String CLIENTINFO_CLIENTNEW = "clientInfo/clientnew";
	public static final String CLIENTINFO_CLIENTSERVICE = "clientInfo/clientservice";

	/**
	 * RESPONSE_CODE and RESPONSE_MSG are key names. The status values below are three-digit
	 * strings with leading zeros, so compare them as strings, for example equals("000"). Parsing
	 * would make "000" and "0" both yield 0.
	 */
	public static final String RESPONSE_CODE = "resCode";

	public static final String RESPONSE_MSG = "resMsg";

	/**
	 * 请求成功状态码
	 */
	public static final String RESPONSE_SUCCESS = "000";

	/**
	 * 请求失败状态码
	 */
	public static final String RESPONSE_FAILED = "001";

	/**
	 * 信息已存在状态码
	 */
	public static final String RESPONSE_ALREADY_HAS = "002";

	/**
	 * 没有权限或无效人员
	 */
	public static final String RESPONSE_ILLEGAL_USERS = "003";

	/**
	 * Holds the same "003" as RESPONSE_ILLEGAL_USERS, so a string comparison against either
	 * constant matches the same status.
	 */
	public static final String ADDRESS_FAILED = "003";

	/**
	 * 登录接口地址
	 */
	public static final String USER_LOGIN = "loginService/userLogin";

	/**
	 * Login path under lxxLoginService with the same userLogin action as USER_LOGIN.
	 */
	public static final String USER_LOGIN_LXX = "lxxLoginService/userLogin";

	/**
	 * 登录日志
	 */
	public static final String LOGIN_LOG = "base/system/saveLog";

	/**
	 * 发送验证码
	 */
	public static final String SMSPWD = "smspwd";

	public static final String LOG_COMMENT_COMMIT = "tasklog/logcomment";

	/**
	 * 切换用户服务接口
	 */
	public static final String LOGINS_ERVICE_CHANGE = "loginService/change";
	/**
	 * SYS_GROUPList is a plain key while PKGroupList is a path, despite their similar names.
	 */
	public static final String SYS_GROUPList = "sys_GroupList";
	public static final String PKGroupList = "base/system/village/get-group";
	/**
	 * User profile keys follow the pattern user_ plus a field name. USER_MDN keeps upper-case MDN,
	 * and keys are case-sensitive, so "user_MDN" and "user_mdn" would be different entries.
	 */
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	public static final String USER_SEX = "user_sex";
	public static final String USER_ROLE = "user_role";
	public static final String USER_NICK = "user_nick";
	public static final String USER_SIGN = "user_sign";
	public static final String USER_ICON = "user_icon";
	public static final String USER_MDN = "user_MDN";
	public static final String USER_PASSWORD = "user_password";
	public static final String USER_ORG = "user_org";
	public static final String USER_ORG_ID = "user_org_id";
	public static final String USER_ORG_TYPE = "user_org_type";
	public static final String USER_AREA_CODE = "user_area_code";
	public static final String USER_PROVINCE_CODE = "user_province_code";
	public static final String USER_CITY_CODE = "user_city_code";
	public static final String USER_COUNTY_CODE = "user_county_code";
	public static final String USER_TOWN_CODE = "user_town_code";
	public static final String USER_VILLAGE_CODE = "user_village_code";

	public static final String USER_BILL_INFO = "user_bill_info";

	public static final String USER_ADDRESS = "user_address";

	public static final String USER_FACE = "user_face";

	/**
	 * SYS_PKWayMap, SYS_FPZT and SYS_ZPYY all hold "sys_pkWayMap". Anything stored under one of
	 * these keys is read back through the other two as well.
	 */
	public static final String SYS_PKTypeList = "sys_pkTypeList";
	public static final String SYS_PKStateMap = "sys_pkStateMap";
	public static final String SYS_PKWayMap = "sys_pkWayMap";
	public static final String SYS_FPZT = "sys_pkWayMap";
	public static final String SYS_ZPYY = "sys_pkWayMap";

	/**
	 * Holds the same "family/parm-list" string as FAMILY_MESSAGE_PARM below.
	 */
	public static final String PKTypeList = "family/parm-list";
	/** 全部年月 **/
	public static final String searchYearList = "searchYearList";

	/** 采集年月 */
	public static final String collectYear = "collectYear";

	/** 采集的户数 */
	public static final String collectNum = "collectNum";

	/** 扶贫措施脱贫户搜索 */
	public static final String SEARCH_FAMILY = "family/info/search-family";

	/**
	 * 查询所有扶贫措施进展状态
	 */
	public static final String PKTypeStateList = "base/system/dict";

	/** 建档立卡所有省市区编号 */
	public static final String AREA_CODE = "areaInfo/allArea";

	/** 系统配置-扶贫任务schema */
	public static final String FPCS_DICT = "fpcs/dict";

	/**
	 * 保存脱贫户登记信息
	 */
	public static final String FAMILY_MESSAGE_SAVE = "family/save-family";

	/**
	 * 获取脱贫户列表
	 */
	public static final String FAMILY_MESSAGE = "member/info/member-list";
	/**
	 * 获取脱贫户信息明细
	 */
	public static final String FAMILY_MESSAGE_DETAIL = "family/familySearch";
	// 保存扶貧項目 fpxm-project/save-fpxm-project
	public static final String FAMILY_SAVE_FPCS = "fpxm-project/save-fpxm-project";
	// 根据字段id获取对应字段的具体值
	public static final String GET_DICT_VALS = "fpxm-project/get-dict-vals";
	// 删除扶贫文件
	public static final String FPXM_DEL_FILE = "fpxm-project/delete-file";
	/**
	 * File handling uses different prefixes: FPXM_DEL_FILE and this one under fpxm-project, and
	 * DEL_FILE_BY_FILE_ID under file/info.
	 */
	public static final String FPXM_GET_FILE = "fpxm-project/get-files-show";
	public static final String DEL_FILE_BY_FILE_ID = "file/info/delete";

	/**
	 * 获取本村成员信息
	 */
	public static final String GET_FPDX_USERINFO = "family/fpdx-profile/get-extract-familys";

	/**
	 * 脱贫户扶贫措施列表
	 */
	public static final String FAMILY_MEASURE_DETAIL = "family/FpcsDetail/getFpcsDetail";

	/**
	 * 系统当前年月
	 */
	public static final String GET_COLLECT_QUARTER = "base/system/config/get-collect-quarter";

	public static final String PKTypeMeasureList = "family/info/has-cs-family";

	public static final String FAMILY_MESSAGE_PARM = "family/parm-list";
	/**
	 * Holds the same path as FAMILY_FPDX_LIST just below. Both are kept as separate constants.
	 */
	public static final String FAMILY_FPDX = "family/fpdx-profile/get-self";
	/**
	 * 获取村、户画像列表
	 */
	public static final String FAMILY_FPDX_LIST = "family/fpdx-profile/get-self";
	/**
	 * The get-child counterpart of the fpdx-profile get-self path, parallel to GET_SPECIFIC_AREA
	 * under fpcs-profile.
	 */
	public static final String FAMILY_FPDX_CHILD_LIST = "family/fpdx-profile/get-child";
	public static final String FAMILY_PERSON_IN_CHARGE = "family/info/get-bfzrr-list";

	/**
	 * 获取脱贫户收入数据
	 */
	public static final String FAMILY_INCOME = "family/income/get-list";
	public static final String FAMILY_HELPEFFECT_LIST = "family/helpeffect/get-list";
	public static final String FAMILY_HELPEFFECT_DETAIL = "family/helpeffect/get-detail";
	/**
	 * 创建脱贫户成员信息
	 */
	public static final String FAMILY_MEMBER_SAVE = "member/save-member";
	/**
	 * 删除脱贫户成员信息
	 */
	public static final String FAMILY_MEMBER_DELETE = "member/delete";
	/**
	 * 获取脱贫户成员信息详情
	 */
	public static final String FAMILY_MEMBER_DETAIL = "member/info/member-detail";

	/**
	 * 脱贫成效列表
	 */
	public static final String FAMILY_FPCX = "family/fpcx/get-area-fpcx";

	/**
	 * FAMILY_ZB and FAMILY_CX use two different prefixes, family/fpcx and family/info.
	 */
	public static final String FAMILY_ZB = "family/fpcx/get-family-fpcx";
	public static final String FAMILY_CX = "family/info/get-fpcx-by-familyid";

	public static final String FAMILY_FPCX_FAMILY_LIST = "family/fpcx/get-family-list";

	/**
	 * 查询脱贫成效的所有村列表
	 */
	public static final String GET_POOR_AREA = "family/fpcx/get-area-list";

	/**
	 * 查询脱贫成效排行榜所有村列表
	 */
	public static final String FAMILY_FPCX_RANK_LIST = "family/fpcx/get-area-list";

	/**
	 * 查任务列表
	 */
	public static final String TASK_DOING_LIST = "taskfeedback/search";

	/**
	 * 查看待反馈详情
	 */
	public static final String TASK_DOING_DETAIL = "taskfeedback/details";

	/**
	 * 查已反馈列表
	 */
	public static final String TASK_EVALUATED_LIST = "finifeedback/search";

	/**
	 * 查看已审核详情
	 */
	public static final String TASK_EVALUATE_DETAIL = "finifeedback/details";

	/**
	 * 工作通知
	 */
	public static final String TASK_NOTICE_LIST = "feedbacknotice/search";
	/**
	 * 用户意见反馈
	 */
	public static final String OpinionFeedback = "feedback/feedBackService";
	/**
	 * 任务状态反馈提交接口
	 */
	public static final String TASK_FEEDBACK_SUBMIT = "feedback/feedBackService";
	/**
	 * 更新通知
	 */
	public static final String UPDATEINFO = "updateInfo";
	/**
	 * 直播列表
	 */
	public static final String LiveList = "live/liveList";

	/**
	 * 上报扶贫图片到十六格
	 */
	public static final String FPCX_UPLOAD_IMG = "16030201";
	/**
	 * 重新上报扶贫图片到十六格
	 */
	public static final String FPCX_REUPLOAD_IMG = "16030202";
	/**
	 * 扶贫图片从十六格删除
	 */
	public static final String FPCX_DELETE_IMG = "16030203";

	/** --------------16格相关 start-------------- **/
	/**
	 * 16格扶贫成效户列表/搜索
	 */
	public static final String FPCX_H_DETAIL = "160301";
	/** 16格数据对比扶贫成效下一级地区 */
	public static final String RES_FPCX_NEXT_AREA = "16020101";
	/** 16格数据对比精准施策下一级地区 */
	public static final String RES_FPZS_NEXT_AREA = "16020201";
	/** 16格点击数据对比扶贫成效 */
	public static final String RES_INDEX_FPCX = "160201";
	/** 16格点击数据对比精准施策 */
	public static final String RES_INDEX_JZZS = "160202";
	/** 16格点击数据对比扶贫对象 */
	public static final String RES_INDEX_FPDX = "160203";
	/** 16格点击扶贫措施 */
	public static final String RES_INDEX_FPCS = "160204";
	/** 16格扶贫对象附近的家庭 */
	public static final String RES_INDEX_FPDX_NEAR = "16020301";
	/** 16格扶贫对象搜一搜 */
	public static final String RES_INDEX_FPDX_SHAKE = "16020302";
	/** --------------16格相关 end-------------- **/

	public static final String MOBILE_RIGHTS = "MobileRights";
	public static final String QUERY_RIGHTS = "QueryRights";
	/**
	 * Shares the analysis/ZsfxInfo prefix with GET_ZSFX_DETAIL below; only the last segment
	 * differs.
	 */
	public static final String GET_FPZS_RANK_LIST = "analysis/ZsfxInfo/getZsfxList";
	/**
	 * 精准分析指标详情
	 */
	public static final String GET_ZSFX_DETAIL = "analysis/ZsfxInfo/getZsfxDetail";
	/**
	 * 查询脱贫成效详情
	 */
	public static final String GET_FPCXPH_DETAIL = "family/fpcx/get-area-detail";
	/**
	 * 查询扶贫对象基本信息
	 */
	public static final String FAMILY_FPDX_MAP = "analysis/fpdx/get-base";
	/**
	 * 查询扶贫对象临近用户
	 */
	public static final String GET_FPDX_USERLIST = "analysis/fpdx/get-ambient-family-list";
	/**
	 * 查询扶贫对象--贫困户退出原因列表
	 */
	public static final String ANALYSIS_PKHFB_DATA = "analysis/fpdx/get-reason";
	/**
	 * 扶贫对象特征属性
	 */
	public static final String ANALYSIS_DATA = "analysis/data";

	/**
	 * 扶贫对象特征属性-扶贫对象
	 */
	public static final String ANALYSIS_FPDX_FPDX = "16050101";

	/**
	 * 扶贫对象特征属性
	 */
	public static final String ANALYSIS_FPDX_ZPYY = "16050102";

	/**
	 * 扶贫对象特征属性
	 */
	public static final String ANALYSIS_FPDX_WGYP = "16050103";
	/**
	 * A path string, unlike the numeric code strings just above it. No value here is derived from
	 * another, so each must be kept up to date on its own.
	 */
	public static final String ANALYSIS_WGYP_DATA = "analysis/fpdx/get-wgyp";

	/**
	 * 确认精准测算数据
	 */
	public static final String COMFIRM_HCS_JZDK = "1604010101";

	/**
	 * 确认精准测算数据
	 */
	public static final String COMFIRM_HCS_FMCY = "1604010102";

	/**
	 * 确认精准测算数据
	 */
	public static final String COMFIRM_HCS_WSFP = "1604010103";

	/**
	 * 确认精准测算数据-教育扶贫
	 */
	public static final String COMFIRM_HCS_JYFP = "1604010104";

	/**
	 * 确认精准测算数据-易地搬迁
	 */
	public static final String COMFIRM_HCS_YDBQ = "1604010105";

	/**
	 * 确认精准测算数据-社会救助
	 */
	public static final String COMFIRM_HCS_SHJZ = "1604010106";
	/**
	 * 确认精准测算数据
	 */
	public static final String COMFIRM_HCS_LDLPX = "1604010107";
	/**
	 * 确认精准测算数据-饮水安全扶贫
	 */
	public static final String COMFIRM_HCS_YSAQ = "1604010108";
	
	/**
	 * 确认精准测算数据
	 */
	public static final String COMFIRM_HCS_WFGZ = "1604010109";
	
	/**
	 * 确认精准测算数据
	 */
	public static final String COMFIRM_HCS_HNZC = "1604010110";
	
	/**
	 * 确认精准测算数据
	 */
	public static final String COMFIRM_HCS_ZXFP = "1604010111";
	
	/**
	 * 确认精准测算数据
	 */
	public static final String COMFIRM_HCS_DATA = "16040101";
	/**
	 * 待确认
	 */
	public static final String UNCONFIRM_MEASURE = "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-family-list";
	/**
	 * 精准测算确认数据在Index中的标识对应
	 */
	public static final String CONFIRM_MEASURE = "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-data-list";
	/**
	 * 精准测算确认数据-根据贫困户编号获取户详细户信息
	 */
	public static final String WSFP_CONFIRM_DETAIL = "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-data-detail";
	/**
	 * 精准测算确认数据-确认精准测算数据
	 */
	public static final String WSFP_CONFIRM_SAVE = "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/save-data";

	/**
	 * 统计分析首页
	 */
	public static final String STATISTICAL_HOME = "statistical/home";

	/**
	 * 查询脱贫户
	 */
	public static final String GET_FPCS_FAMILY_LIST = "family/FamilyList/getList";
	/**
	 * Pairs with GET_FPCS_FAMILY_LIST above under the same family/FamilyList prefix, ending in
	 * getWhere instead of getList.
	 */
	public static final String GET_FPCS_SEARCH_ITEM = "family/FamilyList/getWhere";

	/**
	 * News kinds are numbered 1 to 3 with no 0, so an unset int field, which defaults to 0,
	 * matches none of them.
	 */
	public static final int NEWS_NORMAL = 1;
	public static final int NEWS_PHOTOS = 2;
	public static final int NEWS_VIDEO = 3;

	/**
	 * 工作签到
	 */
	public static final String TASK_SELF_SIGN_LIST = "tasklog/signList";
	/**
	 * 工作日志排行
	 */
	public static final String LOG_RANK_LIST = "tasklog/logrank";
	/**
	 * 工作签到排行
	 */
	public static final String SIGN_RANK_LIST = "tasklog/signrank";
	/**
	 * 工作日志列表
	 */
	public static final String TASK_SELF_LOG_LIST = "tasklog/selflist";
	/**
	 * 查询结对帮扶记录
	 */
	public static final String TASK_LOG_LIST = "tasklog/list";
	/**
	 * 查询贫困户和帮扶譆施
	 */
	public static final String LOG_POOR_AND_ORG = "tasklog/poororg";

	public static final String GET_VILLAGE_CONDITION = "village/villagelist/get-condition";

	/**
	 * Village-level and general measure lists come from different prefixes, village/fpcs and
	 * fpxm-project.
	 */
	public static final String GET_VILLAGE_POOR_MEASURES = "village/fpcs/list-single";
	public static final String GET_POOR_MEASURES = "fpxm-project/get-data-list";

	/**
	 * 登录名称和密码
	 */
	public static final String SAVE_SETTING_INFO = "save_setting_info";
	/**
	 * SAVE_CONDITION is a path, unlike SAVE_SETTING_INFO above, which is a plain key.
	 */
	public static final String SAVE_CONDITION = "family/saveCondition";
	public static final String FamilyInfoSearchWhere = "family/info/search-where";
	/**
	 * 扶贫项目 工作批次 ，搜索框name 对应的key
	 */
	public static final String familyListInfo = "familyListInfo";
	/**
	 * 生活条件
	 */
	public static final String GET_CONDITION = "family/info/life-condition";
	/**
	 * 坐标位置
	 */
	public static final String LocationSignSave = "family/info/savePosition";
	/**
	 * 签到位置
	 */
	public static final String LocationSign = "family/info/SignIn";
	/**
	 * 村和贫困户的搜索接口
	 */
	public static final String SearchHouseList = "family/info/search";
	/**
	 * Despite its name, this holds the village list path "village/list" rather than a code.
	 */
	public static final String VILLAGE_CODE = "village/list";
	public static final String VILLAGE_DITAL = "village/content";
	public static final String VILLAGE_FPCS_LIST_BY_CODE = "village/fpcs/ListByCode";
	/**
	 * VILLAGE_DICT1 to VILLAGE_DICT3 are the short codes B2a, B2b and B2c, in that order, not
	 * paths.
	 */
	public static final String VILLAGE_DICT1 = "B2a";
	public static final String VILLAGE_DICT2 = "B2b";
	public static final String VILLAGE_DICT3 = "B2c";
	public static final String VILLAGE_FPCS_LIST = "village/fpcs/ListByFpcs";

	/**
	 * FLING_MIN_VELOCITY 该值越大，滑动过程中越难打开和关闭
	 */
	public static final int FLING_MIN_VELOCITY = 0;
	/**
	 * TOTAL_SEC 动画总时间
	 */
	public static final int TOTAL_SEC = 60;

	/**
	 * Ordered lookup from code strings "1" to "6" to Chinese education-stage labels. The anonymous
	 * LinkedHashMap subclass fills itself in an instance initializer and keeps insertion order, so
	 * iteration yields "1" first and "6" last. The final reference cannot be reassigned, but the
	 * map contents remain mutable. Keys are strings, so get("3") finds an entry while get(3)
	 * returns null.
	 */
	public static final Map<String, String> jylxMap = new LinkedHashMap<String, String>() {
		{
			put("1", "学前教育");
			put("2", "义务教育");
			put("3", "普通高中教育");
			put("4", "中职教育");
			put("5", "高职教育");
			put("6", "普通本科教育");
		}
	};

	/**
	 * Same pattern as jylxMap: codes "1" to "6" map in order to industry labels, with "6" as the
	 * catch-all other.
	 */
	public static final Map<String, String> ytMap = new LinkedHashMap<String, String>() {
		{
			put("1", "种植");
			put("2", "养殖");
			put("3", "加工业");
			put("4", "电子商务");
			put("5", "乡村旅游");
			put("6", "其他");
		}
	};

	/**
	 * Not a compile-time constant. The value is read once from Configuration.getDebugLogSign()
	 * during static initialization. If that call throws, initializing Constants fails with
	 * ExceptionInInitializerError and no member of this class can be read.
	 */
	public static final String DEBUG_LOG = Configuration.getDebugLogSign();// 调试模式Log
	public static final String SMS_CODE = "user_msg_code";// 短信验证码
	public static final String FLOW_USED = "flow_used";// 已使用流量
	/**
	 * VERCODE_TYPE_REGISTER is "0", both change-password constants are "1" and PSWD_TYPE_FORGET is
	 * "2". PSWD_TYPE_CHANGE and VERCODE_TYPE_CHANGE_PWD are therefore equal by value.
	 */
	public static final String VERCODE_TYPE_REGISTER = "0";// 注册
	public static final String PSWD_TYPE_CHANGE = "1";// 修改密码
	public static final String VERCODE_TYPE_CHANGE_PWD = "1";// 修改密码
	public static final String PSWD_TYPE_FORGET = "2";// 忘记密码
}
