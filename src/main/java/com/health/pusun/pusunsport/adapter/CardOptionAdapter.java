/*
 * Supplies list rows for a user's cards, one row per MineCardVo. The card type picks the title and
 * the background, and the venue, package name and end date fill the text when they are present.
 * getCount treats a null list as empty.
 */
package com.health.pusun.pusunsport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.vo.MineCardVo;

import java.util.List;

public class CardOptionAdapter extends BaseAdapter {

	private Context mContext;
    private List<MineCardVo> list;
	public CardOptionAdapter(Context context, List<MineCardVo> lists) {
        list = lists;
        mContext = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup vg) {
		// A new row is inflated on every call and convertView is not reused; the holder stored as
		// the tag is filled only for this call.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.cate_card_item, null);

		ViewHolder holder = new ViewHolder();

		holder.ic_name = (TextView) convertView.findViewById(R.id.ic_name);
		holder.ic_categary = (TextView) convertView.findViewById(R.id.ic_categary);
		holder.num1 = (TextView) convertView.findViewById(R.id.num1);
		holder.num3 = (TextView) convertView.findViewById(R.id.num3);
		holder.card = (RelativeLayout) convertView.findViewById(R.id.card);
		holder.line_divide3 = (LinearLayout) convertView.findViewById(R.id.line_divide3);
		holder.price = (TextView) convertView.findViewById(R.id.price);
		holder.orcoach = (TextView) convertView.findViewById(R.id.orcoach);
		holder.date = (TextView) convertView.findViewById(R.id.date);
		holder.coach = (TextView) convertView.findViewById(R.id.coach);
		holder.orogin_price = (TextView) convertView.findViewById(R.id.orogin_price);
		convertView.setTag(holder);

		// Type 1 is titled 月卡 and type 2 半年卡; any other value, including 3, is titled 年卡.
		if(list.get(position).getType()==1){
			holder.ic_name.setText("月卡");
		}else if(list.get(position).getType()==2){
			holder.ic_name.setText("半年卡");
		}else{
			holder.ic_name.setText("年卡");
		}
		if(list.get(position).getVenueName()!=null) {
			holder.num1.setText("适用球馆："+list.get(position).getVenueName());
		}
		if(list.get(position).getEndTime()!=null) {
			// Keeps the text before the first "T", so a timestamp like yyyy-MM-ddTHH:mm:ss shows
			// only its date part.
			holder.date.setText("有效期至："+list.get(position).getEndTime().split("T")[0]);
		}
		if(list.get(position).getPackageName()!=null)
		holder.ic_categary.setText(list.get(position).getPackageName());
		// Type 2 gets the green card background, and type 3 gets the light one with the coach text
		// hidden; other types keep the layout's defaults.
		if(list.get(position).getType()==2){
			holder.card.setBackground(mContext.getResources().getDrawable(R.drawable.card_green));
		}
		if(list.get(position).getType()==3){
			holder.card.setBackground(mContext.getResources().getDrawable(R.drawable.card_light));
			holder.coach.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView ic_name;
		TextView ic_categary;
		TextView num1;
		TextView num3;
		TextView price;
		TextView coach;
		TextView orcoach;
		TextView orogin_price;
		TextView date;
		RelativeLayout card;
		LinearLayout line_divide3;
	}
}
