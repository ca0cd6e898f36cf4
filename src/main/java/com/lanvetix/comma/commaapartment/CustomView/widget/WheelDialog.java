/*
 * Lets the user pick one string from a list on a single wheel. selStr carries the choice
 * throughout: the constructor sets it to the first item, setvalue can replace it, onCreate turns
 * it into the starting wheel index through getProvinceItem, the changing listener rewrites it as
 * the wheel moves, and confirm passes it on. setTextviewSize keeps the text sizes in step by
 * matching the adapter's created views against the selected text.
 */
package com.lanvetix.comma.commaapartment.CustomView.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.CustomView.widget.adapters.AbstractWheelTextAdapter;
import com.lanvetix.comma.commaapartment.CustomView.widget.views.OnWheelChangedListener;
import com.lanvetix.comma.commaapartment.CustomView.widget.views.OnWheelScrollListener;
import com.lanvetix.comma.commaapartment.CustomView.widget.views.WheelView;
import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;

/**
 * 单滚轮选择对话框
 */
public class WheelDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private WheelView wv;
    /**
     * The constructor replaces it with the caller's own list, not a copy, so later changes to that
     * list show up in the wheel.
     */
    private ArrayList<String> arrList = new ArrayList<String>();

    private TextView btnSure; // 确定按钮
    private TextView btnCancel; // 取消按钮

    private String selStr = ""; // 滚轮选中的值
    /**
     * 选中项的字号，其余项用minsize；须在show之前设置
     */
    public int maxsize = 24;
    private int minsize = 14;

    /**
     * The wheel starts at the first item. An empty list shows an empty wheel, and confirming it
     * reports nothing.
     */
    public WheelDialog(Context context, ArrayList<String> list) {
        super(context, R.style.ShareDialog);
        this.context = context;
        // The list must not be null, since size() is called on it next.
        arrList = list;
        if (list.size() > 0) {
            selStr = list.get(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwin_wheel);

        wv = (WheelView) findViewById(R.id.wv_province);
        btnSure = (TextView) findViewById(R.id.popwheel_ok_tv);
        btnCancel = (TextView) findViewById(R.id.popwheel_cancel_tv);

        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // 适配器和滚轮位置按selStr建立，setvalue须在show之前调用
        adapter = new WheelTextAdapter(context, arrList, getProvinceItem(selStr), maxsize, minsize);
        wv.setVisibleItems(5);
        wv.setViewAdapter(adapter);
        // The same index the adapter got as its highlighted item, so the wheel opens on the
        // enlarged text.
        wv.setCurrentItem(getProvinceItem(selStr));
        wv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // selStr follows every step of the wheel, not only the position where a scroll
                // stops.
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                selStr = currentText;
                setTextviewSize(currentText, adapter);
            }
        });
        wv.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            // Only resizes; the changing listener has already updated selStr.
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, adapter);
            }
        });
    }

    /** 滚轮适配器 */
    private WheelTextAdapter adapter;

    private class WheelTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        protected WheelTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize,
                                   int minsize) {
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
            // Appending "" turns a null entry into the text "null" instead of returning null.
            return list.get(index) + "";
        }
    }

    /** 设置字体大小 */
    public void setTextviewSize(String curriteItemText, WheelTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();
            // Exact equality, so duplicate entries such as two "A" items are both drawn at
            // maxsize.
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxsize);
            } else {
                textvew.setTextSize(minsize);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnSure) {
            // Both buttons end in dismiss; only confirm, with a listener and a non-empty list,
            // calls back.
            if (onSexCListener != null && arrList.size() > 0) {
                onSexCListener.onClick(selStr);
            }
        }
        dismiss();
    }

    private OnSexCListener onSexCListener;

    public void setSexListener(OnSexCListener sexListener) {
        onSexCListener = sexListener;
    }

    public interface OnSexCListener {
        public abstract void onClick(String item);
    }

    /**
     * Null or empty values are ignored, so the previous selection stays.
     */
    public void setvalue(String val) {
        if (val != null && val.length() > 0) {
            selStr = val;
        }
    }

    /**
     * Returns the first matching index, or 0 when there is no match.
     */
    public int getProvinceItem(String province) {
        int size = arrList.size();
        for (int i = 0; i < size; i++) {
            // province is never null when this class calls it: selStr starts as "", setvalue skips
            // null, and getItemText returns a string. With a list A, B, C, setvalue("B") gives 1
            // and "Z" gives 0.
            if (province.equals(arrList.get(i))) {
                return i;
            }
        }
        return 0;
    }
}
