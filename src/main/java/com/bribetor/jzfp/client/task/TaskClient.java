/*
 * Wraps the volunteer task endpoints of the server given by Configuration.getLxxServerUrl(). Each
 * method builds a string map of form fields, posts it through HttpClient.getResPostJson to a fixed
 * path, and parses the JSON reply into a raw Map with the inherited objectMapper. Identity fields
 * such as org id, user id, user name and org name are read from static Cache fields at call time
 * rather than passed in, so each request carries whatever Cache holds when the method runs. Any
 * network or parse failure propagates to the caller as an Exception.
 */
package com.bribetor.jzfp.client.task;

import com.bribetor.jzfp.client.BaseClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.HashMap;
import java.util.Map;

public class TaskClient extends BaseClient {
	
	/**
	 * 志愿者待处理任务列表
	 * @return Map
	 */
	public Map<String, Object> getTaskDoingList(int pageNo,int pageSize) throws Exception {
		// Paging values are sent as decimal strings, so pageNo 2 and pageSize 10 become "2" and
		// "10". The three list methods share this request shape and differ only in the path they
		// post to.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("orgId", Cache.USER_ORG_ID);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(
				Configuration.getLxxServerUrl() + "taskfeedback/search",
				reqMap);
		// The reply is parsed into an untyped Map, so callers must know the server's JSON keys
		// themselves. A reply that is not valid JSON makes readValue throw out of this method.
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 志愿者已评价任务列表
	 * @return Map
	 */
	public Map<String, Object> getEvaluatedList(int pageNo,int pageSize) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("orgId", Cache.USER_ORG_ID);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(
				Configuration.getLxxServerUrl() + "finifeedback/search",
				reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 志愿者-任务通知列表
	 * @return Map
	 */
	public Map<String, Object> getTaskNoticeList(int pageNo,int pageSize) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("orgId", Cache.USER_ORG_ID);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(
				Configuration.getLxxServerUrl() + "feedbacknotice/search",
				reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	public Map<String, Object> getTaskDoingDetail(String taskKey,String feedbakcKey) throws Exception {
		// The details requests pair the task key with a feedback key, and the parameter
		// feedbakcKey is sent under the key "feedbackKey".
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("orgId", Cache.USER_ORG_ID);
		reqMap.put("taskKey", taskKey);
		reqMap.put("feedbackKey", feedbakcKey);
		String result = HttpClient.getResPostJson(
				Configuration.getLxxServerUrl() + "taskfeedback/details",
				reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	public Map<String, Object> getTaskEvaluateDetail(String taskKey,String feedbakcKey) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("orgId", Cache.USER_ORG_ID);
		reqMap.put("taskKey", taskKey);
		reqMap.put("feedbackKey", feedbakcKey);
		String result = HttpClient.getResPostJson(
				Configuration.getLxxServerUrl() + "finifeedback/details",
				reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 志愿者,提交任务反馈
	 * @return Map
	 * @throws Exception
	 */
	public Map<String, Object> feedbackSubmit(String taskKey,String feedbackKey,String feedbackContent) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// Submission identifies the sender as deptId and deptName instead of orgId. deptName is
		// the "orgName" entry of Cache.USER_ORG, converted through StringHelper.convertToString.
		reqMap.put("deptId", Cache.USER_ORG_ID);
		reqMap.put("deptName", StringHelper.convertToString(Cache.USER_ORG.get("orgName")));
		reqMap.put("userId", Cache.USER_ID);
		reqMap.put("userName", Cache.USER_NAME);
		reqMap.put("feedbackContent", feedbackContent);
		reqMap.put("taskKey", taskKey);
		reqMap.put("feedbackKey", feedbackKey);
		String result = HttpClient.getResPostJson(Configuration.getLxxServerUrl() + "feedback/feedBackService", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
}
