package com.health.pusun.pusunsport.activities;

import android.support.v7.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {
}
