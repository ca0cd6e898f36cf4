/*
 * Keeps the chosen date in selYear, selMonth and selDay: the constructor and setDate set them,
 * onCreate reads them once to build the year, month and day lists and to position the wheels, the
 * wheel listeners update them, and the confirm button reports them. Because onCreate runs when the
 * dialog is first shown, setDate affects the wheels only if called before that. A year or month
 * change goes through changeDays, which rebuilds the day list and gives the day wheel a new
 * adapter.
 */
package com.lanvetix.comma.commaapartment.CustomView.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.CustomView.widget.adapters.AbstractWheelTextAdapter;
import com.lanvetix.comma.commaapartment.CustomView.widget.views.OnWheelChangedListener;
import com.lanvetix.comma.commaapartment.CustomView.widget.views.WheelView;
import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 生日选择对话框：年、月、日三个滚轮，日数随年月变化
 */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {
    private static final int FIRST_YEAR = 1900;

    private Context context;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private TextView btnSure; // 确定按钮
    private TextView btnCancel; // 取消按钮

    private ArrayList<String> yearList = new ArrayList<String>();
    private ArrayList<String> monthList = new ArrayList<String>();
    private ArrayList<String> dayList = new ArrayList<String>();
    private DateTextAdapter dayAdapter;

    /**
     * Defaults to the current year, January and day 1 until setDate changes them.
     */
    private int selYear;
    private int selMonth = 1;
    private int selDay = 1;

    /**
     * Text sizes in sp for the selected item and for the others.
     */
    private int maxsize = 24;
    private int minsize = 14;

    public ChangeBirthDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
        selYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 初始日期，须在show之前调用
     */
    public void setDate(int year, int month, int day) {
        // Values are not checked here; month is 1-based, and a day past that month's length is cut
        // down by fillDays.
        selYear = year;
        selMonth = month;
        selDay = day;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_changebirth);

        wvYear = (WheelView) findViewById(R.id.wv_birth_year);
        wvMonth = (WheelView) findViewById(R.id.wv_birth_month);
        wvDay = (WheelView) findViewById(R.id.wv_birth_day);
        btnSure = (TextView) findViewById(R.id.popwheel_ok_tv);
        btnCancel = (TextView) findViewById(R.id.popwheel_cancel_tv);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The range widens to include selYear: setDate(1850, 5, 1) makes the list start at 1850
        // instead of 1900, so the initial year is on the wheel.
        for (int y = Math.min(FIRST_YEAR, selYear); y <= Math.max(thisYear, selYear); y++) {
            yearList.add(y + "");
        }
        for (int m = 1; m <= 12; m++) {
            monthList.add(m + "");
        }
        // Runs before the day wheel is set up, so dayList is filled and selDay already clamped.
        fillDays();

        final DateTextAdapter yearAdapter = setWheel(wvYear, yearList, selYear + "");
        final DateTextAdapter monthAdapter = setWheel(wvMonth, monthList, selMonth + "");
        dayAdapter = setWheel(wvDay, dayList, selDay + "");

        wvYear.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selYear = Integer.parseInt(yearList.get(newValue));
                setTextviewSize(selYear + "", yearAdapter);
                changeDays();
            }
        });
        wvMonth.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selMonth = Integer.parseInt(monthList.get(newValue));
                setTextviewSize(selMonth + "", monthAdapter);
                changeDays();
            }
        });
        wvDay.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selDay = Integer.parseInt(dayList.get(newValue));
                setTextviewSize(selDay + "", dayAdapter);
            }
        });
    }

    private DateTextAdapter setWheel(WheelView wheel, ArrayList<String> list, String value) {
        // A value missing from the list gives indexOf -1, so the wheel falls back to the first
        // item.
        DateTextAdapter adapter = new DateTextAdapter(context, list, Math.max(0, list.indexOf(value)));
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(Math.max(0, list.indexOf(value)));
        return adapter;
    }

    // 该年该月的天数
    private void fillDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months are 0-based, hence selMonth - 1, and clear() drops the current time
        // fields first; year 2000, month 2 gives 29 days, while year 1900, month 2 gives 28.
        c.set(selYear, selMonth - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayList.clear();
        for (int d = 1; d <= days; d++) {
            dayList.add(d + "");
        }
        // With day 31 selected and the month switched to 4, days is 30, so selDay becomes 30.
        if (selDay > days) {
            selDay = days;
        }
    }

    // 年或月变了，日滚轮换成新的天数
    private void changeDays() {
        fillDays();
        // The day listener reads the dayAdapter field when it runs, so it resizes text in this new
        // adapter.
        dayAdapter = new DateTextAdapter(context, dayList, selDay - 1);
        wvDay.setViewAdapter(dayAdapter);
        wvDay.setCurrentItem(selDay - 1);
    }

    private class DateTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        protected DateTextAdapter(Context context, ArrayList<String> list, int currentItem) {
            // The text resource 0 is replaced right away by tempValue inside item_wheel.
            super(context, R.layout.item_wheel, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }
    }

    /** 设置字体大小 */
    private void setTextviewSize(String curriteItemText, DateTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        for (int i = 0; i < arrayList.size(); i++) {
            TextView textvew = (TextView) arrayList.get(i);
            // Exact text match: with day 5 selected, only the view showing "5" grows, not "15" or
            // "25".
            textvew.setTextSize(curriteItemText.equals(textvew.getText().toString()) ? maxsize : minsize);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnSure && onBirthListener != null) {
            // Numbers go out as unpadded text, such as "1990", "3" and "7"; both buttons close the
            // dialog, but only confirm with a listener set reports.
            onBirthListener.onClick(selYear + "", selMonth + "", selDay + "");
        }
        dismiss();
    }

    private OnBirthListener onBirthListener;

    public void setBirthdayListener(OnBirthListener onBirthListener) {
        this.onBirthListener = onBirthListener;
    }

    public interface OnBirthListener {
        public void onClick(String year, String month, String day);
    }
}
