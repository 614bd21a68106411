/*
 * Lists sign entries. Each row shows an avatar loaded from a URL through Universal Image Loader,
 * plus a user name, an address and a creation time, all read from the row map's upper-case keys.
 * Row views are recycled through an ItemHolder kept as the view's tag.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.StringHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SignListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Raw Map rows, keyed FILE_URL, USER_NAME, ADDRESS and CREATE_TIME.
     */
    private List<Map> list = new ArrayList<Map>();
    /**
     * h and map are fields, but they hold only the row currently being bound and are overwritten
     * on each getView call.
     */
    private ItemHolder h;
    private Map<String, String> map;

    public SignListAdapter(Context context, List<Map> sign) {
        this.context = context;
        this.list = sign;
        this.mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are cached only when no recycled view is passed in.
        if (convertView == null) {
            h = new ItemHolder();
            convertView = mInflater.inflate(R.layout.list_item_sign, null);
            h.avatorView = (ImageView) convertView.findViewById(R.id.iv_avator);
            h.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            h.locationView = (TextView) convertView.findViewById(R.id.tv_location);
            h.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(h);
        } else {
            h = (ItemHolder) convertView.getTag();
        }
        map = list.get(position);

        // Displayer: RoundedBitmapDisplayer
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The options are rebuilt for every row. One placeholder drawable covers loading, an empty
        // URI and a failed load, and RoundedBitmapDisplayer(96) rounds the avatar's corners with a
        // 96-pixel radius.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_avator_log)
                .showImageForEmptyUri(R.drawable.ic_avator_log)
                .showImageOnFail(R.drawable.ic_avator_log)
                .displayer(new RoundedBitmapDisplayer(96)).build();

        // FILE_URL is converted to a string before the load, and the avatar view is the target.
        imageLoader.displayImage(StringHelper.convertToString(map.get("FILE_URL")), h.avatorView, options);
        h.nameView.setText(StringHelper.convertToString(map.get("USER_NAME")));
        h.locationView.setText(StringHelper.convertToString(map.get("ADDRESS")));
        h.timeView.setText(StringHelper.convertToString(map.get("CREATE_TIME")));
        return convertView;
    }

    class ItemHolder {
        public ImageView avatorView;
        public TextView nameView;
        public TextView locationView;
        public TextView timeView;
    }

}
