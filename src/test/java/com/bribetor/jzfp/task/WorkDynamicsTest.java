/*
 * Checks the work-news screen against the stub server: paging, pull-to-refresh, opening one item,
 * and what village accounts see. Each test seeds the server's workDynamics list before logging in
 * through openList. It then waits on list counts, because pages arrive after the screen opens.
 * Counts read as one leading row, then the items, then a footer row that stays while a full page
 * of 20 suggests more.
 */
package com.bribetor.jzfp.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.workdyna.WorkDetailActivity;
import com.bribetor.jzfp.ui.workdyna.WorkListActivity;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class WorkDynamicsTest extends AppTestBase {

	private WorkListActivity openList(String account) {
		MainActivity main = login(account, "123456");
		main.findViewById(R.id.layout_gzdt).performClick();
		return open(main, WorkListActivity.class);
	}

	private void addItem(String title, String time) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("AREA_CODE", "622921100201");
		row.put("DEPT_NAME", "双城村");
		row.put("TITLE", title);
		row.put("OPERATE_TIME", time);
		row.put("CONTENTSTR", "<p>" + title + "</p>");
		server.list("workDynamics").add(row);
	}

	@Test
	public void countyPagesRefreshesAndOpensAnItem() {
		for (int i = 1; i <= 20; i++) {
			// %02d pads the day, so i = 3 gives 2016-03-03 09:00:00, and all twenty items are
			// older than the 2016-05-06 item expected first.
			addItem("驻村周报" + i, String.format("2016-03-%02d 09:00:00", i));
		}
		WorkListActivity screen = openList("county");
		final ListView list = (ListView) screen.findViewById(R.id.lv_log);
		waitFor(() -> list.getCount() == 1 + 20 + 1);
		assertEquals("全县精准扶贫工作推进会召开", text(list, 1, R.id.tv_title));
		assertEquals("临夏县扶贫开发办公室", text(list, 1, R.id.tv_dept));
		// Scrolling to the bottom loads the rest; a short page ends the paging.
		list.smoothScrollBy(100000, 1000);
		// The twenty added items plus five seeded ones make 25, oldest last, and the footer has
		// gone.
		waitFor(() -> list.getCount() == 1 + 25);
		assertEquals("驻村周报1", text(list, 25, R.id.tv_title));
		// Back at the top, pulling down reloads from the first page.
		list.smoothScrollToPosition(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		addItem("双城村召开群众大会", "2016-05-08 08:00:00");
		pull(list);
		waitFor(() -> "双城村召开群众大会".equals(text(list, 1, R.id.tv_title)));
		// The refresh shows only the first page again, so the footer row is back.
		assertEquals(1 + 20 + 1, list.getCount());

		// After the refresh, position 21 is the footer. The detail checked below must come from
		// position 2, the 2016-05-06 item, which the new item pushed down.
		list.performItemClick(null, 21, 21);
		list.performItemClick(null, 2, 2);
		WorkDetailActivity detail = open(screen, WorkDetailActivity.class);
		assertEquals("全县精准扶贫工作推进会召开", text(detail, R.id.tv_title));
		assertEquals("2016-05-06 10:20:00", text(detail, R.id.tv_time));
		assertEquals("<p>5月6日，全县精准扶贫工作推进会召开，安排部署二季度重点工作。</p><p>会议要求各乡镇按期完成贫困户动态调整。</p>",
				shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void aVillageSeesOnlyItsOwnItemsWithoutDeptAndAnEmptyOneIsTold() {
		final ListView list = (ListView) openList("village").findViewById(R.id.lv_log);
		waitFor(() -> list.getCount() == 1 + 2);
		assertEquals("双城村完成危房改造入户核查", text(list, 1, R.id.tv_title));
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_dept).getVisibility());

		openList("village2");
		assertToast("暂无数据!");
	}
}
