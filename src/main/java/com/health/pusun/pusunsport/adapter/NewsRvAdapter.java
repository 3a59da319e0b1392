/*
 * Shows news articles as RecyclerView rows with a title, read, like and reply counts and one cover
 * image, and opens the article detail screen when a row is tapped. An image path without "http" is
 * joined to App.BASE_URL with a slash between them, and a row's Glide load is cleared when the row
 * is recycled.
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

import com.bumptech.glide.Glide;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.news.NewsDetailActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.GlideUtil;
import com.health.pusun.pusunsport.vo.NewsVo;

import java.util.List;

public class NewsRvAdapter extends RecyclerView.Adapter<NewsRvAdapter.ViewHolder> {

    private List<NewsVo> newsList;
    private Context context;

    public NewsRvAdapter(List<NewsVo> newsList, Context context) {
        this.newsList = newsList;
        this.context = context;
    }

    @Override
    public NewsRvAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.newsrv_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsRvAdapter.ViewHolder holder, int position) {
        final NewsVo data = newsList.get(position);
        holder.title.setText(data.getTitle());
        // Appending "" makes each count a String, so setText shows it as text instead of taking it
        // as a resource id.
        holder.quantity.setText(data.getReadCount()+"");
        holder.praise_num.setText(data.getPraiseCount()+"");
        holder.comment_num.setText(data.getReplyCount()+"");
        // A null image skips loading entirely, so the view keeps whatever recycling left in it.
        if (data.getImage1()!=null){
            if (!data.getImage1().contains("http")){
                AppLog.e("IMG1..."+App.BASE_URL+"/"+data.getImage1());
                // For example "img/a.jpg" becomes App.BASE_URL + "/img/a.jpg".
                GlideUtil.loadImage(context,App.BASE_URL+"/"+data.getImage1(),holder.img1);
            }else{
                GlideUtil.loadImage(context,data.getImage1(),holder.img1);
            }
        }

        // The listener is replaced on each bind and carries this row's id and title to the detail
        // screen under the keys "data" and "title".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("data", data.getID());
                intent.putExtra("title", data.getTitle());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null) {
            // Clearing stops any pending load for this view, so a slow request for an earlier row
            // cannot fill the image after the view is reused.
            Glide.clear(holder.img1);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, time, author, quantity;
        ImageView headimg, img1, img2, img3;
        TextView comment_num,praise_num;

        /**
         * Only title, quantity, img1, praise_num and comment_num are looked up here; the other
         * view fields stay null.
         */
        public ViewHolder(View view) {
            super(view);
            title = (TextView) itemView.findViewById(R.id.title);
            quantity = (TextView) itemView.findViewById(R.id.quantity);
            img1 = (ImageView) itemView.findViewById(R.id.img1);
            praise_num = (TextView) itemView.findViewById(R.id.praise_num);
            comment_num=(TextView)itemView.findViewById(R.id.comment_num);
        }
    }
}
