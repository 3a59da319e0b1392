package com.health.pusun.pusunsport.activities.home;

import android.support.v7.app.AppCompatActivity;

public class DeviceBookActivity extends AppCompatActivity {
}
