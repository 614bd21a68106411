/*
 * Shows a paged, pull-to-refresh list of families filtered by confirmation state (0 unconfirmed, 1
 * confirmed) and an optional name search, and opens FamilyConfirmActivity for a tapped row. Every
 * fetch goes through AsyGetList: callers first set rfsflag, pageNo and name, then execute it. The
 * task increments pageNo and calls FamilyClient.getConfirmList off the UI thread. On the UI thread
 * it then replaces or appends rows in dataList, updates the count banner, and adds or removes the
 * list footer. The footer being attached is the signal that more pages may exist, and
 * loadRemnantListItem only fetches while it is.
 */
package com.bribetor.jzfp.ui.work.confirm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.MeasureConfirmAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：列表打开家庭维护页面
 */
public class MeasureConfirmActivity extends BaseActivity {

    // 已确认 state=1
    final static int CONFIRM_STATE_PASS = 1;
    // 核实后未确认 state=2
    final static int CONFIRM_STATE_CONFIRM_UNPASS = 2;
    // 未核实后未确认 state=0
    final static int CONFIRM_STATE_UNPASS = 0;


    private String unConfirmNum;
    private String familyId;
    private String familyAddress;
    private ImageView mNoDataIV;
    private FamilyClient familyClient = new FamilyClient();
    /**
     * True from a task's onPreExecute until its onPostExecute finishes; the scroll and
     * footer-selection paths check it so load-more does not start a second request while one is
     * pending.
     */
    private boolean locked = false;
    /**
     * Number of the last page requested; a reset sets it to 0 so the next task asks for page 1.
     */
    private int pageNo = 0;
    private int pageSize = 15;
    private PullToRefreshListView pullToRefreshListView;
    private LayoutInflater mInflater;
    /**
     * Response of the latest getConfirmList call, written on the background thread and read
     * afterwards in onPostExecute.
     */
    private Map<String, Object> resMap;
    private LinearLayout loading;
    private LinearLayout list_footer;
    private List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
    /**
     * Only cleared and refilled in place, never reassigned, after which notifyDataSetChanged is
     * called on the adapter built from it.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
    /**
     * 1 marks a fresh query whose result replaces dataList; 0 marks load-more, whose result is
     * appended.
     */
    private int rfsflag = 0;// 刷新标记
    private MeasureConfirmAdapter adapter;
    private boolean replaceOnLoad = false;
    private String name = "";

    private TextView unConfirmNumTV;
    private ImageView switchIV;

