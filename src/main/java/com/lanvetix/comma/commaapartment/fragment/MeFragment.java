/*
 * A "me" tab that shows the signed-in user's avatar, nickname and check-in status from
 * MyApplication.pref, and a set of rows that open other screens. onCreateView inflates the layout,
 * and onActivityCreated then finds the rows (setViews) before it attaches click handlers to them
 * (setListeners). onResume redraws the header on every return to the tab. Some rows check the
 * login and check-in state first: a failed check shows a toast and may open the login screen. The
 * share row fetches share info, downloads its image, saves that image to the external cache and
 * then opens the OnekeyShare dialog with it.
 */
package com.lanvetix.comma.commaapartment.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanvetix.comma.commaapartment.Activity.LoginMainActivity;
import com.lanvetix.comma.commaapartment.Activity.MyBillistActivity;
import com.lanvetix.comma.commaapartment.Activity.MyEventistActivity;
import com.lanvetix.comma.commaapartment.Activity.MyOrderListActivity;
import com.lanvetix.comma.commaapartment.Activity.MyServiceListActivity;
import com.lanvetix.comma.commaapartment.Activity.SetUserInfoActivity;
import com.lanvetix.comma.commaapartment.Activity.SettingActivity;
import com.lanvetix.comma.commaapartment.Activity.TellUsActivity;
import com.lanvetix.comma.commaapartment.Activity.WebViewActivity;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Bean.ShareAPPBean;
import com.lanvetix.comma.commaapartment.Model.GetAppShareInfoModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.BitmapUtils;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.MD5Utils;

import java.io.File;
import java.io.IOException;

public class MeFragment extends Fragment {

