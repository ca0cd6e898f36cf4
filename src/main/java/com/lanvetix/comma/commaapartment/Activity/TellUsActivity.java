/*
 * Feedback form that checks the text field is non-empty, then sends the text with the saved user
 * id through TellUsModel. The screen closes only after the model reports success.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Model.TellUsModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import me.drakeet.library.UIButton;

public class TellUsActivity extends BaseActivity {
    private RelativeLayout backRl;
    private EditText et;
    private UIButton commitUbt;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_tellus;
    }

    @Override
    protected void setupViews() {
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        et = (EditText) findViewById(R.id.et);
        commitUbt = (UIButton) findViewById(R.id.commit_ubt);
        setListeners();
    }

    private void setListeners() {
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commitUbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et.getText().toString();
                // Empty input shows a prompt and sends nothing; whitespace-only text counts as
                // non-empty and is sent.
                if (content==null||content.length()<1){
                    ContentUtil.makeToast(TellUsActivity.this,"请填写建议信息");
                }else {
                    // The id is read from shared preferences with a null default, so null is
                    // passed when no id is stored.
                    String uid = MyApplication.pref.getString("userid", null);
                    new TellUsModel(TellUsActivity.this).commit(uid, content, new TellUsModel.TellUsScuccessCallBack() {
                        @Override
                        public void isSuccess(boolean isSuccess) {
                            // On failure the form stays open with its text intact, and this code
                            // shows nothing.
                            if(isSuccess){
                                ContentUtil.makeToast(TellUsActivity.this,"提交成功");
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initialized() {

    }
}
