/*
 * Shows records, each a map, as rows with their PERSON_NAME, NATURE and REASON_TYPE values. Each
 * getView call inflates a new row and holder and sets the three texts, and no click handling is
 * attached. The list is kept by reference, so getCount and getItem read it as it stands.
 */
package com.bribetor.jzfp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;

import java.util.List;
import java.util.Map;

public class MeasureConfirmAdapter extends BaseAdapter {

    private Context context;

    private List<Map<String, Object>> resInfoList;

    private ListView listView;


    private Activity activity;

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * ResInfoList must not be null, since getCount calls size on it without a check.
     */
    public MeasureConfirmAdapter(Context context, List<Map<String, Object>> ResInfoList) {
        this.context = context;
        this.resInfoList = ResInfoList;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return resInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return resInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> resInfo = (Map<String, Object>) getItem(position);
        ViewHolder viewHolder = null;
        View view = null;

        //1.代码实例化布局
        view = LayoutInflater.from(context).inflate(R.layout.measure_confirm_item, null);
        // Because convertView is not reused, every row starts from the layout as inflated.
        // PERSON_NAME, NATURE and REASON_TYPE must each be present and non-null, because toString
        // is called on them.
        viewHolder = new ViewHolder();
        //查找相应的控件
        viewHolder.nameView = (TextView) view.findViewById(R.id.row_name);
        viewHolder.typeView = (TextView) view.findViewById(R.id.row_type);
        viewHolder.infoView = (TextView) view.findViewById(R.id.row_info);
        viewHolder.poolType = (ImageView) view.findViewById(R.id.pool_type);
        //设置相应的值
        viewHolder.nameView.setText(resInfo.get("PERSON_NAME").toString());
        viewHolder.typeView.setText(resInfo.get("NATURE").toString());
        viewHolder.infoView.setText(resInfo.get("REASON_TYPE").toString());


        return view;
    }


    public class ViewHolder {
        public TextView nameView;
        public TextView typeView;
        public TextView infoView;
        public ImageView poolType;

    }


}
