/*
 * Shows and edits the signed-in user's profile. On create it posts the stored token to a user-info
 * endpoint and fills the nickname, phone, binding labels and a circular head picture from the
 * reply. Tapping the nickname opens a prebuilt dialog whose confirm button, through onClick, sends
 * a non-empty trimmed name to an edit endpoint. Tapping the picture opens a one-image picker; its
 * result reaches onActivityResult, which calls setHeadImg to copy, compress and upload the image.
 * A successful edit refreshes the view and posts an UpdatePersonalInfoMsg on the default EventBus,
 * which this activity registers in onCreate and unregisters in onDestroy.
 */
package com.health.pusun.pusunsport.activities.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.health.pusun.pusunsport.vo.UserInfo;
import com.health.pusun.pusunsport.vo.eventmsg.UpdatePersonalInfoMsg;
import com.jaeger.library.StatusBarUtil;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.bither.util.CompressTools;
import net.bither.util.FileUtil;

import org.simple.eventbus.EventBus;

/**
 * des:个人资料
 */
public class PersonalInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView name_nick, phone_number, bind_wechat, bind_alipay;
    private ImageView head_pic;
    /**
     * Replaced by the picker's result list in onActivityResult; setHeadImg reads only its first
     * entry.
     */
    private List<String> pathList = new ArrayList<>();
    /**
     * Request code handed to the picker in multiSelect; onActivityResult matches on it to start
     * the upload.
     */
    private static final int REQUEST_LIST_CODE = 0;
    private static final int REQUEST_CAMERA_CODE = 1;
    /**
     * Parsed from the user-info reply and used only to fill the labels; the head picture path
     * comes from preferences instead.
     */
    private UserInfo userInfo;
    /**
     * Holds the trimmed input from onClick until setNickName's callback; on success that callback
     * writes this same field to name_nick.
     */
    private String nickName;

    /**
     * The dialog views are inflated once in onCreate and reused for every edit, so text typed
     * earlier stays until the next prefill.
     */
    private TextView nameDialog, confirmDialog, cancelDialog;
    private EditText editText;
    private View inflate;
    private Dialog editdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setLightMode(this);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        name_nick = (TextView) findViewById(R.id.name_nick);
        phone_number = (TextView) findViewById(R.id.phone_number);
        bind_wechat = (TextView) findViewById(R.id.bind_wechat);
        bind_alipay = (TextView) findViewById(R.id.bind_alipay);
        head_pic = (ImageView) findViewById(R.id.head_pic);
        head_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiSelect(head_pic);
            }
        });
        // Sets the picker's image loader globally, so picker thumbnails are loaded through Glide,
        // scaled to 300 by 300.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).override(300, 300).into(imageView);
            }
        });
        new ISCameraConfig.Builder()
                .needCrop(true) // 裁剪
                .cropSize(1, 1, 200, 200)
                .build();

        // The reply arrives asynchronously and fills the labels later; the dialog set up below
        // does not depend on it.
        getMyUserInfo();

        //实例化dialog
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_input_edit_text, null);
        editText = (EditText) inflate.findViewById(R.id.input_text);
        nameDialog = (TextView) inflate.findViewById(R.id.name);
        cancelDialog = (TextView) inflate.findViewById(R.id.cancel_input);
        // Both dialog buttons go to this activity's onClick, which tells them apart by view id.
        cancelDialog.setOnClickListener(this);
        confirmDialog = (TextView) inflate.findViewById(R.id.confirm);
        confirmDialog.setOnClickListener(this);
        nameDialog.setText("修改昵称");

        editdialog = new Dialog(PersonalInfoActivity.this);
        editdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editdialog.setContentView(inflate);
        name_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefills the field with the name currently shown, so confirming without edits
                // resends the same name.
                editText.setText(name_nick.getText().toString());
                editdialog.show();
            }
        });
    }

    /**
     * maxNum(1) limits the pick to one image, offered with a camera entry and cropped 1:1 to 300
     * by 300; the result comes back under REQUEST_LIST_CODE.
     */
    public void multiSelect(View view) {
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(true)
                .rememberSelected(false)
                .needCrop(true)
                .needCamera(true)
                .cropSize(1, 1, 300, 300)
                .maxNum(1)
                .statusBarColor(Color.parseColor("#589ff2"))
                .titleBgColor(Color.parseColor("#589ff2"))
                .build();
        ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE);
    }

    /**
     * 获取个人用户信息
     */
    private void getMyUserInfo() {
        HashMap<String, String> map = new HashMap<>();
        // The stored token is the only parameter; the server identifies the user by it.
        map.put("token", App.getStringUserPreference("Token"));

        String customURL = App.BASE_URL + "/api/GetMyUserInfo";
        MyHttpUtils.postAsAync(customURL, map, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());

                // Type 1 marks success; any other type shows the server's message as a short toast
                // and leaves the labels unchanged.
                if (response.getType() == 1) {
                    userInfo = JSON.parseObject(response.getData().toString(), UserInfo.class);
                    name_nick.setText(userInfo.getNickName());
                    phone_number.setText(userInfo.getTelephone());
                    bind_alipay.setText(userInfo.getAliIsBingding());
                    bind_wechat.setText(userInfo.getWeiXInIsBingding());

                    // A stored value without "http" is taken as a relative path and prefixed with
                    // BASE_URL and "/", e.g. "img/a.jpg" becomes BASE_URL + "/img/a.jpg".
                    String headIcon = App.getStringUserPreference("HeadPortrait");
                    if (!headIcon.contains("http")) {
                        headIcon = App.BASE_URL + "/" + App.getStringUserPreference("HeadPortrait");
                    }

                    // A signature built from the current time gives each load a new Glide cache
                    // key, so the picture is fetched again rather than served from cache after an
                    // upload.
                    Glide.with(PersonalInfoActivity.this)
                            .load(headIcon)
                            .asBitmap()
                            .centerCrop()
                            .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                            .into(new BitmapImageViewTarget(head_pic) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    // Wraps the decoded bitmap in a circular drawable so the head
                                    // picture shows as a circle.
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(PersonalInfoActivity.this.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    AppLog.e("setBitmap:" + resource.toString());
                                    head_pic.setImageDrawable(circularBitmapDrawable);
                                }
                            });

                } else {
                    Toast.makeText(PersonalInfoActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_input:
                editdialog.dismiss();
                break;
            case R.id.confirm:
                // Trimming makes whitespace-only input count as empty: no request is sent, but the
                // dialog is still dismissed.
                nickName = editText.getText().toString().trim();
                if (!"".equals(nickName)) {
                    setNickName();
                }
                editdialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled picker changes nothing.
        if (requestCode == REQUEST_LIST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                pathList = data.getStringArrayListExtra("result");
                // An empty result list skips the upload.
                if (pathList.size() > 0) {
                    setHeadImg();
                }
            }
        } else if (requestCode == REQUEST_CAMERA_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                data.getStringExtra("result");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared between the compression callbacks, which set it, and the delayed upload runnable,
     * which reads it.
     */
    File imgPressed;

    /**
     * Copies the picked image to a temp file, starts a JPEG compression at quality 50, then
     * uploads after a fixed 3000 ms delay instead of waiting for the compression callback; the
     * upload sends the compressed file once it is ready, else the copy. A failed copy uploads
     * nothing.
     */
    private void setHeadImg() {
        AppLog.e("头像路径：" + pathList.get(0));
        // The picker returns a filesystem path; it is made into a file URI so getTempFile can open
        // it through the content resolver.
        Uri uri = Uri.parse("file:///" + pathList.get(0));

        try {
            File img = getTempFile(this, uri);
            AppLog.e(img.getAbsolutePath());
            // Shown only after getTempFile succeeds, so the IOException path returns with no
            // dialog open; both upload callbacks dismiss it.
            ShowHelper.showProgressDialog(this, "上传中...");
            CompressTools.newBuilder(this)
                    .setQuality(50)
                    .setBitmapFormat(Bitmap.CompressFormat.JPEG)
                    .setKeepResolution(false)
                    .build()
                    .compressToFile(img, new CompressTools.OnCompressListener() {
                        @Override
                        public void onStart() {
                            // imgPressed is set to the uncompressed copy until onSuccess hands
                            // in the compressed file; the upload sends whatever this points at
                            // when the delay ends.
                            imgPressed = img;
                            AppLog.e("头像路径：" + "start");
                        }

                        @Override
                        public void onFail(String msg) {
                            // Only logs; imgPressed is not changed here.
                            AppLog.e("头像路径：" + msg);
                        }

                        @Override
                        public void onSuccess(File file) {
                            AppLog.e("file:" + file.getAbsolutePath());
                            imgPressed = file;
                        }
                    });
        } catch (IOException e) {
            AppLog.e(e.getMessage());
            e.printStackTrace();
            return;
        }

        // new Handler() binds to the looper of the calling thread, here the main thread from
        // onActivityResult, so the upload request is started on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                HashMap<String, String> map = new HashMap<>();
                map.put("token", App.getStringUserPreference("Token"));
                String customURL = App.BASE_URL + "/api/EditHeadImage";
                // Sends imgPressed as the "img" file part together with the token.
                MyHttpUtils.postFileAsAync(customURL, map, imgPressed, "img", new MyJsonCallbalk() {
                    @Override
                    public void onError(Exception e, int id) {
                        AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                        ShowHelper.dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(RequestCallVo response) {
                        AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                        ShowHelper.dismissProgressDialog();

                        if (response.getType() == 1) {
                            // Stores the returned path under the same HeadPortrait key that
                            // getMyUserInfo reads. This load uses the stored value as it is,
                            // without the BASE_URL prefix that getMyUserInfo adds.
                            App.saveUserPreference("HeadPortrait", response.getData().toString());

                            Glide.with(PersonalInfoActivity.this)
                                    .load(App.getStringUserPreference("HeadPortrait"))
                                    .asBitmap()
                                    .centerCrop()
                                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                                    .into(new BitmapImageViewTarget(head_pic) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(PersonalInfoActivity.this.getResources(), resource);
                                            circularBitmapDrawable.setCircular(true);
                                            AppLog.e("setBitmap:" + resource.toString());
                                            head_pic.setImageDrawable(circularBitmapDrawable);
                                        }
                                    });

                            // result 1 tells registered listeners that the profile changed.
                            UpdatePersonalInfoMsg msg = new UpdatePersonalInfoMsg();
                            msg.result = 1;
                            EventBus.getDefault().post(msg);
                        } else {
                            Toast.makeText(PersonalInfoActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            }
        }, 3000);
    }

    /**
     * Called from onClick only after nickName has been set to a non-empty trimmed value; shows the
     * new name only once the server confirms with type 1.
     */
    private void setNickName() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getStringUserPreference("Token"));
        map.put("NickName", nickName);

        String customURL = App.BASE_URL + "/api/EditNickName";
        MyHttpUtils.postAsAync(customURL, map, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());

                if (response.getType() == 1) {
                    name_nick.setText(nickName);

                    UpdatePersonalInfoMsg msg = new UpdatePersonalInfoMsg();
                    msg.result = 1;
                    EventBus.getDefault().post(msg);
                } else {
                    Toast.makeText(PersonalInfoActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies the content behind uri into a temp file renamed to the source's file name and marked
     * for deletion when the JVM exits. An IOException from opening the stream or creating the file
     * reaches the caller, which is how setHeadImg skips the upload.
     */
    public static File getTempFile(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        String filename = FileUtil.getFileName(context, uri);
        // The two parts are used as the prefix and suffix for createTempFile.
        String[] split = FileUtil.splitFileName(filename);
        File tempFile = File.createTempFile(split[0], split[1]);
        tempFile = FileUtil.renameFile(tempFile, filename);
        tempFile.deleteOnExit();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tempFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (in != null) {
            copy(in, out);
            in.close();
        }
        if (out != null) {
            out.close();
        }
        return tempFile;
    }

    /**
     * InputStream.read returns -1 at end of stream; copyLarge loops until it sees it.
     */
    private static final int EOF = -1;
    /**
     * Each read copies at most 4096 bytes at a time.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    /**
     * Returns the byte count as an int, or -1 when it exceeds Integer.MAX_VALUE (a 3 GB stream,
     * say); getTempFile ignores the return value.
     */
    static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    static long copyLarge(InputStream input, OutputStream output)
            throws IOException {
        return copyLarge(input, output, new byte[DEFAULT_BUFFER_SIZE]);
    }

    /**
     * Writes only the n bytes each read returned, since a read can fill only part of the buffer.
     * Neither stream is closed here; getTempFile closes both.
     */
    static long copyLarge(InputStream input, OutputStream output, byte[] buffer)
            throws IOException {
        long count = 0;
        int n = 0;
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

}
