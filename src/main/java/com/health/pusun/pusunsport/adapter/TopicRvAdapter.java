/*
 * Binds topic posts to RecyclerView cards: author, formatted time, title, a short excerpt, read,
 * praise and reply counts, up to three images and a round avatar. Post images load through
 * GlideUtil. The avatar goes through Glide into a BitmapImageViewTarget that wraps the bitmap in a
 * circular drawable. Image loads are cleared when a holder is recycled (the three post images) or
 * rebound (the avatar), so a late load cannot land on a card now showing another post. Tapping a
 * card opens ShareDetailActivity for that post.
 */
package com.health.pusun.pusunsport.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.share.ShareDetailActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.DateUtil;
import com.health.pusun.pusunsport.utils.GlideUtil;
import com.health.pusun.pusunsport.vo.TopicVo;

import java.util.List;

public class TopicRvAdapter extends RecyclerView.Adapter<TopicRvAdapter.ViewHolder> {
    private List<TopicVo> topics;
    private Context context;


    public TopicRvAdapter(List<TopicVo> topics, Context context) {
        this.topics = topics;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout_ attributes from XML are not applied and
        // RecyclerView supplies default layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.topicrv_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TopicVo data = topics.get(position);
        holder.author.setText(data.getNickName());
        holder.time.setText(DateUtil.transDateMinute(data.getTimeStamp()));
        holder.title.setText(data.getTitle());
        // Content longer than 35 characters is cut to 35 plus "...". For example, 50 characters
        // become 38, while 35 or fewer show whole. getSubstance must not be null.
        holder.info.setText(data.getSubstance().length() > 35 ? data.getSubstance().substring(0, 35) + "..." : data.getSubstance());
        // The empty string turns the count into text.
        holder.quantity.setText(data.getReadCount() + "");
        holder.praise_num.setText(data.getPraiseCount() + "");
        holder.comment_num.setText(data.getReplyCount() + "");
        // The whole image strip depends only on image1. With image1 null the strip hides, even if
        // image2 or image3 are set.
        if (data.getImage1() == null) {
            holder.img_layout.setVisibility(View.GONE);
        } else {
            holder.img_layout.setVisibility(View.VISIBLE);
        }
        if (data.getImage1() != null) {
            AppLog.e(data.getImage1());
            holder.img1.setVisibility(View.VISIBLE);
            GlideUtil.loadImage(context,data.getImage1(),holder.img1);
        } else {
            // INVISIBLE rather than GONE keeps the slot's space, so the remaining images stay in
            // their columns.
            holder.img1.setVisibility(View.INVISIBLE);
        }

        if (data.getImage2() != null) {
            holder.img2.setVisibility(View.VISIBLE);
            GlideUtil.loadImage(context,data.getImage2(),holder.img2);
        } else {
            holder.img2.setVisibility(View.INVISIBLE);
        }

        if (data.getImage3() != null) {
            holder.img3.setVisibility(View.VISIBLE);
            GlideUtil.loadImage(context,data.getImage3(),holder.img3);
        } else {
            holder.img3.setVisibility(View.INVISIBLE);
        }

        // With no head image a pending load is cleared and the plain background shows, so a
        // recycled holder never keeps the previous author's avatar.
        Glide.clear(holder.headimg);
        holder.headimg.setImageDrawable(null);
        if (data.getHeadImg() != null){
            String url;
            // relative paths are served from the app's base address
            if (!data.getHeadImg().contains("http")){
                url = App.BASE_URL + data.getHeadImg();
            }else {
                url = data.getHeadImg();
            }
            AppLog.e("url:" + url);
            // The bitmap is centre-cropped first, so the circular drawable gets a filled square
            // and not a letterboxed one.
            Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.headimg){
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    AppLog.e("setBitmap:" + resource.toString());
                    holder.headimg.setImageDrawable(circularBitmapDrawable);

                }
            });
        }



        // The listener is set again on every bind and captures this position's data, so a recycled
        // card opens the post it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShareDetailActivity.class);
                // The post ID goes under "data" and its title under "title".
                intent.putExtra("data", data.getID());
                intent.putExtra("title", data.getTitle());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return topics == null ? 0 : topics.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView author;
        ImageView headimg;
        TextView time;
        TextView title;
        TextView info;
        TextView quantity;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        TextView praise_num;
        TextView comment_num;
        LinearLayout img_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            author = (TextView) itemView.findViewById(R.id.author);
            time = (TextView) itemView.findViewById(R.id.time);
            title = (TextView) itemView.findViewById(R.id.title);
            info = (TextView) itemView.findViewById(R.id.info);
            praise_num = (TextView) itemView.findViewById(R.id.praise_num);
            quantity = (TextView) itemView.findViewById(R.id.quantity);
            comment_num = (TextView) itemView.findViewById(R.id.comment_num);
            img1 = (ImageView) itemView.findViewById(R.id.img1);
            img2 = (ImageView) itemView.findViewById(R.id.img2);
            img3 = (ImageView) itemView.findViewById(R.id.img3);
            headimg = (ImageView) itemView.findViewById(R.id.headimg);
            img_layout = (LinearLayout) itemView.findViewById(R.id.img_layout);

        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only the three post images are cleared here; the avatar is cleared when the holder is
        // next bound.
        if (holder!=null){
            Glide.clear(holder.img1);
            Glide.clear(holder.img2);
            Glide.clear(holder.img3);
        }
    }
}
