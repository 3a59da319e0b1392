/*
 * Shows a venue's bookable hourly slots for up to three devices over seven days, lets the user
 * tick cells, and submits the ticked slots as one order. Each picked day, and each successful
 * payment event from the event bus, runs getFieldBookList, which replaces priceListVos and
 * rebuilds the grid. Cell clicks flip each item's state between 0 and 1. submitOrder reads those
 * states, checks that the slots share one device and form an unbroken run of hours, then posts the
 * order and hands the result to the charge screen. The three TextView arrays must be filled in
 * onCreate before the first grid load runs.
 */
package com.health.pusun.pusunsport.activities.train;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.adapter.WeekDayListAdapter;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.DateCalendarUtil;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.view.WeekHorizontalPickerView;
import com.health.pusun.pusunsport.vo.PriceListVo;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.health.pusun.pusunsport.vo.eventmsg.PayResultMsg;
import com.jaeger.library.StatusBarUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * Venue booking screen; its state lives in fields shared between the click listeners and the
 * asynchronous HTTP callbacks.
 */
public class BookFieldActivity extends AppCompatActivity {
    /**
     * startTime and endTime are set by submitOrder and read later in its response callback, so
     * they must stay fields.
     */
    private String id,name,address,phone,startTime,endTime;
    private double longitude,latitude; //经纬度
    private WeekHorizontalPickerView weekHorizontalPickerView;
    private WeekDayListAdapter weekDayListAdapter;
    /**
     * Holds the seven date strings from DateCalendarUtil; the picker's position i maps to
     * days.get(i).
     */
    private List<String> days=new ArrayList<>();
    /**
     * Date sent as bookDate by getFieldBookList; it starts as the first of the seven days.
     */
    private String selectedDay;

    private ImageView tele;

    private TextView name1,name2,name3;
    /**
     * Device numbers split from the response title; indexes 0 to 2 match the grid rows name1 to
     * name3.
     */
    private String devices[];
    private Button charge_button;
    /**
     * One cell per hourly slot; cell index equals slot hour minus 9, so hour 9 is cell 0 and hour
     * 22 is cell 13.
     */
    private TextView numDates[]=new TextView[14];
    private TextView numDates2[]=new TextView[14];
    private TextView numDates3[]=new TextView[14];

