package com.health.pusun.pusunsport.activities.mine;

import android.support.v7.app.AppCompatActivity;

public class OrderChargeActivity extends AppCompatActivity {
}
