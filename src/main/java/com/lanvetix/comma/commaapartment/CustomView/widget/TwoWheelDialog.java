/*
 * Shows a dialog with two wheel pickers, each over a list of strings, and passes the chosen pair
 * to a listener when the user confirms. The constructor preselects the first entry of each list.
 * setvalue and setvalue2 can replace those choices before onCreate, which turns each choice into a
 * wheel index with getProvinceItem or getProvinceItem2. Change listeners record the new choices
 * and enlarge the centered item's text. Confirm hands selStr and selStr2 to OnWVCListener and then
 * dismisses; cancel only dismisses.
 */
package com.lanvetix.comma.commaapartment.CustomView.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.CustomView.widget.adapters.AbstractWheelTextAdapter;
import com.lanvetix.comma.commaapartment.CustomView.widget.views.OnWheelChangedListener;
import com.lanvetix.comma.commaapartment.CustomView.widget.views.OnWheelScrollListener;
import com.lanvetix.comma.commaapartment.CustomView.widget.views.WheelView;
import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;

/**
 * 双滚轮选择对话框
 */
public class TwoWheelDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private WheelView wv;
    private WheelView wv2;
    private ArrayList<String> arrList = new ArrayList<String>();
    private ArrayList<String> arrList2 = new ArrayList<String>();

    private LinearLayout bodyll; // 作为主体的Layout
    private TextView btnSure; // 确定按钮
    private TextView btnCancel; // 取消按钮
    private RelativeLayout titleRl;//title行

    private String selStr = ""; // 第一个滚轮选中的值
    private String selStr2 = ""; // 第二个滚轮选中的值
    /**
     * The centered item's text uses maxsize and every other visible item uses minsize, both in
     * setTextviewSize and in the adapters.
     */
    private int maxsize = 24;
    private int minsize = 14;

    /**
     * Both lists must be non-empty, because get(0) throws on an empty list.
     */
    public TwoWheelDialog(Context context, ArrayList<String> list1, ArrayList<String> list2) {
        super(context, R.style.ShareDialog);
        this.context = context;
        arrList = list1;
        arrList2 = list2;
        selStr = list1.get(0);
        selStr2 = list2.get(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwin_twowheel);

        wv = (WheelView) findViewById(R.id.wv_province);
        wv2 = (WheelView) findViewById(R.id.wv_province2);
        titleRl = (RelativeLayout) findViewById(R.id.popwheel_title_rl);
        bodyll = (LinearLayout) findViewById(R.id.popwheel_body_ll);
        btnSure = (TextView) findViewById(R.id.popwheel_ok_tv);
        btnCancel = (TextView) findViewById(R.id.popwheel_cancel_tv);

        //绑定事件
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        //初始化适配器
        provinceAdapter = new AddressTextAdapter(context, arrList, getProvinceItem(selStr), maxsize, minsize);
        provinceAdapter2 = new AddressTextAdapter(context, arrList2, getProvinceItem2(selStr2), maxsize, minsize);
        wv.setVisibleItems(5);
        wv.setViewAdapter(provinceAdapter);
        wv.setCurrentItem(getProvinceItem(selStr));
        wv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads the text at the wheel's current index, then stores it as this wheel's
                // choice before resizing the visible items.
                String currentText = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
                selStr = currentText;
                setTextviewSize(currentText, provinceAdapter);
            }
        });

        wv2.setVisibleItems(5);
        wv2.setViewAdapter(provinceAdapter2);
        wv2.setCurrentItem(getProvinceItem2(selStr2));
        wv2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) provinceAdapter2.getItemText(wheel.getCurrentItem());
                selStr2 = currentText;
                setTextviewSize(currentText, provinceAdapter2);
            }
        });

        wv.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            // Applies the sizing again once the wheel settles, using the same text lookup as the
            // change listener.
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, provinceAdapter);
            }
        });
        wv2.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) provinceAdapter2.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, provinceAdapter2);
            }
        });
    }

    /** 滚轮适配器 */
    private AddressTextAdapter provinceAdapter;
    private AddressTextAdapter provinceAdapter2;

    /**
     * Supplies a wheel with items from a list of strings. Each row inflates item_wheel and shows
     * its text in the tempValue view.
     */
    private class AddressTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        protected AddressTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize,
                                     int minsize) {
            super(context, R.layout.item_wheel, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenating with "" turns a null list entry into the text "null" instead of a null
            // CharSequence.
            return list.get(index) + "";
        }
    }

    /** 设置字体大小 */
    public void setTextviewSize(String curriteItemText, AddressTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxsize);
            } else {
                textvew.setTextSize(minsize);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm reports both choices and then falls through to dismiss. Cancel skips the
        // callback but still dismisses. The title and body branch returns before dismiss, so it
        // leaves the dialog open.
        if (v == btnSure) {
            if (onSexCListener != null) {
                onSexCListener.onClick(selStr, selStr2);
            }
        } else if (v == btnCancel) {

        } else if (v == titleRl || v == bodyll) {
            return;
        }
        dismiss();
    }

    private OnWVCListener onSexCListener;

    public void setSexListener(OnWVCListener sexListener) {
        onSexCListener = sexListener;
    }

    /**
     * Receives the first wheel's choice as v1 and the second wheel's as v2.
     */
    public interface OnWVCListener {
        public abstract void onClick(String v1,String v2);
    }


    /**
     * Ignores null and empty strings. The value only moves the wheel if it is set before onCreate
     * runs getProvinceItem.
     */
    public void setvalue(String val) {
        if (val!=null && val.length()>0)
        {
            selStr= val;
        }
    }

    public void setvalue2(String val) {
        if (val!=null && val.length()>0)
        {
            selStr2= val;
        }
    }


    /**
     * Returns the index of the first entry equal to the argument, or 0 when there is no match. For
     * ["A","B"], "B" gives 1 and "C" gives 0.
     */
    public int getProvinceItem(String province) {
        int size = arrList.size();
        for (int i = 0; i < size; i++) {
            if (province.equals(arrList.get(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same search as getProvinceItem, but over the second wheel's list.
     */
    public int getProvinceItem2(String province) {
        int size = arrList2.size();
        for (int i = 0; i < size; i++) {
            if (province.equals(arrList2.get(i))) {
                return i;
            }
        }
        return 0;
    }
}
