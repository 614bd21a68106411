package com.bribetor.jzfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.sys.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stand-in server on a free port for each test and points the app at it. The app's
 * AsyncTasks and threads run on real threads; waitFor idles the main looper until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("jzfp.base", "http://127.0.0.1:" + server.port() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper (and its clock) until cond is true; fails after 15 s. */
	protected void waitFor(Callable<Boolean> cond) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!cond.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The next screen the activity starts, once it has started one. */
	protected Intent nextStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** The intent the activity sent next, which opens the screen. */
	protected Intent opened(Activity from, Class<?> screen) {
		Intent next = nextStarted(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Opens the screen that the activity starts next, with the intent it sent. */
	protected <T extends Activity> T open(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, opened(from, screen)).setup().get();
	}

	/** Waits until the latest toast says the expected text. */
	protected void assertToast(final String expected) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Logs in through the log-in screen and returns the main screen it opens. */
	protected MainActivity login(String account, String password) {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_account_tv)).setText(account);
		((EditText) login.findViewById(R.id.user_pwd_tv)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		return open(login, MainActivity.class);
	}

	/** The household as its list row hands it on (HouseHoldListAdapter.changeMapToModel). */
	protected HouseHoldInfo household(String id) {
		Map<String, Object> h = StubServer.first(server.list("households"), "PK_ID", id);
		HouseHoldInfo info = new HouseHoldInfo();
		try {
			for (String key : new String[] {"ADDRESS", "AREA_AME", "BANK", "BANK_ACCOUNT", "CARD_ID", "FAMILY_NO", "NATURE", "NP_STATE",
					"PERSON_NAME", "PK_ID", "REASON_TYPE", "STANDARD", "TEL"}) {
				HouseHoldInfo.class.getField(key).set(info, h.get(key));
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		info.MAIN_REASON = info.REASON_TYPE;
		info.OTHER_RESON = (String) h.get("OTHER_REASON");
		info.WAY = (String) h.get("POOR_TYPE");
		return info;
	}

	/** Picks the row at the position in the list dialog on screen, which then closes or gives way. */
	protected void pick(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		clickItem(dialog.findViewById(R.id.city_list), position);
		waitFor(() -> ShadowDialog.getLatestDialog() != dialog || !dialog.isShowing());
	}

	/**
	 * Taps the field, then the row at the position in the list dialog it opens. As on a device a field has
	 * the focus (the first one when none was typed in); Robolectric's getCurrentFocus is told so.
	 */
	protected void pick(Activity screen, int field, int position) {
		View window = screen.getWindow().getDecorView();
		if (window.findFocus() == null) {
			window.requestFocus();
		}
		shadowOf(screen).setCurrentFocus(window.findFocus());
		click(screen, field);
		pick(position);
	}

	/** Picks the row that shows the text in the list dialog on screen, once it shows. */
	protected void pick(String shown) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.city_list) != null);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.city_list);
		for (int i = 0; i < list.getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).equals(shown)) {
				clickItem(list, i);
				return;
			}
		}
		throw new AssertionError("no " + shown + " in the list");
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Taps the row at the position of a list or grid. */
	protected static void clickItem(View list, int position) {
		AdapterView<?> view = (AdapterView<?>) list;
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	/** Pulls the list down past its refresh distance and lets go. */
	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
			list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	/** Answers the camera Intent the screen sent: a picture where it asked for one, then RESULT_OK. */
	protected void photograph(Activity screen) throws IOException {
		Intent camera = nextStarted(screen);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** A small JPEG picture at the path. */
	protected static void writeJpeg(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	// ---- what a person sees ----

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text of view id in list row position (0 is a pull-to-refresh list's header). */
	protected static String text(ListView list, int position, int id) {
		return text(list.getAdapter().getView(position, null, list), id);
	}

	/** The row view of a list or grid at the adapter position, once the list has laid it out. */
	protected View row(AdapterView<?> list, int position) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
		}
		waitFor(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The view of data row i of a list, past its header rows. */
	protected static View dataRow(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** The list's data rows, each as the texts of the views of those ids joined by spaces. */
	protected static String rows(ListView list, int... ids) {
		List<String> found = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			String t = texts(dataRow(list, i), ids);
			found.add(t.substring(1, t.length() - 1).replace(", ", " "));
		}
		return found.toString();
	}

	/** The texts of the views of those ids, as a list. */
	protected static String texts(View root, int... ids) {
		List<String> found = new ArrayList<String>();
		for (int id : ids) {
			found.add(text(root, id));
		}
		return found.toString();
	}

	protected static String texts(Activity screen, int... ids) {
		return texts(screen.getWindow().getDecorView(), ids);
	}

	/** The visible texts of a view and its children, in order, joined by spaces. */
	protected static String texts(View v) {
		StringBuilder out = new StringBuilder();
		collect(v, out);
		return out.toString().trim();
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append(' ');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** A mounted SD card and the device's media store (the camera's files, the album's rows in Media.album). */
	protected void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** The device's media store: the album's pictures; a scanned file keeps its own URI. */
	public static class Media extends ContentProvider {
		public static final List<Object[]> album = new ArrayList<Object[]>();

		public boolean onCreate() {
			album.clear();
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "bucket_display_name"});
			for (Object[] row : album) {
				cursor.addRow(row);
			}
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
