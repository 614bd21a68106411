/*
 * Groups the app's other server calls behind one method per endpoint: version check, login,
 * password change, feedback, news, home statistics and charts, household searches, location
 * sign-in and login logging. Every method builds a string-to-string map, posts it through
 * HttpClient.getResPostJson and parses the returned string into a map with the inherited
 * objectMapper. Two methods, updateClientInfo and userLoginLXX, post to
 * Configuration.getLxxServerUrl(); all the others use Configuration.getServerUrl(). Only
 * getFpcsFamilyList reads shared state from Cache, and exceptions from the request or from parsing
 * are never caught here.
 */
package com.bribetor.jzfp.client.sys;

import android.util.Log;

import com.bribetor.jzfp.client.BaseClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.HashMap;
import java.util.Map;

public class SysClient extends BaseClient {

	/*
     * 版本升级
     * */
	public Map<String, Object> updateClientInfo(String clientVersion) throws Exception {
		// The version string is passed through untouched, and the response map is returned without
		// being inspected.
		Map<String, String> req = new HashMap<String, String>();
		req.put("clientType", "1");//1安卓
		req.put("clientVersion", clientVersion);
        String result = HttpClient.getResPostJson(
                Configuration.getLxxServerUrl() + "clientInfo/clientnew", req);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
	}

