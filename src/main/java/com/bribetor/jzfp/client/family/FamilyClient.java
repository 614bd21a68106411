/*
 * Wraps server endpoints for households, household members, relief measures, area statistics and
 * data confirmation, one method per endpoint. Each method builds a HashMap of string fields,
 * appends a fixed path to Configuration.getServerUrl(), posts both through
 * HttpClient.getResPostJson, and parses the reply text into a Map with the objectMapper inherited
 * from BaseClient. Nothing is kept between calls. The only shared state read is the static Cache:
 * USER_ID and USER_AREA_CODE are read when each call runs, so whatever Cache holds at that moment
 * is what gets sent. Request and parse failures leave as a thrown Exception, and callers get the
 * parsed reply as a generic map.
 */
package com.bribetor.jzfp.client.family;

import android.util.Log;

import com.bribetor.jzfp.client.BaseClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares no fields of its own, so an instance carries no per-call state. Each method repeats the
 * same steps (build the map, post it, parse the reply), and a new endpoint can follow that
 * pattern.
 */
public class FamilyClient extends BaseClient {

    // 获取户成员列表
    public Map<String, Object> familyMessage(String familyId, int pageNo,
                                             int pageSize) throws Exception {
        // Paging values arrive as ints and are sent as decimal strings, so pageNo 2 with pageSize
        // 10 goes out as "2" and "10". No range check is made, so zero or negative values reach
        // the server as given.
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("familyId", familyId);
        reqMap.put("pageNo", String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(pageSize));

        // Every path in this class has no leading slash and is joined to the base URL by plain
        // concatenation, so the configured server URL must end with a slash for the two parts to
        // join.
        String result = HttpClient.getResPostJson(
                Configuration.getServerUrl() + "member/info/member-list",
                reqMap);
        // Reading into the raw Map.class gives values of whatever types the JSON held, such as
        // nested maps, lists, strings or numbers. The annotation only silences the unchecked
        // warning on this one declaration. Reply text that isn't valid JSON makes readValue throw,
        // and the exception leaves through the method's throws clause.
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取户信息
     */
    public Map<String, Object> familyMessageDetail(String familyId)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // Only the household id is sent, and unlike the member list this request has no paging
        // fields.
        reqMap.put("familyId", familyId);
        String result = HttpClient.getResPostJson(
                Configuration.getServerUrl() + "family/familySearch", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取帮扶责任人列表
     */

    public Map<String, Object> familyPersonInCharge(String familyId)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // Same single-field request as familyMessageDetail, posted to a different path.
        reqMap.put("familyId", familyId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/info/get-bfzrr-list", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /*
     * 获取扶贫措施详情
     */
    public Map<String, Object> getFamilyMeasureDetail(String fpxmPKey,
                                                      String projectId) throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();

        // Both keys go into the map even when an argument is null, because HashMap accepts null
        // values. Nothing here checks them before the post.
        reqMap.put("fpxmPKey", fpxmPKey);
        reqMap.put("projectId", projectId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/FpcsDetail/getFpcsDetail", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /*
     * 按区域获取扶贫对象概况
     */

    public Map<String, Object> getFPDXGeneral(String areaCode) throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();

        // Posts to the same path as getFpdxList, but without the year field that getFpdxList adds.
        reqMap.put("areaCode", areaCode);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/fpdx-profile/get-self", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /*
     * 按户ID获取 fpcx 数据（带当前用户）
     */
    public Map<String, Object> getFamilyCX(String familyId) throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();

        reqMap.put("familyId", familyId);
        // Unlike getFamilyZB, this request also carries the current user's id from Cache, read at
        // call time, and goes to a different path.
        reqMap.put("userId", Cache.USER_ID);
        String result = HttpClient.getResPostJson(
                Configuration.getServerUrl()
                        + "family/info/get-fpcx-by-familyid", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /*
     * 按户ID获取 fpcx 数据
     */
    public Map<String, Object> getFamilyZB(String familyId) throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();

        // Sends only the household id, with no user id, to the family-level fpcx path.
        reqMap.put("familyId", familyId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/fpcx/get-family-fpcx", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /*
     * 获取收支信息
     */
    public Map<String, Object> getFamilyIncome(String familyId, String year)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("familyId", familyId);
        // The year is passed through as the caller's string, unchanged and unchecked.
        reqMap.put("year", year);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/income/get-list", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    // 获取户成员详情
    public Map<String, Object> familyMemberInput(String memberId)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // Single-field lookup by memberId. The member list above supplies ids of this kind only if
        // the server returns them that way, so the caller gets the id from its own data.
        reqMap.put("memberId", memberId);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "member/info/member-detail", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    // 户成员删除
    public Map<String, Object> familyMemberDelete(String memberId)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("memberId", memberId);
        // The delete request carries the acting user's id from Cache together with the member id,
        // and the parsed reply is returned without checking whether the delete succeeded.
        reqMap.put("userId", Cache.USER_ID);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "member/delete", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * Sends every member field as one flat request, with familyMemberId going out under the key
     * memberId and the user id taken from Cache rather than from the arguments. All parameters are
     * positional strings, so swapping two of them still compiles but sends their values under each
     * other's keys.
     */
    public Map<String, Object> familyMemberSave(String familyMemberId,
                                                String familyId, String memberName, String memeberSex,
                                                String credentialsType, String numberId, String relation,
                                                String nation, String isMarried, String education,
                                                String isStudent, String isHealth, String workAbility,
                                                String laborSituation, String laborTime, String isCms,
                                                String isPension, String addReasion) throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("memberId", familyMemberId);
        reqMap.put("userId", Cache.USER_ID);
        reqMap.put("familyId", familyId);
        reqMap.put("memberName", memberName);
        // The key is spelled memeberSex, the same as the parameter. Changing the spelling here
        // changes the field name the server receives.
        reqMap.put("memeberSex", memeberSex);
        reqMap.put("credentialsType", credentialsType);
        reqMap.put("numberId", numberId);
        reqMap.put("relation", relation);
        reqMap.put("nation", nation);
        reqMap.put("isMarried", isMarried);
        reqMap.put("education", education);
        reqMap.put("isStudent", isStudent);
        reqMap.put("isHealth", isHealth);
        reqMap.put("workAbility", workAbility);
        reqMap.put("laborSituation", laborSituation);
        reqMap.put("laborTime", laborTime);
        reqMap.put("isCms", isCms);
        reqMap.put("isPension", isPension);
        // addReasion is likewise sent under exactly this spelling, so it must stay as written to
        // match what the endpoint reads.
        reqMap.put("addReasion", addReasion);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "member/save-member", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * Copies twelve string parameters under their own names and adds userId from Cache. Here
     * numberId and familyId are separate arguments, and their order in the signature must be kept
     * by every caller because the types cannot catch a swap.
     */
    public Map<String, Object> familyMessageSave(String familyArea,
                                                 String familyMaster, String numberId, String familyId,
                                                 String familyPhone, String bank, String bankAccount,
                                                 String familyFlag, String standerd, String poorProperty,
                                                 String mainPoorReason, String familyPoorOtherRea)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();

        reqMap.put("userId", Cache.USER_ID);
        reqMap.put("familyArea", familyArea);
        reqMap.put("familyMaster", familyMaster);
        reqMap.put("numberId", numberId);
        reqMap.put("familyId", familyId);
        reqMap.put("familyPhone", familyPhone);
        reqMap.put("bank", bank);
        reqMap.put("bankAccount", bankAccount);
        reqMap.put("familyFlag", familyFlag);
        // The key standerd is sent as spelled, the same as its parameter.
        reqMap.put("standerd", standerd);
        reqMap.put("poorProperty", poorProperty);
        reqMap.put("mainPoorReason", mainPoorReason);
        reqMap.put("familyPoorOtherRea", familyPoorOtherRea);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/save-family", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * Takes no arguments and always sends the same fixed type value, so every call posts an
     * identical request.
     */
    public Map<String, Object> familyParmList() throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("type", "001");
        String result = HttpClient.getResPostJson(
                Configuration.getServerUrl() + "family/parm-list", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    // 专项贫困里面的获取扶贫明细数据
    public Map<String, Object> getPoolMeasureList(String pkId) throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // psiFlag is the literal "2", the same value saveFamilyFpcs and getDictVals send. The
        // caller's pkId travels under the key bussId.
        reqMap.put("psiFlag", "2");
        reqMap.put("bussId", pkId);
        reqMap.put("userId", Cache.USER_ID);
        // Writes the whole request map as JSON to the debug log before posting, including the
        // cached user id.
        Log.d("========", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "fpxm-project/get-data-list", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    // 保存扶贫明细数据
    public Map<String, Object> saveFamilyFpcs(String id, String bussId,
                                              String projectId, String reportUser, String reportPhone,
                                              String dataInfo) throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();

        reqMap.put("id", id);
        reqMap.put("bussId", bussId);
        reqMap.put("userId", Cache.USER_ID);
        reqMap.put("projectId", projectId);
        // When Cache.USER_AREA_CODE is null, an empty string is sent for areaCode instead of
        // failing. Otherwise the map's "areaCode" entry is passed through
        // StringHelper.convertToString; for a cached entry of 4201, the value sent is that
        // helper's string for 4201.
        reqMap.put("areaCode", Cache.USER_AREA_CODE != null ? StringHelper
                .convertToString(Cache.USER_AREA_CODE.get("areaCode")) : "");
        // The same fixed psiFlag as getPoolMeasureList, so saved rows and listed rows go through
        // requests that carry matching flags.
        reqMap.put("psiFlag", "2");
        reqMap.put("reportUser", reportUser);
        reqMap.put("reportPhone", reportPhone);
        // dataInfo is forwarded as one opaque string. Its structure is built by the caller and is
        // not parsed or checked here.
        reqMap.put("dataInfo", dataInfo);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "fpxm-project/save-fpxm-project", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    // 获取业务表具体的值
    public Map<String, Object> getDictVals(String proId, String bussId)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();

        // proId is sent under its own name here, while getSpecicalCsList sends its proId argument
        // under the key projectId.
        reqMap.put("proId", proId);
        reqMap.put("bussId", bussId);
        reqMap.put("psiFlag", "2");
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "fpxm-project/get-dict-vals", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取生活条件
     */
    public Map<String, Object> getCondition(String familyId) throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // Reads by household id only; saveCondition writes through a separate path with a
        // different request shape.
        reqMap.put("familyId", familyId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/info/life-condition", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 保存生活条件
     */
    public Map<String, Object> saveCondition(String conditions)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // The request holds only this one conditions string. No familyId or userId is added here,
        // unlike most save methods in this class.
        reqMap.put("conditions", conditions);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/saveCondition", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取扶贫项目图片
     */

    public Map<String, Object> getFpxmFile(String bizId) throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("bizId", bizId);
        // exdId is always sent as an empty string alongside the caller's bizId.
        reqMap.put("exdId", "");
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "fpxm-project/get-files-show", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /*
     * 照片删除
     */
    public Map<String, Object> delFpxmFile(String relationId) throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // Deletes by relationId alone, with no user id attached, unlike deleteFileInfoByFileId at
        // the end of this class.
        reqMap.put("relationId", relationId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "fpxm-project/delete-file", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    // 扶贫明细数据 基础数据字典
    public Map<String, Object> getFpcsDict(String dictType) throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("dictType", dictType);
        // The dictionary type goes out together with the cached user id.
        reqMap.put("userId", Cache.USER_ID);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "fpcs/dict", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 根据项目ID和业务ID获取列表
     */
    public Map<String, Object> getSpecicalCsList(String proId, String bussId)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // The proId argument is renamed to projectId on the wire, and reportData is always sent
        // empty.
        reqMap.put("projectId", proId);
        reqMap.put("bussId", bussId);
        reqMap.put("userId", Cache.USER_ID);
        reqMap.put("reportData", "");
        // Logs the request, including the cached user id, at debug level before the post.
        Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/info/listByProjectId", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 按区域获取 fpcx 数据
     */
    public Map<String, Object> getFpcxMap(String areaCode) throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // Single areaCode field. The map is logged before posting, like the other area queries
        // below.
        reqMap.put("areaCode", areaCode);
        Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient
                .getResPostJson(Configuration.getServerUrl()
                        + "family/fpcx/get-area-fpcx", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);

        return res;
    }

    /**
     * 排行榜列表
     */
    public Map<String, Object> getRankList(String areaCode, String poorType)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // getRankList and GetFpcxAreaData post the same two keys to the same path. The only
        // difference between them is the debug log line here.
        reqMap.put("areaCode", areaCode);
        reqMap.put("poorType", poorType);
        Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/fpcx/get-area-list", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);

        return res;
    }

    /**
     * 按区域获取 fpcx 列表
     */
    public Map<String, Object> GetFpcxAreaData(String areaCode, String poorType)
            throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        // Same request as getRankList but built without logging; either method can serve the same
        // screen data.
        map.put("areaCode", areaCode);
        map.put("poorType", poorType);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/fpcx/get-area-list", map);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取专项扶贫下级区域数据
     */
    public Map<String, Object> GetFpcsSpeAreaData(String areaCode,
                                                  String projectid, String pkzt) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put("areaCode", areaCode);
        // The projectid argument is sent under the key projectId, and pkzt is passed through under
        // its own name.
        map.put("projectId", projectid);
        map.put("pkzt", pkzt);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/fpcs-profile/get-child", map);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取贫困户列表数据
     */
    public Map<String, Object> getFpcxFamilyListMap(String areaCode,
                                                    String houseHolder, String poorStatus, String isDaBiao, int pageNo,
                                                    int pageSize) throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("areaCode", areaCode);
        // houseHolder is the household-head name filter. Together with poorStatus and isDaBiao it
        // is sent as given, so null or empty filters reach the server unchanged.
        reqMap.put("houseHolder", houseHolder);
        reqMap.put("poorStatus", poorStatus);
        reqMap.put("isDaBiao", isDaBiao);
        // Same int-to-string paging as familyMessage: pageNo 1 with pageSize 20 is sent as "1" and
        // "20".
        reqMap.put("pageNo", String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(pageSize));
        Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient
                .getResPostJson(Configuration.getServerUrl()
                        + "family/fpcx/get-family-list", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);

        return res;
    }


    /**
     * 专项扶贫主页数据获取
     */
    public Map<String, Object> getFpcsIndexData(String areaCode)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // The home query needs only the area code, and it is logged before posting.
        reqMap.put("areaCode", areaCode);
        Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/fpcs-profile/get-home", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 专项扶贫首页获取数据 点击进入各项详细信息
     */
    public Map<String, Object> getElevenCSList(String areaCode, String poorType)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("areaCode", areaCode);
        // The poorType argument goes out under the key type, not poorType as in getRankList, so
        // the server reads it by that name.
        reqMap.put("type", poorType);

        Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/fpcs-profile/get-self", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    // 基层资料获取主页信息
    public Map<String, Object> getFpdxList(String areaCode, String year)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // Same path as getFPDXGeneral, with the year added so the server can filter by it.
        reqMap.put("areaCode", areaCode);
        reqMap.put("year", year);
        Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/fpdx-profile/get-self", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    // 获取下级区域数据
    public Map<String, Object> getFpdxChildList(String areaCode, String year)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // The child-area counterpart of getFpdxList. It sends identical keys to the get-child
        // path, so drilling down reuses the same areaCode and year.
        reqMap.put("areaCode", areaCode);
        reqMap.put("year", year);
        Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/fpdx-profile/get-child", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    public Map<String, Object> getReport() throws Exception {
        // An empty map is posted, so this endpoint receives no fields and depends only on the
        // server's own configuration.
        Map<String, String> reqMap = new HashMap<String, String>();
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "base/system/config/get-year-quarter", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    // 按确认状态获取户列表
    public Map<String, Object> getConfirmList(String areaCode,
                                              String confirmState, String name, String pageNo) throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("areaCode", areaCode);
        reqMap.put("confirmState", confirmState);
        // The name argument is sent as houseHolder, the same key getFpcxFamilyListMap uses. pageNo
        // is already a string and is forwarded without conversion.
        reqMap.put("houseHolder", name);
        reqMap.put("pageNo", pageNo);
        // Page size is fixed at 20 and cannot be changed by the caller; with pageNo "3", the
        // server is asked for the third page of 20.
        reqMap.put("pageSize", "20");
        String result = HttpClient
                .getResPostJson(Configuration.getServerUrl()
                        + "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-family-list", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    // 获取单户待确认数据列表
    public Map<String, Object> getConfirmFamilyList(String familyid)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // The familyid argument is sent as familyId, the same key the other household requests
        // use.
        reqMap.put("familyId", familyid);
        String result = HttpClient
                .getResPostJson(Configuration.getServerUrl()
                        + "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-data-list", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    // 获取确认数据详情
    public Map<String, Object> getWsfpConfirmDetail(String fpxmKey)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // Looks up one confirmation record by fpxmKey, the same key saveWsfpConfirm later sends
        // back.
        reqMap.put("fpxmKey", fpxmKey);
        Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient
                .getResPostJson(Configuration.getServerUrl()
                        + "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-data-detail", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    // 保存确认结果
    public Map<String, Object> saveWsfpConfirm(String fpxmKey,
                                               String contextJson, String confirmStatus) throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("fpxmKey", fpxmKey);
        // contextJson is forwarded as a single string and is not parsed here. confirmStatus is
        // sent exactly as the caller gives it.
        reqMap.put("contextJson", contextJson);
        reqMap.put("confirmStatus", confirmStatus);

        // The confirming user's id is taken from Cache at the moment of saving, and is included in
        // the logged request.
        reqMap.put("userId", Cache.USER_ID);
        Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient
                .getResPostJson(Configuration.getServerUrl()
                        + "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/save-data", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    // 贫困户帮扶效果
    public Map<String, Object> getFamilyBfcxList(String familyId, String year)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("familyId", familyId);
        // The household id and year select the help-effect list; both are logged before the post.
        reqMap.put("year", year);
        Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/helpeffect/get-list", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    // 贫困户帮扶效果详情
    public Map<String, Object> getFamilyBfcxDetail(String familyId,
                                                   String year, String dataNum) throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("familyId", familyId);
        reqMap.put("year", year);
        // dataNum picks one entry within the household and year, and is passed through as a
        // string.
        reqMap.put("dataNum", dataNum);
        Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "family/helpeffect/get-detail", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    //按区域获取扶贫对象基础数据
    public Map<String, Object> getFpdxMap(String code)
            throws Exception {
        Map<String, String> reqMap = new HashMap<String, String>();
        // The parameter named code is sent under the key areaCode.
        reqMap.put("areaCode", code);
        Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "analysis/fpdx/get-base", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    // 删除文件
    public Map<String, Object> deleteFileInfoByFileId(String fileId,
                                                      String userId, String bizId, String bizType) throws Exception {

        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("fileId", fileId);
        // userId comes from the argument rather than from Cache. This is the only method in the
        // class where the caller chooses which user id is sent.
        reqMap.put("userId", userId);
        reqMap.put("bizId", bizId);
        // bizId and bizType are sent alongside fileId; the server receives all four fields, and
        // any of them may be null.
        reqMap.put("bizType", bizType);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "file/info/delete", reqMap);
        @SuppressWarnings("unchecked")
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

}
