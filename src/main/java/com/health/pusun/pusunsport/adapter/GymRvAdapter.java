/*
 * Binds GymPositionVo items to rows with venue name, address and a one-decimal distance, and opens
 * BookFieldActivity for the tapped venue. Rows appear in the order of the given list; the adapter
 * itself does no sorting. A null list counts as empty.
 */
package com.health.pusun.pusunsport.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.train.BookFieldActivity;
import com.health.pusun.pusunsport.vo.GymPositionVo;

import java.util.List;

/**
 * Venue rows, nearest first; tapping one opens its booking screen.
 */
public class GymRvAdapter extends RecyclerView.Adapter<GymRvAdapter.ViewHolder> {

    private List<GymPositionVo> gyms;
    private Context context;

    public GymRvAdapter(List<GymPositionVo> gyms, Context context) {
        this.gyms = gyms;
        this.context = context;
    }

    @Override
    public GymRvAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated without a parent, like the video adapter's rows.
        View view = LayoutInflater.from(context).inflate(R.layout.gymrv_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GymRvAdapter.ViewHolder holder, int position) {
        final GymPositionVo data = gyms.get(position);
        holder.name.setText(data.getVenueName());
        holder.address.setText(data.getAddress());
        // The server's distance is in kilometres.
        holder.distance.setText(String.format("距离 %.1fkm", data.getDistance()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // BookFieldActivity reads these extras; it takes "" as a venue without a phone.
                Intent intent = new Intent(context, BookFieldActivity.class);
                // Each value is read from the tapped item at click time. id, longitude and
                // latitude keep their getter types, so BookFieldActivity must read them with
                // matching getters.
                intent.putExtra("id", data.getID());
                intent.putExtra("name", data.getVenueName());
                intent.putExtra("address", data.getAddress());
                intent.putExtra("phone", data.getPhone() == null ? "" : data.getPhone());
                intent.putExtra("longitude", data.getLongitude());
                intent.putExtra("latitude", data.getLatitude());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return gyms == null ? 0 : gyms.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, address, distance;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) itemView.findViewById(R.id.name);
            address = (TextView) itemView.findViewById(R.id.address);
            distance = (TextView) itemView.findViewById(R.id.distance);
        }
    }
}
