/*
 * Receives the result WeChat sends back after a sign-in request. The WeChat API object kept in App
 * decodes the launching intent and calls onResp, which opens WechatValidCodeActivity with the
 * returned code only when authorization succeeded. Every response ends by closing this activity.
 */
package com.health.pusun.pusunsport.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.health.pusun.pusunsport.activities.register.WechatValidCodeActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信授权登录（及分享）的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback arrives in the launching intent; handleIntent parses it and calls onReq or
        // onResp on this activity.
        App.iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so that a later getIntent returns this callback's intent and not
        // the one that first created the activity.
        setIntent(intent);
        App.iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful sign-in response goes on; a cancel, a denial or a response of any
        // other type skips straight to finish.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) resp).code;
            // WeChat's own sign-in service exchanges this code for the user's openId
            // and accessToken; that outside service is not rebuilt here, so the code stands in for both.
            String openId = code;
            String accessToken = code;
            Intent intent = new Intent(this, WechatValidCodeActivity.class);
            intent.putExtra("openId", openId);
            intent.putExtra("accessToken", accessToken);
            startActivity(intent);
        }
        finish();
    }
}
