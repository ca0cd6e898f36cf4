/*
 * Runs the main screen: a pager with four fragments and a bottom bar of four labels, each label
 * tied to one page index. Tapping a label calls resetcolor to paint every label as unselected,
 * then highlights the chosen one and switches pages without animation. The fourth label shows its
 * page only for a logged-in user; otherwise it opens the login screen and leaves the current tab
 * as it is. A static instance lets other code call tofirstpage. onResume refreshes the stored
 * check-in data when the user is logged in but not yet checked in.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Adapter.MainActivityAdapter;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.UserInfoBean;
import com.lanvetix.comma.commaapartment.CustomView.CustomViewPager;
import com.lanvetix.comma.commaapartment.Model.IsInHomeModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.fragment.EventFragment;
import com.lanvetix.comma.commaapartment.fragment.HomeFragment;
import com.lanvetix.comma.commaapartment.fragment.MeFragment;
import com.lanvetix.comma.commaapartment.fragment.ServiceFragment;

import java.util.ArrayList;

/**
 * HomeActivity
 */
public class HomeActivity extends BaseActivity {

    private RelativeLayout labelRl1;
    private RelativeLayout labelRl2;
    private RelativeLayout labelRl3;
    private RelativeLayout labelRl4;
    private ImageView labelIv1;
    private ImageView labelIv2;
    private ImageView labelIv3;
    private ImageView labelIv4;
    private TextView labelTv1;
    private TextView labelTv2;
    private TextView labelTv3;
    private TextView labelTv4;
    private CustomViewPager mainVp;
    private HomeFragment homeFragment;
    private EventFragment eventFragment;
    private MeFragment meFragment;
    private ServiceFragment serviceFragment;
    /**
     * Page order is home, event, service, me, which matches label indices 0 to 3. Event comes
     * before service here even though the service fragment is created first.
     */
    private ArrayList<Fragment> pagelist = new ArrayList<>();
    private MainActivityAdapter vpAdapter;
    /**
     * Assigned in setupViews so other code can reach this screen, for example to call tofirstpage;
     * cleared when this screen is destroyed.
     */
    public static HomeActivity instance = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void setupViews() {
        instance = this;
        setSwipeBackEnable(false);
        labelRl1 = (RelativeLayout) findViewById(R.id.main_label_rl1);
        labelRl2 = (RelativeLayout) findViewById(R.id.main_label_rl2);
        labelRl3 = (RelativeLayout) findViewById(R.id.main_label_rl3);
        labelRl4 = (RelativeLayout) findViewById(R.id.main_label_rl4);
        labelIv1 = (ImageView) findViewById(R.id.main_label_iv);
        labelIv2 = (ImageView) findViewById(R.id.main_label_iv2);
        labelIv3 = (ImageView) findViewById(R.id.main_label_iv3);
        labelIv4 = (ImageView) findViewById(R.id.main_label_iv4);
        labelTv1 = (TextView) findViewById(R.id.main_label_tv);
        labelTv2 = (TextView) findViewById(R.id.main_label_tv2);
        labelTv3 = (TextView) findViewById(R.id.main_label_tv3);
        labelTv4 = (TextView) findViewById(R.id.main_label_tv4);
        mainVp = (CustomViewPager) findViewById(R.id.main_vp);
        homeFragment = new HomeFragment();
        serviceFragment = new ServiceFragment();
        eventFragment = new EventFragment();
        meFragment = new MeFragment();
        pagelist.add(homeFragment);
        pagelist.add(eventFragment);
        pagelist.add(serviceFragment);
        pagelist.add(meFragment);
        vpAdapter = new MainActivityAdapter(getSupportFragmentManager(), pagelist);
        mainVp.setAdapter(vpAdapter);
        // A limit of 5 exceeds the four pages, so the pager keeps every fragment alive instead of
        // recreating them on tab switches.
        mainVp.setOffscreenPageLimit(5);
        // resetcolor is not called at startup, so only the first label is highlighted here. The
        // other three keep whatever look the layout gives them.
        labelIv1.setImageResource(R.drawable.home_home_r);
        labelTv1.setTextColor(getResources().getColor(R.color.defult_color));
        mainVp.setCurrentItem(0, false);
        setListeners();

    }

