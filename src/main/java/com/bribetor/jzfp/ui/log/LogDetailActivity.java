/*
 * Shows one log entry passed in as a SerializableMap under the "map" extra, filling the author,
 * organisation, content, image grid, time and comment list from that map's keys. Submitting a
 * comment trims the text, rejects blank input and runs DataInit, which calls commentCommit with
 * logId and the text. When the reply's resCode is "000", the comment list is rebuilt from the
 * reply's data.commentList and the map's commentNo is incremented and shown again. The input is
 * then cleared and the view scrolled to the top. Tapping an image opens ImagePagerActivity with
 * every image URL and the tapped index.
 */
package com.bribetor.jzfp.ui.log;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.LogCommentAdapter;
import com.bribetor.jzfp.adapter.PictureGridAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.log.image.ImagePagerActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.widget.ScrollGridView;
import com.bribetor.jzfp.widget.ScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class LogDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView avatorView; // 头像控件

    private TextView nameView; // 姓名控件

    private TextView orgView; // 所在单位控件

    private TextView userOrgView; // 组织机构控件

    private TextView poorView; // 对象名称控件

    private TextView contentView; // 内容控件

    private ScrollGridView gridView; // 图片控件

    private TextView timeView; // 时间控件

    private TextView commentView; // 评论数控件

    private ScrollListView listView; // 评论列表控件

    private TextView submitView; // 提交按钮控件

    private EditText commentEditView; // 评论编辑控件

    /**
     * Taken from the intent extras; after a successful comment its commentNo entry is overwritten
     * with the new count.
     */
    private Map<String, Object> map; // 日志信息转换MAP

    /**
     * Set on the UI thread in onClick and read by doInBackground of the DataInit that onClick
     * starts.
     */
    private String commentContent; // 评论内容

    private LogCommentAdapter adapter;//评论列表的ADAPTER

    /**
     * Read from pkLogId and sent with each comment so the server attaches it to this entry.
     */
    private String logId; // 日志ID

    private ScrollView sv; // 滚动视图

    /**
     * Holds the latest commentCommit reply, or null after a failed call; onPostExecute reads it to
     * choose the message.
     */
    public Map<String, Object> resInfo = new HashMap<String, Object>();
    // 记录返回数据的Map

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logdetail);
        activity = this;
       // The caller must put a SerializableMap under the "map" extra, as LogAllActivity does when
       // a row is tapped.
       SerializableMap serializableMap = (SerializableMap) getIntent()
               .getExtras().get("map");
        map = serializableMap.getMap();
        initView();
    }
    private void initView() {
        initTopPanel(R.id.topPanel, "工作日志", 0, 2);
        avatorView = (ImageView) findViewById(R.id.iv_avator);
        nameView = (TextView) findViewById(R.id.tv_name);
        userOrgView = (TextView) findViewById(R.id.tv_user_org);
        poorView = (TextView) findViewById(R.id.tv_poor);
        orgView = (TextView) findViewById(R.id.tv_org);
        contentView = (TextView) findViewById(R.id.tv_content);
        gridView = (ScrollGridView) findViewById(R.id.gv_pictures);
        timeView = (TextView) findViewById(R.id.tv_time);
        commentView = (TextView) findViewById(R.id.tv_comment);
        listView = (ScrollListView) findViewById(R.id.lv_comment);
        commentEditView = (EditText) findViewById(R.id.et_comment);
        submitView = (TextView) findViewById(R.id.tv_comment_commit);
        sv = (ScrollView) findViewById(R.id.sv_log);
        submitView.setOnClickListener(this);

        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_avator_log)
                .showImageForEmptyUri(R.drawable.ic_avator_log)
                .showImageOnFail(R.drawable.ic_avator_log)
                .displayer(new RoundedBitmapDisplayer(24))
                .build();
        // userIcon is itself a map whose fileUrl is the avatar address; the options show
        // ic_avator_log while loading, for an empty URI and on failure, and draw corners rounded
        // with radius 24.
        imageLoader.displayImage(
                StringHelper.convertToString(((Map) map.get("userIcon")).get("fileUrl")), avatorView, options);

        nameView.setText(StringHelper.convertToString(map.get("userName")));
        logId = StringHelper.convertToString(map.get("pkLogId"));
        // The unit name comes from the nested sysOrg map.
        Map orgMap = (Map) map.get("sysOrg");
