/*
 * Settings screen that lets the signed-in user log out, change password, clear the external cache,
 * link or unlink Wechat, SinaWeibo and QQ accounts through ShareSDK, and check for a newer app
 * version. setupViews finds the views, builds one platform object per service and wires the click
 * handlers. onResume then redraws each link row from that platform's stored state and refreshes
 * the version label. Authorization results arrive through the PlatformActionListener callbacks,
 * which turn them into message codes for handleMessage. A completed authorization reruns onResume,
 * so the rows reflect the new link state.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.CustomView.CustomDialog;
import com.lanvetix.comma.commaapartment.Model.CheckVersionModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.DataCleanManager;

import java.util.HashMap;

import me.drakeet.library.UIButton;

public class SettingActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {
    private CustomDialog dialog;
    private RelativeLayout backRl;
    private RelativeLayout clearRl;
    private RelativeLayout setpswRl;
    private ImageView bundleSinaIv;
    private ImageView bundleWxIv;
    private ImageView bundleQQIv;
    private TextView clearTv;
    private TextView bundleSinaTv;
    private TextView bundleQQTv;
    private TextView checkTv;
    private RelativeLayout bundleSinaRl;
    private RelativeLayout bundleWxRl;
    private RelativeLayout bundleQQRl;
    private RelativeLayout checkRl;
    /**
     * One platform object per service, created in setupViews and shared by the link handlers,
     * authorize and onResume; each one's isValid() and stored user id decide whether its row
     * counts as linked.
     */
    private Wechat wc;
    private SinaWeibo sina;
    private QQ qq;
    private UIButton quitUbt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void setupViews() {
        // Initialised before the platform objects below are built and before any link row can be
        // tapped.
        ShareSDK.initSDK(this);
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        setpswRl = (RelativeLayout) findViewById(R.id.setpsw_rl);
        clearRl = (RelativeLayout) findViewById(R.id.clear_rl);
        clearTv = (TextView) findViewById(R.id.clear_tv);
        bundleSinaRl = (RelativeLayout) findViewById(R.id.bundle_sina_rl);
        bundleSinaIv = (ImageView) findViewById(R.id.bundle_sina_iv);
        bundleSinaTv = (TextView) findViewById(R.id.bundle_sina_tv);
        bundleWxRl = (RelativeLayout) findViewById(R.id.bundle_wx_rl);
        bundleWxIv = (ImageView) findViewById(R.id.bundle_wx_iv);
        bundleWxTv = (TextView) findViewById(R.id.bundle_wx_tv);
        bundleQQRl = (RelativeLayout) findViewById(R.id.bundle_qq_rl);
        bundleQQIv  = (ImageView) findViewById(R.id.bundle_qq_iv);
        bundleQQTv = (TextView) findViewById(R.id.bundle_qq_tv);
        checkRl = (RelativeLayout) findViewById(R.id.check_updata_rl);
        checkTv = (TextView) findViewById(R.id.check_updata_tv);
        quitUbt = (UIButton) findViewById(R.id.quit_ubt);
        wc = new Wechat(this);
        sina = new SinaWeibo(this);
        qq = new QQ(this);
        // Listeners are attached only after every view and platform field is assigned, because the
        // handlers read those fields when clicked.
        setListsnsers();
    }

    private void setListsnsers() {
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        quitUbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog =  new CustomDialog.Builder(SettingActivity.this)
                        .setTitle("退出登录")
                        .setMessage("确认登出您的帐号吗")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the saved preferences before opening the login screen. It
                                // relies on HomeActivity.instance being set, and finishes this
                                // screen so that back does not return to settings.
                                MyApplication.clearPref();
                                Intent intent = new Intent(SettingActivity.this,LoginMainActivity.class);
                                startActivity(intent);
                                HomeActivity.instance.tofirstpage();
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        });
        setpswRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,ModifyPswActivity.class);
                startActivity(intent);
            }
        });
        clearRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Deletes the external cache first, then measures what remains, so the label shows the
            // size after cleaning; if measuring throws, the label falls back to "0".
            DataCleanManager.cleanExternalCache(SettingActivity.this);
            String cache = "0";
                try {
                    cache = DataCleanManager.getCacheSize(getExternalCacheDir());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clearTv.setText(cache);
            }
        });
        bundleWxRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A platform counts as linked only when isValid() is true and its stored user id
                // is non-empty. A linked account is removed; otherwise authorization starts.
                // SinaWeibo, QQ and onResume all use the same rule.
                String wcuserId = wc.getDb().getUserId();
                if (wc.isValid() && !TextUtils.isEmpty(wcuserId)){
                    wc.removeAccount();
                    // Called directly to redraw the link rows right after removal, without waiting
                    // for a real resume.
                    onResume();
                    ContentUtil.makeToast(SettingActivity.this, "取消授权");
                }else {
                    authorize(wc);
                }
            }
        });
        bundleSinaRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sinauserId = sina.getDb().getUserId();
                if (sina.isValid() && !TextUtils.isEmpty(sinauserId)){
                    sina.removeAccount();
                    onResume();
                    ContentUtil.makeToast(SettingActivity.this, "取消授权");
                }else {
                    authorize(sina);
                }
            }
        });
        bundleQQRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qqId = qq.getDb().getUserId();
                if (qq.isValid() && !TextUtils.isEmpty(qqId)){
                    qq.removeAccount();
                    onResume();
                    ContentUtil.makeToast(SettingActivity.this, "取消授权");
                }else {
                    authorize(qq);
                }
            }
        });
        checkRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String nowversion = getVersion();
                // A status of "1" means a newer version exists and opens the update dialog with
                // the returned url. Any other status shows the up-to-date toast, for example "0".
                // A failed request (isSuccess false) shows nothing from this code.
                new CheckVersionModel(SettingActivity.this).commit(nowversion, new CheckVersionModel.CheckVersionScuccessCallBack() {
                    @Override
                    public void isSuccess(boolean isSuccess,String url,String version,String status,String isMustUpdate) {
                        if (isSuccess){
                            if ("1".equals(status)) {
                                showUpDataDialog(url);
                            } else {
                                ContentUtil.makeToast(SettingActivity.this, "已是最新版本");
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initialized() {
        // Fills the cache label once when the screen starts; the clear row recomputes it after
        // each clean.
        String cache = "0";
        try {
            cache = DataCleanManager.getCacheSize(getExternalCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearTv.setText(cache);

    }
    /**
     * 发起授权
     */
    private void authorize(Platform plat) {
        // Registers this activity for the result, then requests the user's profile. Results come
        // back through onComplete, onError or onCancel with action ACTION_USER_INFOR, the only
        // action those callbacks turn into messages.
        ContentUtil.makeToast(this, "正在发起授权");
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
         plat.showUser(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, and is also called directly after unlinking and after a completed
        // authorization. A linked row shows "已关联" in grey with the selected icon; an unlinked row
        // shows "登录" in the default blue with the plain icon.
        String wcuserId = wc.getDb().getUserId();
        if (wc.isValid() && !TextUtils.isEmpty(wcuserId)){
            bundleWxTv.setText("已关联");
            bundleWxTv.setTextColor(Color.parseColor("#666666"));
            bundleWxIv.setImageResource(R.drawable.setting_weixin_3x_selected);
        }else {
            bundleWxTv.setText("登录");
            bundleWxTv.setTextColor(getResources().getColor(R.color.defult_text_blue_color));
            bundleWxIv.setImageResource(R.drawable.setting_weixin_3x_default);
        }
        String sinauserId = sina.getDb().getUserId();
        if (sina.isValid() && !TextUtils.isEmpty(sinauserId)){
            bundleSinaTv.setText("已关联");
            bundleSinaTv.setTextColor(Color.parseColor("#666666"));
            bundleSinaIv.setImageResource(R.drawable.setting_weibo_3x_selected);
        }else {
            bundleSinaTv.setText("登录");
            bundleSinaTv.setTextColor(getResources().getColor(R.color.defult_text_blue_color));
            bundleSinaIv.setImageResource(R.drawable.setting_weibo_3x_default);
        }
        String qqid = qq.getDb().getUserId();
        if (qq.isValid() && !TextUtils.isEmpty(qqid)){
            bundleQQTv.setText("已关联");
            bundleQQTv.setTextColor(Color.parseColor("#666666"));
            bundleQQIv.setImageResource(R.drawable.setting_qq_3x_selected);
        }else {
            bundleQQTv.setText("登录");
            bundleQQTv.setTextColor(getResources().getColor(R.color.defult_text_blue_color));
            bundleQQIv.setImageResource(R.drawable.setting_qq_3x_default);
        }
        // If getVersion fails it returns null, so the label reads the prefix followed by "null".
        String versionCode = getVersion();
        checkTv.setText("当前版本号："+versionCode);
    }
    /**
     * Codes posted from the platform callbacks through UIHandler back to handleMessage, where the
     * toasts and view updates happen.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private TextView bundleWxTv;

    @Override
    public void onCancel(Platform platform, int action) {
        // Only cancellation of the user-info request is reported; cancellation of any other action
        // is ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // Only the user-info action posts the completion message; the result map and the stored
        // name and id are printed for every action.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
        }
        System.out.println(res);
        System.out.println("------User Name ---------"
                + platform.getDb().getUserName());
        System.out.println("------User ID ---------" + platform.getDb().getUserId());
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        // The error is printed for every action, even when no message is posted.
        t.printStackTrace();
    }

    @Override
    public boolean handleMessage(Message msg) {
        String text;
        // Each code shows one toast. MSG_AUTH_COMPLETE also calls onResume, so the just-linked row
        // switches to its linked look.
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_LOGIN: {
                 text = getString(R.string.logining, msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                System.out.println("---------------");
            }
            break;
            case MSG_AUTH_CANCEL: {
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_CANCEL--------");
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");
                onResume();
            }
            break;
        }
        return false;
    }

    /**
     * Reads this package's versionName from PackageManager and returns null if the lookup throws.
     * The same value is shown in the version label and sent to the version check.
     */
    public String getVersion() {
        String versionName = null;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
    protected void showUpDataDialog(final String url) {
        dialog = new CustomDialog.Builder(SettingActivity.this)
                .setMessage("有最新版本，是否更新")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // Concatenating with "" turns a null url into the text "null" before it is
                        // parsed.
                        Uri uri = Uri.parse(""+ url);
                        intent.setData(uri);
                        startActivity(intent);
                        // The settings screen closes once the url has been handed to an
                        // ACTION_VIEW intent.
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

}
