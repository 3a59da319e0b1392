/*
 * Receives WeChat's payment callback, reduces the response code to a PayResultMsg, posts it on the
 * default EventBus and then closes at once. The paying screens learn the outcome from that event.
 */
package com.health.pusun.pusunsport.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.vo.eventmsg.PayResultMsg;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.simple.eventbus.EventBus;

/**
 * 微信支付的回调：把结果交给BookFieldActivity、BookFieldChargeActivity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        App.iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        PayResultMsg msg = new PayResultMsg();
        // ERR_OK becomes 1, and any other code, such as a user cancel or a failure, becomes 0, so
        // subscribers cannot tell those cases apart.
        msg.result = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0;
        EventBus.getDefault().post(msg);
        finish();
    }
}
