/*
 * Robolectric tests that drive the household member screens as a user would. Each test logs in,
 * opens a household's hub with the record household() builds, taps a tile and follows each started
 * Activity through open(). The screens fill in after server calls on other threads, so every read
 * is guarded by waitFor. Several tests also check the server's lists to see what was saved. The
 * private helpers chain in this order: fromHub opens a tile's screen, members waits for the row
 * count, and member opens one row.
 */
package com.bribetor.jzfp.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.family.FamilyBfcxDetailActivity;
import com.bribetor.jzfp.ui.family.FamilyBfcxListActivity;
import com.bribetor.jzfp.ui.family.FamilyDetailActivity;
import com.bribetor.jzfp.ui.family.FamilyMemberInformationActivity;
import com.bribetor.jzfp.ui.family.FamilyMemberMessageActivity;
import com.bribetor.jzfp.ui.family.FamilyMessageActivity;
import com.bribetor.jzfp.ui.family.FamilyMessageListActivity;
import com.bribetor.jzfp.ui.family.IncomeActivity;
import com.bribetor.jzfp.ui.family.MeasureViewActivity;
import com.bribetor.jzfp.ui.family.PersonInChargeActivity;
import com.bribetor.jzfp.ui.family.ProductLivingActivity;
import com.bribetor.jzfp.ui.index.ShowBigImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

public class FamilyTest extends AppTestBase {

	/**
	 * Adds a member through the form and checks that it appears as the fifth row, with the area
	 * heading kept.
	 */
	@Test
	public void membersListedAndOneAdded() {
		FamilyMessageListActivity list = memberList();
		assertEquals("临夏县韩集镇阳洼村", text(list, R.id.family_area));
		assertEquals("何春梅|户主|女", row(list, 0));
		click(list, R.id.add_member);
		FamilyMemberInformationActivity form = open(list, FamilyMemberInformationActivity.class);
		fillNew(form);
		click(form, R.id.save_member_information);
		// Saving opens a fresh member list, which has to reach five rows (the four plus the new
		// one) before the new row at index 4 is read.
		FamilyMessageActivity again = members(open(form, FamilyMessageActivity.class), 5);
		assertToast("保存成功");
		assertEquals("马小燕|之女|女", row(again, 4));
		assertEquals("临夏县韩集镇阳洼村", text(again, R.id.family_area));
	}

	@Test
	public void memberViewedAndEdited() {
		// Row 1 of the four-member household is opened to read its stored values.
		FamilyMemberMessageActivity view = member(memberList(), 1);
		assertEquals("男", text(view, R.id.member_sex));
		assertEquals("配偶", text(view, R.id.member_relation));
		assertEquals("技能劳动力", text(view, R.id.work_ability));
		assertEquals("省外务工", text(view, R.id.labor_situation));
		assertEquals("党员", text(view, R.id.zzmm_tv));
		assertTrue(Integer.parseInt(text(view, R.id.age_tv)) >= 53);
		click(view, R.id.edit_family_memeber);
		FamilyMemberInformationActivity form = open(view, FamilyMemberInformationActivity.class);
		// The edit form fills its fields only after loading, so the test waits for the name before
		// it reads the other fields.
		waitFor(() -> text(form, R.id.member_name).equals("马国强"));
		assertEquals("配偶", text(form, R.id.relation));
		assertEquals("技能劳动力", text(form, R.id.work_ability));
		assertEquals("省外务工", text(form, R.id.labor_situation));
		// Position 0 of the labour-situation list is the value that the reopened view shows as 务农.
		// Work ability must stay unchanged.
		pick(form, R.id.labor_situation_layout, 0);
		click(form, R.id.save_member_information);
		// Saving returns to a list that still has four rows. Row 1 is reopened to see what the
		// server stored.
		FamilyMemberMessageActivity viewed = member(members(open(form, FamilyMessageActivity.class), 4), 1);
		assertEquals("务农", text(viewed, R.id.labor_situation));
		assertEquals("技能劳动力", text(viewed, R.id.work_ability));
	}

