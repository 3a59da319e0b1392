// Stands in for zxing-library's CaptureActivity: the camera is a device, so the device code is
// typed in, and 确定 answers RESULT_OK with it in the "result_string" extra. Back answers nothing.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView label = new TextView(this);
        label.setText("请输入设备编号");
        EditText code = new EditText(this);
        code.setHint("设备编号");
        code.setSingleLine();
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            // Empty input still answers RESULT_OK; a real scan answers only after decoding a code.
            setResult(RESULT_OK, new Intent().putExtra("result_string", code.getText().toString().trim()));
            finish();
        });
        layout.addView(label);
        layout.addView(code);
        layout.addView(confirm);
        setContentView(layout);
    }
}
