/*
 * Binds a list of DeviceVideoVo items to rows showing a cover image and title. Each bind resolves
 * cover and video paths against App.BASE_URL when they contain no "http", loads the cover through
 * GlideUtil, and sets a click listener that starts StudyVideoActivity with the resolved url extra.
 * A null list counts as empty.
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
import com.health.pusun.pusunsport.activities.train.StudyVideoActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.GlideUtil;
import com.health.pusun.pusunsport.vo.DeviceVideoVo;

import java.util.List;

/**
 * The devices' training videos: cover and title; a tap plays the video in StudyVideoActivity.
 */
public class DeviceVideoRvAdapter extends RecyclerView.Adapter<DeviceVideoRvAdapter.ViewHolder> {

    private List<DeviceVideoVo> infoDeviceDtos;
    private Context context;

    public DeviceVideoRvAdapter(List<DeviceVideoVo> infoDeviceDtos, Context context) {
        this.infoDeviceDtos = infoDeviceDtos;
        this.context = context;
    }

    @Override
    public DeviceVideoRvAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply the item root's layout
        // parameters from the XML.
        View view = LayoutInflater.from(context).inflate(R.layout.videorv_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceVideoRvAdapter.ViewHolder holder, int position) {
        // data is final so that the listener created on each bind opens the video of the item now
        // bound to this row.
        final DeviceVideoVo data = infoDeviceDtos.get(position);
        holder.title.setText(data.getTitle());
        // Paths without "http" are relative to the server.
        if (data.getCoverImg() != null) {
            // For example, "/img/a.jpg" becomes App.BASE_URL followed directly by "/img/a.jpg".
            // Any string containing "http" anywhere is used as given.
            GlideUtil.loadImage(context, data.getCoverImg().contains("http") ? data.getCoverImg()
                    : App.BASE_URL + data.getCoverImg(), holder.cover);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, StudyVideoActivity.class);
                // The video path follows the same rule as the cover and is resolved at tap time,
                // not at bind time.
                intent.putExtra("url", data.getVideoUrl().contains("http") ? data.getVideoUrl()
                        : App.BASE_URL + data.getVideoUrl());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so the adapter can exist before any data does.
        return infoDeviceDtos == null ? 0 : infoDeviceDtos.size();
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
