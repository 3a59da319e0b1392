package com.health.pusun.pusunsport.activities.share;

import android.support.v7.app.AppCompatActivity;

public class CommentActivity extends AppCompatActivity {
}
