/*
 * Tests the village user's task ledger: three pager tabs of tasks, rows routed by task state to
 * different detail screens, the attachments on those screens, and sending a task feedback. Each
 * list has a header at index 0, so a tab with n tasks holds n + 1 items and data rows start at 1.
 * The helpers read a tab's list through reflection on the adapter's mFragments field. After a
 * feedback is sent, the ledger is opened again to show the task's new route.
 */
package com.bribetor.jzfp.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.task.EvaluatedDetailActivity;
import com.bribetor.jzfp.ui.task.TaskActivity;
import com.bribetor.jzfp.ui.task.TaskDoingDetailActivity;
import com.bribetor.jzfp.ui.task.TaskFeedbackActivity;
import com.bribetor.jzfp.ui.task.TaskNoticeDetailActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** As the village user (双城村): 进行中 T001 "02", T002 "04", T003 "01"; 已评价 T004; 通知 all four. */
public class TaskLedgerTest extends AppTestBase {

	/**
	 * The TaskActivity under test; the feedback test assigns it again after the first one
	 * finishes.
	 */
	private TaskActivity ledger;

	private void openLedger() {
		MainActivity main = login("village", "123456");
		main.findViewById(R.id.layout_rwtz).performClick();
		ledger = open(main, TaskActivity.class);
	}

	/** Selects a tab by tapping it and returns its list once it holds rows rows. */
	private ListView tab(final int position, final int rows) {
		// The tab strip is the first child of the tabs view, and its children are the tab buttons
		// in page order.
		ViewGroup strip = (ViewGroup) ((ViewGroup) ledger.findViewById(R.id.tabs)).getChildAt(0);
		strip.getChildAt(position).performClick();
		assertEquals(position, ((ViewPager) ledger.findViewById(R.id.pager)).getCurrentItem());
		// The page's list may not exist yet and fills from the server, so the wait needs both the
		// list and a count of 1 + rows, header included.
		waitFor(() -> list(position) != null && list(position).getCount() == 1 + rows);
		return list(position);
	}

