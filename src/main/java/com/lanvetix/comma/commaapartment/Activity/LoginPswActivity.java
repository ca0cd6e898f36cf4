/*
 * Password login screen. The login button checks that the phone field holds exactly 11 characters
 * and the password at least one, then calls LoginPswModel; on success it passes the returned
 * UserInfoBean to MyApplication.putPref and closes. The back, register and SMS-code links each
 * start their screen and finish this one. setupViews must have found the views before initialized
 * attaches the listeners.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.UserInfoBean;
import com.lanvetix.comma.commaapartment.Model.LoginPswModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import me.drakeet.library.UIButton;

/**
 * 描述：登录界面(密码)
 */
public class LoginPswActivity extends BaseActivity {

    private EditText phoneEt;//手机号码输入框

    private EditText pswEt;//密码输入框

    private UIButton   loginUbt;//登录

    private TextView   registerTv;//注册

    private TextView   checknumLoginTv;//验证码登录

    private RelativeLayout backRl;//关闭界面

    private RelativeLayout commitRl;//跳转注册

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_login;
    }

    @Override
    protected void setupViews() {
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        commitRl = (RelativeLayout) findViewById(R.id.commit_rl);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        pswEt = (EditText) findViewById(R.id.password_et);
        loginUbt = (UIButton) findViewById(R.id.tologin_ubt);
        checknumLoginTv = (TextView) findViewById(R.id.checknum_tv);
    }

    @Override
    protected void initialized() {
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reopens the main login screen rather than only finishing, since
                // LoginMainActivity finishes itself when it opens this screen.
                Intent intent = new Intent(LoginPswActivity.this, LoginMainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Registration replaces this screen, so going back from it does not land here.
        commitRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginPswActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });

        loginUbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = phoneEt.getText().toString();
                final String password = pswEt.getText().toString();
                // The checks run in order, so a wrong length is reported even when the password is
                // also empty. An entry of 10 or 12 characters gives the 11-digit toast.
                if (username != null && username.length() == 11) {
                    if (password != null && password.length() >= 1) {
                        // Mirrors the SMS screen's call: the second argument is empty, the
                        // password goes third and the code slot, fourth, is empty.
                        new LoginPswModel(LoginPswActivity.this).commit(username, "", password, "", new LoginPswModel.LoginPswModelScuccessCallBack() {
                            @Override
                            public void isSuccess(boolean isSuccess, UserInfoBean bean) {
                                // A failed login leaves the screen open with the fields as typed;
                                // nothing is done here on false.
                                if (isSuccess) {
                                    ContentUtil.makeToast(LoginPswActivity.this, "登录成功");
                                    MyApplication.putPref(bean);
                                    finish();
                                }
                            }
                        });
                    } else {
                        ContentUtil.makeToast(LoginPswActivity.this, "请输入密码");
                    }
                } else {
                    ContentUtil.makeToast(LoginPswActivity.this, "请输入11位手机号");
                }
            }
        });

        checknumLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the SMS-code screen and finishes this one, the same swap that screen
                // offers in the other direction.
                Intent intent = new Intent(LoginPswActivity.this, LoginCheckNumActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