    private void setListeners() {
        setTagListener(labelRl1, 0);
        setTagListener(labelRl2, 1);
        setTagListener(labelRl3, 2);
        setTagListener(labelRl4, 3);
    }


    @Override
    protected void initialized() {

    }

    /**
     * index is final because the anonymous listener captures it. Each label gets its own listener
     * with a fixed index, so one switch serves all four labels.
     */
    public void setTagListener(RelativeLayout vie, final int index) {
        vie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (index) {
                    case 0:
                        resetcolor();
                        labelIv1.setImageResource(R.drawable.home_home_r);
                        labelTv1.setTextColor(getResources().getColor(R.color.defult_color));
                        mainVp.setCurrentItem(0, false);
                        break;
                    case 1:
                        resetcolor();
                        labelIv2.setImageResource(R.drawable.home_huodong_r);
                        labelTv2.setTextColor(getResources().getColor(R.color.defult_color));
                        mainVp.setCurrentItem(1, false);
                        break;
                    case 2:
                        resetcolor();
                        labelIv3.setImageResource(R.drawable.home_fuwu_r);
                        labelTv3.setTextColor(getResources().getColor(R.color.defult_color));
                        mainVp.setCurrentItem(2, false);
                        break;
                    case 3:
                        // A logged-out user is sent to login and no colors or pages change.
                        // Returning from login triggers onResume, but the bar still shows the
                        // earlier tab.
                        if (!MyApplication.islogin()) {
                            Intent intent = new Intent(HomeActivity.this, LoginMainActivity.class);
                            startActivity(intent);
                            break;
                        }else {
                            resetcolor();
                            labelIv4.setImageResource(R.drawable.home_me_r);
                            labelTv4.setTextColor(getResources().getColor(R.color.defult_color));
                            mainVp.setCurrentItem(3, false);
                            break;
                        }
                }

            }
        });
    }


    /**
     * Puts all four icons on their unselected drawables and all four texts on the unselected
     * color, so the caller only has to highlight one label.
     */
    private void resetcolor() {
        labelIv1.setImageResource(R.drawable.home_home_b);
        labelIv2.setImageResource(R.drawable.home_huodong_b);
        labelIv3.setImageResource(R.drawable.home_fuwu_b);
        labelIv4.setImageResource(R.drawable.home_me_b);
        labelTv1.setTextColor(getResources().getColor(R.color.defult_black2_color));
        labelTv2.setTextColor(getResources().getColor(R.color.defult_black2_color));
        labelTv3.setTextColor(getResources().getColor(R.color.defult_black2_color));
        labelTv4.setTextColor(getResources().getColor(R.color.defult_black2_color));
    }

    /**
     * 跳转首页
     */
    public void tofirstpage() {
        // Repeats the steps of the first tab's click, letting outside code return the screen to
        // the home page through instance.
        resetcolor();
        labelIv1.setImageResource(R.drawable.home_home_r);
        labelTv1.setTextColor(getResources().getColor(R.color.defult_color));
        mainVp.setCurrentItem(0, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points to this object. A newer HomeActivity
        // that already set instance in its own setupViews keeps it.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 刷新用户入住信息
     */
    @Override
    protected void onResume() {
        super.onResume();
        ContentUtil.makeLog(MyApplication.islogin() + "",MyApplication.isCheckin()+"");
        // The check-in query runs on every resume while the user is logged in and not checked in.
        // It stops being sent once MyApplication.isCheckin() reports true.
        if(MyApplication.islogin() && !MyApplication.isCheckin()){
            // uid may be null if no user id was stored, and it is passed to the model unchanged.
            final String uid = MyApplication.pref.getString("userid", null);
            IsInHomeModel model = new IsInHomeModel(HomeActivity.this);
            model.commit(uid, new IsInHomeModel.IsInHomeModelScuccessCallBack() {
                @Override
                public void isSuccess(boolean isSuccess, UserInfoBean bean) {
                    if (isSuccess){
                        // Only a successful reply updates the stored check-in data. A failure
                        // leaves it unchanged, and the query simply runs again on the next resume.
                        MyApplication.putCheckInfoPref(bean);
                    }
                }
            });
        }
    }
}
