/*
 * Lists the user's venue booking orders in a RecyclerView and offers actions on each order
 * according to its status: paying an unpaid order, cancelling it, or asking for a refund. Each
 * bind picks a status stamp. It shows the pay area only for status 6, and the refund area only for
 * unused orders that start more than five hours from now. Cancel and refund taps ask for
 * confirmation, then post the order number and the user's stored token to the server. On a success
 * type the host is finished, so the context passed in has to be an Activity.
 */
package com.health.pusun.pusunsport.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.mine.OrderChargeActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.DateUtil;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.vo.OrderListVo;
import com.health.pusun.pusunsport.vo.RequestCallVo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OrderListRvAdapter extends RecyclerView.Adapter<OrderListRvAdapter.ViewHolder> {

    private List<OrderListVo> orders;
    private Context context;

    /**
     * The context is used for inflation, starting activities, toasts, and the cast to Activity
     * after a successful cancel.
     */
    public OrderListRvAdapter(List<OrderListVo> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }

    @Override
    public OrderListRvAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.orderlistrv_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderListRvAdapter.ViewHolder holder, int position) {
        final OrderListVo data = orders.get(position);
        holder.venue.setText(data.getVenueName()+"");
        // Status codes 1 to 7 map to the stamps not_used, used, expired, refunded, cancelled,
        // unpaid and refunding; any other value sets no image, so the view keeps whatever it
        // showed last.
        if (data.getStatus()==1){
            holder.state.setImageResource(R.drawable.not_used);
        }
        if (data.getStatus()==2){
            holder.state.setImageResource(R.drawable.used);
        }
        if (data.getStatus()==3){
            holder.state.setImageResource(R.drawable.expired);
        }
        if (data.getStatus()==4){
            holder.state.setImageResource(R.drawable.refunded);
        }
        if (data.getStatus()==5){
            holder.state.setImageResource(R.drawable.cancelled);
        }
        if (data.getStatus()==6){
            holder.state.setImageResource(R.drawable.unpaid);
        }
        if (data.getStatus()==7){
            holder.state.setImageResource(R.drawable.refunding);
        }

        // Only status 6 shows the pay area; any other status hides it, which also resets rows
        // reused from an unpaid order.
        if (data.getStatus()==6){
            holder.pay_layout.setVisibility(View.VISIBLE);
        }else {
            holder.pay_layout.setVisibility(View.GONE);
        }

        // 未使用且距开始时间超过5小时才可退订
        if (data.getStatus()==1 && data.getStartTime()!=null
                && DateUtil.getStringToDateMM(data.getStartTime().replace("T", " "))>(new Date().getTime() / 1000)+5*3600){
            // The start time, with T replaced, goes through DateUtil and is compared as seconds
            // with now in seconds plus 5*3600 = 18000; a start 6 hours away (21600 s) shows the
            // refund area, and one 4 hours away hides it.
            holder.refund_layout.setVisibility(View.VISIBLE);
        }else {
            holder.refund_layout.setVisibility(View.GONE);
        }

        holder.order_num.setText(data.getOrderNum());
        holder.device.setText(data.getDevVenueNum() + "号机");
        // Divided by 100.0 for display, so 2550 shows as "¥25.5"; the charge screen below receives
        // the raw value.
        holder.money.setText("¥" + data.getMoney()/100.0);
        // The list shows the start and end time with the T swapped for a space; a missing one
        // shows empty.
        holder.start_time.setText(data.getStartTime()==null ? "" : data.getStartTime().replace("T", " "));
        holder.end_time.setText(data.getEndTime()==null ? "" : data.getEndTime().replace("T", " "));

        holder.tv_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The charge screen gets the raw amount, order number, venue name, device number
                // and venue id under the keys shown.
                Intent intent=new Intent(context, OrderChargeActivity.class);
                intent.putExtra("money",data.getMoney());
                intent.putExtra("orderId",data.getOrderNum());
                intent.putExtra("name",data.getVenueName());
                intent.putExtra("devVenue",data.getDevVenueNum());
                intent.putExtra("venueId",data.getVenueID());
                // Builds a range such as "2020-03-07 14:00-16:00" by adding only the time part of
                // the end. This takes the text after the first space, so the end time has to
                // contain a "T"; with a time missing the range is empty.
                intent.putExtra("info",data.getStartTime()==null||data.getEndTime()==null ? "" : data.getStartTime().replace("T", " ")+"-"+data.getEndTime().replace("T", " ").split(" ")[1]);
                context.startActivity(intent);
            }
        });

        // Cancelling an unpaid order and refunding an unused one share the same confirmation text
        // but call different endpoints.
        holder.cancel_unpaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowHelper.showAlertDialog(context, "确定要取消订单吗？取消后需重新预定哦。", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelUnpaidOrder(data.getOrderNum());
                    }
                });
            }
        });

        holder.refund_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowHelper.showAlertDialog(context, "确定要取消订单吗？取消后需重新预定哦。", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder(data.getOrderNum());
                    }
                });
            }
        });
    }

    /**
     * Posts the token, the order number and a fixed reason to /api/OrderCancel; the token is read
     * from user preferences at call time.
     */
    private void cancelUnpaidOrder(String orderNum){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getStringUserPreference("Token"));
        map.put("OrderNum", orderNum);
        map.put("ApplyReason", "取消订单");

        String urlString=App.BASE_URL + "/api/OrderCancel";
        //开始请求接口
        MyHttpUtils.postAsAync(urlString, map, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                // Any request failure shows a generic network toast and leaves the list as it is.
                Toast.makeText(context, "网络异常,", Toast.LENGTH_SHORT).show();

            }
            @Override
            public void onResponse(RequestCallVo vo) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + vo.toString());
                // Type 1 counts as success: the server message is toasted and the host Activity is
                // finished, and the adapter itself removes no row.
                if (vo.getType()==1){
                    Toast.makeText(context, vo.getMessage(), Toast.LENGTH_SHORT).show();
                    ((Activity)context).finish();
                }else{
                    Toast.makeText(context, vo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the same request body as cancelUnpaidOrder to /api/OrderRefundApplySS, the endpoint
     * behind the refund area on unused orders; replies and errors are handled the same way.
     */
    private void cancelOrder(String orderNum) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getStringUserPreference("Token"));
        map.put("OrderNum", orderNum);
        map.put("ApplyReason", "取消订单");

        String urlString=App.BASE_URL + "/api/OrderRefundApplySS";
        //开始请求接口
        MyHttpUtils.postAsAync(urlString, map, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                Toast.makeText(context, "网络异常,", Toast.LENGTH_SHORT).show();

            }
            @Override
            public void onResponse(RequestCallVo vo) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + vo.toString());
                if (vo.getType()==1){
                    Toast.makeText(context, vo.getMessage(), Toast.LENGTH_SHORT).show();
                    ((Activity)context).finish();
                }else{
                    Toast.makeText(context, vo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null) {
            // Clears any Glide work on the status image before the view is reused;
            // onBindViewHolder sets that image through setImageResource.
            Glide.clear(holder.state);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView venue;
        ImageView state;
        TextView order_num;
        TextView device, money, start_time, end_time;
        TextView tv_enter;
        RelativeLayout pay_layout,refund_layout;
        TextView cancel_unpaid;

        /**
         * Finds each row view by id once, so the binds don't repeat the lookups.
         */
        public ViewHolder(View view) {
            super(view);
            venue = (TextView) itemView.findViewById(R.id.venue);
            state = (ImageView) itemView.findViewById(R.id.state);
            device = (TextView) itemView.findViewById(R.id.device);
            money = (TextView) itemView.findViewById(R.id.money);
            order_num = (TextView) itemView.findViewById(R.id.order_num);
            start_time = (TextView) itemView.findViewById(R.id.start_time);
            end_time = (TextView) itemView.findViewById(R.id.end_time);
            tv_enter = (TextView) itemView.findViewById(R.id.tv_enter);
            pay_layout=(RelativeLayout)itemView.findViewById(R.id.pay_layout);
            refund_layout=(RelativeLayout)itemView.findViewById(R.id.refund_layout);
            cancel_unpaid=(TextView)itemView.findViewById(R.id.cancel_unpaid);
        }
    }
}
