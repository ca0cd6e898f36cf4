/*
 * Lists the apartment services, each with an image, title and description, and routes a tap to the
 * matching service screen. The route is chosen by the bean's string id, and an id outside 1 to 5
 * does nothing. Each route first passes canUseService, which requires a logged-in user and then a
 * checked-in one; it shows a toast and returns false otherwise. The renewal id adds an
 * asynchronous membership check through IsInHomeModel, and it opens RenewActivity only when that
 * check reports success.
 */
package com.lanvetix.comma.commaapartment.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanvetix.comma.commaapartment.Activity.CleanRoomServiceActivity;
import com.lanvetix.comma.commaapartment.Activity.GetEmsServiceActivity;
import com.lanvetix.comma.commaapartment.Activity.LoginMainActivity;
import com.lanvetix.comma.commaapartment.Activity.RenewActivity;
import com.lanvetix.comma.commaapartment.Activity.RepairServiceActivity;
import com.lanvetix.comma.commaapartment.Activity.UnClockServiceActivity;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Bean.ServiceTypeBean;
import com.lanvetix.comma.commaapartment.Bean.UserInfoBean;
import com.lanvetix.comma.commaapartment.Model.IsInHomeModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import java.util.ArrayList;

public class ServiceAdapter extends BaseAdapter {

    Activity context;
    ArrayList<ServiceTypeBean>list;
    LayoutInflater inflater;
    private TextView nameTv,psTv;
    private ImageView iv;
    private RelativeLayout lineRl;
    /**
     * Shared image options: placeholder on load, empty URI or failure, memory and disk caching,
     * and a 300 ms fade-in.
     */
    private DisplayImageOptions options;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public ServiceAdapter(Activity context, ArrayList<ServiceTypeBean> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }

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
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public ServiceTypeBean getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call, with convertView ignored. Hiding line_rl on row 0
        // therefore never carries over to other rows.
        convertView = inflater.inflate(R.layout.item_service,
                null);
        lineRl = (RelativeLayout)convertView.findViewById(R.id.line_rl);
        // Only the first row hides line_rl; every later row keeps it visible.
        if (position==0){
            lineRl.setVisibility(View.GONE);
        }
        iv = (ImageView)convertView.findViewById(R.id.item_service_iv);
        nameTv = (TextView)convertView.findViewById(R.id.service_name_tv);
        psTv = (TextView)convertView.findViewById(R.id.ps_tv);
        // final so the click listener below can capture the bean for this row.
        final ServiceTypeBean bean = list.get(position);
        imageLoader.displayImage(bean.getServer_img(),iv,options);
        nameTv.setText(bean.getTitle());
        psTv.setText(bean.getDescribe());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 ems 2 清洁 3 维修 4 开锁 5 续租
                switch (bean.getId()){

                    case "1":
                        if (canUseService()){
                            Intent intent = new Intent(context, GetEmsServiceActivity.class);
                            context.startActivity(intent);
                        }

                        break;
                    case "2":
                        if (canUseService()){
                            Intent intent = new Intent(context,CleanRoomServiceActivity.class);
                            context.startActivity(intent);
                        }

                        break;
                    case "3":
                        if (canUseService()){
                            Intent intent = new Intent(context, RepairServiceActivity.class);
                            context.startActivity(intent);
                        }
                        break;
                    case "4":
                        if (canUseService()){
                            Intent intent = new Intent(context, UnClockServiceActivity.class);
                            context.startActivity(intent);
                        }
                        break;
                    case "5":
                        if (canUseService()){
                            // uid is null when no "userid" preference is stored, and it is passed
                            // to the model unchanged.
                            final String uid = MyApplication.pref.getString("userid",null);
                            IsInHomeModel isInHomeModel = new IsInHomeModel(context);
                            // The callback runs later. RenewActivity receives the UserInfoBean
                            // from the model, not the service bean captured above; the parameter
                            // shadows it.
                            isInHomeModel.commit(uid, new IsInHomeModel.IsInHomeModelScuccessCallBack() {
                                @Override
                                public void isSuccess(boolean isSuccess, UserInfoBean bean) {
                                    // On failure nothing is shown here, and the tap simply has no
                                    // visible result from this code.
                                    if (isSuccess){
                                        Intent intent = new Intent(context, RenewActivity.class);
                                        intent.putExtra("bean",bean);
                                        context.startActivity(intent);
                                    }
                                }
                            });

                        }
                        break;
                    default:
                        break;

                }

            }
        });
        return convertView;
    }

    /**
     * The login check comes first, so a user who is not logged in is sent to the login screen and
     * never sees the check-in message.
     */
    public boolean canUseService(){
        boolean canUse = true;
        //是否登录
        if(!MyApplication.islogin()){
            canUse=false;
            // Besides returning false, this branch also starts the login screen, so every gated
            // tap by a user who is not logged in opens login.
            ContentUtil.makeToast(context,"请先登录");
            Intent intent = new Intent(context, LoginMainActivity.class);
            context.startActivity(intent);
       }else if (!MyApplication.isCheckin()){
            canUse=false;
            // A logged-in user who has not checked in gets only the toast; no screen is opened.
            ContentUtil.makeToast(context,"尚未入住");
        }
        return canUse;
    }
}