	@Test
	public void memberDeleted() {
		FamilyMemberMessageActivity view = member(memberList(), 2);
		// Delete asks first, and the positive button of the latest AlertDialog confirms it.
		click(view, R.id.delete_family_member);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Three rows remain. Row 1 is unchanged because row 2 was the one removed.
		FamilyMessageActivity list = members(open(view, FamilyMessageActivity.class), 3);
		assertToast("删除成功");
		assertEquals("马国强|配偶|男", row(list, 1));
	}

	@Test
	public void memberFormChecksInOrder() {
		// Each save stops at the first failing check. The test fixes the fields one at a time, in
		// the form's checking order, and expects the next message each time.
		FamilyMessageListActivity list = memberList();
		click(list, R.id.add_member);
		FamilyMemberInformationActivity form = open(list, FamilyMemberInformationActivity.class);
		saveShows(form, "请填写正确的姓名");
		type(form, R.id.member_name, "马小燕");
		// The two ID numbers differ only in their last digit, and only the second one passes the
		// check.
		type(form, R.id.number_id, "622921201009011014");
		saveShows(form, "请填写正确的身份证号");
		type(form, R.id.number_id, "622921201009011013");
		saveShows(form, "请填写性别");
		pick(form, R.id.memeber_sex_layout, 1);
		saveShows(form, "请填写与户主关系");
		pick(form, R.id.relation_layout, 3);
		saveShows(form, "请填写民族");
		pick(form, R.id.nation_layout, 0);
		saveShows(form, "请填写文化程度");
		pick(form, R.id.education_layout, 1);
		saveShows(form, "请填写在校状况");
		pick(form, R.id.is_student_layout, 1);
		// A labour time of 06 is still rejected when every earlier field is valid.
		type(form, R.id.labor_time, "06");
		saveShows(form, "请填写正确的劳动时间");
		// No save went through: household 30006 still has four members on the server.
		assertEquals(4, StubServer.find(server.list("members"), "FAMILY_ID", "30006").size());
	}

	@Test
	public void householdRecordEditedAndShownAgain() {
		FamilyMessageListActivity list = memberList();
		click(list, R.id.detail_icon);
		FamilyDetailActivity record = open(list, FamilyDetailActivity.class);
		waitFor(() -> text(record, R.id.family_master).equals("何春梅"));
		assertEquals("低保贫困户", text(record, R.id.poor_property));
		assertEquals("6229211002020006", text(record, R.id.family_id));
		// A phone number in this form is rejected. A valid one has to be typed before the other
		// edits can be saved.
		type(record, R.id.family_phone, "0930-123");
		click(record, R.id.save_family_message);
		assertToast("请填写正确的电话号码");
		type(record, R.id.family_phone, "13909300066");
		type(record, R.id.family_poor_m, "缺技术");
		// Position 0 of the nature list is 一般贫困户, as both the reopened record and the server row
		// show later.
		pick(record, R.id.poor_property_layout, 0);
		// Clears the standard field, which the server row then holds as an empty string.
		click(record, R.id.standerd_delete);
		click(record, R.id.save_family_message);
		FamilyMessageActivity again = members(open(record, FamilyMessageActivity.class), 4);
		assertToast("保存成功");
		click(again, R.id.detail_icon);
		FamilyDetailActivity shown = open(again, FamilyDetailActivity.class);
		waitFor(() -> text(shown, R.id.family_phone).equals("13909300066"));
		assertEquals("缺技术", text(shown, R.id.family_poor_m));
		assertEquals("一般贫困户", text(shown, R.id.poor_property));
		// Checks the server's stored row as well as the reopened screen.
		assertEquals("一般贫困户", StubServer.first(server.list("households"), "PK_ID", "30006").get("NATURE"));
		assertEquals("", StubServer.first(server.list("households"), "PK_ID", "30006").get("STANDARD"));
	}

	@Test
	public void incomePerMember() {
		IncomeActivity income = fromHub("30006", R.id.income, IncomeActivity.class);
		ViewGroup items = (ViewGroup) income.findViewById(R.id.items_ll);
		waitFor(() -> items.getChildCount() > 0);
		// Child 1 of items_ll is the year heading. Children 3 and 4 hold the per-person figure and
		// the household total.
		assertEquals("2015年收入调查", text(items.getChildAt(1), R.id.title));
		assertEquals("人均可支配收入 2400.00", text(items.getChildAt(3), R.id.name) + " " + text(items.getChildAt(3), R.id.sum));
		assertEquals("家庭可支配总收入 9600.00", text(items.getChildAt(4), R.id.name) + " " + text(items.getChildAt(4), R.id.sum));
	}

