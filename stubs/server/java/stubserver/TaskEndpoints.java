/*
 * Stand-in server (see StubServer): the task ledger (任务台账). Seed list "tasks" holds the tasks
 * {TASK_KEY, TASK_NAME, OPETATE_TIME, REMARK, FILES}; "taskFeedbacks" holds one row per task and
 * org it was sent to {FEEDBACK_KEY, TASK_KEY, ORG_ID, FLOW_STATE, FEEDBACK_CONTENT, FILES} and, once
 * evaluated, {OPINION_MAN_NAME, OPINION_TIME, TASK_APPRAISE ("0" 差评, "1" 一般, "2" 好评), OPINION}.
 * FLOW_STATE: "01" issued to read only, "02" awaiting feedback, "04" fed back. FILES are
 * {FILE_NAME, FILE} with FILE a file under stubs/server/files.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskEndpoints {

	public static void register(final StubServer s) {
		// 进行中: the org's tasks not yet evaluated.
		s.lxx("taskfeedback/search", req -> list(s, req, false, "OPETATE_TIME", "FLOW_STATE", "FEEDBACK_KEY"));
		// 已评价: the org's evaluated tasks, latest evaluation first.
		s.lxx("finifeedback/search", req -> list(s, req, true, "OPINION_TIME", "TASK_APPRAISE", "FEEDBACK_KEY"));
		// 任务通知: every task sent to the org.
		s.lxx("feedbacknotice/search", req -> list(s, req, null, "OPETATE_TIME"));
		s.lxx("taskfeedback/details", req -> details(s, req, false));
		s.lxx("finifeedback/details", req -> details(s, req, true));
		s.lxx("feedback/feedBackService", req -> {
			Map<String, Object> fb = feedback(s, req.param("deptId"), req.param("taskKey"), req.param("feedbackKey"));
			fb.put("FEEDBACK_CONTENT", req.param("feedbackContent"));
			fb.put("FLOW_STATE", "04");
			return new StubServer.Reply(null).with("resMsg", "反馈成功");
		});
	}

	private static Object list(StubServer s, Req req, Boolean evaluated, String sortField, String... fields) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> fb : StubServer.find(s.list("taskFeedbacks"), "ORG_ID", req.param("orgId"))) {
			if (evaluated == null || evaluated == isEvaluated(fb)) {
				Map<String, Object> task = StubServer.first(s.list("tasks"), "TASK_KEY", fb.get("TASK_KEY"));
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("TASK_KEY", task.get("TASK_KEY"));
				row.put("TASK_NAME", StubServer.str(task.get("TASK_NAME")));
				row.put(sortField, "OPETATE_TIME".equals(sortField) ? task.get(sortField) : fb.get(sortField));
				for (String field : fields) {
					row.put(field, fb.get(field));
				}
				rows.add(row);
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("feedbackList", StubServer.page(LogEndpoints.newest(rows, sortField), req.param("pageNo"), req.param("pageSize")));
		return data;
	}

	/** The task and the org's feedback on it; the evaluation's fields only from the evaluation's call. */
	private static Object details(StubServer s, Req req, boolean evaluation) {
		Map<String, Object> task = StubServer.first(s.list("tasks"), "TASK_KEY", req.param("taskKey"));
		if (task == null) {
			throw new StubServer.Fail("001", "任务不存在");
		}
		Map<String, Object> fb = feedback(s, req.param("orgId"), req.param("taskKey"), req.param("feedbackKey"));
		if (evaluation && !isEvaluated(fb)) {
			throw new StubServer.Fail("001", "该任务尚未评价");
		}
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "TASK_NAME", "OPETATE_TIME", "REMARK" }) {
			fields.put(key, task.get(key));
		}
		fields.put("FEEDBACK_CONTENT", fb.get("FEEDBACK_CONTENT"));
		if (evaluation) {
			for (String key : new String[] { "OPINION_MAN_NAME", "OPINION_TIME", "TASK_APPRAISE", "OPINION" }) {
				fields.put(key, fb.get(key));
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("data", fields);
		data.put("taskFileList", files(req, task));
		data.put("feedbackFileList", files(req, fb));
		return data;
	}

	/** The org's feedback row on the task, by its key when one is given. */
	private static Map<String, Object> feedback(StubServer s, String orgId, String taskKey, String feedbackKey) {
		for (Map<String, Object> fb : StubServer.find(s.list("taskFeedbacks"), "ORG_ID", orgId)) {
			if (StubServer.str(feedbackKey).isEmpty() ? StubServer.str(taskKey).equals(fb.get("TASK_KEY"))
					: feedbackKey.equals(fb.get("FEEDBACK_KEY"))) {
				return fb;
			}
		}
		throw new StubServer.Fail("001", "该任务未下发到本单位");
	}

	private static boolean isEvaluated(Map<String, Object> fb) {
		return !StubServer.str(fb.get("TASK_APPRAISE")).isEmpty();
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> files(Req req, Map<String, Object> owner) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : (List<Map<String, Object>>) owner.get("FILES")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("FILE_NAME", f.get("FILE_NAME"));
			row.put("FILE_URL", req.url("files/" + f.get("FILE")));
			list.add(row);
		}
		return list;
	}
}
