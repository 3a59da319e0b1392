/*
 * Shows a list of VideoListVo items as RecyclerView rows. Each row gets its title and a cover that
 * GlideUtil loads from BASE_URL joined to the item's relative cover path. A tap starts
 * MatchVideoActivity with the item's ID. The adapter keeps the list reference it was given and
 * makes no copy, so the list's owner must notify the adapter after changing it.
 */
package com.health.pusun.pusunsport.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.news.MatchVideoActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.GlideUtil;
import com.health.pusun.pusunsport.vo.VideoListVo;

import java.util.List;

/**
 * Video rows: cover and title; a tap opens the video's page with its ID under "data".
 */
public class MatchVideoRvAdapter extends RecyclerView.Adapter<MatchVideoRvAdapter.ViewHolder> {

    /**
     * Read on every bind and count, so it must not shrink between a notify call and the next
     * layout.
     */
    private List<VideoListVo> videos;
    private Context context;

    public MatchVideoRvAdapter(List<VideoListVo> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public MatchVideoRvAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.videorv_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MatchVideoRvAdapter.ViewHolder holder, int position) {
        // The item is final so the click listener holds this position's item; rebinding a recycled
        // holder sets a new listener over the old one.
        final VideoListVo data = videos.get(position);
        holder.title.setText(data.getTitle());
        // CoverImg is relative, as in MatchFragment's banner.
        GlideUtil.loadImage(context, App.BASE_URL + "/" + data.getCoverImg(), holder.cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MatchVideoActivity.class);
                // The ID goes under the key "data", so the opened page has to read that same key.
                intent.putExtra("data", data.getID());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return videos == null ? 0 : videos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;

        public ViewHolder(View view) {
            super(view);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
