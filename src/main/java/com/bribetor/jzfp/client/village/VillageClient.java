/*
 * Queries area, village, work team and project data from the server at
 * Configuration.getServerUrl(), which is a different base URL from the one the task and work
 * clients use. Each method posts a string map through HttpClient.getResPostJson to a fixed path.
 * It returns the JSON reply parsed by the inherited objectMapper into an untyped Map and lets any
 * Exception reach the caller. Most methods send only what the caller passes in, while
 * getVillageMeasureList also adds the user id from the static Cache.
 */
package com.bribetor.jzfp.client.village;

import com.bribetor.jzfp.client.BaseClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;

import java.util.HashMap;
import java.util.Map;

public class VillageClient extends BaseClient {
	
	/**
	 * 获取地区的相关信息
	 * @return Map
	 */
	public Map<String, Object> getAreaCode() throws Exception {
		// Nothing is filtered on the client side: the empty map is posted as is, and the whole
		// parsed reply is returned.
		Map<String, String> reqMap = new HashMap<String, String>();
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"areaInfo/allArea",reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取县级下村,镇,乡级列表
	 * @param villageCode
	 * @return Map
	 */
	public Map<String, Object> getVillageList(String villageCode,int pageNo,int pageSize) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// The caller's villageCode is sent under the key "areaCode". Paging values go out as
		// strings, so pageNo 1 and pageSize 20 become "1" and "20".
		reqMap.put("areaCode", villageCode);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/list",reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取村,镇,乡基本信息
	 * @param villageCode
	 * @return Map
	 */
	public Map<String, Object> getVillageDital(String villageCode) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", villageCode);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/content",reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**
	 * 获取对应工作队下的所有村
	 * @param areaCode
	 * @return Map
	 */
	public Map<String, Object> getFPCSVillageList(String areaCode,String fpcsId,int pageNo,int pageSize) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// Unlike getVillageList, this request adds fpcsId next to areaCode and the paging fields.
		reqMap.put("areaCode", areaCode);
		reqMap.put("fpcsId", fpcsId);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/fpcs/ListByFpcs",reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取对应村的工作队
	 * @param areaCode
	 * @return Map
	 */
	public Map<String, Object> getFpcsByCode(String areaCode) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/fpcs/ListByCode",reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 根据工作队id，获取帮扶的村
	 * @param villagecode
	 * @return Map
	 */
	public Map<String, Object> getFpcsDetail(String villagecode,String fpcsId) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", villagecode);
		reqMap.put("fpcsId", fpcsId);
		// This posts to the same path as getFpcsByCode, and the only difference in the request is
		// the added fpcsId field.
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/fpcs/ListByCode",reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取村-扶贫措施项目 列表
	 * @param pkId
	 * @return Map
	 */
	public Map<String, Object> getVillageMeasureList(String pkId) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// psiFlag is always sent as the fixed string "1", and the caller's pkId goes out under the
		// key "bussId".
		reqMap.put("psiFlag","1");
		reqMap.put("bussId", pkId);
		reqMap.put("userId", Cache.USER_ID);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"fpxm-project/get-data-list",reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取不同的字典
	 * @param dictType
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getFpcsDict(String dictType) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// The caller's dictType is passed through unchanged as the only request field.
		reqMap.put("dictType", dictType);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"fpcs/dict",reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取村-扶贫措施项目 详情
	 * @param pkId
	 * @return Map
	 */
	public Map<String, Object> getVillageMeasureDetail(String pkId,String projectId) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// The caller's pkId is sent as "fpxmPKey", together with projectId.
		reqMap.put("fpxmPKey",pkId);
		reqMap.put("projectId", projectId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/FpcsDetail/getFpcsDetail",reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
}
