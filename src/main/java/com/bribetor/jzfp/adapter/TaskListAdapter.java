/*
 * Lists task rows, each with a name, a time and a state badge. The constructor's type string
 * decides which time key and which state key getView reads. Views are recycled through an
 * ItemHolder kept as the row's tag, and the h and map fields hold only the row currently being
 * bound.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskListAdapter extends BaseAdapter {

    /**
     * "0" and "1" pick the two badge layouts below; any other value shows only the title and time.
     */
    private String type;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Rows keyed TASK_NAME plus OPETATE_TIME or OPINION_TIME, and FLOW_STATE or TASK_APPRAISE.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private ItemHolder h;
    private Map<String, String> map;

    public TaskListAdapter(Context context, List<Map<String, String>> village, String type) {
        this.context = context;
        this.list = village;
        this.mInflater = LayoutInflater.from(context);
        this.type = type;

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
            convertView = mInflater.inflate(R.layout.list_item_doing, null);
            h.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            h.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            h.stateView = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(h);
        } else {
            h = (ItemHolder) convertView.getTag();
        }
        map = list.get(position);

        if ("0".equals(type)) {
            h.titleView.setText(map.get("TASK_NAME"));
            // String.valueOf turns a missing value into "null", which is then shown as empty. For
            // example, a row with no OPETATE_TIME shows "", and a stored string "null" is blanked
            // the same way.
            h.timeView.setText(String.valueOf(map.get("OPETATE_TIME")).equals("null") ? "" : String.valueOf(map.get("OPETATE_TIME")));
            // Only flow states "04" and "02" set a badge; any other value clears the background.
            if (String.valueOf(map.get("FLOW_STATE")).equals("04")) {
                h.stateView.setBackgroundResource(R.drawable.bt_yfk);
            } else if (String.valueOf(map.get("FLOW_STATE")).equals("02")) {
                h.stateView.setBackgroundResource(R.drawable.bt_wfk);
            } else {
                h.stateView.setBackgroundResource(0);
            }

        } else if ("1".equals(type)) {
            h.titleView.setText(map.get("TASK_NAME"));
            // Type "1" reads OPINION_TIME instead of OPETATE_TIME, with the same "null" blanking.
            h.timeView.setText(String.valueOf(map.get("OPINION_TIME")).equals("null") ? "" : String.valueOf(map.get("OPINION_TIME")));
            // Appraisal values "0", "1" and "2" each map to their own badge; other values clear
            // the background.
            if (String.valueOf(map.get("TASK_APPRAISE")).equals("0")) {
                h.stateView.setBackgroundResource(R.drawable.bt_cp);
            } else if (String.valueOf(map.get("TASK_APPRAISE")).equals("1")) {
                h.stateView.setBackgroundResource(R.drawable.bt_yb);
            } else if (String.valueOf(map.get("TASK_APPRAISE")).equals("2")) {
                h.stateView.setBackgroundResource(R.drawable.bt_hp);
            } else {
                h.stateView.setBackgroundResource(0);
            }

        } else {
            // This branch sets only the title and the time; the state view's background is not set
            // here.
            h.titleView.setText(map.get("TASK_NAME"));
            h.timeView.setText(String.valueOf(map.get("OPETATE_TIME")).equals("null") ? "" : String.valueOf(map.get("OPETATE_TIME")));
        }

        return convertView;
    }

    /**
     * Cached views for one row.
     */
    class ItemHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView stateView;
    }

}