	/**
	 * 意见反馈
	 * 
	 * @return
	 */
	public Map<String, Object> OpinionFeedback(String userId, String content) throws Exception {
		// The text goes out under the key feedBackContent; empty or null content is not rejected
		// before posting.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("feedBackContent", content);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "feedback/feedBackService", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 首页信息
	 ****/
	public Map<String, Object> getMainData(String year, String city, String county, String village)
			throws Exception {
		// All four filters are sent as given, nulls included; no default is filled in for a
		// missing year or area.
		Map<String, String> req = new HashMap<String, String>();
		req.put("year", year);
		req.put("city", city);
		req.put("county", county);
		req.put("village", village);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "statistical/home", req);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

    /**首页-统计分析图表信息**/
    public Map<String, Object> getChartData(String chartId) throws Exception {
    	Map<String, String> req = new HashMap<String, String>();
    	// One path serves every chart id given here, and the id is the only field sent.
    	req.put("chartId", chartId);
    	String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "analysis/data", req);
    	Map<String, Object> res = objectMapper.readValue(result, Map.class);
    	return res;
    }
    /**首页-致贫原因**/
    public Map<String, Object> getPkhChartData(String areaCode) throws Exception {
    	Map<String, String> req = new HashMap<String, String>();
    	req.put("areaCode", areaCode);
    	String result = HttpClient.getResPostJson(
    			Configuration.getServerUrl() + "analysis/fpdx/get-reason", req);
    	Map<String, Object> res = objectMapper.readValue(result, Map.class);
    	return res;
    }
    /**首页-wgyp图表数据**/
    public Map<String, Object> getWgypChartData(String areaCode,String poolType) throws Exception {
    	Map<String, String> req = new HashMap<String, String>();
    	req.put("areaCode", areaCode);
    	// The poolType argument is sent under the key type, not poolType.
    	req.put("type", poolType);
    	String result = HttpClient.getResPostJson(
    			Configuration.getServerUrl() + "analysis/fpdx/get-wgyp", req);
    	Map<String, Object> res = objectMapper.readValue(result, Map.class);
    	return res;
    }
    /**一体化登录-修改密码**/
    public Map<String, Object> changePwd(String userId, String oldPwd,String newPwd) throws Exception {
    	Map<String, String> req = new HashMap<String, String>();
    	// Both passwords go in the same map as separate fields; nothing here compares them or
    	// checks the new one before posting.
    	req.put("userId", userId);
    	req.put("oldPassword", oldPwd);
    	req.put("newPassword", newPwd);
    	String result = HttpClient.getResPostJson(
    			Configuration.getServerUrl() + "loginService/change", req);
    	Map<String, Object> res = objectMapper.readValue(result, Map.class);
    	return res;
    }
	/**
	 * 根据栏目获取新闻列表
	 * @param channelId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getNewsListBychannelId(String channelId,int pageNum,int pageSize)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("channelId", channelId);
		// This endpoint takes its page under the key pageNum, while the other paged calls send
		// pageNo; the numbers become strings by concatenation with an empty string.
		reqMap.put("pageNum", pageNum+"");
		reqMap.put("pageSize", pageSize+"");
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "news/newsList", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取新闻明细
	 * @param newsId
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getNewsDetail(String newsId)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// Only the news id is sent; a null id is stored as is.
		reqMap.put("newsId", newsId);
		
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "news/newsInfo", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**
	 * Logs in against getServerUrl(), sending the account under the key userName. userLoginLXX
	 * builds an identical map for the Lxx server, so the caller picks the server by picking the
	 * method.
	 */
	public Map<String, Object> userLogin(String userAccount,String userpassword)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userName", userAccount);
		reqMap.put("password", userpassword);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl()
						+ "loginService/userLogin", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * LXX服务用户登录
	 * @param userAccount
	 * @param userpassword
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> userLoginLXX(String userAccount, String userpassword)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userName", userAccount);
		reqMap.put("password", userpassword);
		String result = HttpClient.getResPostJson(
				Configuration.getLxxServerUrl()
						+ "lxxLoginService/userLogin", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**
	 * 按条件获取受扶助户列表
	 * 
	 * @param areaCode
	 *            行政区划代码
	 * @param pkTypeId
	 *            贫困户帮扶任务类型id
	 * @param houseCode
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getHouseListByKey(String areaCode,
			String pkTypeId, String groupId, String houseCode,
			String personName, String state, String way, String zpyy,
			String fpzt, String year, int pageNo, int pageSize)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// Several arguments go out under keys that differ from their parameter names: groupId
		// becomes group, state becomes poorStatus, way becomes poorType, zpyy becomes mainReason
		// and fpzt becomes rePoorState. All twelve arguments are Strings or ints, so swapping two
		// at a call site silently swaps the filters.
		reqMap.put("areaCode", areaCode);
		reqMap.put("pkTypeId", pkTypeId);
		reqMap.put("group", groupId);
		reqMap.put("houseCode", houseCode);
		reqMap.put("personName", personName);
		reqMap.put("poorStatus", state);
		reqMap.put("poorType", way);
		reqMap.put("mainReason", zpyy);
		reqMap.put("rePoorState", fpzt);
		reqMap.put("year", year);//年度
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "family/info/search", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取搜索条件
	 *
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getFamilySearchWhere() throws Exception{
		// No filters are needed, so an empty map is posted.
		Map<String, String> reqMap = new HashMap<String, String>();
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "family/info/search-where", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 查询扶贫措施贫困户列表
	 * 
	 * @param areaCode
	 * @param pkTypeId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getHouseListByMeasure(String areaCode,
			String pkTypeId, int pageNo, int pageSize) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// Only null triggers the fallback. For example, getHouseListByMeasure(null, t, 1, 10)
		// sends areaCode 620000000000, while an empty string is sent unchanged. The pkTypeId
		// argument goes out as fpxmTypeId.
		reqMap.put("areaCode",areaCode==null?"620000000000":areaCode);
		reqMap.put("fpxmTypeId", pkTypeId);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "family/info/has-cs-family",
				reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取扶贫项目类型
	 * 
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getPKTypeList() throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// The type is fixed at the string 0, so callers cannot ask for another type through this
		// method.
		reqMap.put("type", "0");
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "family/parm-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取扶贫状态列表(状态在字典管理)
	 * 
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getPKTypeStateList() throws Exception {
		// Posts an empty map, so the dict endpoint receives no filter fields from this method.
		Map<String, String> reqMap = new HashMap<String, String>();
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "base/system/dict", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 提交地理位置签到
	 * 
	 * @param userId
	 * @param houseHoldID
	 * @param location
	 * @param latitude
	 * @param longitude
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> submitlocationSign(String userId,
			String latitude, String longitude, String houseHoldID,
			String location) throws Exception {
		// The positional order is userId, latitude, longitude, houseHoldID, location, as the
		// signature declares. The coordinates are sent as strings with no parsing or range check.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("latitude", latitude);
		reqMap.put("longitude", longitude);
		reqMap.put("houseHoldID", houseHoldID);
		reqMap.put("location", location);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "family/info/SignIn", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 保存地理位置
	 *
	 * @param map
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> submitlocationSave(Map<String, String> map) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// The caller's whole map is serialized into one JSON string and sent as the single field
		// entityJson, so its keys reach the server nested inside that string rather than as
		// top-level fields.
		reqMap.put("entityJson", JSONUtil.writeMapSJSON(map));
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "family/info/savePosition", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/** 脱贫状态 */
	public Map<String, Object> getZsfxDetail(String areaCode, String type)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// Both areaCode and type are passed through with no defaults.
		reqMap.put("areaCode", areaCode);
		reqMap.put("type", type);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "analysis/ZsfxInfo/getZsfxDetail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

    /**扶贫成效排行**/
    public Map<String, Object> getfpcxphDetail(String areaCode, String type,String poolType,String year)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("areaCode", areaCode);
        reqMap.put("type", type);
        reqMap.put("pkzt", poolType);
        reqMap.put("year", year);
        // This JSON string is built only for the debug log; the request itself posts reqMap, with
        // poolType under the key pkzt.
        String json = JSONUtil.writeMapSJSON(reqMap);
        Log.d("json_====", json);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "family/fpcx/get-area-detail", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

	/**脱贫状态图表*/
	public Map<String, Object> getFpzsRankList(String areaCode) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// Uses the same ZsfxInfo service as getZsfxDetail, but on the getZsfxList path and with
		// only an area code.
		reqMap.put("areaCode", areaCode);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "analysis/ZsfxInfo/getZsfxList", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**查询帮扶户页面-搜索项*/
	public Map<String, Object> getFpcsSearchItem(String proId) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// The proId argument is sent under the key projectId.
		reqMap.put("projectId", proId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/FamilyList/getWhere", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**查询帮扶户页面--列表*/
	public Map<String, Object> getFpcsFamilyList(String areaCode,String proId,String whereJson,
									  String reportDate,int pageNum, int pageSize, String pkzt , String from)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// The fallback needs both conditions. With org type 0 and a blank areaCode, the fixed
		// 620000000000 is sent; for any other org type, a blank or null areaCode is sent as it is.
		// Cache.USER_ORG_TYPE is read on each call, so the outcome depends on what is cached at
		// that moment.
		if(Cache.USER_ORG_TYPE.equals("0") && StringHelper.isBlank(areaCode)){//未指定区域时请求全省
			reqMap.put("areaCode","620000000000");
		}else{
			reqMap.put("areaCode",areaCode);
		}
		reqMap.put("projectId",proId);
		// whereJson is forwarded as an already-serialized string and is not parsed or checked
		// here.
		reqMap.put("whereJson",whereJson);
		reqMap.put("reportDate",reportDate);//时间：格式 2015-06
		// The pageNum argument is sent under pageNo, unlike getNewsListBychannelId, which keeps
		// the key pageNum.
		reqMap.put("pageNo", ""+pageNum);
		reqMap.put("pageSize", ""+pageSize);
		reqMap.put("pkzt", pkzt);//待脱贫，已脱贫
		reqMap.put("type", from);//首页:"001",统计页面:"002",专项扶贫:"003"
		// Logs the full request map as JSON before posting; the map itself, not this string, is
		// what gets sent.
		Log.d("resMap======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/FamilyList/getList", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**登录日志*/
	public Map<String, Object> summitLoginLog(Map<String, String> reqMap) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// As in submitlocationSave, the caller's map is nested as one JSON string, here under the
		// key logJson.
		map.put("logJson", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "base/system/saveLog", map);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**是否为特殊用户*/
	public Map<String, Object> IsSpecialUser(String userAccount) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// The account goes out under the key account, not userName as in the login calls.
		map.put("account", userAccount);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "base/system/can-nolimit-login", map);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**根据ID，年份获取familycode*/
	public Map<String, Object> getFamilyInfoById(String id,String year) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// The id is sent as familyId alongside year; neither is checked for null.
		map.put("familyId", id);
		map.put("year", year);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/info/search-family", map);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**获取村组-贫困户查询页面使用*/
	public Map<String, Object> getGroupList(String areaCode) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// A single-field lookup that sends areaCode as given, with no fallback, unlike
		// getHouseListByMeasure.
		reqMap.put("areaCode",areaCode);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "base/system/village/get-group", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

}
