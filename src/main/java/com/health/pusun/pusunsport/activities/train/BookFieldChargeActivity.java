/*
 * Payment screen for a field booking whose order was created earlier; it takes the amount, order
 * number, venue, time slot, device number and selected prices from the launching Intent. On start
 * it fetches the account balance and checks whether a venue card can pay. The pay button posts the
 * chosen method to the booking-pay endpoint. Balance and card payments settle in that reply,
 * Alipay settles through a background SDK call routed back through mHandler, and WeChat results
 * come in as PayResultMsg events. Each success path either starts the device through startDevice
 * or opens the order list, and the screen then finishes.
 */
package com.health.pusun.pusunsport.activities.train;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.mine.MyOrderActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.vo.AccountMoneyVo;
import com.health.pusun.pusunsport.vo.PayResult;
import com.health.pusun.pusunsport.vo.PriceListVo;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.health.pusun.pusunsport.vo.WXPayInfo;
import com.health.pusun.pusunsport.vo.eventmsg.PayResultMsg;
import com.jaeger.library.StatusBarUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 预订场地支付
 */
public class BookFieldChargeActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Replaced in onCreate by the "selectedPrices" extra; the first entry supplies the device
     * number and booking date shown on screen.
     */
    private List<PriceListVo> priceListVos = new ArrayList<>();
    private TextView charge1,charge2,total,order_num,dev_num,store_name,remainder,device_card_no_info;
    private Button charge_button;
    /**
     * Amount in hundredths of the displayed unit; it is divided by 100.0 for display and for
     * Alipay, and sent unchanged for the other methods.
     */
    private int money;
    private String orderId,name,startTime,endTime,devNum="";
    private String venueId;
    private TextView book_time;
    private IWXAPI api;
    private WXPayInfo wxPayInfo;

    /**
     * Each row sets state in onClick; rela_card is also disabled by getCardInfo when no card can
     * pay.
     */
    private RelativeLayout rela_account,rela_weixin,rela_alipay,rela_card;
    /**
     * Selection icons, in order: balance (state 3), WeChat (2), Alipay (1) and card (4); onClick
     * marks exactly one of them as selected.
     */
    private ImageView select_state,select_state1,select_state2,select_state3;
    //1代表支付宝，2代表微信, 3代表账户余额，4代表卡内支付
    private int state = 2;


    //阿里支付配置
    private static final String APPID = "YOUR_ALIPAY_APPID";

    private static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";

    private static final String RSA_PRIVATE = "";
    /**
     * Used as Message.what for the Alipay result posted to mHandler, which only handles this
     * value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private static final String TARGET_ID = "20180316";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_field_charge);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.white),0);
        StatusBarUtil.setLightMode(this);
        EventBus.getDefault().register(this); // 注册

        // Defaults to 0 when the caller passes no "money" extra.
        money = getIntent().getIntExtra("money",0);
        orderId = getIntent().getStringExtra("orderId");
        name = getIntent().getStringExtra("name");
        startTime = getIntent().getStringExtra("start");
        endTime = getIntent().getStringExtra("end");
        devNum = getIntent().getStringExtra("devNum");
        venueId = getIntent().getStringExtra("venueId");

        // Read before any view is filled, because lines below call get(0); the caller must pass a
        // non-empty list here.
        priceListVos = (List<PriceListVo>) getIntent().getSerializableExtra("selectedPrices");
        //优惠金额
        charge1 = findViewById(R.id.charge1);
        //实付金额
        charge2 = findViewById(R.id.charge2);
        //总金额
        total = findViewById(R.id.total);
        // Converts hundredths to a decimal string, e.g. money 2550 gives "25.5" and 2500 gives
        // "25.0".
        total.setText(""+money/100.0);
        //订单号
        order_num = findViewById(R.id.order_num);
        order_num.setText(""+orderId);

        //设备号
        dev_num = findViewById(R.id.dev_num);
        dev_num.setText(priceListVos.get(0).getDevFieldNum()+"号机");
        //场馆名称
        store_name = findViewById(R.id.store_name);
        store_name.setText(name);

        //账户余额
        remainder = findViewById(R.id.remainder);
        //卡内支付信息
        device_card_no_info = findViewById(R.id.device_card_no_info);

        //余额支付选择
        select_state = findViewById(R.id.select_state);
        //微信支付选择
        select_state1 = findViewById(R.id.select_state1);
        //支付宝
        select_state2 = findViewById(R.id.select_state2);
        //卡内支付
        select_state3 = findViewById(R.id.select_state3);

        //余额支付
        rela_account = findViewById(R.id.rela_account);
        rela_account.setOnClickListener(this);
        //微信支付
        rela_weixin = findViewById(R.id.rela_weixin);
        rela_weixin.setOnClickListener(this);
        //支付宝支付
        rela_alipay = findViewById(R.id.rela_alipay);
        rela_alipay.setOnClickListener(this);
        //卡内扣费
        rela_card = findViewById(R.id.rela_card);
        rela_card.setOnClickListener(this);
        // Combines the first price's date with the slot start and end into a "date start-end"
        // label.
        String timeStr = priceListVos.get(0).getDates()+" "+startTime+"-"+endTime;
        book_time = findViewById(R.id.book_time);
        book_time.setText(timeStr);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        charge_button = findViewById(R.id.charge_button);
        charge_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeRequest();
            }
        });

        // The WeChat API object is created once here and reused by wechatPay when the server
        // returns prepay data.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APPID");
        api.registerApp("YOUR_WX_APPID");

        //展示账户余额
        getRemainder();
        //是否可以卡内支付
        getCardInfo();

    }

    /**
     * 获取账户余额信息
     */
    private void getRemainder() {
        //开启post请求
        Map<String, String> map = new HashMap<>();  //token
        // Token comes from the stored user preferences; the reply fills the remainder label
        // asynchronously, after the screen is shown.
        map.put("token",App.getStringUserPreference("Token"));

        String url = App.BASE_URL + "/api/GetMyAccount";
        MyHttpUtils.postAsAync(url, map, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());

                if(response.getType() == 1) {
                    AccountMoneyVo accountMoneyVo=  JSON.parseObject(response.getData().toString(), AccountMoneyVo.class);
                    // Shows the sum of recharge and gift balances, e.g. 1000 + 200 becomes
                    // "(当前余额：12.0元)".
                    remainder.setText("(当前余额："+(accountMoneyVo.getRechargeBalance() +accountMoneyVo.getGiftBalance())/100.0+"元)");
                }else {
                    Toast.makeText(BookFieldChargeActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取当前福场馆关联的卡内信息，判断是否可以卡内支付
     */
    private void getCardInfo() {
        //开启post请求
        Map<String, String> map = new HashMap<>();  //token
        map.put("token",App.getStringUserPreference("Token"));
        // The venue id is optional; without it the request carries only the token.
        if(venueId !=null)
            map.put("venueId",venueId);

        String url = App.BASE_URL + "/api/GetMyPackage";
        MyHttpUtils.postAsAync(url, map, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());

                // 没有可用的卡时禁用卡内支付
                if(response.getType() != 1) {
                    device_card_no_info.setVisibility(View.VISIBLE);
                    // Works because the click listener was set in onCreate before this reply
                    // arrives; setting a listener again later would make the row clickable again
                    // and let state become 4.
                    rela_card.setClickable(false);
                }
            }
        });
    }

    private void chargeRequest(){
        //开启post请求
        Map<String, String> map = new HashMap<>();  //token
        // Builds the payment request from the current state; payType is the state value itself, so
        // the server gets 1 to 4 as listed at the state field.
        map.put("descrip","普尚体育-预订");
        if (state == 2) {
            map.put("money",""+money);
        }else if (state == 1) {
            // Alipay is the only method sent a decimal amount, e.g. 2550 becomes "25.5", while
            // WeChat, balance and card send "2550".
            map.put("money",""+money/100.0);
        }else if (state == 3) {
            map.put("money",""+money);
        }else if (state == 4) {
            map.put("money",""+money);
        }
        map.put("payType",""+state);
        map.put("orderNum",orderId);
        map.put("token",App.getStringUserPreference("Token"));

        String url = App.BASE_URL + "/api/AllBookDevPayByApp";
        MyHttpUtils.postAsAync(url, map, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                ShowHelper.toastShort(BookFieldChargeActivity.this, "网络连接异常。");
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());

                // Type 1 means the server accepted the payment; for WeChat and Alipay the data is
                // a payment package still to be paid, while for balance and card the charge is
                // already done.
                if(response.getType() == 1) {
                    if(state == 2){
                        wxPayInfo =  JSON.parseObject(response.getData().toString(), WXPayInfo.class);
                        wechatPay(wxPayInfo);
                    }else if(state == 1){
                        // The data string is passed unchanged to the Alipay SDK as its order
                        // information.
                        String appStr = response.getData().toString();   //支付宝下单信息包
                        requestAliPay(appStr);
                    } else {
                        Toast.makeText(BookFieldChargeActivity.this,"支付成功！",Toast.LENGTH_SHORT).show();
                        //判断是立即打开机器
                        if(!"".equals(devNum)){

                            startDevice(devNum);

                        }else {
                            startActivity(new Intent(BookFieldChargeActivity.this,MyOrderActivity.class));
                            BookFieldChargeActivity.this.finish();
                        }

                    }
                }else {
                    Toast.makeText(BookFieldChargeActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                    // Any refusal from the server closes the screen, so choosing another method
                    // needs a new visit.
                    finish();
                }
            }
        });
    }

    /**
     * 调起微信支付
     * @param info
     */
    private void wechatPay(WXPayInfo info) {
        PayReq req = new PayReq();
        // Copies each field of the server's prepay reply into the WeChat request; sendReq only
        // hands the request to WeChat, and the result arrives later.
        req.appId			= info.getAppid();
        req.partnerId		= info.getPartnerid();
        req.prepayId		= info.getPrepayid();
        req.nonceStr		= info.getNoncestr();
        req.timeStamp		= info.getTimestamp();
        req.packageValue		= info.getPackageStr();
        req.sign			= info.getSign();
        AppLog.e(req.sign+" pack:"+req.packageValue);
        Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
        api.sendReq(req);


    }

    /**
     * Receives PayResultMsg events through the EventBus registration made in onCreate; result 1 is
     * success, and any other value is treated as failure.
     */
    @Subcriber
    private void updateParamEvent(PayResultMsg payResultMsg) {
        AppLog.e("BookField:"+payResultMsg.result);
        if(payResultMsg.result == 1){
            ShowHelper.toastShort(this,"支付成功！");
            //判断是立即打开机器
            if(!"".equals(devNum)){
                //启动设备
                startDevice(devNum);

            }else {
                // Unlike the other success paths, this one finishes before starting the order
                // list; both calls still take effect.
                finish();
                startActivity(new Intent(BookFieldChargeActivity.this,MyOrderActivity.class));

            }
        } else {
            ShowHelper.toastShort(this,"支付失败！");
            finish();
        }
    }


    /**
     * 扫码启动启动设备
     * token
     * devNum
     */
    private void startDevice(String devNum) {
        //开启post请求
        Map<String, String> map = new HashMap<>();  //token
        map.put("devNum",devNum);
        map.put("token",App.getStringUserPreference("Token"));

        String url = App.BASE_URL + "/api/ScanAndStart";
        MyHttpUtils.postAsAync(url, map, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());

                if(response.getType() == 1) {
                    Toast.makeText(BookFieldChargeActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(BookFieldChargeActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                    finish();

                }
            }
        });

    }

    /**
     * 调起支付宝支付
     * @param info
     */
    private void requestAliPay(final String info) {
        // Refuses to pay when the Alipay app id is empty or both private keys are empty, showing a
        // dialog whose button closes the screen.
        if (TextUtils.isEmpty(APPID)
                || (TextUtils.isEmpty(RSA2_PRIVATE)
                && TextUtils.isEmpty(RSA_PRIVATE))) {
            new AlertDialog.Builder(this)
                    .setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialoginterface,
                                        int i) {

                                    finish();
                                }
                            }).show();
            return;
        }

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map
        // is handed to mHandler instead of touching views here.
        Runnable payRunnable = new Runnable() {


            @Override
            public void run() {
                PayTask alipay = new PayTask(BookFieldChargeActivity.this);
                // The second argument asks the SDK to show its loading UI while it works.
                Map<String, String> result = alipay.payV2(info, true);

                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    // Wraps the result map from the payment thread; only resultStatus decides
                    // success, and resultInfo is read but not used further.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BookFieldChargeActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                        //判断是立即打开机器
                        if(!"".equals(devNum)){
                            //启动设备

                            startDevice(devNum);

                        }else {
                            startActivity(new Intent(BookFieldChargeActivity.this,MyOrderActivity.class));
                            BookFieldChargeActivity.this.finish();
                        }
                    } else {
                        // Any status other than the success code, including cancellation, counts
                        // as failure and closes the screen.
                        Toast.makeText(BookFieldChargeActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        // The switch only changes the selected method; nothing is sent until the pay button calls
        // chargeRequest.
        switch (v.getId()) {
            case R.id.rela_weixin: {
                state = 2;
                select_state.setImageResource(R.drawable.pay_unselected);
                select_state1.setImageResource(R.drawable.pay_select);
                select_state2.setImageResource(R.drawable.pay_unselected);
                select_state3.setImageResource(R.drawable.pay_unselected);
                break;
            }
            case R.id.rela_alipay: {
                state = 1;
               select_state.setImageResource(R.drawable.pay_unselected);
                select_state1.setImageResource(R.drawable.pay_unselected);
                select_state2.setImageResource(R.drawable.pay_select);
                select_state3.setImageResource(R.drawable.pay_unselected);
                break;
            }
            case R.id.rela_account: {
                state = 3;
                select_state.setImageResource(R.drawable.pay_select);
                select_state1.setImageResource(R.drawable.pay_unselected);
                select_state2.setImageResource(R.drawable.pay_unselected);
                select_state3.setImageResource(R.drawable.pay_unselected);
                break;
            }
            case R.id.rela_card: {
                state = 4;
                select_state.setImageResource(R.drawable.pay_unselected);
                select_state1.setImageResource(R.drawable.pay_unselected);
                select_state2.setImageResource(R.drawable.pay_unselected);
                select_state3.setImageResource(R.drawable.pay_select);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {

        // Pairs with the register call in onCreate, so the bus stops delivering PayResultMsg to
        // this destroyed activity.
        EventBus.getDefault().unregister(this); // 解注册
        super.onDestroy();
    }
}
