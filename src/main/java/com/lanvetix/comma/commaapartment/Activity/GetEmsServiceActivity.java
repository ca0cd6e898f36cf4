/*
 * Runs a booking form for a parcel-collection service. setupViews binds the views, wires the click
 * handlers and fills two lists: dates for the next seven days and hours of the day. A two-wheel
 * picker fills those lists and writes the chosen date and hour into seldate and seltime. The
 * submit handler reads those two fields, checks the typed phone, parcel number and recipient name,
 * then sends everything through ServiceGetEmsModel. On success it shows a dialog whose buttons
 * close the screen.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.CustomView.CustomDialog;
import com.lanvetix.comma.commaapartment.CustomView.widget.TwoWheelDialog;
import com.lanvetix.comma.commaapartment.Model.ServiceGetEmsModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.Tools;

import java.util.ArrayList;
import java.util.Calendar;

import me.drakeet.library.UIButton;

/**
 * 选择代收服务
 *
 */
public class GetEmsServiceActivity extends BaseActivity {

    private RelativeLayout backRl;
    private RelativeLayout selTimeRl;
    private TextView dataTv;
    private TextView timeTv;
    private TextView adressTv;
    private EditText telEt;
    private UIButton commitUbt;
    private EditText emsIdEt;
    private EditText usernameEt;
    /**
     * time1 feeds the picker's first wheel with date labels and time2 feeds the second with hour
     * labels; both are filled once in setData.
     */
    ArrayList<String> time1 = new ArrayList<>();
    ArrayList<String> time2 = new ArrayList<>();
    private CustomDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_getems;
    }

    @Override
    protected void setupViews() {
        backRl= (RelativeLayout) findViewById(R.id.back_rl);
        selTimeRl= (RelativeLayout) findViewById(R.id.seltime_rl);
        dataTv= (TextView) findViewById(R.id.data_tv);
        timeTv= (TextView) findViewById(R.id.time_tv);
        adressTv= (TextView) findViewById(R.id.adress_tv);
        telEt= (EditText) findViewById(R.id.tel_et);
        commitUbt= (UIButton) findViewById(R.id.commit_ubt);
        emsIdEt= (EditText) findViewById(R.id.emsid_et);
        usernameEt= (EditText) findViewById(R.id.usename_et);
        setListeners();
        setData();
    }

    /**
     * Builds both picker lists and pre-fills the address and phone from the app preferences.
     */
    private void setData() {
        Calendar c = Calendar.getInstance();
        // The day is advanced before formatting, so the list runs from tomorrow to seven days
        // ahead and excludes today. Calendar.add rolls months and years over correctly.
        for (int i = 0; i < 7; i++) {
            c.add(Calendar.DAY_OF_YEAR, 1);
            // Calendar.MONTH is zero-based, hence the +1. Nothing is zero-padded, so a fifth day
            // of the third month reads "-3-5" followed by the weekday in brackets.
            String dateTime = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + "(" + Tools.getweek(c) + ")";
            ContentUtil.makeLog("日期", dateTime);
            time1.add(dateTime);
        }
        String m = "00";
        int time = 0;
        // time stays 0 for i == 0 and then rises by one each pass, so it always equals i. The
        // entries run "0:00" through "23:00", 24 in all, with no padding on the hour.
        for (int i = 0; i < 24; i++) {
            if (i!=0){
                time = time + 1;
            }
            String dateTime = time + ":" + m ;
            time2.add(dateTime);
        }
        // Both fields start blank. Only timeTv is filled later, by the picker callback.
        dataTv.setText("");
        timeTv.setText("");
        // Apartment name and room number are joined with no separator. A missing key contributes
        // an empty string.
        adressTv.setText(MyApplication.pref.getString("apartmentname","")+ MyApplication.pref.getString("room_num",""));
        telEt.setText(MyApplication.pref.getString("mobile",""));
    }

    private TwoWheelDialog wd;
    /**
     * Both stay null until the picker callback runs, and the submit handler refuses to send while
     * either is null.
     */
    String seldate;
    String seltime;

    private void setListeners() {
        selTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap and seeded with the previous choice, so
                // reopening it keeps the last selection.
                wd = new TwoWheelDialog(GetEmsServiceActivity.this, time1, time2);
                wd.setvalue(seldate);
                wd.setvalue2(seltime);
                wd.show();
                wd.setSexListener(new TwoWheelDialog.OnWVCListener() {
                    @Override
                    public void onClick(String date, String time) {
                        seldate = date;
                        seltime = time;
                        timeTv.setText(seldate + " " + seltime);
                    }
                });
            }
        });
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commitUbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These three values are passed to the request as read and may be null if the keys
                // were never stored.
                String username = MyApplication.pref.getString("user_name", null);
                String hotelId = MyApplication.pref.getString("apatment_id", null);
                String roomId = MyApplication.pref.getString("room_detail_id", null);

                if (seldate == null || seltime==null){
                    ContentUtil.makeToast(GetEmsServiceActivity.this,"请选择服务时间");
                    return;
                }else {
                    // Splitting at "(" drops the weekday suffix, and ":00" adds seconds. With the
                    // hour entry "9:00", time becomes the date part, a space, then "9:00:00".
                    String[] split = seldate.split("[(]");
                    String time = split[0]+" "+seltime+":00";
                    String telphone = telEt.getText().toString();
                    // The checks run in order and stop at the first failure: phone non-empty,
                    // parcel number non-empty, then a recipient name of at least two characters.
                    if (telphone==null || telphone.length()<1){
                        ContentUtil.makeToast(GetEmsServiceActivity.this,"请输入联系电话");
                        return;
                    }
                    String emsId = emsIdEt.getText().toString();
                    if (emsId==null || emsId.length()<1){
                        ContentUtil.makeToast(GetEmsServiceActivity.this,"请填写快件单号");
                        return;
                    }
                    String turnname = usernameEt.getText().toString();
                    if (turnname==null || turnname.length()<2){
                        ContentUtil.makeToast(GetEmsServiceActivity.this,"请填写收件人姓名");
                        return;
                    }
                    // The sixth argument is always an empty string. Only a successful result
                    // produces a visible response here; a failure shows nothing from this
                    // callback.
                    new ServiceGetEmsModel(GetEmsServiceActivity.this).commit(username,hotelId,roomId,time,telphone,"",emsId,turnname,new ServiceGetEmsModel.ServiceGetEmsScuccessCallBack() {
                        @Override
                        public void isSuccess(boolean isSuccess) {
                            if (isSuccess){
                                dialog=new CustomDialog.Builder(GetEmsServiceActivity.this)
                                        .setTitle("预约代收成功")
                                        .setMessage("可以在预约的服务中查看预约信息")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                GetEmsServiceActivity.this.finish();
                                            }
                                        }).setNegativeButton("预约的服务", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                GetEmsServiceActivity.this.finish();
                                            }
                                        }).create();
                                // Touching outside the dialog does not dismiss it, so the user
                                // must press one of its two buttons, and both finish the activity.
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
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
