/*
 * Stand-in server (see StubServer): the main backend's file upload (multipart: userId, bizId, bizCode,
 * orgId, uploads, uploadsFileName). Each file is kept and served under files/, and recorded in the
 * list "uploads" as {FILE_ID, BIZ_ID, BIZ_CODE, USER_ID, ORG_ID, FILE_NAME, FILE_URL}. A household
 * has one acceptance photo (bizCode "07"): a new one replaces it.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class FileEndpoints {

	/** File ids stay unique when files are deleted. */
	private static final AtomicInteger LAST_ID = new AtomicInteger();

	public static void register(final StubServer s) {
		s.main("file/upload", req -> {
			Req.Upload file = req.file("uploads");
			if (file == null || file.bytes.length == 0) {
				throw new StubServer.Fail("001", "没有上传文件");
			}
			String id = String.valueOf(LAST_ID.incrementAndGet());
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("FILE_ID", id);
			row.put("BIZ_ID", StubServer.str(req.param("bizId")));
			row.put("BIZ_CODE", StubServer.str(req.param("bizCode")));
			row.put("USER_ID", StubServer.str(req.param("userId")));
			row.put("ORG_ID", StubServer.str(req.param("orgId")));
			row.put("FILE_NAME", StubServer.str(req.param("uploadsFileName")));
			row.put("FILE_URL", req.url(s.putFile("upload" + id + "_" + file.fileName, file.bytes)));
			if ("07".equals(row.get("BIZ_CODE"))) {
				s.list("uploads").remove(acceptancePhoto(s, row.get("BIZ_ID")));
			}
			s.list("uploads").add(row);
			return row;
		});
	}

	/** The household's acceptance photo (bizCode "07"), or null. */
	static Map<String, Object> acceptancePhoto(StubServer s, Object familyId) {
		return StubServer.first(StubServer.find(s.list("uploads"), "BIZ_ID", familyId), "BIZ_CODE", "07");
	}
}
