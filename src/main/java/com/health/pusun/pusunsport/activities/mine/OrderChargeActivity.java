/*
 * Pays an unpaid order by rewriting this activity's own intent into the extras
 * BookFieldChargeActivity expects, then letting the parent's onCreate run unchanged.
 */
package com.health.pusun.pusunsport.activities.mine;

import android.os.Bundle;

import com.health.pusun.pusunsport.activities.train.BookFieldChargeActivity;
import com.health.pusun.pusunsport.vo.PriceListVo;

import java.io.Serializable;
import java.util.Collections;

/**
 * 未支付订单的支付：把我的订单给的 money、orderId、name、devVenue、venueId、info 换成
 * BookFieldChargeActivity 读的参数，支付界面和流程都用它的
 */
public class OrderChargeActivity extends BookFieldChargeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // info 形如 "2020-03-07 14:00:00-16:00:00"
        String info = getIntent().getStringExtra("info");
        // A single price entry carries the date and field number; its other fields keep their
        // defaults.
        PriceListVo price = new PriceListVo();
        price.setDates(info.substring(0, 10));
        price.setDevFieldNum(getIntent().getIntExtra("devVenue", 0));
        // Extras must be in place before super.onCreate, which reads them. The first 10 characters
        // of info give the date, characters 11-15 the start and 20-24 the end, so the sample
        // yields start 14:00 and end 16:00.
        getIntent().putExtra("selectedPrices", (Serializable) Collections.singletonList(price))
                .putExtra("start", info.substring(11, 16)).putExtra("end", info.substring(20, 25)).putExtra("devNum", "");
        super.onCreate(savedInstanceState);
    }
}
