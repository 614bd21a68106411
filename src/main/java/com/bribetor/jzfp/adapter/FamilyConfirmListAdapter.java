/*
 * Lists confirmation records, each a map giving patient name, illness, an amount shown with a 元
 * suffix, year, quarter and a confirmation state. Rows are recycled: a holder is built once per
 * inflated view, kept in its tag and refilled on each getView call. Every field, including the
 * visibility of the state area, is therefore set on every pass.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FamilyConfirmListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context context;
	public FamilyConfirmListAdapter(Context context,
			List<Map<String, Object>> list) {
		super();
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		// The amount view uses this asset font; it is created once here and applied when each row
		// is first inflated.
		customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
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
		Map<String, Object> map = list.get(position);

		// A new row is inflated only when the list has none to recycle; otherwise the holder
		// stored in the tag below is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fpcs_helath_list_item,
					null);
			ViewHolder holder = new ViewHolder();
			holder.mPatientName = (TextView) convertView
					.findViewById(R.id.huanzhexm);
			holder.mSickName = (TextView) convertView
					.findViewById(R.id.jibingmc);
			holder.mDollar = (TextView) convertView
					.findViewById(R.id.dabingbxjine);
			holder.mDollar.setTypeface(customFont);
			holder.mYear = (TextView) convertView
					.findViewById(R.id.top_year_info_tv);
			holder.mSeason = (TextView) convertView
					.findViewById(R.id.top_right_tv);
			holder.mConfirm = (TextView) convertView
					.findViewById(R.id.confirm_state);
			holder.mConfirmLL=(LinearLayout)convertView.findViewById(R.id.confirm_state_ll);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Each of these keys must be present with a non-null value, since toString is called on it
		// directly; a missing key throws a NullPointerException.
		holder.mPatientName.setText(map.get("HZXM").toString());
		holder.mSickName.setText(map.get("JBMC").toString());
		holder.mDollar.setText(map.get("NHTGHJE").toString() + "元");
		holder.mYear.setText("年份：" + map.get("DATA_YEAR").toString());
		holder.mSeason.setText("季度：" + map.get("DATA_NUM").toString());
		String state = map.get("CONFIRM_STATE").toString();
		// State 1 shows green "通过" and 2 red "未通过"; any other state hides the confirmation area.
		if (state.equals("1")) {
			holder.mConfirmLL.setVisibility(View.VISIBLE);
			holder.mConfirm.setText("通过");
			holder.mConfirm.setTextColor(context.getResources().getColor(
					R.color.green));
		} else if (state.equals("2")) {
			holder.mConfirmLL.setVisibility(View.VISIBLE);
			holder.mConfirm.setText("未通过");
			holder.mConfirm.setTextColor(context.getResources().getColor(
					R.color.red));
		} else {
			// Hiding is needed because a recycled row may still show the area and colour set for
			// an earlier record in state 1 or 2.
			holder.mConfirmLL.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView mPatientName;
		private TextView mSickName;
		private TextView mDollar;
		private TextView mYear;
		private TextView mSeason;
		private TextView mConfirm;
		public LinearLayout mConfirmLL;
	}
}
