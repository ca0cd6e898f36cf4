/*
 * Entry screen of the login flow, with four choices: close, password login, SMS-code login and
 * register. Each of the three forward buttons starts its screen and finishes this one, so going
 * back from there does not return here. The close button and the back key both leave with the
 * shared exit animation.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.R;

import me.drakeet.library.UIButton;

/**
 * 描述：开始界面
 */
public class LoginMainActivity extends BaseActivity {

    //关闭按钮
    private RelativeLayout   closeRl;

    //密码登录
    private UIButton normLoginUbt;

    //手机登录
    private UIButton phoneUbt;

    //注册
    private UIButton registerUbt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_login;
    }

    @Override
    protected void setupViews() {
        // Replaces the transition used to bring this screen in with the login enter and exit
        // animations.
        overridePendingTransition(R.anim.login_ani_enter, R.anim.login_ani_exist);
        closeRl = (RelativeLayout) findViewById(R.id.close_rl);
        normLoginUbt = (UIButton) findViewById(R.id.norm_login_ubt);
        phoneUbt = (UIButton) findViewById(R.id.phone_login_ubt);
        registerUbt = (UIButton) findViewById(R.id.register_ubt);
        // The listeners are attached here rather than in initialized, which is empty, so the views
        // are already found when they are wired.
        setListeners();
    }

    private void setListeners() {
        closeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called after finish so that it applies to this close; -1 is passed as the enter
                // animation and only the exit animation is named.
                overridePendingTransition(-1,R.anim.login_ani_exist);
            }
        });
        normLoginUbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginMainActivity.this, LoginPswActivity.class);
                startActivity(intent);
                finish();
            }
        });
        phoneUbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginMainActivity.this, LoginCheckNumActivity.class);
                startActivity(intent);
                finish();
            }
        });
        registerUbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginMainActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void initialized() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Gives the back key the same exit animation as the close button.
        overridePendingTransition(-1, R.anim.login_ani_exist);
    }
}
