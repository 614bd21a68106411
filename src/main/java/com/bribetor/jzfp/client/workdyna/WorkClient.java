/*
 * Fetches one page of work-dynamics entries for the user's organisation. It posts the org id from
 * the static Cache and the paging values, sent as strings, to the baseWorkingDynamics/list path of
 * the Configuration.getLxxServerUrl() server. The JSON reply is returned as an untyped Map, and
 * any failure is thrown to the caller.
 */
package com.bribetor.jzfp.client.workdyna;

import com.bribetor.jzfp.client.BaseClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;

import java.util.HashMap;
import java.util.Map;

public class WorkClient extends BaseClient{
	/**
	 * 工作动态列表
	 * @param pageNo
	 * @param pageSize
	 * @return workList
	 * @throws Exception
	 */
	public Map<String, Object> getWorkList(int pageNo,int pageSize) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("orgId", Cache.USER_ORG_ID);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(
				Configuration.getLxxServerUrl() + "baseWorkingDynamics/list",
				reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
}