//提取单位名称
        userOrgView.setText(StringHelper.convertToString(orgMap.get("orgName")));
        poorView.setText(StringHelper.convertToString(map.get("atUser")));
        // The organisation row is hidden when atOrgName is blank, and shown with that name
        // otherwise.
        if (StringUtils.isBlank(StringHelper.convertToString(map.get("atOrgName")))) {
            orgView.setVisibility(View.GONE);
        } else {
            orgView.setVisibility(View.VISIBLE);
            orgView.setText(StringHelper.convertToString(map.get("atOrgName")));
        }

        contentView.setText(StringHelper.convertToString(map.get("logContent")));
        List<Map> fileList = (List<Map>) map.get("fileList");
        // The grid is shown and made clickable only when the entry has at least one file.
        if (fileList != null && fileList.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            PictureGridAdapter adapter = new PictureGridAdapter(activity, fileList);
            gridView.setAdapter(adapter);
//解析出来图片
            final String[] fileUrls = new String[fileList.size()];

            //装配数据
            for (int i = 0; i < fileList.size(); i++) {
                fileUrls[i] = StringHelper.convertToString(fileList.get(i)
                        .get("fileUrl"));
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    imageBrower(position, fileUrls);//点击查看大图片
                }
            });
        }
        timeView.setText(StringHelper.convertToString(map.get("reportTime")));
        // For example, a commentNo of 3 shows "评论 3 条".
        commentView.setText
                (StringHelper.convertToString("评论 " + map.get("commentNo") + " 条"));
        List<Map> list = (List<Map>) map.get("commentList");
        // Built from the comment list that came with the entry; a successful post replaces this
        // adapter.
        adapter = new LogCommentAdapter(this.activity, list);
        listView.setAdapter(adapter);
    }
    private void imageBrower(int position, String[] urls) {
        // The whole URL array and the tapped index are passed so the pager can open on that image
        // and page through the rest.
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_commit://提交评论
                // Trimmed first, so input made only of spaces is rejected and never sent.
                commentContent = commentEditView.getText().toString().trim();
                if (StringUtils.isBlank(commentContent)) {
                    showToast("请输入您的评论！");
                } else {
                    new DataInit().execute();
                }
                break;
            default:
                break;
        }
    }
    class DataInit extends AsyncTask<String, Integer, String> {
        private LogClient client;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before the worker starts, then used by doInBackground.
            client = new LogClient();
            progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
        }
        @Override
        protected String doInBackground(String... params) {
            try {   //提交评论
            // On exception resInfo is cleared, so an earlier successful response cannot make
            // this attempt look successful.
            resInfo = client.commentCommit(logId, commentContent);
            }catch(Exception e)   {
                e.printStackTrace();
                resInfo = null;
            }
            // The return value is unused; the outcome travels through resInfo.
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null)
                progressDialog.dismiss();

            if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
                // The server's full comment list replaces the shown list rather than adding the
                // new comment to it.
                List<Map> list = (List<Map>)((Map) resInfo.get("data")).get("commentList");
                adapter = new LogCommentAdapter(activity, list);
            listView.setAdapter(adapter);
            // The count is parsed from the map and incremented; for example, "3" becomes 4 and is
            // stored back so the label and any later post use the new number.
            int CommentNo = Integer.parseInt(StringHelper.convertToString(map.get("commentNo"))) + 1;
 //更新评论数
            map.put("commentNo", CommentNo);

            commentView.setText(StringHelper.convertToString
                    ("评论 " + CommentNo + " 条"));
            showToast("发布成功");

            // Clearing the text and focus and scrolling to the top returns the screen to how it
            // looked before the comment was typed.
            commentEditView.setText("");
            commentEditView.clearFocus();
            sv.scrollTo(0, 0);
         // 还原界面至初始状态
            } else if (resInfo != null && resInfo.get("resMsg") != null) {
                showToast(resInfo.get("resMsg").toString());
            } else {
                showToast("评论提交失败，请稍后重试");
            }
}}}
