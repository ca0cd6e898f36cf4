/*
 * Booking form for a lock-opening service. setData lists 24 hourly slots labelled 今天 or 明天 and
 * prefills the address and phone from preferences. A wheel dialog stores the picked slot in
 * seltime. On submit, that label is turned back into a full date-time and sent, with the saved
 * user, apartment and room ids, through ServiceUnclockModel. A success dialog closes the screen
 * from either button.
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
import com.lanvetix.comma.commaapartment.CustomView.widget.WheelDialog;
import com.lanvetix.comma.commaapartment.Model.ServiceUnclockModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import java.util.ArrayList;
import java.util.Calendar;

import me.drakeet.library.UIButton;

public class UnClockServiceActivity extends BaseActivity {
    private RelativeLayout backRl;
    private RelativeLayout selTimeRl;
    private TextView timeTv;
    private TextView adressTv;
    private EditText telEt;
    private EditText commentEt;
    private UIButton commitUbt;
    private WheelDialog wd;
    private CustomDialog dialog;
    /**
     * Slot labels such as "今天 23:35" or "明天 0:00", built once in setData and shown by the wheel
     * dialog.
     */
    ArrayList<String> time1= new ArrayList<>();
    /**
     * The chosen label; it stays null until the user picks one, and a null value blocks
     * submission.
     */
    String seltime;
    // When the slots were listed: their 今天 and 明天 count from this day.
    Calendar listDay;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_openclock;
    }

    @Override
    protected void setupViews() {
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        selTimeRl = (RelativeLayout) findViewById(R.id.seltime_rl);
        timeTv = (TextView) findViewById(R.id.time_tv);
        adressTv = (TextView) findViewById(R.id.adress_tv);
        telEt = (EditText) findViewById(R.id.tel_et);
        commentEt = (EditText) findViewById(R.id.comment_et);
        commitUbt = (UIButton) findViewById(R.id.commit_ubt);
        setListeners();
        setData();
    }

    private void setData() {
        Calendar c = Calendar.getInstance();
        listDay = (Calendar) c.clone();
        int today = c.get(Calendar.DAY_OF_YEAR);
        // Each pass moves c one hour ahead. Only the first slot keeps the current minute
        // (zero-padded); the rest show :00, and hours are not padded. Example at 22:35: 今天 23:35,
        // 明天 0:00, 明天 1:00 … 明天 21:00.
        for (int i = 0; i < 24; i++) {
            c.add(Calendar.HOUR_OF_DAY,1);
            String day;
            if (i==0){
                day = c.get(Calendar.HOUR_OF_DAY)+":"+(c.get(Calendar.MINUTE)>9?c.get(Calendar.MINUTE):"0"+c.get(Calendar.MINUTE));
            }else {
                day = c.get(Calendar.HOUR_OF_DAY)+":00";
            }
            // within 24 hours, any other day of the year is tomorrow (also across the new year)
            if (c.get(Calendar.DAY_OF_YEAR)!=today){
                day = "明天"+" "+day;
            }else {
                day = "今天"+" "+day;
            }
            ContentUtil.makeLog("日期",day);
            time1.add(day);
        }
        // Cleared so the time row stays empty until a slot is chosen.
        timeTv.setText("");
        // The address is the apartment name and room number joined with no separator; missing keys
        // give empty text.
        adressTv.setText(MyApplication.pref.getString("apartmentname","")+ MyApplication.pref.getString("room_num",""));
        telEt.setText(MyApplication.pref.getString("mobile",""));
    }

    private void setListeners() {
        selTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wd = new WheelDialog(UnClockServiceActivity.this,time1);
                // Reopening preselects the previous choice; on first open seltime is still null.
                wd.setvalue(seltime);
                wd.show();
                // The pick is stored both in seltime, which submission reads, and in the time row.
                wd.setSexListener(new WheelDialog.OnSexCListener() {
                    @Override
                    public void onClick(String value) {
                        seltime=value;
                        timeTv.setText(seltime);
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
                String username = MyApplication.pref.getString("user_name",null);
                String hotelId = MyApplication.pref.getString("apatment_id",null);
                String roomId = MyApplication.pref.getString("room_detail_id",null);
                if (seltime==null){
                    ContentUtil.makeToast(UnClockServiceActivity.this,"请选择服务时间");
                }else {
                    // Starts from the listing day rather than the current day, so a 明天 slot picked
                    // before midnight and submitted after it still maps to the listed slot's date.
                    Calendar today = (Calendar) listDay.clone();
                    // keep the selected label intact so a retry still knows the day
                    String time;
                    if (seltime.contains("明天")){
                        today.add(Calendar.DAY_OF_YEAR,1);
                        time = seltime.replace("明天 ","");
                    }else {
                        time = seltime.replace("今天 ","");
                    }
                    // Calendar months run 0–11, hence the +1. No part is zero-padded, so month
                    // index 2 and day 5 end the string with "-3-5".
                    String day = today.get(Calendar.YEAR)+"-"+(today.get(Calendar.MONTH)+1)+"-"+today.get(Calendar.DAY_OF_MONTH);
                    String telphone = telEt.getText().toString();
                    // An empty phone field stops submission; the comment field may be left empty
                    // and is sent as is.
                    if (telphone==null||telphone.length()<1){
                        ContentUtil.makeToast(UnClockServiceActivity.this,"请输入联系电话");
                    }else {
                        String ps = commentEt.getText().toString();
                        // The time is sent as the day, a space, the slot time and ":00" seconds;
                        // for example, slot "明天 0:00" gives the next day's date followed by "
                        // 0:00:00".
                        new ServiceUnclockModel(UnClockServiceActivity.this).commit(username,hotelId,roomId,day+" "+time+":00",telphone,ps,new  ServiceUnclockModel.ServiceUnclockScuccessCallBack(){

                            @Override
                            public void isSuccess(boolean isSuccess) {
                                if (isSuccess){
                                    dialog =  new CustomDialog.Builder(UnClockServiceActivity.this)
                                            .setTitle("预约开锁成功")
                                            .setMessage("可以在预约的服务中查看预约信息")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                   finish();
                                                }
                                            })
                                            .setNegativeButton("预约的服务", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            }).create();
                                    // Taps outside the dialog do not dismiss it, and both buttons
                                    // close the whole screen.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void initialized() {

    }
}
