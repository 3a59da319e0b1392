/*
 * Renders a strip of date strings. Each cell shows a weekday label, with the first cell always
 * labelled as today, and the date minus its first five characters. selectedPosition is set only in
 * the constructor, so the shown code offers no way to move the selection on an existing adapter.
 * Each getView inflates a fresh cell, so only the selected cell needs styling and the others keep
 * the layout's defaults.
 */
package com.health.pusun.pusunsport.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.utils.DateCalendarUtil;

import java.util.List;

/**
 * Horizontal strip of dates; selectedPosition is the selected index, and the first entry always
 * shows as today.
 */
public class WeekDayListAdapter extends BaseAdapter {

    private List<String> list;
    private Context mContext;
    private int selectedPosition;

    public WeekDayListAdapter(Context mContext, List<String> list, int selectedPosition) {
        this.list = list;
        this.mContext = mContext;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // Unlike the other list adapters, a null list is not handled here and throws.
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflating against parent without attaching applies the cell's XML layout params; the
        // list view adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_week_day, parent, false);
        final ViewHolder holder = new ViewHolder();
        holder.textViewName = (TextView) view.findViewById(R.id.categary_name);
        holder.day = (TextView) view.findViewById(R.id.day);
        holder.bottomLine = (TextView) view.findViewById(R.id.bottom_line);
        holder.bg_week = (LinearLayout) view.findViewById(R.id.bg_week);

        view.setTag(holder);
        if (position == 0){
            holder.textViewName.setText("今天");
        }else {
            // The weekday name is worked out from the date string by DateCalendarUtil.getWeek.
            holder.textViewName.setText(DateCalendarUtil.getWeek(list.get(position)));
        }

        // The first five characters are dropped. A string shaped like yyyy-MM-dd shows as MM-dd,
        // and a string shorter than five characters throws.
        holder.day.setText(list.get(position).substring(5,list.get(position).length()));

        /**
         * 选中的日期：显示底线，文字改为蓝色，背景改为白色
         */
        if (position ==selectedPosition){
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.textViewName.setTextColor(mContext.getResources().getColor(R.color.search_blue));
            holder.day.setTextColor(mContext.getResources().getColor(R.color.search_blue));
            holder.bg_week.setBackgroundColor(Color.WHITE);
        }
        return view;
    }

    /**
     * ViewHolder内部类
     */
    private static class ViewHolder {
        TextView textViewName;
        TextView day;
        TextView bottomLine;
        LinearLayout bg_week;
    }
}