    /**
     * Root view from onCreateView; setViews finds every child through it, so it must be set before
     * onActivityCreated runs.
     */
    private View view;
    /**
     * Set to true the first time the tab is shown after its view exists; nothing in this class
     * sets it back to false.
     */
    private boolean isFirstVisibel = false;
    private RelativeLayout userInfoRl;
    private RelativeLayout settingRl;
    private RelativeLayout aboutOurRl;
    private RelativeLayout myorderListRl;
    private RelativeLayout myBillListRl;
    private RelativeLayout myEventListRl;
    private RelativeLayout myServiceListRl;
    private ImageView headIv;
    private TextView statusTv;
    private TextView nickTv;
    private RelativeLayout tellusRl;
    private RelativeLayout shareRl;
    /**
     * Built in setViews and used by both image loads, the share image and the avatar in onResume,
     * so both get memory and disk caching.
     */
    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container passed in is not used here; the fragment
        // framework attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_me, null);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setViews must run first: setListeners calls setOnClickListener on the fields it fills,
        // and a null field would throw here.
        setViews();
        setListeners();
        setData();

    }

    private void setData() {
    }

    private void setListeners() {
        // The events and feedback rows check only the login state. When logged out, a toast asks
        // the user to log in and the login screen opens in place of the target.
        myEventListRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApplication.islogin()){
                    Intent intent = new Intent(getActivity(), MyEventistActivity.class);
                    startActivity(intent);
                }else{
                    ContentUtil.makeToast(getActivity(),"请先登录");
                    Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                    startActivity(intent);
                }

            }
        });
        tellusRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApplication.islogin()){
                Intent intent = new Intent(getActivity(), TellUsActivity.class);
                startActivity(intent);
                }else{
                    ContentUtil.makeToast(getActivity(),"请先登录");
                    Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The order list, user info and settings rows open with no login or check-in check.
        myorderListRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyOrderListActivity.class);
                startActivity(intent);
            }
        });
        // The bill and service rows need both login and check-in. canUseService shows its own
        // toast and may open the login screen, so on false this handler does nothing more.
        myBillListRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canuse = canUseService();
                if(canuse == true){
                    Intent intent = new Intent(getActivity(), MyBillistActivity.class);
                    startActivity(intent);
                }


            }
        });
        userInfoRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SetUserInfoActivity.class);
                startActivity(intent);
            }
        });
        settingRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
        myServiceListRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canuse = canUseService();
                if(canuse == true){
                    Intent intent = new Intent(getActivity(), MyServiceListActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The about screen is a generic WebViewActivity, told what to load and show through its
        // "url" and "title" extras.
        aboutOurRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "http://m.apartment.example/apph5/aboutus.html");
                intent.putExtra("title", "关于我们");
                startActivity(intent);
            }
        });

        shareRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share flow takes three async steps: fetch the share info, load its image,
                // then save the image and open the share UI. A failed fetch or a failed or
                // cancelled image load ends the flow with no message.
                new GetAppShareInfoModel(getActivity())
                        .commit(new GetAppShareInfoModel.GetAppShareInfoScuccessCallBack() {
                            @Override
                            public void isSuccess(boolean isSuccess, final ShareAPPBean bean) {
                                if (isSuccess) {
                                    // No ImageView is given, so the loaded bitmap only reaches
                                    // onLoadingComplete; the options still apply their caching.
                                    ImageLoader.getInstance().loadImage(bean.getImg(),options,new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {

                                        }
                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        }
                                        @Override
                                        public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                                            // The user has left the screen: nothing to share from.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            // The file name is the MD5 of the image URL, so
                                            // sharing the same image again reuses and overwrites
                                            // the same cache file.
                                            File file = getFileInfo(bean.getImg());
                                            try {
                                                // A failed save is only logged. The exists check
                                                // below decides whether to go on, so a file left by
                                                // an earlier share of the same URL can still be
                                                // used.
                                                BitmapUtils.save(loadedImage,file);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                                // A missing file stops the share here and shows a
                                                // toast in place of the dialog.
                                                if(!file.exists()){
                                                    ContentUtil.makeTestToast(getActivity(),"图片未加载完，请稍候");
                                                }else{
                                                    String bmpath = file.getPath();
                                                    final String shareurl = bean.getUrl();
                                                    final StringBuilder shareir_text = new StringBuilder(shareurl);
                                                    // The SDK is set up on each share, before the
                                                    // OnekeyShare dialog is built.
                                                    ShareSDK.initSDK(getActivity());
                                                    OnekeyShare oks = new OnekeyShare();
                                                    //关闭sso授权
                                                    oks.disableSSOWhenAuthorize();
                                                    oks.setTitle(bean.getTitle());
                // 分享文本：内容加链接
                                                    oks.setText(bean.getContent()+" "+shareurl);
                // 图片的本地路径
                                                    oks.setImagePath(bmpath);
                                                    // The share URL is used twice: as the link here and
                                                    // at the end of the text above.
                                                    oks.setUrl(shareurl);
                            // 启动分享GUI
                                                    oks.show(getActivity());
                                                    }
                                            }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                        }

                                });
                                }
                            }
                        });
            }
        });
    }

    private void setViews() {
        // The same placeholder drawable is shown while loading, for an empty URI and on failure.
        // RGB_565 stores 2 bytes per pixel with no alpha, and results fade in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_scene_2x)
                .showImageForEmptyUri(R.drawable.default_scene_2x)
                .showImageOnFail(R.drawable.default_scene_2x)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        // Every ID must exist in fragment_me; a missing one leaves a null field, and setListeners
        // then fails on it.
        userInfoRl = (RelativeLayout)view.findViewById(R.id.me_myinfo_rl);
        settingRl = (RelativeLayout)view.findViewById(R.id.me_xitongshezhi_rl);
        aboutOurRl = (RelativeLayout)view.findViewById(R.id.me_guanyuwomen_rl);
        myorderListRl = (RelativeLayout)view.findViewById(R.id.me_myorder_rl);
        myBillListRl = (RelativeLayout)view.findViewById(R.id.me_myzhangdan_rl);
        myEventListRl = (RelativeLayout)view.findViewById(R.id.me_myeventr_rl);
        myServiceListRl = (RelativeLayout)view.findViewById(R.id.me_myservice_rl);
        headIv =  (ImageView) view.findViewById(R.id.me_head_iv);
        statusTv = (TextView) view.findViewById(R.id.me_status_tv);
        nickTv = (TextView) view.findViewById(R.id.me_nick_tv);
        tellusRl = (RelativeLayout) view.findViewById(R.id.me_yijian_rl);
         shareRl = (RelativeLayout)view.findViewById(R.id.me_fenxiang_rl);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        ContentUtil.makeLog("fragment", "ishint" + isVisibleToUser);
        if (isVisibleToUser) {
            if (view != null) {
                if (!isFirstVisibel) {
                    isFirstVisibel = true;
                }
            }
        }



    }
    /**
     * Returns true only when the user is logged in and checked in. Login is checked first, so a
     * logged-out user gets the login prompt and screen. A logged-in user who has not checked in
     * gets only a toast and stays on this screen. Both failures return false.
     */
    public boolean canUseService(){
        boolean canuse = true;
        if(!MyApplication.islogin()){
            canuse = false;
            ContentUtil.makeToast(getActivity(),"请先登录");
            Intent intent = new Intent(getActivity(), LoginMainActivity.class);
            startActivity(intent);
        }else if(!MyApplication.isCheckin()){
            canuse = false;
            ContentUtil.makeToast(getActivity(),"尚未入住");
        }
        return canuse;
    }
    /**
     * Refreshes the header each time the tab resumes, so edits made in other screens show up. When
     * logged out, the header goes back to its logged-out look.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.islogin()) {
            // The avatar URL comes from the "headimg" preference; an empty value means the default
            // head is shown without a load.
            String url = MyApplication.pref.getString("headimg", "");
            if (url.length() > 0) {

                // With no target view, the listener sets headIv itself: the default head while
                // loading, on failure and on cancel, and a rounded copy of the bitmap once the
                // load finishes.
                imageLoader.loadImage(url, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    //显示默认图
                    headIv.setImageResource(R.drawable.defult_head);
                }
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    //显示默认图
                    headIv.setImageResource(R.drawable.defult_head);
                }
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    //显示圆角头像
                    Bitmap result = BitmapUtils.getRoundedCornerBitmap(bitmap);
                    headIv.setImageBitmap(result);
                }
                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    //显示默认图
                    headIv.setImageResource(R.drawable.defult_head);
                }
            });
            } else {
                headIv.setImageResource(R.drawable.defult_head);
            }
            // The nickname is shown if it is set, else the mobile number; if both are empty the
            // text is blank.
            String nick = MyApplication.pref.getString("nickname", "");
            String tel = MyApplication.pref.getString("mobile", "");
            if (nick.length() > 0) {
               nickTv.setText(nick);
            } else {
                nickTv.setText(tel);
            }

            if(!MyApplication.isCheckin()){
                statusTv.setText("未入住");
            }else{
                statusTv.setText("已入住");
            }
        } else {
            // Logged out: the header is reset so a previous user's avatar, name and status don't
            // stay on screen.
            headIv.setImageResource(R.drawable.defult_head);
            nickTv.setText("未登录");
            statusTv.setText("");
        }
    }
    /**
     * Maps an image URL to a file in the activity's external cache directory, named by
     * MD5Utils.MD5 of the URL. Needs the fragment to be attached, since it calls getActivity().
     */
    public File getFileInfo(String url) {
        String imageName = MD5Utils.MD5(url);
        return new File(getActivity().getExternalCacheDir(), imageName);
    }

}