	@Test
	public void helpEffectByQuarterAndItsDetail() {
		FamilyBfcxListActivity list = fromHub("30006", R.id.result, FamilyBfcxListActivity.class);
		// Two quarter rows are expected once the list has loaded.
		waitFor(() -> ((ListView) list.findViewById(R.id.listView)).getCount() == 2);
		assertEquals("2016年", text(list, R.id.bfcx_year_tv));
		assertEquals("人均收入2320.00元", text(list, R.id.bfcx_average_income_tv));
		assertEquals("总收入9280.00元", text(list, R.id.bfcx_all_income_tv));
		// getView with a null parent builds row 0 without any layout, which is enough to read its
		// texts.
		View first = ((ListView) list.findViewById(R.id.listView)).getAdapter().getView(0, null, null);
		assertEquals("第一季度 3000.00 4640.00", text(first, R.id.data_num_tv) + " " + text(first, R.id.income_gongzi) + " " + text(first, R.id.total_tv));
		clickItem(list.findViewById(R.id.listView), 0);
		FamilyBfcxDetailActivity detail = open(list, FamilyBfcxDetailActivity.class);
		ViewGroup items = (ViewGroup) detail.findViewById(R.id.measure_view);
		waitFor(() -> items.getChildCount() > 0);
		// Child 1 is the heading row and child 2 is the first income item.
		assertEquals("工资性收入 金额(元)", text(items.getChildAt(1), R.id.key) + " " + text(items.getChildAt(1), R.id.value));
		assertEquals("省外务工 2400.00", text(items.getChildAt(2), R.id.key) + " " + text(items.getChildAt(2), R.id.value));
	}

	@Test
	public void personsInChargeAndTheCall() {
		PersonInChargeActivity persons = fromHub("30006", R.id.taskp, PersonInChargeActivity.class);
		ViewGroup items = (ViewGroup) persons.findViewById(R.id.items_ll);
		waitFor(() -> items.getChildCount() > 0);
		assertEquals("何芳", text(items.getChildAt(1), R.id.row_info));
		// Child 7 is the phone row. Tapping it asks first, and only btn_ok starts ACTION_CALL with
		// a tel: URI.
		View phone = items.getChildAt(7);
		assertEquals("联系电话 13800000004", text(phone, R.id.row_name) + " " + text(phone, R.id.row_info));
		phone.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定拨打电话吗?", text(ask, R.id.iv_content));
		ask.findViewById(R.id.btn_ok).performClick();
		Intent call = nextStarted(persons);
		assertEquals(Intent.ACTION_CALL + " tel:13800000004", call.getAction() + " " + call.getData());
	}

	@Test
	public void livingConditionsByTab() {
		ProductLivingActivity living = fromHub("30006", R.id.scshzl_btn, ProductLivingActivity.class);
		waitFor(() -> text(living, R.id.gdmz_num_tv).equals("6.5"));
		assertEquals("砂石路", text(living, R.id.rhllx_val_tv));
		assertEquals("柴草", text(living, R.id.zyrllx_val_tv));
		assertEquals("2400.00", text(living, R.id.jtnrjcsr_num_tv));
		// The third tab's content shows and the first tab's content is hidden.
		click(living, R.id.item_third_rb);
		assertEquals(View.VISIBLE, living.findViewById(R.id.content_third_ll).getVisibility());
		assertEquals(View.GONE, living.findViewById(R.id.content_first_ll).getVisibility());
	}

