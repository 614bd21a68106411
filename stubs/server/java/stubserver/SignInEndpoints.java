/*
 * Stand-in server (see StubServer): sign-ins (签到) of a user at a village or at a household. Each
 * sign-in is stored in the seed list "signIns" as {USER_ID, USER_NAME, LATITUDE, LONGITUDE,
 * HOUSEHOLD_ID, ADDRESS, CREATE_TIME}; the log-in's SIGN_DATA figures and the sign-in lists count
 * these rows.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class SignInEndpoints {

	public static void register(final StubServer s) {
		s.main("family/info/SignIn", req -> {
			Map<String, Object> user = LogEndpoints.user(s, req.param("userId"));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("USER_ID", user.get("userId"));
			row.put("USER_NAME", user.get("userName"));
			row.put("LATITUDE", req.param("latitude"));
			row.put("LONGITUDE", req.param("longitude"));
			row.put("HOUSEHOLD_ID", StubServer.str(req.param("houseHoldID")));
			row.put("ADDRESS", StubServer.str(req.param("location")));
			row.put("CREATE_TIME", LogEndpoints.now());
			s.list("signIns").add(row);
			return new StubServer.Reply(null).with("resMsg", "签到成功");
		});
	}
}
