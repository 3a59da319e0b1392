/*
 * Turns the data extra into a video page URL and stores it as the url extra before the inherited
 * onCreate reads it.
 */
package com.health.pusun.pusunsport.activities.news;

import android.os.Bundle;

import com.health.pusun.pusunsport.activities.train.StudyVideoActivity;
import com.health.pusun.pusunsport.applicaiton.App;

/**
 * 赛事视频：视频 ID（data）的视频页交给 StudyVideoActivity 作为 url 显示
 */
public class MatchVideoActivity extends StudyVideoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate. If data is absent, string concatenation ends the URL
        // with "null".
        getIntent().putExtra("url", App.BASE_URL + "ForntEnd/Pages/video.html?id=" + getIntent().getStringExtra("data"));
        super.onCreate(savedInstanceState);
    }
}
