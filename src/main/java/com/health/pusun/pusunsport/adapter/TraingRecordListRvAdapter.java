/*
 * Binds training records to rows showing the teaching mode name, creation date, shot and training
 * counts, venue name and device number. Data flows one way from the records list into six text
 * views; there are no click handlers and no shared state. onViewRecycled only calls the base
 * class.
 */
package com.health.pusun.pusunsport.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.vo.TrainingRecordVo;

import java.util.List;

public class TraingRecordListRvAdapter extends RecyclerView.Adapter<TraingRecordListRvAdapter.ViewHolder> {
    private List<TrainingRecordVo> records;
    private Context context;


    public TraingRecordListRvAdapter(List<TrainingRecordVo> records, Context context) {
        this.records = records;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's XML layout_ attributes are ignored and
        // RecyclerView gives default layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.training_record_rv_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TrainingRecordVo data = records.get(position);
        // Concatenating with "" makes any value text; a null name shows as "null".
        holder.mode.setText(""+data.getTechingName());
        holder.time.setText(data.getCreateDate());
        // Counts get a unit suffix, so 120 shots shows as "120次"; the training count is formatted
        // the same way.
        holder.strike_times.setText(data.getShotBallCount() +"次");
        holder.practice_times.setText(data.getTrainCount()+"次");
        holder.venue_name.setText(data.getVenueName());
        // The device number is suffixed, so 3 shows as "3号机".
        holder.device_num.setText(data.getDevVenueNum()+"号机");
    }

    @Override
    public int getItemCount() {
        // A null records list yields no rows.
        return records == null ? 0 : records.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mode;
        TextView time;
        TextView strike_times;
        TextView practice_times;
        TextView venue_name;
        TextView device_num;


        public ViewHolder(View itemView) {
            super(itemView);
            mode = (TextView) itemView.findViewById(R.id.mode);
            time = (TextView) itemView.findViewById(R.id.time);
            strike_times = (TextView) itemView.findViewById(R.id.strike_times);
            practice_times = (TextView) itemView.findViewById(R.id.practice_times);
            venue_name = (TextView) itemView.findViewById(R.id.venue_name);
            device_num = (TextView) itemView.findViewById(R.id.device_num);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }


}
