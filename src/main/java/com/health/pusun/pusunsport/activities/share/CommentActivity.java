/*
 * Posts one comment on the item whose id arrives as the id extra. The send button trims the text
 * and calls addReply only for non-empty input; addReply sends Token, ID and Content to AddReply.
 * The server's message is toasted for every response, and the screen closes only when type is 1.
 * NewsCommentActivity subclasses it without changes, so news and topic comments share this code
 * and layout.
 */
package com.health.pusun.pusunsport.activities.share;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;

/**
 * 评论：给 id 的话题或资讯发一条评论（AddReply），成功后关闭，详情页在 onResume 里重新加载
 */
public class CommentActivity extends AppCompatActivity {
    private EditText edittext_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setLightMode(this);
        edittext_comment = (EditText) findViewById(R.id.edittext_comment);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = edittext_comment.getText().toString().trim();
                // The text is checked after trimming, so a whitespace-only comment is refused
                // locally and no request is made.
                if ("".equals(content)) {
                    ShowHelper.toastShort(CommentActivity.this, "请输入评论内容！");
                } else {
                    addReply(content);
                }
            }
        });
    }

    private void addReply(String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getStringUserPreference("Token"));
        // Read from the intent at send time, not stored in onCreate. The caller must put id as a
        // String extra, because getStringExtra returns null for a missing key or a value of
        // another type.
        map.put("ID", getIntent().getStringExtra("id"));
        map.put("Content", content);
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/AddReply", map, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                // Network errors are only logged; no toast is shown and the screen stays open.
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                Toast.makeText(CommentActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                // On failure the screen and the typed text stay, so the comment can be sent again.
                if (response.getType() == 1) {
                    finish();
                }
            }
        });
    }
}
