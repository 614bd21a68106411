/*
 * Shows log entries, each a raw map, as rows with the author's avatar, name and organisation, the
 * atUser and atOrgName texts, content, report time, comment count and a grid of attached files.
 * getView recycles rows through a ViewHolder and sets every view on each call, so a reused row
 * keeps nothing from its earlier entry. Tapping an attachment opens VideoPlayActivity for a video.
 * For any other file, imageBrower receives all attachment URLs.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.log.image.ImagePagerActivity;
import com.bribetor.jzfp.ui.video.VideoPlayActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.widget.ScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class LogListAdapter extends android.widget.BaseAdapter {
    private Context mContext;
    private List<Map> mList;

    public LogListAdapter(Context context, List<Map> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index mList without that check, so they
        // only run once it holds rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_log, null);
            viewHolder = new ViewHolder();
            viewHolder.avatorView = (ImageView) convertView.findViewById(R.id.iv_avator);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.userOrgView = (TextView) convertView.findViewById(R.id.tv_user_org);
            viewHolder.poorView = (TextView) convertView.findViewById(R.id.tv_poor);
            viewHolder.orgView = (TextView) convertView.findViewById(R.id.tv_org);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.gridView = (ScrollGridView) convertView.findViewById(R.id.gv_pictures);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Map map = mList.get(position);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The options are rebuilt on every bind. RoundedBitmapDisplayer(96) rounds the avatar's
        // corners with a radius of 96, and the log avatar icon covers loading, an empty URI and
        // failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_avator_log) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_avator_log) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_avator_log) // 设置图片加载或解码过程中发生错误显示的图片
                .displayer(new RoundedBitmapDisplayer(96))
                .build();
        // When there is no usable icon a null URI is displayed, so the fallback icon replaces
        // any previous entry's avatar.
        String iconUrl = null;
        if (map.get("userIcon") != null) {
            // userIcon must be a Map or the cast throws; an empty map leaves iconUrl null.
            Map m = (Map) map.get("userIcon");
            if (!m.isEmpty()) {
                iconUrl = StringHelper.convertToString(m.get("fileUrl"));
            }
        }
        imageLoader.displayImage(iconUrl, viewHolder.avatorView, options);

        viewHolder.nameView.setText(StringHelper.convertToString(map.get("userName")));

        Map orgMap = (Map) map.get("sysOrg");
        // A missing or empty sysOrg clears the org text so recycled rows stay correct.
        if (orgMap != null && !orgMap.isEmpty()) {
            viewHolder.userOrgView.setText(StringHelper.convertToString(orgMap.get("orgName")));
        } else {
            viewHolder.userOrgView.setText("");
        }

        viewHolder.poorView.setText(StringHelper.convertToString(map.get("atUser")));
        // The org view is hidden when atOrgName is blank and made visible otherwise, so a reused
        // row always gets its visibility reset.
        if (StringUtils.isBlank(StringHelper.convertToString(map.get("atOrgName")))) {
            viewHolder.orgView.setVisibility(View.GONE);
        } else {
            viewHolder.orgView.setVisibility(View.VISIBLE);
            viewHolder.orgView.setText(StringHelper.convertToString(map.get("atOrgName")));
        }
        viewHolder.contentView.setText(StringHelper.convertToString(map.get("logContent")));
        viewHolder.timeView.setText(StringHelper.convertToString(map.get("reportTime")));
        viewHolder.commentView.setText(StringHelper.convertToString("评论" + map.get("commentNo")));
        List<Map> fileList = (List) map.get("fileList");
        // The grid is hidden when fileList is missing or empty. Otherwise it is shown and given a
        // new PictureGridAdapter on each bind.
        if (fileList != null && fileList.size() > 0) {
            viewHolder.gridView.setVisibility(View.VISIBLE);
            final PictureGridAdapter adapter = new PictureGridAdapter(mContext, fileList);
            viewHolder.gridView.setAdapter(adapter);
            // fileUrls follows fileList's order, so one grid position indexes both, and video
            // entries keep their slots in the array. For three files, tapping the third opens the
            // pager with a three-URL array and index 2.
            final String[] fileUrls = new String[fileList.size()];
            for (int i = 0; i < fileList.size(); i++) {
                fileUrls[i] = StringHelper.convertToString(fileList.get(i).get("fileUrl"));
            }

            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This position is the tapped grid cell and shadows getView's row position.
                    Map m = (Map) fileList.get(position);
                    String type=StringHelper.convertToString(((Map)fileList.get(position)).get("bizType"));
                    // A bizType of "200" marks a video. Its URL and the log's content go to
                    // VideoPlayActivity under the keys below, and any other type goes to the image
                    // pager.
                    if("200".equals(type)){//如果是视频
                        Intent intent = new Intent(mContext,VideoPlayActivity.class);
                        intent.putExtra("news_url",StringHelper.convertToString(m.get("fileUrl")));
                        intent.putExtra("title","帮扶日志");
                        intent.putExtra("vedio_content", StringHelper.convertToString(map.get("logContent")));
                        intent.putExtra("vedio_title","帮扶日志");
                        mContext.startActivity(intent);
                    }else{
                        imageBrower(position, fileUrls);
                    }
                }
            });

        }else {
            viewHolder.gridView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView avatorView;
        public TextView nameView;
        public TextView userOrgView;
        public TextView poorView;
        public TextView orgView;
        public TextView contentView;
        public TextView timeView;
        public TextView commentView;
        public ScrollGridView gridView;
    }

    /**
     * 大图浏览
     *
     * @param position
     * @param urls2
     */
    private void imageBrower(int position, String[] urls2) {
        // The whole URL array and the tapped index are passed under image_urls and image_index.
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }
}