    /**
     * Sent as the state parameter of the request, chooses the banner wording and is passed on to
     * the detail screen.
     */
    private int mPoorType = 0;  // 0未确认1已确认

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.measure_confirm_activity);
        // Closes any dialog still showing before a new one is created, so only one progress dialog
        // is open.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        activity = this;
        progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
        // initView must run here because onStart, which Android calls after onCreate, uses
        // switchIV.
        initView();

    }

    @Override
    public void onStart() {
        // Runs each time the screen becomes visible again, for example after returning from
        // FamilyConfirmActivity, so the list reloads as unconfirmed, first page, with no name
        // filter, dropping any earlier toggle or search.
        super.onStart();
        switchIV.setBackgroundResource(R.drawable.family_btn_noconfirm);
        mPoorType = 0;
        rfsflag = 1;
        pageNo = 0;
        name = "";
        new AsyGetList().execute("");
    }

    public void initView() {
        initTopPanel(R.id.topPanel, "卫生扶贫", 1, 2);
        topPanel_.searchBtn.setImageResource(R.drawable.village_search_btn_white);
        topPanel_.searchBtn.setVisibility(View.VISIBLE);
        topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showTextInputDialAlert();
            }
        });

        mNoDataIV = (ImageView) findViewById(R.id.empty);

        switchIV = (ImageView) findViewById(R.id.confirm_icon);
        switchIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between the two states and their icons, then restarts paging from page 1
                // without a name filter.
                if (mPoorType == 1) {
                    switchIV.setBackgroundResource(R.drawable.family_btn_noconfirm);
                    mPoorType = 0;
                } else {
                    switchIV.setBackgroundResource(R.drawable.family_btn_confirm);
                    mPoorType = 1;
                }
                rfsflag = 1;
                pageNo = 0;
                name = "";
                new AsyGetList().execute("");
            }

        });

        // 户数显示TV
        unConfirmNumTV = (TextView) findViewById(R.id.unConfirmNumTV);
        unConfirmNumTV.setTypeface(customFont);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);

        pullToRefreshListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Removing the footer and then calling updateViews leaves exactly one footer
                // attached, so load-more is possible again until a reply shows a short page.
                pullToRefreshListView.removeFooterView(list_footer);
                updateViews();
                rfsflag = 1;
                pageNo = 0;
                name = "";
                new AsyGetList().execute("");
            }

        });

        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more fires only when scrolling stops with the last row, the footer
                // included, visible.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!locked) {
                        loadRemnantListItem();
                        // Setting rfsflag after starting the task still takes effect, because
                        // onPostExecute runs later on the UI thread, after this handler returns.
                        rfsflag = 0;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

        pullToRefreshListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Selecting the footer row itself also triggers load-more, under the same lock
                // check as scrolling.
                if (list_footer == arg1 && !locked) {
                    loadRemnantListItem();
                    rfsflag = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // List positions are offset by one from dataList, so position 1 maps to index 0;
                // position 0 and positions past the data, such as the footer, are ignored.
                if (position < 1 || position > dataList.size()) return;
                familyId = dataList.get(position - 1).get("PK_ID").toString();
                familyAddress = dataList.get(position - 1).get("ADDRESS").toString();
                intent = new Intent(MeasureConfirmActivity.this, FamilyConfirmActivity.class);
                intent.putExtra("familyId", familyId);
                intent.putExtra("familyAddress", familyAddress);
                // The state travels as a string extra, "0" or "1".
                intent.putExtra("mPoorType", "" + mPoorType);
                startActivity(intent);
            }
        });
    }

    private class AsyGetList extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before doInBackground starts, so a scroll event during the request cannot start
            // another one.
            locked = true;
        }

        @Override
        protected String doInBackground(String... arg0) {
            String resCode = "000";
            try {
                // pageNo is incremented before the request, so a reset to 0 asks for page 1 and
                // each load-more asks for the next page; a failed request steps the counter back.
                pageNo++;
                // The query uses the cached area code, the current state, the name filter ("" for
                // none) and the page number, all as strings.
                resMap = familyClient.getConfirmList(Cache.USER_AREA_CODE.get("areaCode").toString(), "" + mPoorType, name, pageNo + "");
            } catch (Exception e) {
                pageNo--;
                e.printStackTrace();
                // "001" means the request threw; onPostExecute then skips every list update but
                // still unlocks and dismisses the dialog.
                resCode = "001";
            }
            return resCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("000")) {
                    // 判断标志位
                    if (resMap != null && "000".equals(resMap.get("resCode"))) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> resultData = (Map<String, Object>) resMap.get("data");
                        resultList = (List<Map<String, Object>>) resultData.get("items");
                        // The banner shows totalcount from the response, not the size of dataList.
                        unConfirmNum = resultData.get("totalcount").toString();

                        if (mPoorType == 1) {
                            unConfirmNumTV.setText("共" + unConfirmNum + "户已确认");
                        } else {
                            unConfirmNumTV.setText("共" + unConfirmNum + "户未确认");
                        }
                        String aa = unConfirmNumTV.getText().toString();
                        // Example: for "共12户未确认", 共 is at 0 and 户 at 3, so the span covers indices
                        // 1 to 3, the digits "12", which are enlarged and coloured.
                        int a = aa.indexOf("共");
                        int b = aa.indexOf("户");
                        SpannableString t = getSpan(activity, aa, a + 1, b, 1.5f, "#007feb");
                        unConfirmNumTV.setText(t);

                        // A fresh query clears the old rows before the new page is appended, so a
                        // refresh or search never mixes results.
                        if (rfsflag == 1) {
                            dataList.clear();
                        }
                        if (resultList != null) {
                            if (replaceOnLoad) {
                                replaceOnLoad = false;
                                dataList.clear();
                                dataList.addAll(resultList);
                            } else {
                                dataList.addAll(resultList);
                            }
                        }
                        // With no rows, the empty-state image replaces the list.
                        if (dataList.size() < 1) {
                            pullToRefreshListView.setEmptyView(mNoDataIV);
                        }
                        // The adapter is created on the first successful reply and reused
                        // afterwards.
                        if (adapter == null) {
                            adapter = new MeasureConfirmAdapter(activity, dataList);
                            pullToRefreshListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        // A full page (PAGE_SIZE rows or more) means more may follow, so the
                        // footer is kept for load-more; a short or missing page removes it, which
                        // stops loadRemnantListItem from firing again. Only a fresh query goes back
                        // to the first row; load-more keeps the place.
                        if ((resultList != null) && (resultList.size() >= PAGE_SIZE)) {
                            updateViews();
                            if (rfsflag == 1) {
                                pullToRefreshListView.setSelection(1);
                            }
                        } else {
                            pullToRefreshListView.removeFooterView(list_footer);
                        }

                    } else if (resMap != null && resMap.get("resMsg") != null) {
                        String resMsg = resMap.get("resMsg").toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after success, failure or an exception in parsing, so the lock and the
                // pull-to-refresh header are always released.
                locked = false;
                pullToRefreshListView.onRefreshComplete();
            }
            // Also closes the dialog opened in onCreate once the first reply arrives.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }

    private void updateViews() {
        // Adds the footer only when none is attached, so repeated calls never stack footers.
        if (pullToRefreshListView.getFooterViewsCount() == 0) {
            pullToRefreshListView.addFooterView(list_footer);
        }
    }

    private void loadRemnantListItem() {
        // No footer means the last reply was a short page, so nothing is fetched; pageNo is not
        // reset, so the task asks for the next page.
        if (pullToRefreshListView.getFooterViewsCount() != 0) {
            loading.setVisibility(View.VISIBLE);
            new AsyGetList().execute("");
        }
    }

    private void showTextInputDialAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // show() runs first so the dialog's window exists before its content and size are replaced
        // with the custom layout.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.textinput_dialog_view);
        window.setLayout(getEqumentWidth(this), getEqumentHeight(this));
        final EditText inputView = (EditText) window.findViewById(R.id.textInputView);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.cancel();
            }
        });
        Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View arg0) {
                dlg.cancel();
                // Blank input clears the name filter, so the search lists every family in the
                // current state.
                if (StringHelper.isBlank(inputView.getText().toString())) {
                    name = "";
                    inputView.setText("请输入");
                } else {
                    name = inputView.getText().toString();
                }
                // A search restarts from page 1 but keeps the current confirmation state.
                rfsflag = 1;
                pageNo = 0;
                new AsyGetList().execute("");
            }
        });
        // Clearing these flags lets the EditText take focus, and the soft keyboard is shown when
        // the dialog opens.
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Applies size ratio and colour to the characters from start up to but not including end;
     * color must be a string Color.parseColor accepts, such as "#007feb", or it throws
     * IllegalArgumentException.
     */
    public SpannableString getSpan(Context ctx, String s, int start, int end, float ratio, String color) {
        SpannableString ss = new SpannableString(s);
        ss.setSpan(new RelativeSizeSpan(ratio), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

}
