/*
 * Stand-in server (see StubServer): the system screens' calls. Feedback is kept in "feedbacks"; a
 * password change checks the old MD5 against the user's stored one and stores the new MD5; the about
 * page is made from "clientInfo". The update file that clientInfo names is files/jzfp.apk: a package
 * of this app's name holding only its manifest, signed (JAR signing) with a stand-in release key.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class SettingEndpoints {

	public static void register(final StubServer s) {
		// 意见反馈
		s.main("feedback/feedBackService", req -> {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", req.param("userId"));
			row.put("feedBackContent", req.param("feedBackContent"));
			s.list("feedbacks").add(row);
			return null;
		});
		// 修改密码: both passwords come as MD5 hex
		s.main("loginService/change", req -> {
			Map<String, Object> user = LogEndpoints.user(s, req.param("userId"));
			if (!StubServer.str(req.param("oldPassword")).equalsIgnoreCase(StubServer.str(user.get("password")))) {
				throw new StubServer.Fail("002", "原密码错误");
			}
			user.put("password", req.param("newPassword"));
			return null;
		});
		// 关于
		s.get("jzfp/home/Index!about.do", req -> {
			Map<String, Object> info = s.map("clientInfo");
			return "<html><head><meta charset=\"utf-8\"><title>关于</title></head><body><h3>精准扶贫 V"
					+ info.get("clientVersion") + "</h3><p>" + info.get("clientInfoDes") + "</p></body></html>";
		});
	}
}
