/*
 * Drives phone-number login by SMS code. The send button asks PostCheckNumModel to text a code; on
 * success it keeps the number in checkTel and starts a background countdown thread, which posts
 * the seconds left to handler so the button stays disabled and relabelled. The login button only
 * goes on when the typed number equals checkTel and a code is entered; it then calls LoginPswModel
 * and passes the returned bean to MyApplication.putPref. The static ispost flag is shared by the
 * click handler, the countdown thread and onDestroy, which clears it to stop the countdown. The
 * other links each open the main, register or password-login screen and finish this one.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.UserInfoBean;
import com.lanvetix.comma.commaapartment.Model.LoginPswModel;
import com.lanvetix.comma.commaapartment.Model.PostCheckNumModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import me.drakeet.library.UIButton;

/**
 * 描述：登录界面(验证码)
 */
public class LoginCheckNumActivity extends BaseActivity {

    /**
     * Static, so every instance of this activity shares it, and the countdown thread reads it.
     * Each send click sets it true before the phone number is checked.
     */
    public static boolean ispost = false;//是否需要继续执行倒计时（点击发送验证码时该值变为true）

    private EditText phoneEt;//手机号码输入框

    private EditText checkNumEt;//验证码输入框

    private EditText pswEt;

    private UIButton   loginUbt;//登录

    private TextView   registerTv;//注册

    private TextView   pswLoginTv;//密码登录

    private UIButton sendCheckNumUbt;//发送验证码

    private RelativeLayout backRl;//关闭界面

    private RelativeLayout commitRl;//跳转注册

    /**
     * Stays null until a send succeeds. Because it holds the number rather than a flag, editing
     * the phone field after sending makes login show the not-fetched message.
     */
    private String checkTel;//已经获取验证码的手机号

    /**
     * Built with no looper argument, so it binds to the thread that constructs the activity, and
     * handleMessage runs there, where it may touch the button. arg1 carries the seconds left: a
     * non-zero value shows on a disabled grey button, and zero brings back the enabled red send
     * button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 != 0) {
                String time = msg.arg1 + "";
                sendCheckNumUbt.setEnabled(false);
                sendCheckNumUbt.setText(time);
                sendCheckNumUbt.setBackgroundResource(R.drawable.corner_gray2_bt);
                sendCheckNumUbt.setTextColor(Color.parseColor("#ffffff"));
            } else {
                sendCheckNumUbt.setText("发送验证码");
                sendCheckNumUbt.setEnabled(true);
                sendCheckNumUbt.setBackgroundResource(R.drawable.setbar_bg_red4dp);
                sendCheckNumUbt.setTextColor(getResources().getColor(R.color.defult_text_red_color));
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_checknum_login;
    }

    /**
     * Finds the views that initialized wires up; it must run first, or the listener calls there
     * meet null fields.
     */
    @Override
    protected void setupViews() {
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        commitRl = (RelativeLayout) findViewById(R.id.commit_rl);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        checkNumEt = (EditText) findViewById(R.id.checknum_et);
        loginUbt = (UIButton) findViewById(R.id.tologin_ubt);
        pswLoginTv = (TextView) findViewById(R.id.pswlogin_tv);
        sendCheckNumUbt = (UIButton) findViewById(R.id.sendchecknum_ubt);
    }

    @Override
    protected void initialized() {
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginCheckNumActivity.this, LoginMainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        commitRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginCheckNumActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });

        sendCheckNumUbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ispost = true;//是否开始倒计时状态（是）
                final String tel = phoneEt.getText().toString();
                // Only the length is checked, so any 11-character entry is sent. An entry of 10 or
                // 12 characters gives the 11-digit toast and nothing is posted.
                if (tel != null && tel.length() != 0) {
                    if (tel.length() == 11) {
                        new PostCheckNumModel(LoginCheckNumActivity.this).commit(tel, new PostCheckNumModel.PostCheckNumScuccessCallBack() {
                            @Override
                            public void isSuccess(boolean isSuccess) {
                                // A false result does nothing here, so checkTel keeps its old
                                // value and no countdown starts.
                                if (isSuccess) {//发送验证码成功
                                    ContentUtil.makeToast(LoginCheckNumActivity.this, "短信发送成功，请查收");
                                    checkTel = tel;//将当前手机号码作为有效的发送验证码手机号码
                                    // Each pass sleeps one second and then posts i, so the button
                                    // reads 60 after the first second and is re-enabled when 0
                                    // arrives, about 61 seconds after sending. Once ispost turns
                                    // false, the remaining passes skip both the sleep and the
                                    // post, so the loop ends at once without sending 0.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ContentUtil.makeLog("ispost", ispost + "");
                                            for (int i = 60; i >= 0; i--) {
                                                if (ispost) {//只有在ispost为true时才继续倒计时
                                                    try {
                                                        Thread.sleep(1000);
                                                        Message msg = handler.obtainMessage();
                                                        msg.arg1 = i;
                                                        handler.sendMessage(msg);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }
                                        }
                                    }).start();
                                }
                            }
                        });
                    } else {
                        ContentUtil.makeToast(LoginCheckNumActivity.this, "请输入11位手机号");
                    }
                } else {
                    ContentUtil.makeToast(LoginCheckNumActivity.this, "请输入手机号");
                }
            }
        });

        loginUbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tel = phoneEt.getText().toString();
                if (tel != null && tel.length() != 0) {
                    // A null checkTel (no successful send yet) and a different number both end in
                    // the same toast.
                    if (checkTel != null && checkTel.equals(tel)) {//判断当前手机号码是否是发送验证码的手机号
                        String checkNum = checkNumEt.getText().toString();
                        if (checkNum != null && checkNum.length() != 0) {
                            // Same model as the password screen. Here the second argument is "1",
                            // the password slot is empty and the SMS code goes fourth.
                            new LoginPswModel(LoginCheckNumActivity.this).commit(tel, "1", "", checkNum, new LoginPswModel.LoginPswModelScuccessCallBack() {
                                @Override
                                public void isSuccess(boolean isSuccess, UserInfoBean bean) {
                                    // On success the bean goes to MyApplication.putPref before
                                    // finish, and no next screen is started; on failure nothing is
                                    // done here.
                                    if (isSuccess) {
                                        ContentUtil.makeToast(LoginCheckNumActivity.this, "登录成功");
                                        MyApplication.putPref(bean);
                                        finish();
                                    }
                                }
                            });
                        } else {
                            ContentUtil.makeToast(LoginCheckNumActivity.this, "请输入验证码");
                        }
                    } else {
                        ContentUtil.makeToast(LoginCheckNumActivity.this, "该手机号未获取验证码");
                    }
                } else {
                    ContentUtil.makeToast(LoginCheckNumActivity.this, "请输入手机号");
                }
            }
        });

        pswLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginCheckNumActivity.this, LoginPswActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown thread. Because the flag is static, this also stops one
        // started by another instance of this screen.
        ispost = false;//离开页面时停止倒计时
    }
}
