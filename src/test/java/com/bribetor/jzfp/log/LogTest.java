/*
 * Tests of village work logs: writing a log with camera and album photos or a video, the detail
 * page with comments, the county user's rankings of logs and sign-ins, and the refusals for blank
 * input, missing storage and a failed upload. Pictures chosen for a report gather in the static
 * Bimp.bmp list, and the report screen rebuilds its photo grid from it when it resumes. In the
 * ranking and log lists, the positions given to clickItem count one row ahead of dataRow: position
 * n is data row n-1. This is how the user clicked at position 1 is the 马小龙 shown by data row 0.
 */
package com.bribetor.jzfp.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.photo.PhotoActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.household.TestPicActivity;
import com.bribetor.jzfp.ui.log.LogAllActivity;
import com.bribetor.jzfp.ui.log.LogDetailActivity;
import com.bribetor.jzfp.ui.log.LogListActivity;
import com.bribetor.jzfp.ui.log.LogReportActivity;
import com.bribetor.jzfp.ui.log.SignListActivity;
import com.bribetor.jzfp.ui.log.VillegeWorkActivity;
import com.bribetor.jzfp.ui.log.image.ImagePagerActivity;
import com.bribetor.jzfp.ui.video.VideoPlayActivity;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class LogTest extends AppTestBase {

	@Test
	public void villageUserWritesALogWithTwoPhotosAndSeesItInTheList() throws Exception {
		LogAllActivity all = logList();
		ListView list = (ListView) all.findViewById(R.id.lv_log);
		assertEquals("召开村两委会议，研究危房改造名单。", text(dataRow(list, 0), R.id.tv_content));

		// The controller is kept so the report can be paused and resumed after the album picker
		// returns.
		ActivityController<LogReportActivity> c = report(all);
		LogReportActivity report = c.get();
		// a photo from the camera
		clickItem(report.findViewById(R.id.gv_photo), 0);
		popupButton(R.id.item_popupwindows_camera);
		photograph(report);
		// The camera photo reaches Bimp.bmp asynchronously, so the test waits for one entry.
		waitFor(() -> Bimp.bmp.size() == 1);
		// a photo from the album
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
		writeJpeg(picture);
		// The written picture gets a row in Media.album, becoming the first item the album picker
		// shows.
		Media.album.add(new Object[] {"1", picture.getPath(), "Camera"});
		// With the camera photo in cell 0, cell 1 is now the one that opens the menu.
		clickItem(report.findViewById(R.id.gv_photo), 1);
		popupButton(R.id.item_popupwindows_Photo);
		TestPicActivity pick = open(report, TestPicActivity.class);
		clickItem(pick.findViewById(R.id.gv_pics), 0);
		pick.findViewById(R.id.bt_pic_finish).performClick();
		// Pausing and resuming makes the report rebuild its grid from the two chosen pictures.
		c.pause().resume();
		// The grid counts three cells: two photos and the cell for adding more.
		assertEquals(3, ((AdapterView<?>) report.findViewById(R.id.gv_photo)).getAdapter().getCount());
		clickItem(report.findViewById(R.id.gv_photo), 1);
		// Cell 1 is now the second photo, which opens the viewer titled 2/2.
		assertEquals("2/2", text(open(report, PhotoActivity.class), R.id.top_title));
		// the household (once the choices have come) and the help group
		waitFor(() -> {
			report.findViewById(R.id.tv_poor_select).performClick();
			return ((AdapterView<?>) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gv_poor)).getCount() > 0;
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		clickItem(dialog.findViewById(R.id.gv_poor), 0);
		dialog.findViewById(R.id.submitBtn).performClick();
		assertEquals("马有福", text(report, R.id.tv_poor_select));
		report.findViewById(R.id.tv_org_select).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Two taps in the tree, at positions 1 and then 2, end on the group that must show on the
		// report.
		clickItem(dialog.findViewById(R.id.lv_tree), 1);
		clickItem(dialog.findViewById(R.id.lv_tree), 2);
		dialog.findViewById(R.id.submitBtn).performClick();
		assertEquals("双城村驻村帮扶工作队", text(report, R.id.tv_org_select));

		((EditText) report.findViewById(R.id.et_logcontent)).setText("走访马有福家，查看新建羊舍。");
		report.findViewById(R.id.tv_upload).performClick();
		assertToast("日志发布成功~");
		assertTrue(report.isFinishing());
		// The new log is the fourth on the server, at index 3; atUserId holds the id of the chosen
		// household, 30001.
		assertEquals("30001", server.list("logs").get(3).get("atUserId"));

		pull(list);
		waitFor(() -> "走访马有福家，查看新建羊舍。".equals(text(dataRow(list, 0), R.id.tv_content)));
		View row = dataRow(list, 0);
		assertEquals("马有福", text(row, R.id.tv_poor));
		assertEquals("双城村驻村帮扶工作队", text(row, R.id.tv_org));
		assertEquals(2, ((AdapterView<?>) row.findViewById(R.id.gv_pictures)).getAdapter().getCount());
		// The adapter's count, unlike waitForRows, does not subtract header or footer views.
		assertEquals(1 + 3, list.getAdapter().getCount());
	}

	@Test
	public void logDetailShowsPhotosAndAPostedComment() {
		LogAllActivity all = logList();
		clickItem(all.findViewById(R.id.lv_log), 2);
		LogDetailActivity detail = open(all, LogDetailActivity.class);
		assertEquals("马小龙", text(detail, R.id.tv_name));
		assertEquals("双城村", text(detail, R.id.tv_user_org));
		assertEquals("评论 1 条", text(detail, R.id.tv_comment));
		// The avatar is shown through the image loader's rounded displayer, so the wait is for its
		// RoundedDrawable.
		waitFor(() -> ((ImageView) detail.findViewById(R.id.iv_avator)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		clickItem(detail.findViewById(R.id.gv_pictures), 0);
		ImagePagerActivity pager = open(detail, ImagePagerActivity.class);
		assertEquals("1/1", text(pager, R.id.top_title));

		((EditText) detail.findViewById(R.id.et_comment)).setText("羊舍建得不错，注意防疫。");
		detail.findViewById(R.id.tv_comment_commit).performClick();
		assertToast("发布成功");
		// The comment count on the page rises from 1 to 2 without reopening it.
		assertEquals("评论 2 条", text(detail, R.id.tv_comment));
		ListView comments = (ListView) detail.findViewById(R.id.lv_comment);
		assertEquals(2, comments.getAdapter().getCount());
		assertEquals("马小龙", text(comments.getAdapter().getView(1, null, comments), R.id.tv_comment_name));
		// The posted comment is stored in the first server log's commentList, which now holds two.
		assertEquals(2, ((List<?>) server.list("logs").get(0).get("commentList")).size());
	}

	@Test
	public void countyUserOpensTheRankingsAndAUsersLogsAndSignIns() {
		VillegeWorkActivity work = fromHome("county", VillegeWorkActivity.class);
		ViewPager pager = (ViewPager) work.findViewById(R.id.pager);
		// Page 0 of the pager holds the log ranking and page 1 the sign-in ranking; both use the
		// id lv_log.
		ListView logRank = (ListView) pager.getChildAt(0).findViewById(R.id.lv_log);
		waitForRows(logRank, 5);
		assertEquals("马小龙", text(dataRow(logRank, 0), R.id.tv_name));
		assertEquals("日志 2 篇", text(dataRow(logRank, 0), R.id.tv_count));
		// Position 1 is data row 0, 马小龙, whose two logs the list then shows.
		clickItem(logRank, 1);
		LogListActivity logs = open(work, LogListActivity.class);
		ListView logList = (ListView) logs.findViewById(R.id.lv_log);
		waitForRows(logList, 2);
		clickItem(logList, 1);
		assertEquals("马小龙", text(open(logs, LogDetailActivity.class), R.id.tv_name));

		ListView signRank = (ListView) pager.getChildAt(1).findViewById(R.id.lv_log);
		waitForRows(signRank, 5);
		assertEquals("签到 3 次", text(dataRow(signRank, 0), R.id.tv_count));
		clickItem(signRank, 1);
		ListView signs = (ListView) open(work, SignListActivity.class).findViewById(R.id.lv_log);
		waitForRows(signs, 3);
		assertEquals("何芳", text(dataRow(signs, 0), R.id.tv_name));
		// The time shows seconds in the form yyyy-MM-dd HH:mm:ss.
		assertEquals("2016-05-05 09:01:18", text(dataRow(signs, 0), R.id.tv_time));

		work.findViewById(R.id.search).performClick();
		// The work screen's top-right button also opens the report screen.
		opened(work, LogReportActivity.class);
	}

	@Test
	public void aLogVideoIsReportedAndPlays() throws Exception {
		LogAllActivity all = logList();
		LogReportActivity report = report(all).get();
		clickItem(report.findViewById(R.id.gv_photo), 0);
		popupButton(R.id.item_popupwindows_video);
		Intent camera = nextStarted(report);
		// The camera intent names the file the recording should go to; the test writes bytes there
		// itself.
		Uri video = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(video.getPath()).toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		// Returning RESULT_OK with the same uri hands the report the video as if the camera had
		// recorded it.
		shadowOf(report).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(video));
		((EditText) report.findViewById(R.id.et_logcontent)).setText("拍摄双城村道路硬化施工现场。");
		report.findViewById(R.id.tv_upload).performClick();
		assertToast("日志发布成功~");

		ListView list = (ListView) all.findViewById(R.id.lv_log);
		pull(list);
		waitFor(() -> "拍摄双城村道路硬化施工现场。".equals(text(dataRow(list, 0), R.id.tv_content)));
		clickItem(dataRow(list, 0).findViewById(R.id.gv_pictures), 0);
		VideoPlayActivity play = open(all, VideoPlayActivity.class);
		assertEquals("拍摄双城村道路硬化施工现场。", text(play, R.id.vedio_content));
		String url = ((VideoView) play.findViewById(R.id.surface_view)).getVideoURI().toString();
		// The message argument shows the actual URL if the check fails; the video must be served
		// from the test server's /files/ path and end in .mp4.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/files/") && url.endsWith(".mp4"));
	}

	@Test
	public void reportNeedsContentAndACardAndTellsOfAFailedUpload() {
		LogReportActivity report = report(logList()).get();
		((EditText) report.findViewById(R.id.et_logcontent)).setText("  ");
		report.findViewById(R.id.tv_upload).performClick();
		assertToast("请填写日志信息");

		// With storage marked removed, the camera entry refuses before starting anything.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		clickItem(report.findViewById(R.id.gv_photo), 0);
		popupButton(R.id.item_popupwindows_camera);
		assertToast("没有储存卡");

		// Pointing jzfp.base at port 1 on the loopback address makes the upload fail.
		System.setProperty("jzfp.base", "http://127.0.0.1:1/");
		((EditText) report.findViewById(R.id.et_logcontent)).setText("入户走访。");
		report.findViewById(R.id.tv_upload).performClick();
		assertToast("日志发布失败");
		assertFalse(report.isFinishing());
		// After the failure the server still holds only its three logs, and the report stays open.
		assertEquals(3, server.list("logs").size());
	}

	@Test
	public void emptyListsBlankCommentsAndRefusedCommentsAreTold() {
		VillegeWorkActivity work = fromHome("county", VillegeWorkActivity.class);
		ListView logRank = (ListView) ((ViewPager) work.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.lv_log);
		waitForRows(logRank, 5);
		// Data row 2 is a user with no logs.
		assertEquals("日志 0 篇", text(dataRow(logRank, 2), R.id.tv_count));
		// Position 3 is that same user, data row 2; that user's list opens empty and says so.
		clickItem(logRank, 3);
		open(work, LogListActivity.class);
		assertToast("暂无数据!");

		clickItem(logRank, 1);
		LogListActivity logs = open(work, LogListActivity.class);
		waitForRows((ListView) logs.findViewById(R.id.lv_log), 2);
		clickItem(logs.findViewById(R.id.lv_log), 1);
		LogDetailActivity detail = open(logs, LogDetailActivity.class);
		detail.findViewById(R.id.tv_comment_commit).performClick();
		assertToast("请输入您的评论！");
		// A log is removed from the server after the detail page has loaded, so the next comment
		// is answered as one on a missing log.
		server.list("logs").remove(1);
		((EditText) detail.findViewById(R.id.et_comment)).setText("请补充照片。");
		detail.findViewById(R.id.tv_comment_commit).performClick();
		assertToast("评论失败，日志不存在");
		// A refused comment leaves the count at 0.
		assertEquals("评论 0 条", text(detail, R.id.tv_comment));
	}

	// ---- helpers ----

	/** The screen that the home screen's 驻村工作 tile opens for the user. */
	private <T extends Activity> T fromHome(String account, Class<T> screen) {
		MainActivity main = login(account, "123456");
		main.findViewById(R.id.layout_zcgz).performClick();
		return open(main, screen);
	}

	/** A village user's log list, opened from the home screen with its rows shown. */
	private LogAllActivity logList() {
		// Storage is mounted first, because the camera entry in the report tests refuses without
		// it.
		mountStorage();
		LogAllActivity all = fromHome("village", LogAllActivity.class);
		// At least two log rows must be loaded before any test reads or taps them.
		waitForRows((ListView) all.findViewById(R.id.lv_log), 2);
		return all;
	}

	/** The report screen, opened from the list's top-right button. */
	private ActivityController<LogReportActivity> report(Activity all) {
		all.findViewById(R.id.search).performClick();
		// The report is built from the intent the list started, and setup runs it through create,
		// start and resume.
		return Robolectric.buildActivity(LogReportActivity.class, nextStarted(all)).setup();
	}

	private void waitForRows(ListView list, int rows) {
		// Header and footer views are subtracted so that rows counts only data rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= rows);
	}

	/** Clicks a button of the report's picture menu. */
	private static void popupButton(int id) {
		// The picture menu is a popup window, not a dialog, so it is found through the
		// application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}
}
