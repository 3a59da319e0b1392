/*
 * Lists venues as a single-choice list, one row per StadiumOptionVo showing its name and a tick
 * image. As in the card list, the caller's selectStates list holds 1 at the chosen index. Tapping
 * a row rewrites that list in place and redraws.
 */
package com.health.pusun.pusunsport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.vo.StadiumOptionVo;

import java.util.List;

public class SelectStadiumAdapter extends BaseAdapter {
	private List<StadiumOptionVo> list;
	private Context mContext;
	/**
	 * Shared with the caller and indexed like list, so it must be at least as long as list.
	 */
	private List<Integer> selectStates;

	public SelectStadiumAdapter(Context mContext, List<StadiumOptionVo> list, List<Integer> selectStates) {
		this.list = list;
		this.mContext = mContext;
		this.selectStates = selectStates;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row, so the tick image is set on a new view every time.
		View view = LayoutInflater.from(mContext).inflate(R.layout.cate_stadium_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.device_name = (TextView) view.findViewById(R.id.device_name);
		holder.select_state = (ImageView) view.findViewById(R.id.select_state);
		view.setTag(holder);
		holder.device_name.setText(list.get(position).getVenueName());
		// Any value other than 1 shows the unselected image.
		if (selectStates.get(position) != 1) {
			holder.select_state.setImageResource(R.drawable.pay_unselected);
		} else {
			holder.select_state.setImageResource(R.drawable.pay_select);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every index is rewritten, so a tap always leaves a single 1, at the tapped
				// position.
				for (int i = 0; i < selectStates.size(); i++) {
					if(position == i) {
						selectStates.set(i, 1);
					}else {
						selectStates.set(i,0);
					}
					notifyDataSetChanged();
				}


			}
		});
		return view;
	}

	private static class ViewHolder {
		TextView device_name;
		ImageView select_state;
	}
}