	@Test
	public void measureRecordWithItsPhotoFullSize() {
		// Logs in without fromHub, because this screen is built directly from an Intent.
		login("village2", "123456");
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("fpxmPKey", "JYFP0001");
		SerializableMap subMap = new SerializableMap();
		subMap.setMap(row);
		// Supplies the extras the screen reads: the household, a SerializableMap holding fpxmPKey,
		// operateType and projectId.
		Intent intent = new Intent().putExtra("HouseHoldInfo", household("30006")).putExtra("subMap", subMap)
				.putExtra("operateType", "edit").putExtra("projectId", "ff8080814e2fd41b014e30457de54a2a");
		MeasureViewActivity measure = Robolectric.buildActivity(MeasureViewActivity.class, intent).setup().get();
		ViewGroup items = (ViewGroup) measure.findViewById(R.id.measure_view);
		waitFor(() -> items.getChildCount() > 0);
		assertEquals("教育扶贫", text(items.getChildAt(1), R.id.key));
		assertEquals("学生姓名 马小军", text(items.getChildAt(7), R.id.key) + " " + text(items.getChildAt(7), R.id.value));
		// The photo is the first image inside the images container of the last item.
		ImageView photo = (ImageView) ((ViewGroup) items.getChildAt(items.getChildCount() - 1).findViewById(R.id.images)).getChildAt(0);
		photo.performClick();
		ShowBigImage big = open(measure, ShowBigImage.class);
		// Only the end of the URL is checked, because its host carries the server's port, which
		// changes with every test.
		assertTrue(big.getIntent().getStringExtra("url").endsWith("/files/jyfp0001.png"));
		// Tapping the full-size image finishes its screen.
		big.findViewById(R.id.big_image_iv).performClick();
		assertTrue(big.isFinishing());
	}

	// ---- the path a person takes ----

	/** Logs in, opens the household's hub as its list row does, and the screen that a tile of the hub opens. */
	private <T extends Activity> T fromHub(String id, int tile, Class<T> screen) {
		// Logs in first, so the hub's server calls run as that account.
		login("village2", "123456");
		// The hub gets the same HouseHoldInfo that a household list row would pass, built from the
		// server's row.
		Intent intent = new Intent().putExtra("HouseHoldInfo", household(id));
		FSeachDetailActivity hub = Robolectric.buildActivity(FSeachDetailActivity.class, intent).setup().get();
		click(hub, tile);
		return open(hub, screen);
	}

	/** 何春梅's (30006) four members, through the hub's 家庭成员 tile. */
	private FamilyMessageListActivity memberList() {
		// Household 30006 has four members, and the returned list is already showing all four
		// rows.
		return members(fromHub("30006", R.id.editTitleView, FamilyMessageListActivity.class), 4);
	}

	/** Waits for the member list's rows. */
	private <T extends Activity> T members(T list, int count) {
		// getCount is polled because the rows arrive only after a server load.
		waitFor(() -> ((ListView) list.findViewById(R.id.family_member_list)).getCount() == count);
		return list;
	}

	private FamilyMemberMessageActivity member(Activity list, int row) {
		// row is a member list position, and the returned screen has already loaded.
		clickItem(list.findViewById(R.id.family_member_list), row);
		FamilyMemberMessageActivity view = open(list, FamilyMemberMessageActivity.class);
		// The member screen fills in after loading, and a non-empty name marks that the load is
		// done.
		waitFor(() -> text(view, R.id.member_name).length() > 0);
		return view;
	}

	/** Fills the member form with a new daughter who passes every check. */
	private void fillNew(FamilyMemberInformationActivity form) {
		type(form, R.id.member_name, "马小燕");
		type(form, R.id.number_id, "622921201009011013");
		// Each picker position is a row in the list dialog that the field opens.
		pick(form, R.id.memeber_sex_layout, 1);
		pick(form, R.id.relation_layout, 3);
		pick(form, R.id.nation_layout, 0);
		pick(form, R.id.education_layout, 1);
		pick(form, R.id.is_student_layout, 1);
	}

	private void saveShows(Activity form, String message) {
		// One tap on save, then a wait for the toast naming the first check that fails.
		click(form, R.id.save_member_information);
		assertToast(message);
	}

	private void type(Activity screen, int id, String value) {
		EditText field = (EditText) screen.findViewById(id);
		// Focus comes first so that this field is the one pick hands to Robolectric as the current
		// focus.
		field.requestFocus();
		field.setText(value);
	}

	// ---- what a person sees ----

	private static String row(Activity list, int position) {
		ListView members = (ListView) list.findViewById(R.id.family_member_list);
		// Builds the row fresh from the adapter, so rows off screen can be read too. The result is
		// name|relation|sex.
		View row = members.getAdapter().getView(position, null, members);
		return text(row, R.id.member_name) + "|" + text(row, R.id.member_relation) + "|" + text(row, R.id.member_sex);
	}
}
