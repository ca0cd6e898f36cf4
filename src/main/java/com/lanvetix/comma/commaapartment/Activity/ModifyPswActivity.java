/*
 * Resets a password by SMS code. The send button calls PostCheckNumModel; on success it stores the
 * number in checkTel and starts a thread that counts down through handler, which disables and
 * relabels the button. Submit requires the typed number to match checkTel, a non-empty code and a
 * password of at least six characters before ModifyPswModel is called, and it closes the screen on
 * success. Its static ispost flag is separate from the one in LoginCheckNumActivity, and onDestroy
 * clears it to stop the countdown.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Model.ModifyPswModel;
import com.lanvetix.comma.commaapartment.Model.PostCheckNumModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import me.drakeet.library.UIButton;

/**
 * 描述：修改密码界面
 */
public class ModifyPswActivity extends BaseActivity {


    private EditText telEt;//手机号码

    private EditText checkNumEt;//验证码

    private EditText pswEt;//密码

    private UIButton commitUbt;//提交

    private RelativeLayout backRl;//关闭界面

    private RelativeLayout commitRl;

    private UIButton sendCheckNumUbt;//发送验证码

    /**
     * Null until a send succeeds. Submit compares the typed number with it, so changing the number
     * after sending blocks submission.
     */
    private String checkTel;//已经获取验证码的手机号

    /**
     * Static, and read from the countdown thread. Every send click sets it true before the number
     * is checked.
     */
    public static boolean ispost = false;//是否需要继续执行倒计时（点击发送验证码时该值变为true）

    /**
     * Bound to the thread that builds the activity, so the view changes in handleMessage run
     * there. A non-zero arg1 shows as seconds left on a disabled grey button; zero brings back the
     * enabled red send button.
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
        return R.layout.activity_modifypsw;
    }

    @Override
    protected void setupViews() {
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        telEt = (EditText) findViewById(R.id.phone_et);
        checkNumEt = (EditText) findViewById(R.id.checknum_et);
        sendCheckNumUbt = (UIButton) findViewById(R.id.sendchecknum_ubt);
        pswEt = (EditText) findViewById(R.id.psw_et);
        // This layout's submit button is found under the register_ubt id.
        commitUbt = (UIButton) findViewById(R.id.register_ubt);
    }

    @Override
    protected void initialized() {
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes, returning to the screen that started this one.
                finish();
            }
        });

        sendCheckNumUbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ispost = true;//是否开始倒计时状态（是）
                final String tel = telEt.getText().toString();
                if (tel != null && tel.length() != 0) {
                    // Only the length is checked. An entry of 10 or 12 characters shows the
                    // 11-digit toast and no request is made.
                    if (tel.length() == 11) {
                        new PostCheckNumModel(ModifyPswActivity.this).commit(tel, new PostCheckNumModel.PostCheckNumScuccessCallBack() {
                            @Override
                            public void isSuccess(boolean isSuccess) {
                                if (isSuccess) {//发送验证码成功
                                    ContentUtil.makeToast(ModifyPswActivity.this, "短信发送成功，请查收");
                                    checkTel = tel;//将当前手机号码作为有效的发送验证码手机号码
                                    // Each pass sleeps one second and then posts i: 60 shows after
                                    // the first second, and 0, sent about 61 seconds after the
                                    // send, re-enables the button. If ispost goes false, the
                                    // remaining passes skip both the sleep and the post, so 0 is
                                    // never sent.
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
                        ContentUtil.makeToast(ModifyPswActivity.this, "请输入11位手机号");
                    }
                } else {
                    ContentUtil.makeToast(ModifyPswActivity.this, "请输入手机号");
                }
            }
        });

        commitUbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tel = telEt.getText().toString();
                if (tel != null && tel.length() != 0) {
                    // Covers both cases: no successful send yet (checkTel null), and a number
                    // different from the one the code was sent to.
                    if (checkTel != null && checkTel.equals(tel)) {//判断当前手机号码是否是发送验证码的手机号
                        String checkNum = checkNumEt.getText().toString();
                        if (checkNum != null && checkNum.length() != 0) {
                            final String psw = pswEt.getText().toString();
                            // Six is the minimum length: "12345" is rejected with the six-digit
                            // toast, while "123456" goes on.
                            if (psw != null && psw.length() >= 6) {
                                new ModifyPswModel(ModifyPswActivity.this).commit(tel, psw, checkNum, new ModifyPswModel.ModifyPswScuccessCallBack() {
                                    @Override
                                    public void isSuccess(boolean isSuccess) {
                                        // On false nothing happens here and the fields keep their
                                        // input; on true the screen closes.
                                        if (isSuccess) {
                                            ContentUtil.makeToast(ModifyPswActivity.this, "修改成功");
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                ContentUtil.makeToast(ModifyPswActivity.this, "请输入至少六位密码");
                            }
                        } else {
                            ContentUtil.makeToast(ModifyPswActivity.this, "请输入验证码");
                        }
                    } else {
                        ContentUtil.makeToast(ModifyPswActivity.this, "该手机号未获取验证码");
                    }
                } else {
                    ContentUtil.makeToast(ModifyPswActivity.this, "请输入手机号");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this screen's countdown; the flag in LoginCheckNumActivity is left untouched.
        ispost = false;//离开页面时停止倒计时
    }
}
