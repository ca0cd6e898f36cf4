/*
 * Launch screen that checks the installed version against the server before letting the user in.
 * initialized reads the package versionName and passes it to CheckVersionModel. Its callback takes
 * one of three paths: an update prompt when status is "1", a delayed move to HomeActivity
 * otherwise, or a retry prompt when the check fails. The retry prompt calls initialized again, so
 * the check repeats until it succeeds or the user gives up. onPause separately records the content
 * area size in MyApplication's static fields and its preferences for later screens.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.CustomView.CustomDialog;
import com.lanvetix.comma.commaapartment.Model.CheckVersionModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

/**
 * 启动页
 */
public class AppStartActivity extends BaseActivity {

    private ImageView iv;


    /**
     * Holds the prompt built last; both dialog methods overwrite it.
     */
    private CustomDialog dialog;

    private SharedPreferences pref;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_appstart;
    }

    @Override
    protected void setupViews() {
        setCanExit(true);//向跟页面-退出应用时
    }

    @Override
    protected void initialized() {
        // May be null if the package lookup failed; it is passed to the version check unchanged.
        String nowVersion=getVersion();
        CheckVersionModel checkVersionModel=new CheckVersionModel(this);
        checkVersionModel.commit(nowVersion, new CheckVersionModel.CheckVersionScuccessCallBack() {
            @Override
            public void isSuccess(boolean isSuccess,String url,String version,String status,String isMustUpdate) {
                // Only status "1" means a newer version; any other status on a successful check
                // goes straight to home.
                if(isSuccess){
                    if("1".equals(status)){
                        showUpDataDialog(url,isMustUpdate);
                    }else{
                        gotoHome();
                    }
                }else{
                    // A failed check shows the retry prompt instead of entering the app.
                    showReloadDialog();
                }
            }
        });

    }

    /*获取当前应用的版本号*/
    public String getVersion() {
        // 获取packagemanager的实例
        String  version=null;
        try {
            PackageManager packageManager = getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
             version = packInfo.versionName;
            ContentUtil.makeLog("版本号", version);
        } catch (Exception e) {
           e.printStackTrace();
           // Any lookup failure yields null rather than an exception.
           version = null;
        }
        return version;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The drawing rect of the content frame gives the usable window size once the layout has
        // been drawn.
        Rect rect = new Rect();
        View view = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        view.getDrawingRect(rect);

        MyApplication.windowWidth = rect.width();
        MyApplication.windowHeight = rect.height();

        /*记录下这些值，后面有用的地方*/
        ContentUtil.makeLog(MyApplication.windowWidth + "", MyApplication.windowHeight + "");
        // Each putInt uses its own editor and commit, so the width is written before the height.
        // The saved values outlast the process, while the static fields do not.
        MyApplication.pref.edit().putInt("windowWidth", rect.width()).commit();
        MyApplication.pref.edit().putInt("windowHeight", rect.height()).commit();
    }


    private void gotoHome() {
        // The 2000 ms delay keeps the launch screen visible for two seconds before moving on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Either branch opens HomeActivity and finishes this screen, so back does not
                // return to the launch page.
                if(MyApplication.isFirstStart ){
                    Intent intent = new Intent(AppStartActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                    ContentUtil.makeLog("跳转", "引导页");
                }else{
                    Intent intent = new Intent(AppStartActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                    ContentUtil.makeLog("跳转", "引导页");
                }
            }
        }, 2000);
    }

    /*显示重试的对话框*/
    protected void showReloadDialog() {
        dialog = new CustomDialog.Builder(this)
                .setMessage("网络连接失败，是否重试")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Re-running initialized repeats the whole version check, and a fresh
                        // dialog replaces the field.
                        initialized();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining a retry closes the launch screen without entering the app.
                        finish();
                    }
                }).create();
        dialog.show();
        // Outside taps are disabled, so the user must choose retry or cancel.
        dialog.setCanceledOnTouchOutside(false);
    }
    /*显示有新版本的对话框*/
    protected void showUpDataDialog(final String url,final String isneedupdate) {
        dialog = new CustomDialog.Builder(this)
                .setMessage("有最新版本，是否更新")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens the download url with the VIEW action so another app handles it,
                        // then closes the launch screen.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url+"");
                        intent.setData(content_url);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel, unlike dismiss, fires the cancel listener below, which decides
                        // between closing and going home.
                        dialog.cancel();
                    }
                }).create();
        // Cancel, back or an allowed outside touch: a mandatory update (isMustUpdate "1") closes
        // the app, an optional one goes on to home.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if("1".equals(isneedupdate)){
                    finish();
                }else{
                    gotoHome();
                }
            }
        });
        dialog.show();
        // A mandatory update blocks outside taps; an optional one lets an outside tap cancel and
        // continue to home.
        if("1".equals(isneedupdate)){
            dialog.setCanceledOnTouchOutside(false);

        }else{
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
