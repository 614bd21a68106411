/*
 * Loads, edits and saves one household's record on a form screen. onCreate reads the household id,
 * area, householder name and code from the launching intent and builds the form. When an id is
 * present, it runs InitView on a background thread to fill the fields from
 * FamilyClient.familyMessageDetail. Four picker fields open a list dialog fed from
 * Cache.familyListInfo and keep the chosen key in the field's tag. The save button copies every
 * field into the string members, validates them, and runs SaveMessage, which sends them through
 * FamilyClient.familyMessageSave and on success opens FamilyMessageActivity and closes this
 * screen.
 */
package com.bribetor.jzfp.ui.family;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.FPTypeListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FamilyDetailActivity extends BaseActivity{
    private EditText familyAreaEdit, familyMasterEdit, numberIdEdit, familyIdEdit, familyPhoneEdit, bankEdit, bankAccountEdit,
            familyFlagEdit, standerdEdit, poorPropertyEdit, mainPoorReasonEdit, familyPoorOtherReaEdit;
    private Button saveBotton;
    /**
     * Snapshot of the form that verifyMessage fills and SaveMessage reads on its background
     * thread; familyId and headedName are set only from the intent, while familyArea and
     * familyCode start from the intent and are overwritten from the fields at save time.
     */
    private String familyId, familyArea, familyMaster, numberId, familyCode, familyPhone, bank, bankAccount, familyFlag,
            standerd, poorProperty, mainPoorReason, familyPoorOtherRea, headedName;
    /**
     * Replaced by a new adapter each time a picker dialog opens.
     */
    private FPTypeListAdapter typeAdapter;
    /**
     * Shared by both tasks: it holds an empty map until a task's doInBackground assigns the
     * client's reply, which onPostExecute then reads.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_detail);
        initTopPanel(R.id.topPanel, "户信息录入", 0, 2);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            familyId = bundle.getString("familyId");
            familyArea = bundle.getString("cunName");
            headedName = bundle.getString("personName");
            familyCode = bundle.getString("familyCode");
        }
        // A null Cache.USER_ID makes the screen call BaseActivity's loadCache before the views are
        // built.
        if(Cache.USER_ID==null){
            loadCache();
        }
        // The views must exist before InitView starts, because its onPostExecute writes straight
        // into these EditText fields.
        initView();
        // With no familyId the form stays blank except for the household code shown in the id
        // field.
        if(StringUtils.isNotEmpty(familyId)){
            new InitView().execute("");
        }
    }

    private void initView() {
        familyAreaEdit = (EditText) findViewById(R.id.family_area);
        familyMasterEdit = (EditText) findViewById(R.id.family_master);
        numberIdEdit = (EditText) findViewById(R.id.number_id);
        familyIdEdit = (EditText) findViewById(R.id.family_id);
        familyPhoneEdit = (EditText) findViewById(R.id.family_phone);
        bankEdit = (EditText) findViewById(R.id.bank);
        bankAccountEdit = (EditText) findViewById(R.id.bank_account);
        familyFlagEdit = (EditText) findViewById(R.id.family_flag);
        standerdEdit = (EditText) findViewById(R.id.standerd);
        poorPropertyEdit = (EditText) findViewById(R.id.poor_property);
        mainPoorReasonEdit = (EditText) findViewById(R.id.main_poor);
        familyPoorOtherReaEdit = (EditText) findViewById(R.id.family_poor_m);
        findViewById(R.id.family_flag_layout).setOnClickListener(new familyFlagListener());
        findViewById(R.id.standerd_layout).setOnClickListener(new standerdListener());
        findViewById(R.id.poor_property_layout).setOnClickListener(new poorPropertyListener());
        findViewById(R.id.main_poor_layout).setOnClickListener(new mainPoorReasonListener());
        // The id field cannot be typed into or long-pressed; it shows familyCode from the intent
        // until InitView replaces it with the server's FAMILYID.
        familyIdEdit.setEnabled(false);
        familyIdEdit.setLongClickable(false);
        familyIdEdit.setText(familyCode);
        saveBotton = (Button) findViewById(R.id.save_family_message);
        saveBotton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyMessage();
            }
        });
    }

    /**
     * Reads every field, then checks name, ID card number, area and phone in that order; only the
     * first failing check is shown as a toast, and SaveMessage runs only when all pass. Phone is
     * not tested for blank here, so an empty phone passes or fails according to
     * StringHelper.checkPhone alone.
     */
    private void verifyMessage(){
        familyArea = getViewText(familyAreaEdit);
        familyMaster = getViewText(familyMasterEdit);
        numberId = getViewText(numberIdEdit);
        // familyCode is overwritten from the disabled id field and is later passed on to
        // FamilyMessageActivity.
        familyCode = getViewText(familyIdEdit);
        familyPhone = getViewText(familyPhoneEdit);
        bank = getViewText(bankEdit);
        bankAccount = getViewText(bankAccountEdit);
        // The four picker fields contribute their tag, the key chosen in the list dialog or loaded
        // from the server, not their visible text. Clearing a field empties both the text and the
        // tag.
        familyFlag = getViewTag(familyFlagEdit);
        standerd = getViewTag(standerdEdit);
        poorProperty = getViewTag(poorPropertyEdit);
        mainPoorReason = getViewTag(mainPoorReasonEdit);
        // The other-reason field is free text, so its visible text is sent rather than a tag.
        familyPoorOtherRea = getViewText(familyPoorOtherReaEdit);
        if(StringUtils.isBlank(familyMaster)){
            Toast.makeText(FamilyDetailActivity.this.activity,"请填写正确的姓名",Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isBlank(numberId)||!StringHelper.checkIDCard(numberId)){
            Toast.makeText(FamilyDetailActivity.this.activity,"请填写正确的身份证号",Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isBlank(familyArea)){
            Toast.makeText(FamilyDetailActivity.this.activity,"请填写地区",Toast.LENGTH_SHORT).show();
        }else if(!StringHelper.checkPhone(familyPhone)){
            Toast.makeText(FamilyDetailActivity.this.activity,"请填写正确的电话号码",Toast.LENGTH_SHORT).show();
        }else{
            new SaveMessage().execute("");
        }
    }

    /**
     * Text is routed through StringHelper.convertToString, so the result is a String whatever the
     * Editable holds.
     */
    private String getViewText(EditText editText){
        return StringHelper.convertToString(editText.getText());
    }

    /**
     * After a clear the tag is null, and convertToString decides what is sent for it.
     */
    private String getViewTag(EditText editText){
        return StringHelper.convertToString(editText.getTag());
    }

    /**
     * Called before each picker dialog opens: it makes the field selectable with a multi-line raw
     * input type and asks the input method manager to hide the soft keyboard from the window of
     * the currently focused view.
     */
    private void initEditText(EditText edit) {
        edit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edit.setTextIsSelectable(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 2);
    }

    /**
     * The dialog is shown first and its window's content is then replaced with the list layout;
     * AlertDialog installs its own content when shown, so setting it earlier would be overwritten.
     * Each entry in list must be a Map with "text" and "key" values.
     */
    private void memeberSexListDialAlert(final EditText edit, final List list) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);
        ListView cityListView = (ListView) window.findViewById(R.id.city_list);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        typeAdapter = new FPTypeListAdapter(this, list);
        cityListView.setAdapter(typeAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The chosen item's "text" becomes the visible value and its "key" goes into the
                // tag, which is what verifyMessage later submits for this field.
                Map map = (Map) list.get(i);
                edit.setText(map.get("text").toString());
                edit.setTag(map.get("key").toString());
                dlg.cancel();
            }
        });
    }

    /**
     * Empties the field that belongs to the clicked delete control's id. For the four picker
     * fields the tag is also nulled so a cleared picker no longer submits its earlier key. An id
     * not listed falls to default and changes nothing.
     */
    @SuppressLint("ResourceAsColor")
    public void clearEditText(View v) {
        switch (v.getId()) {
            case R.id.family_area_delete:
                familyAreaEdit.setText("");
                break;
            case R.id.family_master_delete:
                familyMasterEdit.setText("");
                break;
            case R.id.number_id_delete:
                numberIdEdit.setText("");
                break;
            case R.id.family_id_delete:
                // Clearing this field empties familyCode at the next save, because verifyMessage
                // reads the code back from it.
                familyIdEdit.setText("");
                break;
            // 清除电话EditText中的内容
            case R.id.family_phone_delete:
                familyPhoneEdit.setText("");
                break;
            case R.id.bank_delete:
                bankEdit.setText("");
                break;
            case R.id.bank_account_delete:
                bankAccountEdit.setText("");
                break;
            case R.id.family_flag_delete:
                familyFlagEdit.setText("");
                familyFlagEdit.setTag(null);
                break;
            case R.id.standerd_delete:
                standerdEdit.setText("");
                standerdEdit.setTag(null);
                break;
            case R.id.poor_property_delete:
                poorPropertyEdit.setText("");
                poorPropertyEdit.setTag(null);
                break;

            case R.id.main_poor_delete:
                mainPoorReasonEdit.setText("");
                mainPoorReasonEdit.setTag(null);
                break;
            case R.id.family_poor_mdelete:
                familyPoorOtherReaEdit.setText("");
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each picker listener hides the keyboard and opens the dialog with one list from
     * Cache.familyListInfo. This one uses the list under key "11" of the map at index 8. The
     * others use index 9 with key "12", index 10 with "13", and index 11 with "14".
     */
    private class familyFlagListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            initEditText(familyFlagEdit);
            memeberSexListDialAlert(familyFlagEdit, (List) Cache.familyListInfo.get(8).get("11"));
        }
    }

    private class standerdListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            initEditText(standerdEdit);
            memeberSexListDialAlert(standerdEdit, (List) Cache.familyListInfo.get(9).get("12"));
        }
    }

    private class poorPropertyListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            initEditText(poorPropertyEdit);
            memeberSexListDialAlert(poorPropertyEdit, (List) Cache.familyListInfo.get(10).get("13"));
        }
    }

    private class mainPoorReasonListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            initEditText(mainPoorReasonEdit);
            memeberSexListDialAlert(mainPoorReasonEdit, (List) Cache.familyListInfo.get(11).get("14"));
        }
    }

    /**
     * 描述：初始化信息
     *
     **/
    private class InitView extends AsyncTask<String, Integer, Boolean> {
        /**
         * Holds the exception message so onPostExecute can show it when doInBackground returns
         * false.
         */
        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Runs off the UI thread; any exception from the client turns into a false result plus
            // the message kept in msg.
            try {
                resInfo = new FamilyClient().familyMessageDetail(familyId);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                this.msg = e.getMessage();
            }
            return false;
        }

        /**
         * Runs on the UI thread with four outcomes: an exception shows msg, an empty reply shows a
         * generic failure toast, resCode "000" fills the form, and any other code shows the
         * reply's resMsg.
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Only the response code is logged at debug level.
                Log.d("户信息录入==RESPONSE", String.valueOf(resInfo.get("resCode")));
                if (!resInfo.isEmpty()) {
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("000")) {
                        // Each picker gets its display text from one key and its code from
                        // another. For example, OUTPOORVAL becomes the family flag's text and
                        // OUTPOOR its tag, so saving without touching that picker sends the loaded
                        // code again.
                        Map<String,Object> dataMap = (Map)resInfo.get("data");
                        familyAreaEdit.setText(StringHelper.convertToString(dataMap.get("ADDRESS")));
                        familyMasterEdit.setText(StringHelper.convertToString(dataMap.get("HOUSEHOLDERNAME")));
                        numberIdEdit.setText(StringHelper.convertToString(dataMap.get("CARDID")));
                        // The server's FAMILYID replaces the code that came in the intent, and
                        // verifyMessage later reads it back as familyCode.
                        familyIdEdit.setText(StringHelper.convertToString(dataMap.get("FAMILYID")));
                        familyPhoneEdit.setText(StringHelper.convertToString(dataMap.get("PHONE")));
                        bankEdit.setText(StringHelper.convertToString(dataMap.get("BANK")));
                        bankAccountEdit.setText(StringHelper.convertToString(dataMap.get("BANKCARD")));
                        familyFlagEdit.setText(StringHelper.convertToString(dataMap.get("OUTPOORVAL")));
                        familyFlagEdit.setTag(StringHelper.convertToString(dataMap.get("OUTPOOR")));
                        standerdEdit.setText(StringHelper.convertToString(dataMap.get("RECOGNITIONVAL")));
                        standerdEdit.setTag(StringHelper.convertToString(dataMap.get("RECOGNITION")));
                        poorPropertyEdit.setText(StringHelper.convertToString(dataMap.get("FAMILYTYPEVAL")));
                        poorPropertyEdit.setTag(StringHelper.convertToString(dataMap.get("FAOMILYTYPE")));
                        mainPoorReasonEdit.setText(StringHelper.convertToString(dataMap.get("MAINPOORVAL")));
                        mainPoorReasonEdit.setTag(StringHelper.convertToString(dataMap.get("MAINPOOR")));
                        familyPoorOtherReaEdit.setText(StringHelper.convertToString(dataMap.get("OTHERPOOR")));
                    }else {
                        showToast(resInfo.get("resMsg").toString());
                    }
                }else{
                    Toast.makeText(FamilyDetailActivity.this.activity,"服务器请求失败,请稍候重试!",Toast.LENGTH_SHORT).show();
                }
            }else {
                showToast(this.msg);
            }
        }
    }

    /**
     * 描述：保存信息
     *
     **/
    private class SaveMessage extends AsyncTask<String, Integer, Boolean> {
        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // The record is identified by familyId from the intent, while the other values
                // come from the snapshot taken in verifyMessage just before this task started.
                resInfo = new FamilyClient().familyMessageSave(familyArea, familyMaster, numberId,
                        familyId, familyPhone, bank, bankAccount, familyFlag,
                        standerd, poorProperty, mainPoorReason, familyPoorOtherRea);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                this.msg = e.getMessage();
            }
            return false;
        }

        /**
         * Uses the same outcome handling as InitView, except that a "000" reply leads to the next
         * screen instead of filling the form.
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                if (!resInfo.isEmpty()) {
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("000")) {
                        // On success the next screen gets the same four extra names this screen
                        // received, with familyCode and familyArea as read from the form at save.
                        // finish then closes the form, so going back skips this screen.
                        Intent intent = new Intent(FamilyDetailActivity.this, FamilyMessageActivity.class);
                        intent.putExtra("familyCode", familyCode);
                        intent.putExtra("cunName", familyArea);
                        intent.putExtra("personName", headedName);
                        intent.putExtra("familyId", familyId);
                        startActivity(intent);
                        finish();
                        showToast("保存成功");
                    }else {
                        showToast(resInfo.get("resMsg").toString());
                    }
                }else{
                    Toast.makeText(FamilyDetailActivity.this.activity,"服务器请求失败,请稍候重试!",Toast.LENGTH_SHORT).show();
                }
            }else {
                // A failed call shows the exception message kept in msg.
                showToast(this.msg);
            }
        }
    }
}
