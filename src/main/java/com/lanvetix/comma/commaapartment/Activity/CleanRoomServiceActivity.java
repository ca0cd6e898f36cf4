/*
 * Booking form for a cleaning service. It offers the next seven days and half-hour slots from 7:00
 * to 19:00 in a two-wheel picker, prefills the address and phone from saved preferences, and
 * submits the choice through ServiceCleanRoomModel. setupViews binds the views, wires the
 * listeners and fills both lists, so the lists exist before any tap. The picked date and time live
 * in seldate and seltime, which stay null until the first pick and are checked on submit. A
 * successful submit shows a confirmation whose buttons both close the screen.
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
import com.lanvetix.comma.commaapartment.Model.ServiceCleanRoomModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.Tools;

import java.util.ArrayList;
import java.util.Calendar;

import me.drakeet.library.UIButton;

public class CleanRoomServiceActivity extends BaseActivity {

    private RelativeLayout backRl;

    private RelativeLayout selTimeRl;

    private TextView dataTv;
    private TextView timeTv;

    private TextView adressTv;
    private EditText telEt;
    private EditText commentEt;
    private UIButton commitUbt;
    private TwoWheelDialog wd;
    /**
     * Labels for the first wheel, filled once in setData as year-month-day followed by the weekday
     * in parentheses.
     */
    ArrayList<String> time1 = new ArrayList<String>();
    /**
     * Labels for the second wheel, in H:mm form without a leading zero on the hour.
     */
    ArrayList<String>time2 = new ArrayList<String>();

    /**
     * These hold the last picker choice; seldate keeps the weekday suffix, which the submit step
     * strips.
     */
    String seldate;
    String seltime;

    private CustomDialog dialog;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_cleanroom;
    }

    @Override
    protected void setupViews() {
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        selTimeRl = (RelativeLayout) findViewById(R.id.seltime_rl);
        dataTv = (TextView) findViewById(R.id.data_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        adressTv = (TextView) findViewById(R.id.adress_tv);
        telEt = (EditText) findViewById(R.id.tel_et);
        commentEt = (EditText) findViewById(R.id.comment_et);
        commitUbt = (UIButton) findViewById(R.id.commit_ubt);

        setListeners();
        setData();

    }

    private void setData() {
        // 天数
        Calendar c = Calendar.getInstance();
        for (int i=0;i<7;i++) {
            // Adding a day before reading means the list starts tomorrow, not today; the month
            // needs +1 because Calendar months start at zero.
            c.add(Calendar.DAY_OF_YEAR, 1);
            String day = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH)+1) + "-" + c.get(Calendar.DAY_OF_MONTH)+"("+Tools.getweek(c)+")";
            ContentUtil.makeLog("日期",day);
            time1.add(day);
        }
        // 时间
        int num = 7;
        // There are 25 slots. num rises by one at each even index after 0, so i=0 gives 7:00, i=1
        // gives 7:30, i=2 gives 8:00, and i=24 reaches 19:00 after twelve increments.
        for (int i=0;i<25;i++) {
            if(i%2==0&&i!=0){
                num+=1;
            }
            String half ="";
            if(i%2==0){
                half ="00";
            }else{
                half ="30";
            }
            String daystr = num+":"+half;
            time2.add(daystr);
        }

        // Both labels start blank; only timeTv is filled later, with the date and time together.
        dataTv.setText("");
        timeTv.setText("");

        // Missing preferences fall back to empty strings, so the fields show blank rather than
        // null.
        adressTv.setText(MyApplication.pref.getString("apartmentname", "")+MyApplication.pref.getString("room_num", ""));

        telEt.setText(MyApplication.pref.getString("mobile", ""));


    }

    private void setListeners() {

        selTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             wd = new TwoWheelDialog(CleanRoomServiceActivity.this, time1,time2);
                // Preselects the previous choice; on the first open both values are still null.
                wd.setvalue(seldate);
                wd.setvalue2(seltime);
                wd.show();
                wd.setSexListener(new TwoWheelDialog.OnWVCListener() {
                    @Override
                    public void onClick(String date, String time) {
                     // The stored values drive the submit; the label is only for display.
                     seldate = date;
                     seltime=time;
                        timeTv.setText(seldate+" "+seltime);
                    }
                });
            }
        });
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        commitUbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These ids default to null when absent and are passed to the model as they are.
                String username = MyApplication.pref.getString("user_name", null);
                String apatmentid = MyApplication.pref.getString("apatment_id", null);
                String roomid = MyApplication.pref.getString("room_detail_id", null);

                if(seldate==null||seltime==null){
                    ContentUtil.makeToast(CleanRoomServiceActivity.this,"请选择服务时间");
                    return;
                }


                // Splitting at "(" drops the weekday suffix. With seltime "7:30", the value sent
                // is the date part, a space and "7:30:00".
                String [] strs = seldate.split("[(]");
                String Date = strs[0]+" "+seltime+":00";

                String telephone = telEt.getText().toString();
                // Only an empty field is rejected; the number's format is not checked.
                if(telephone==null||telephone.length()<1){
                    ContentUtil.makeToast(CleanRoomServiceActivity.this,"请输入联系电话");
                    return;
                }
                // The comment may be empty and is sent as typed.
                String comment = commentEt.getText().toString();
                ServiceCleanRoomModel serviceCleanRoomModel=new ServiceCleanRoomModel(CleanRoomServiceActivity.this);
                serviceCleanRoomModel.commit(username,apatmentid,roomid,Date,telephone,comment, new ServiceCleanRoomModel.ServiceCleanRoomScuccessCallBack() {
                    @Override
                    public void isSuccess(boolean isSuccess) {

                        // A failed submit shows nothing here, and the form stays open for another
                        // try.
                        if (isSuccess) {
                            dialog = new CustomDialog.Builder(CleanRoomServiceActivity.this)
                                    .setTitle("预约保洁成功")
                                    .setMessage("可以在预约的服务中查看预约信息")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();

                                        }
                                    }).setNegativeButton("预约的服务", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();

                                        }
                                    }).create();
                            // Outside taps are blocked, so the user must press a button, and both
                            // buttons close the form.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();

                        }
                    }
                });

            }
        });


    }

    @Override
    protected void initialized() {

    }
}
