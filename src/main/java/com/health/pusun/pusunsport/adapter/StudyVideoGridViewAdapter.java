/*
 * Feeds a GridView with one cell per VideoListVo, showing its title and a cover loaded from
 * BASE_URL plus the relative cover path. A tap starts MatchVideoActivity with the item's ID under
 * "data". Only the list reference is kept, so edits to it appear after notifyDataSetChanged.
 */
package com.health.pusun.pusunsport.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.news.MatchVideoActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.GlideUtil;
import com.health.pusun.pusunsport.vo.VideoListVo;

import java.util.List;

/**
 * Grid cells of study videos: cover and title; a tap opens the video's page with its ID under
 * "data".
 */
public class StudyVideoGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<VideoListVo> list;

    public StudyVideoGridViewAdapter(Context mContext, List<VideoListVo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Items have no stable ID of their own, so the position serves, e.g. the third cell
        // reports 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is not reused. Passing parent with
        // false gives the cell the grid's layout params without attaching it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.study_video_grid_item, parent, false);
        // Final so this cell's click listener keeps its own item.
        final VideoListVo data = list.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(data.getTitle());
        // CoverImg is relative, as in MatchFragment's banner.
        GlideUtil.loadImage(mContext, App.BASE_URL + "/" + data.getCoverImg(), (ImageView) view.findViewById(R.id.cover));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MatchVideoActivity.class);
                intent.putExtra("data", data.getID());
                mContext.startActivity(intent);
            }
        });
        return view;
    }
}
