/*
 * Lists cities for a picker, one row each. A letter header is drawn above the first city of each
 * letter group, and a selected or default icon is chosen from each bean's check flag.
 * notifyDateChange swaps in a new list and redraws.
 */
package com.lanvetix.comma.commaapartment.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Bean.CityBean;
import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;

/**
 * Cities of the city screen. The first row of each letter shows the letter above it; the checked
 * row shows the selected icon.
 */
public class CityListAdapter extends BaseAdapter {

    private ArrayList<CityBean> list;
    private LayoutInflater inflater;

    public CityListAdapter(Activity context, ArrayList<CityBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CityBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so both branches below must set visibility and image, or a recycled row
        // would keep the previous city's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city, null);
        }
        CityBean bean = list.get(position);
        TextView letterTv = (TextView) convertView.findViewById(R.id.item_city_letter_tv);
        TextView nameTv = (TextView) convertView.findViewById(R.id.item_city_name_tv);
        ImageView selIv = (ImageView) convertView.findViewById(R.id.item_city_sel_iv);
        // Headers group only if the list is sorted by first letter. For letters A, A, B the header
        // shows on rows 0 and 2 and is hidden on row 1; position 0 always shows it.
        letterTv.setText(bean.getFirstletter());
        // The letter shows only where it changes from the row above.
        if (position > 0 && bean.getFirstletter().equals(list.get(position - 1).getFirstletter())) {
            letterTv.setVisibility(View.GONE);
        } else {
            letterTv.setVisibility(View.VISIBLE);
        }
        nameTv.setText(bean.getCityname());
        if (bean.isCheck()) {
            selIv.setImageResource(R.drawable.title_button_msg_selected);
        } else {
            selIv.setImageResource(R.drawable.title_button_msg_default);
        }
        return convertView;
    }

    /**
     * Shows the given list, with its check marks.
     */
    public void notifyDateChange(ArrayList<CityBean> list) {
        // The caller's list itself is kept, so changes made to it later also show after the next
        // redraw.
        this.list = list;
        notifyDataSetChanged();
    }
}
