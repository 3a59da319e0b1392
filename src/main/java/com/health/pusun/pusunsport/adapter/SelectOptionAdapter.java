/*
 * Shows a single-choice list of purchasable cards, one row per CardOptionVo, with its kind, price,
 * original price, validity and venue. Selection lives in the caller's selectStates list, read by
 * index: the entry holding 1 is the chosen row. Tapping a row rewrites that shared list in place
 * and redraws, so the caller can read the choice back from the same list. Only the chosen row
 * shows its card panel. Tapping the venue line or the select button opens SelectStadiumActivity.
 */
package com.health.pusun.pusunsport.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.mine.SelectStadiumActivity;
import com.health.pusun.pusunsport.vo.CardOptionVo;

import java.util.List;

public class SelectOptionAdapter extends BaseAdapter {
	private List<CardOptionVo> list;
	private Context mContext;
	/**
	 * Parallel to list and shared with the caller; it must have at least as many entries as list,
	 * or getView throws on get(position).
	 */
	private List<Integer> selectStates;

	public SelectOptionAdapter(Context mContext, List<CardOptionVo> list, List<Integer> selectStates) {
		this.list = list;
		this.mContext = mContext;
		this.selectStates = selectStates;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, but getItem still dereferences it.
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
		// A new row is inflated on every call and convertView is not used, so no view state
		// carries over from an earlier row.
		View view = LayoutInflater.from(mContext).inflate(R.layout.cate_group_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.device_name = (TextView) view.findViewById(R.id.device_name);
		holder.select_state = (ImageView) view.findViewById(R.id.select_state);
		holder.ic_name = (TextView) view.findViewById(R.id.ic_name);
		holder.ic_categary = (TextView) view.findViewById(R.id.ic_categary);
		holder.num1 = (TextView) view.findViewById(R.id.num1);
		holder.num3 = (TextView) view.findViewById(R.id.num3);
		holder.card = (RelativeLayout) view.findViewById(R.id.card);
		holder.line_divide3 = (LinearLayout) view.findViewById(R.id.line_divide3);

		holder.price = (TextView) view.findViewById(R.id.price);
		holder.orcoach = (TextView) view.findViewById(R.id.orcoach);
		holder.date = (TextView) view.findViewById(R.id.date);
		holder.coach = (TextView) view.findViewById(R.id.coach);
		holder.orogin_price = (TextView) view.findViewById(R.id.orogin_price);
		holder.select = (TextView) view.findViewById(R.id.select);


		view.setTag(holder);
		// Type 1 is labelled as a month card and 2 as a half-year card; any other value, not only
		// 3, falls through to the year-card label.
		if (list.get(position).getType() == 1){
			holder.device_name.setText("月卡");
			holder.ic_name.setText("月卡");
		}else if (list.get(position).getType() == 2){
			holder.device_name.setText("半年卡");
			holder.ic_name.setText("半年卡");
		}else {
			holder.device_name.setText("年卡");
			holder.ic_name.setText("年卡");
		}
		holder.price.setText("¥"+list.get(position).getPice());
		holder.ic_categary.setText(list.get(position).getName());
		holder.orcoach.setText(list.get(position).getPackageTypeName());
		// A null venue shows the label with nothing after it, not the word null.
		holder.num1.setText("适用球馆："+(list.get(position).getVenue() == null ? "":list.get(position).getVenue()));
		// The select button hides only when a venue is non-null and non-empty; otherwise it stays
		// as the layout defines it.
		if (list.get(position).getVenue() != null && !"".equals(list.get(position).getVenue())){
			holder.select.setVisibility(View.GONE);
		}
		holder.date.setText("有效期："+list.get(position).getValidDay()+"天");
		holder.orogin_price.setText(""+list.get(position).getOriginalPice());

		// Only types 2 and 3 get their own backgrounds; other types keep the layout's default card
		// background.
		if (list.get(position).getType() == 2){
			holder.card.setBackground(mContext.getResources().getDrawable(R.drawable.card_green));
		}

		if (list.get(position).getType() == 3){
			holder.card.setBackground(mContext.getResources().getDrawable(R.drawable.card_light));
			holder.coach.setVisibility(View.GONE);
		}

		// Any value other than 1, including 0, counts as unselected and hides the whole card
		// panel.
		if (selectStates.get(position) != 1) {
			holder.select_state.setImageResource(R.drawable.pay_unselected);
			holder.card.setVisibility(View.GONE);
		} else {
			holder.select_state.setImageResource(R.drawable.pay_select);
			holder.card.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the loop exactly one entry is 1. For example, tapping row 2 of three turns
				// [1,0,0] into [0,0,1].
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
		// The select button and the venue line open the same venue picker.
		holder.select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mContext.startActivity(new Intent(mContext,SelectStadiumActivity.class));
			}
		});
		holder.num1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mContext.startActivity(new Intent(mContext,SelectStadiumActivity.class));
			}
		});

		return view;
	}

	private static class ViewHolder {
		TextView device_name;
		ImageView select_state;
		TextView ic_name;
		TextView ic_categary;
		TextView num1;
		TextView num3;
		RelativeLayout card;
		LinearLayout line_divide3;
		TextView price;
		TextView orcoach;
		TextView date;
		TextView coach;
		TextView orogin_price;
		TextView select;
	}
}
