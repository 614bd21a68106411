/*
 * Wraps the log server's tasklog endpoints. Each method fills a string-to-string map with request
 * fields, posts it with HttpClient.getResPostJson to Configuration.getLxxServerUrl() plus a fixed
 * path, and parses the returned string into a map with the inherited objectMapper. The methods
 * keep no state of their own; some read the user's id, name or org id from Cache at the moment of
 * the call. Any failure from the HTTP call or from parsing propagates as an exception, since
 * nothing is caught here.
 */
package com.bribetor.jzfp.client.log;

import com.bribetor.jzfp.client.BaseClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;

import java.util.HashMap;
import java.util.Map;

public class LogClient extends BaseClient{

    /**
     * 获取任务日志列表数据
     */
    public Map<String, Object> getLogList(int pageNo, int pageSize)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // Uses the cached user id rather than a parameter, unlike getSelfLogList, which posts the
        // caller's id to a different path.
        reqMap.put("userId", Cache.USER_ID);
        // Page values are sent as decimal strings with no range check, so zero or negative numbers
        // reach the server unchanged.
        reqMap.put("pageNo", String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(pageSize));
        String result = HttpClient.getResPostJson(
                Configuration.getLxxServerUrl() + "tasklog/list", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取个人任务日志列表数据
     */
    public Map<String, Object> getSelfLogList(String userId, int pageNo, int pageSize)
            throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("userId", userId);
        reqMap.put("pageNo", String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(pageSize));
        String result = HttpClient.getResPostJson(
                Configuration.getLxxServerUrl() + "tasklog/selflist", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取扶贫点扶贫组信息
     */
    public Map<String, Object> getPoorAndOrgList()
            throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        // The cached user id is the only field; if Cache holds null, it is stored as a null map
        // value, since HashMap accepts it.
        reqMap.put("userId", Cache.USER_ID);
        String result = HttpClient.getResPostJson(
                Configuration.getLxxServerUrl() + "tasklog/poororg", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 提交工作日志评论
     */
    public Map<String, Object> commentCommit(String logId, String logComment)
            throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        // Both the id and the name come from Cache, so the comment is attributed to whoever is
        // cached when this runs, not to a parameter.
        reqMap.put("userId", Cache.USER_ID);
        reqMap.put("userName", Cache.USER_NAME);
        reqMap.put("logId", logId);
        reqMap.put("commentContent", logComment);
        String result = HttpClient.getResPostJson(
                Configuration.getLxxServerUrl() + "tasklog/logcomment", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取工作日志排名列表
     */
    public Map<String, Object> getLogRankList(int pageNo, int pageSize)
            throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        // Ranking is scoped by the cached org id, not the user id; getSignRankList builds the same
        // map for the signrank path.
        reqMap.put("orgId", Cache.USER_ORG_ID);
        reqMap.put("pageNo", String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(pageSize));
        String result = HttpClient.getResPostJson(
                Configuration.getLxxServerUrl() + "tasklog/logrank", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取签到排名列表
     */
    public Map<String, Object> getSignRankList(int pageNo, int pageSize)
            throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("orgId", Cache.USER_ORG_ID);
        reqMap.put("pageNo", String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(pageSize));
        String result = HttpClient.getResPostJson(
                Configuration.getLxxServerUrl() + "tasklog/signrank", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取用户签到列表
     */
    public Map<String, Object> getSignListByUserId(String userId, int pageNo, int pageSize)
            throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        // The caller chooses whose sign-ins to page through; this path ends in signList with a
        // capital L, unlike the all-lowercase paths above.
        reqMap.put("userId", userId);
        reqMap.put("pageNo", String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(pageSize));
        String result = HttpClient.getResPostJson(
                Configuration.getLxxServerUrl() + "tasklog/signList", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }
}
