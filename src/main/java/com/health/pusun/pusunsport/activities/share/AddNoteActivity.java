/*
 * Lets a logged-in user write a new topic with a title and body. The send button trims both fields
 * and calls addTopic only when both are non-empty. addTopic posts them with the stored Token as
 * Title and Substance. The server message is toasted for every response. On type 1 an AddNoteMsg
 * with result 1 goes out on the default EventBus and the screen closes.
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
import com.health.pusun.pusunsport.vo.eventmsg.AddNoteMsg;
import com.jaeger.library.StatusBarUtil;

import org.simple.eventbus.EventBus;

import java.util.HashMap;

/**
 * 发帖：标题和内容发到 AddTopic，成功后通知话题列表刷新（AddNoteMsg）并关闭
 */
public class AddNoteActivity extends AppCompatActivity {
    private EditText edittext_title, edittext_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setLightMode(this);
        edittext_title = (EditText) findViewById(R.id.edittext_title);
        edittext_content = (EditText) findViewById(R.id.edittext_content);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = edittext_title.getText().toString().trim();
                String content = edittext_content.getText().toString().trim();
                // The text is already trimmed, so whitespace-only input is rejected with a toast
                // and no request is sent.
                if ("".equals(title) || "".equals(content)) {
                    ShowHelper.toastShort(AddNoteActivity.this, "请输入标题和内容！");
                } else {
                    addTopic(title, content);
                }
            }
        });
    }

    private void addTopic(String title, String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getStringUserPreference("Token"));
        map.put("Title", title);
        map.put("Substance", content);
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/AddTopic", map, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                // Network failures are only logged. The typed title and content stay in place so
                // send can be pressed again.
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // Toasted before the type check, so the user sees the server's message on success
                // and failure alike.
                Toast.makeText(AddNoteActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                if (response.getType() == 1) {
                    AddNoteMsg msg = new AddNoteMsg();
                    // result is set to 1 for subscribers, and the message is posted before
                    // finish() closes the screen.
                    msg.result = 1;
                    EventBus.getDefault().post(msg);
                    finish();
                }
            }
        });
    }
}
