/*
 * Lets the user pick one of up to three cumulative booking packages built from the price entries
 * passed in the launching intent, books it on the server, and hands the order to
 * BookFieldChargeActivity. onCreate finds the entries whose week is "1", "2" and "3", sums their
 * prices and joins their IDs so that package N holds entries 1 through N, and fills the three
 * rows. Row clicks only record the choice in option and restyle the rows. The charge button calls
 * submitOrder, which reads option and the precomputed fields to build the request. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.health.pusun.pusunsport.activities.train;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.utils.DateUtil;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.vo.PriceListVo;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.jaeger.library.StatusBarUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

public class PackageSelectActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView charge1,charge2,charge3;
    private TextView charge12,charge22,charge32;
    /**
     * Price entries from the launching intent; onCreate replaces this list with the
     * "selectedPrices" extra.
     */
    private List<PriceListVo> priceListVos = new ArrayList<>();
    /**
     * Entries of the package being ordered, rebuilt by submitOrder and passed on in the
     * "selectedPrices" extra.
     */
    private List<PriceListVo> selectedPriceListVos = new ArrayList<>();
    /**
     * Entries found for weeks 1, 2 and 3, in that order; package N uses the first N entries, so
     * the list size limits which rows can be chosen.
     */
    private List<PriceListVo> priceListVosSeries = new ArrayList<>();
    /**
     * Comma-joined price IDs sent as priceIds for each package, each extending the previous one;
     * for example, IDs a and b give "a" and "a,b".
     */
    private String priceids1 = "",priceids2 = "",priceids3 = "";
    private String devId = "",devNum = "",name = "";
    private String startTime,endTime,venueId;
    private ImageView mark1,mark2,mark3;
    private RelativeLayout rela1,rela2,rela3;
    private Button charge_button;
    /**
     * Selected row, 1 to 3; it starts at 1 so submitting without a click orders the first package.
     */
    private int option = 1;
    /**
     * Cumulative prices in hundredths of a yuan: money2 adds the week-2 price to money1, and
     * money3 adds the week-3 price to money2.
     */
    private int money1,money2,money3;
    /**
     * Hour values of the week 1 to 3 entries; the end time shown and sent is the following hour,
     * so 9 gives 10:00.
     */
    private int time1,time2,time3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_select);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setLightMode(this);
        EventBus.getDefault().register(this);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        priceListVos = (List<PriceListVo>) getIntent().getSerializableExtra("selectedPrices");
        devId = getIntent().getStringExtra("devId");
        devNum = getIntent().getStringExtra("devNum");
        name = getIntent().getStringExtra("name");
        charge1 = (TextView) findViewById(R.id.charge1);
        charge2 = (TextView) findViewById(R.id.charge2);
        charge3 = (TextView) findViewById(R.id.charge3);
        charge12 = (TextView) findViewById(R.id.charge12);
        charge22 = (TextView) findViewById(R.id.charge22);
        charge32 = (TextView) findViewById(R.id.charge32);
        mark1 = (ImageView) findViewById(R.id.mark1);
        mark2 = (ImageView) findViewById(R.id.mark2);
        mark3 = (ImageView) findViewById(R.id.mark3);
        rela1 = (RelativeLayout) findViewById(R.id.rela1);
        rela1.setOnClickListener(this);
        rela2 = (RelativeLayout) findViewById(R.id.rela2);
        rela2.setOnClickListener(this);
        rela3 = (RelativeLayout) findViewById(R.id.rela3);
        rela3.setOnClickListener(this);

        charge_button = (Button) findViewById(R.id.charge_button);
        charge_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
        priceListVosSeries.clear();
        // Takes only the first entry with week "1"; if there is none, money1 stays 0 and priceids1
        // stays empty.
        for(int i=0;i<priceListVos.size();i++){
            if(priceListVos.get(i).getWeek().equals("1")){
                priceListVosSeries.add(priceListVos.get(i));
                money1 = priceListVos.get(i).getPrice();
                priceids1 =priceListVos.get(i).getID();
                time1 = priceListVos.get(i).getTimes();
                break;
            }
        }
        // The week-2 and week-3 searches run only when enough entries were passed in; their sums
        // and ID lists build on the previous package, so these loops must run in this order.
        if(priceListVos.size()>1) {
            for (int i = 0; i < priceListVos.size(); i++) {
                if (priceListVos.get(i).getWeek().equals("2")) {
                    priceListVosSeries.add(priceListVos.get(i));
                    money2 = money1 + priceListVos.get(i).getPrice();
                    priceids2 = priceids1 + "," + priceListVos.get(i).getID();
                    time2 = priceListVos.get(i).getTimes();
                    break;
                }
            }
        }
        if(priceListVos.size()>2) {
            for (int i = 0; i < priceListVos.size(); i++) {
                if (priceListVos.get(i).getWeek().equals("3")) {
                    priceListVosSeries.add(priceListVos.get(i));
                    money3 = money2 +priceListVos.get(i).getPrice();
                    priceids3 = priceids2 + "," + priceListVos.get(i).getID();
                    time3 = priceListVos.get(i).getTimes();
                    break;
                }
            }
        }

        String currentTime  = DateUtil.getCurrentTime();

        // Dividing by 100.0 gives a decimal display, so 2550 shows as 25.5元 and 0 shows as 0.0元.
        charge1.setText(money1/100.0 + "元");
        charge2.setText(money2/100.0 + "元");
        charge3.setText(money3/100.0 + "元");
        // Each row runs from the current time to the hour after its entry's hour; a time2 of 20
        // shows until 21:00.
        charge12.setText(currentTime+" - "+(time1+1) +":00  ");
        charge22.setText(currentTime+" - "+(time2+1) +":00  ");
        charge32.setText(currentTime+" - "+(time3+1) +":00  ");
        // startTime is fixed when the screen opens and reused by submitOrder, not read again at
        // submit time.
        startTime = currentTime;
        // When one or two packages exist, the marks over those rows are hidden and clicks on the
        // rows beyond them are disabled, so submitOrder reads only series entries that exist.
        if(priceListVosSeries.size() == 1){
            mark1.setVisibility(View.GONE);
            rela2.setClickable(false);
            rela3.setClickable(false);
        }
        if(priceListVosSeries.size() == 2){
            mark1.setVisibility(View.GONE);
            mark2.setVisibility(View.GONE);
            rela3.setClickable(false);
        }
        if(priceListVosSeries.size() == 3){
            mark1.setVisibility(View.GONE);
            mark2.setVisibility(View.GONE);
            mark3.setVisibility(View.GONE);
        }


    }
    /**
     * Copies the chosen package's IDs, total, entries, end hour and venue (taken from its first
     * entry) into the request and into the extras for the charge screen; the order is created on
     * the server before the screen moves on.
     */
    private void submitOrder(){
        String priceids;
        int totalPrice = 1;
        if(option ==1){
            priceids = priceids1;
            totalPrice = money1;
            selectedPriceListVos.clear();
            selectedPriceListVos.add(priceListVosSeries.get(0));
            endTime = (time1+1)+":00";
            venueId = selectedPriceListVos.get(0).getVenueID();
        }else
            priceids = "";
        if(option ==2){
            priceids = priceids2;
            totalPrice = money2;
            selectedPriceListVos.clear();
            selectedPriceListVos.add(priceListVosSeries.get(0));
            selectedPriceListVos.add(priceListVosSeries.get(1));
            venueId = selectedPriceListVos.get(0).getVenueID();
            endTime = (time2+1)+":00";
        }
        if(option ==3){
            priceids = priceids3;
            totalPrice = money3;
            selectedPriceListVos.clear();
            selectedPriceListVos.add(priceListVosSeries.get(0));
            selectedPriceListVos.add(priceListVosSeries.get(1));
            selectedPriceListVos.add(priceListVosSeries.get(2));
            venueId = selectedPriceListVos.get(0).getVenueID();
            endTime = (time3+1)+":00";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("devId",devId);
        params.put("priceIds",priceids);
        params.put("token", App.getStringUserPreference("Token"));
        // Final copy of the total so the anonymous callback can capture it.
        final int moneyOrdered = totalPrice;
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/BookOrderDevByApp", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                ShowHelper.toastShort(PackageSelectActivity.this, "网络连接异常。");
            }
            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // Only type 1 proceeds: the response data is passed on as orderId and this screen
                // finishes. Any other type shows the server's message and keeps the screen open.
                if(response.getType()==1){
                    Intent intent = new Intent(PackageSelectActivity.this, BookFieldChargeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("money", moneyOrdered);
                    bundle.putString("devNum",devNum);
                    bundle.putString("name",name);
                    bundle.putString("start",startTime);
                    bundle.putString("end",endTime);
                    bundle.putString("venueId",venueId);
                    bundle.putString("orderId",response.getData().toString());
                    bundle.putSerializable("selectedPrices", (Serializable) selectedPriceListVos);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(PackageSelectActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Records the chosen row, gives it the pressed background and resets the other two; the
        // order itself is built only on submit.
        switch(view.getId()) {
            case R.id.rela1:
                option = 1;
                rela1.setBackground(getResources().getDrawable(R.drawable.corner_button_blue_pressed));
                rela2.setBackground(getResources().getDrawable(R.drawable.corner_button_book_default));
                rela3.setBackground(getResources().getDrawable(R.drawable.corner_button_book_default));
                break;
            case R.id.rela2:
                option = 2;
                rela1.setBackground(getResources().getDrawable(R.drawable.corner_button_book_default));
                rela2.setBackground(getResources().getDrawable(R.drawable.corner_button_blue_pressed));
                rela3.setBackground(getResources().getDrawable(R.drawable.corner_button_book_default));
                break;
            case R.id.rela3:
                rela1.setBackground(getResources().getDrawable(R.drawable.corner_button_book_default));
                rela2.setBackground(getResources().getDrawable(R.drawable.corner_button_book_default));
                rela3.setBackground(getResources().getDrawable(R.drawable.corner_button_blue_pressed));
                option = 3;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate so EventBus does not keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