    /**
     * Slots from the latest load; the cell listeners write their selection into these items
     * through getState and setState.
     */
    private List<PriceListVo> priceListVos=new ArrayList<>();
    /**
     * Filled by submitOrder with the slots whose state is 1 and passed whole to the charge screen.
     */
    private List<PriceListVo> selectedPrices=new ArrayList<>();
    private RelativeLayout enter_address;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_field);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setLightMode(this);
        // Registering here lets updateParamEvent receive PayResultMsg; onDestroy removes it again.
        EventBus.getDefault().register(this);
        id=getIntent().getStringExtra("id");
        name=getIntent().getStringExtra("name");
        address=getIntent().getStringExtra("address");
        phone=getIntent().getStringExtra("phone");
        // The extras fall back to these fixed coordinates when the caller supplied none, so
        // AddressActivity always gets a value.
        longitude=getIntent().getDoubleExtra("longitude",113);
        latitude=getIntent().getDoubleExtra("latitude",22);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookFieldActivity.this.finish();
            }
        });
        TextView name_text=(TextView)findViewById(R.id.name);
        tele=(ImageView)findViewById(R.id.tele);
        name_text.setText(name);
        enter_address=(RelativeLayout)findViewById(R.id.enter_address);
        enter_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BookFieldActivity.this,AddressActivity.class);
                intent.putExtra("name",name);
                intent.putExtra("longitude",longitude);
                intent.putExtra("latitude",latitude);
                BookFieldActivity.this.startActivity(intent);
            }
        });
        //选择时间
        weekHorizontalPickerView=(WeekHorizontalPickerView)findViewById(R.id.scrollPicker);
        charge_button=(Button)findViewById(R.id.charge_button);
        // The confirm choice runs submitOrder; the other choice only shows a toast asking the user
        // to reserve the field with the venue first.
        charge_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowHelper.showAlertResDialog(BookFieldActivity.this,R.string.book_msg,new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitOrder();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShowHelper.toastShort(BookFieldActivity.this,"请先和场馆预定对应场地！");
                    }
                });
            }
        });
        // 获取7天数据加载周列表
        days= DateCalendarUtil.get7date();
        // The first day starts selected, which matches the adapter built with position 0 on the
        // next line.
        selectedDay=days.get(0);
        weekDayListAdapter=new WeekDayListAdapter(this,days,0);
        weekHorizontalPickerView.setAdapter(weekDayListAdapter);
        weekHorizontalPickerView.setOnSelectedListener(new WeekHorizontalPickerView.OnSelectedListener() {
            @Override
            public void selected(View v) {
                // The tapped view is found by matching it against the children of the picker's
                // first child, so position i lines up with days.get(i).
                ViewGroup viewGroup=(ViewGroup)weekHorizontalPickerView.getChildAt(0);
                for (int i=0;i<weekDayListAdapter.getCount();i++){
                    if (viewGroup.getChildAt(i).equals(v)){
                        selectedDay=days.get(i);
                        // A new adapter is built with the tapped position so it is drawn as
                        // selected; the grid is then reloaded for that date.
                        weekDayListAdapter=new WeekDayListAdapter(BookFieldActivity.this,days,i);
                        weekHorizontalPickerView.setAdapter(weekDayListAdapter);
                        getFieldBookList();
                        break;
                    }
                }
            }
        });
        //设备名称
        name1=(TextView)findViewById(R.id.name1);
        name2=(TextView)findViewById(R.id.name2);
        name3=(TextView)findViewById(R.id.name3);
        // These loops depend on numIds, numIds2 and numIds3, which are field initializers and so
        // are already set before onCreate runs.
        for(int i=0;i<14;i++){
            numDates[i]=(TextView)findViewById(numIds[i]);
        }
        for(int i=0;i<14;i++){
            numDates2[i]=(TextView)findViewById(numIds2[i]);
        }
        for(int i=0;i<14;i++){
            numDates3[i]=(TextView)findViewById(numIds3[i]);
        }
        // Loads the slots for the first day; the grid stays empty until this asynchronous call
        // answers.
        getFieldBookList();
        tele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or null number only shows a toast, so no dial dialog opens.
                if(phone==null||phone.equals("")){
                    ShowHelper.toastShort(BookFieldActivity.this,"本球馆暂无联系电话。");
                }else{
                    ShowHelper.showAlertServiceDialog(BookFieldActivity.this, "拨打球馆客服电话进行咨询", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent=new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:"+phone));
                            // Without the CALL_PHONE permission the confirm button returns and
                            // nothing is dialed; no permission request is made here.
                            if (ActivityCompat.checkSelfPermission(BookFieldActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            startActivity(intent);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }
        });
    }
    //提交订单
    private void submitOrder(){
        // Clearing first keeps an earlier attempt's slots out of this order.
        selectedPrices.clear();
        int moneyOrder=0;
        String priceIds="";
        String devId="";
        List<PriceListVo> vos=new ArrayList<>();
        for(int i=0;i<priceListVos.size();i++){
            // State 1 means the user ticked the cell; the cell listeners set it to 1 on select and
            // 0 on deselect.
            if(priceListVos.get(i).getState()==1){
                selectedPrices.add(priceListVos.get(i));
                // The total adds the raw prices, not the value divided by 100 that the cells show.
                moneyOrder+=priceListVos.get(i).getPrice();

                    // The first ticked slot sets devId; each later slot must carry the same device
                    // ID, or the method shows a toast and returns before any request.
                    if (!"".equals(priceIds)) {
                        priceIds += "," + priceListVos.get(i).getID();
                        vos.add(priceListVos.get(i));
                        if (!priceListVos.get(i).getDevInfoID().equals(devId)) {
                            ShowHelper.toastShort(this, "每单只可预订同一设备的时段！");
                            return;
                        }
                    } else {
                        priceIds = priceListVos.get(i).getID();
                        devId = priceListVos.get(i).getDevInfoID();
                        vos.add(priceListVos.get(i));
                    }
            }
        }
        // With nothing ticked only a toast is shown; the check on priceIds further down then skips
        // the request.
        if("".equals(priceIds)){
            ShowHelper.toastShort(this,"请选择时间段！");
        }else{
            // Several slots must be consecutive hours; for example 12, 10, 11 sorts to 10, 11, 12,
            // and each step of 1 passes.
            if(vos.size()>1){
                int []hours=new int[vos.size()];
                for(int m=0;m<vos.size();m++){
                    hours[m]=vos.get(m).getTimes();
                    AppLog.e("i:"+hours[m]);
                }
                // Sorting lets the check compare neighbours only, whatever order the slots arrived
                // in.
                Arrays.sort(hours);
                for (int k=0;k<hours.length-1;k++){
                    AppLog.e("i:"+hours[k]+" i+1:"+hours[k+1]);
                    // A gap, as in 10 and 12, fails the check, and the method returns before the
                    // request.
                    if(hours[k]+1!=hours[k+1]){
                        ShowHelper.toastShort(this,"请选择连续的时间段！");
                        return;
                    }
                }
                // For hours 10, 11, 12, start is "10:00".
                startTime=hours[0]+":00";
                // Java evaluates left to right, so 12+1 becomes 13 before the string join, and end
                // is "13:00".
                endTime=hours[hours.length-1]+1+":00";
            }else{
                // A single slot at hour 15 gives "15:00" to "16:00".
                startTime=vos.get(0).getTimes()+":00";
                endTime=vos.get(0).getTimes()+1+":00";
            }
        }
        if(!"".equals(priceIds)){
            // The callback needs a final copy of the total.
            final int moneyOrder2=moneyOrder;
            HashMap <String,String>map=new HashMap<>();
            map.put("devId",devId);
            map.put("priceIds",priceIds);
            map.put("token", App.getStringUserPreference("Token"));
            // Sends the device, the comma-joined slot IDs (for example "a,b") and the stored
            // token; a failure is only logged.
            MyHttpUtils.postAsAync(App.BASE_URL +"/api/BookOrderDevByApp", map, new MyJsonCallbalk() {
                @Override
                public void onError(Exception e, int id) {
                    AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                }

                @Override
                public void onResponse(RequestCallVo response) {
                    AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                    // Type 1 means success; any other type shows the server's message and the
                    // screen stays open.
                    if(response.getType()==1){
                        Intent intent=new Intent(BookFieldActivity.this,BookFieldChargeActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putInt("money",moneyOrder2);
                        bundle.putString("name",name);
                        bundle.putString("devNum","");
                        bundle.putString("start",startTime);
                        bundle.putString("end",endTime);
                        bundle.putString("venueId",id);
                        // The order ID is the string form of the response data.
                        bundle.putString("orderId",response.getData().toString());
                        // The cast relies on the list being serializable; the charge screen gets
                        // the exact slots chosen.
                        bundle.putSerializable("selectedPrices",(Serializable)selectedPrices);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Closing this screen makes the charge screen the next one back in the
                        // stack.
                        BookFieldActivity.this.finish();
                    }else{
                        Toast.makeText(BookFieldActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    @Subcriber
    private void updateParamEvent(PayResultMsg msg){
        if(msg.result==1){
            getFieldBookList();
        }
    }

    /**
     * Posts the venue, the selected date and the token, then redraws all three rows from the
     * reply.
     */
    private void getFieldBookList(){
        HashMap map=new HashMap();
        map.put("venueId",id);
        map.put("bookDate",selectedDay);
        map.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL +"/api/GetPriceByVenueNamePerDay", map, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                if(response.getType()==1){
                    // Every cell is first reset to grey, blank and not clickable, so cells with no
                    // slot in this reply stay disabled.
                    for(int i=0;i<14;i++){
                        numDates[i].setBackgroundColor(getResources().getColor(R.color.bottom_gray));
                        numDates[i].setClickable(false);
                        numDates[i].setText("");
                    }
                    for(int i=0;i<14;i++){
                        numDates2[i].setBackgroundColor(getResources().getColor(R.color.bottom_gray));
                        numDates2[i].setClickable(false);
                        numDates2[i].setText("");
                    }
                    for(int i=0;i<14;i++){
                        numDates3[i].setBackgroundColor(getResources().getColor(R.color.bottom_gray));
                        numDates3[i].setClickable(false);
                        numDates3[i].setText("");
                    }
                    // the previous day's slots and their selections go with the grid
                    priceListVos = new ArrayList<>();
                    //设备名称
                    if(response.getTitle()!=null&&!"".equals(response.getTitle())){
                        // A title such as "3,5" gives the devices "3" and "5"; only the first
                        // three entries are used.
                        devices=response.getTitle().split(",");
                        name1.setText(devices[0]+"号机");
                        if(devices.length>1){
                            name2.setText(devices[1]+"号机");
                        }
                        if(devices.length>2){
                            name3.setText(devices[2]+"号机");
                        }
                        // Slots are matched to a row by comparing the device field number, as a
                        // string, with devices[0], [1] or [2].
                        priceListVos= JSON.parseArray(response.getData().toString(),PriceListVo.class);
                        if(priceListVos!=null&&priceListVos.size()>0){
                            for(int i=0;i<priceListVos.size();i++){
                                if(String.valueOf(priceListVos.get(i).getDevFieldNum()).equals(devices[0])){
                                    // The cell shows the price divided by 100 with integer
                                    // division, so 4550 shows as "45".
                                    numDates[priceListVos.get(i).getTimes()-9].setText(""+priceListVos.get(i).getPrice()/ 100);
                                    // A booked slot keeps the grey reset colour and cannot be
                                    // clicked.
                                    if(priceListVos.get(i).getIsBooked()!= 0){
                                        numDates[priceListVos.get(i).getTimes()-9].setClickable(false);
                                    }else{
                                        numDates[priceListVos.get(i).getTimes()-9].setBackgroundColor(getResources().getColor(R.color.book_available));
                                        final int index=i;
                                        // Setting a click listener also makes the view clickable
                                        // again, which undoes the reset above.
                                        numDates[priceListVos.get(i).getTimes()-9].setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Each click flips both isBooked and state; state is
                                                // what submitOrder reads, and the colour shows which
                                                // one is current.
                                                if(priceListVos.get(index).getIsBooked()== 0){
                                                    priceListVos.get(index).setIsBooked(1);
                                                    numDates[priceListVos.get(index).getTimes()-9].setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                                    priceListVos.get(index).setState(1);
                                                }else {
                                                    priceListVos.get(index).setIsBooked(0);
                                                    numDates[priceListVos.get(index).getTimes()-9].setBackgroundColor(getResources().getColor(R.color.book_available));
                                                    priceListVos.get(index).setState(0);
                                                }

                                            }
                                        });
                                    }
                                }
                                // The same handling as the first row, applied only when the title
                                // named a second device.
                                if(devices.length>1&&String.valueOf(priceListVos.get(i).getDevFieldNum()).equals(devices[1])){
                                    numDates2[priceListVos.get(i).getTimes()-9].setText(""+priceListVos.get(i).getPrice()/ 100);
                                    if(priceListVos.get(i).getIsBooked()!= 0){
                                        numDates2[priceListVos.get(i).getTimes()-9].setClickable(false);
                                    }else{
                                        numDates2[priceListVos.get(i).getTimes()-9].setBackgroundColor(getResources().getColor(R.color.book_available));
                                        final int index=i;
                                        numDates2[priceListVos.get(i).getTimes()-9].setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if(priceListVos.get(index).getIsBooked()== 0){
                                                    priceListVos.get(index).setIsBooked(1);
                                                    numDates2[priceListVos.get(index).getTimes()-9].setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                                    priceListVos.get(index).setState(1);
                                                }else {
                                                    priceListVos.get(index).setIsBooked(0);
                                                    numDates2[priceListVos.get(index).getTimes()-9].setBackgroundColor(getResources().getColor(R.color.book_available));
                                                    priceListVos.get(index).setState(0);
                                                }

                                            }
                                        });
                                    }
                                }
                                // The same handling again for a third device.
                                if(devices.length>2&&String.valueOf(priceListVos.get(i).getDevFieldNum()).equals(devices[2])){
                                    numDates3[priceListVos.get(i).getTimes()-9].setText(""+priceListVos.get(i).getPrice()/ 100);
                                    if(priceListVos.get(i).getIsBooked()!= 0){
                                        numDates3[priceListVos.get(i).getTimes()-9].setClickable(false);
                                    }else{
                                        numDates3[priceListVos.get(i).getTimes()-9].setBackgroundColor(getResources().getColor(R.color.book_available));
                                        final int index=i;
                                        numDates3[priceListVos.get(i).getTimes()-9].setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if(priceListVos.get(index).getIsBooked()== 0){
                                                    priceListVos.get(index).setIsBooked(1);
                                                    numDates3[priceListVos.get(index).getTimes()-9].setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                                    priceListVos.get(index).setState(1);
                                                }else {
                                                    priceListVos.get(index).setIsBooked(0);
                                                    numDates3[priceListVos.get(index).getTimes()-9].setBackgroundColor(getResources().getColor(R.color.book_available));
                                                    priceListVos.get(index).setState(0);
                                                }

                                            }
                                        });
                                    }
                                }

                            }
                        }
                    }

                }else{
                    // A failed reply leaves the last drawn grid and priceListVos as they were.
                    Toast.makeText(BookFieldActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * The order of these IDs sets each column's hour: entry k is the cell for hour k plus 9 in the
     * first device row.
     */
    private int[] numIds={R.id.num11, R.id.num21, R.id.num31, R.id.num41, R.id.num51, R.id.num61, R.id.num71,
            R.id.num81, R.id.num91, R.id.num101, R.id.num111, R.id.num121, R.id.num131, R.id.num141};
    private int[] numIds2={R.id.num12, R.id.num22, R.id.num32, R.id.num42, R.id.num52, R.id.num62, R.id.num72,
            R.id.num82, R.id.num92, R.id.num102, R.id.num112, R.id.num122, R.id.num132, R.id.num142};
    private int[] numIds3={R.id.num13, R.id.num23, R.id.num33, R.id.num43, R.id.num53, R.id.num63, R.id.num73,
            R.id.num83, R.id.num93, R.id.num103, R.id.num113, R.id.num123, R.id.num133, R.id.num143};

    @Override
    protected void onDestroy() {
        // Unregistering stops the event bus from calling a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
