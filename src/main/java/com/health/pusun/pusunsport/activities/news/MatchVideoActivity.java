package com.health.pusun.pusunsport.activities.news;

import android.support.v7.app.AppCompatActivity;

public class MatchVideoActivity extends AppCompatActivity {
}