	private ListView list(int position) {
		ViewPager pager = (ViewPager) ledger.findViewById(R.id.pager);
		List<Fragment> pages = ReflectionHelpers.getField(pager.getAdapter(), "mFragments");
		// A position beyond the created fragments, or a fragment with no view yet, gives null so
		// the caller keeps polling.
		Fragment page = position < pages.size() ? pages.get(position) : null;
		return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.lv_doing);
	}

	/** Taps a row of a list and returns the intent the screen sends. */
	private Intent tap(Activity screen, ListView list, int position) {
		// The view argument is null, and both position and id are the row index, which already
		// counts the header.
		list.performItemClick(null, position, position);
		return nextStarted(screen);
	}

	/** Taps a row of a ledger tab and returns the screen it opens, once loaded. */
	private <T extends Activity> T openRow(ListView list, int position, Class<T> screen) {
		list.performItemClick(null, position, position);
		final T shown = open(ledger, screen);
		// A filled title means the detail request has returned.
		waitFor(() -> text(shown, R.id.tv_tilte).length() > 0);
		return shown;
	}

	@Test
	public void theLedgerShowsTheOrgsTasksInThreeTabs() {
		openLedger();
		ListView doing = tab(0, 3);
		assertEquals("上报二季度贫困户收入台账", text(doing, 1, R.id.tv_title));
		assertEquals("2016-05-05 09:00:00", text(doing, 1, R.id.tv_time));
		ListView evaluated = tab(1, 1);
		assertEquals("报送一季度驻村工作总结", text(evaluated, 1, R.id.tv_title));
		assertEquals("2016-04-10 11:00:00", text(evaluated, 1, R.id.tv_time));
		ListView notices = tab(2, 4);
		assertEquals("学习精准扶贫工作手册", text(notices, 3, R.id.tv_title));
		// The fourth notice is T003; opened from the notice tab it carries a task key but no
		// feedback key.
		Intent next = tap(ledger, notices, 3);
		assertEquals(TaskNoticeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("T003", next.getStringExtra("taskKey"));
		assertNull(next.getStringExtra("feedbackKey"));
	}

	@Test
	public void aRowOpensTheScreenItsStateCallsFor() {
		openLedger();
		ListView doing = tab(0, 3);
		Class<?>[] screens = { TaskFeedbackActivity.class, TaskDoingDetailActivity.class, TaskNoticeDetailActivity.class };
		// Row n carries T00n and F00n and opens the screen for its state: T001 in state 02 opens
		// feedback, T002 in state 04 the doing detail, and T003 in state 01 the notice detail.
		for (int row = 1; row <= 3; row++) {
			Intent next = tap(ledger, doing, row);
			assertEquals(screens[row - 1].getName(), next.getComponent().getClassName());
			assertEquals("T00" + row, next.getStringExtra("taskKey"));
			assertEquals("F00" + row, next.getStringExtra("feedbackKey"));
		}
		Intent next = tap(ledger, tab(1, 1), 1);
		assertEquals(EvaluatedDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("F004", next.getStringExtra("feedbackKey"));
	}

	@Test
	public void detailsShowTheTaskFeedbackEvaluationAndAttachments() {
		openLedger();
		TaskDoingDetailActivity doing = openRow(tab(0, 3), 2, TaskDoingDetailActivity.class);
		assertEquals("核查危房改造户", text(doing, R.id.tv_tilte));
		assertEquals("逐户核查危房改造进度并反馈核查结果。", text(doing, R.id.tv_content));
		assertEquals("已核查12户，其中9户完工。", text(doing, R.id.tv_feedback));
		// The task's own attachment section is hidden while the feedback attachment section shows.
		assertEquals(View.GONE, doing.findViewById(R.id.ll_taskfj).getVisibility());
		assertEquals(View.VISIBLE, doing.findViewById(R.id.ll_feedbackfj).getVisibility());
		ListView files = (ListView) doing.findViewById(R.id.lv_feedback_fj);
		assertEquals("危房改造核查表.txt", text(files, 0, R.id.tv_fj_name));
		Intent view = tap(doing, files, 0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Tapping an attachment starts a VIEW intent for that file's URL on the stub server.
		assertEquals("http://127.0.0.1:" + server.port() + "/files/task-check.txt", view.getDataString());

		EvaluatedDetailActivity evaluated = openRow(tab(1, 1), 1, EvaluatedDetailActivity.class);
		assertEquals("一季度走访贫困户86户次。", text(evaluated, R.id.tv_feedback));
		assertEquals("李明", text(evaluated, R.id.tv_pjr));
		assertEquals("2016-04-10 11:00:00", text(evaluated, R.id.tv_pjsj));
		assertEquals("好评", text(evaluated, R.id.tv_pjzt));
		assertEquals("总结详实，按时报送。", text(evaluated, R.id.tv_pjnr));

		TaskNoticeDetailActivity notice = openRow(tab(2, 4), 1, TaskNoticeDetailActivity.class);
		assertEquals("上报二季度贫困户收入台账", text(notice, R.id.tv_tilte));
		assertEquals(View.VISIBLE, notice.findViewById(R.id.ll_taskfj).getVisibility());
		view = tap(notice, (ListView) notice.findViewById(R.id.lv_task_fj), 0);
		assertEquals("http://127.0.0.1:" + server.port() + "/files/task-guide.txt", view.getDataString());
	}

	@Test
	public void feedbackIsSentAndTheTaskThenShowsAsFedBack() {
		openLedger();
		TaskFeedbackActivity feedback = openRow(tab(0, 3), 1, TaskFeedbackActivity.class);
		TextView box = (TextView) feedback.findViewById(R.id.tv_feedback);
		// A whitespace-only text is rejected with an empty toast, and the screen stays open.
		box.setText("   ");
		feedback.findViewById(R.id.bt_search).performClick();
		assertToast("");
		assertFalse(feedback.isFinishing());

		box.setText("已上报收入台账28户。");
		feedback.findViewById(R.id.bt_search).performClick();
		assertToast("任务反馈成功");
		// A successful send finishes both the feedback screen and the ledger. The reopened ledger
		// sends row 1 to the doing detail, which shows the sent text.
		assertTrue(feedback.isFinishing() && ledger.isFinishing());
		ledger = open(feedback, TaskActivity.class);
		TaskDoingDetailActivity fedBack = openRow(tab(0, 3), 1, TaskDoingDetailActivity.class);
		assertEquals("已上报收入台账28户。", text(fedBack, R.id.tv_feedback));
	}
}
