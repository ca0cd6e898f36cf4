/*
 * Lists the rooms of one room type in a ListView, showing each room's number, orientation, floor,
 * area and remarks, and marks at most one row as selected. A tap only reports the row position to
 * the Roomsel callback. The caller then moves the mark by calling setdataChanged, which stores the
 * new index and redraws the list. A null room list is replaced by an empty one, so getCount
 * returns 0.
 */
package com.lanvetix.comma.commaapartment.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Bean.RoomBean;
import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;

public class SelRoomAdapter extends BaseAdapter {

    Activity context;
    ArrayList<RoomBean>list;
    LayoutInflater inflater;
    private TextView roomName,psTv,priceTv,loucengTv,mianjiTv,chaoxiangTv,typeName;

    private RoomBean bean;
    private RelativeLayout lineRl;
    private ImageView selIv;
    /**
     * Index of the selected row; -1, the field default, matches no position, so no row is marked.
     */
    private int selindex=-1;
    private String typename;
    /**
     * Receives the tapped row position; it is not null-checked, so a null callback throws on the
     * first tap.
     */
    Roomsel callback;
    public interface Roomsel{
        void selroom(int index);
    }
    public SelRoomAdapter(Activity context, ArrayList<RoomBean> list,String typename,int selindex,Roomsel callback) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.typename = typename;
        this.callback=callback;
        this.selindex=selindex;
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public RoomBean getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused; the child lookups below run on every call because no holder is
        // kept.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_room,
                    null);
        }
        bean = list.get(position);
        typeName = (TextView)convertView.findViewById(R.id.roomtype_tv);
        roomName = (TextView)convertView.findViewById(R.id.roomname_tv);
        chaoxiangTv = (TextView)convertView.findViewById(R.id.chaoxiang_tv);
        mianjiTv = (TextView)convertView.findViewById(R.id.mianji_tv);
        loucengTv = (TextView)convertView.findViewById(R.id.louceng_tv);
        psTv = (TextView)convertView.findViewById(R.id.ps_tv);
        priceTv = (TextView)convertView.findViewById(R.id.price_tv);
        selIv = (ImageView)convertView.findViewById(R.id.sel_iv);

        // Every row shows the same type name passed to the constructor, not a value from the room
        // bean.
        typeName.setText(typename);
        roomName.setText(bean.getRoom_num());
        chaoxiangTv.setText(bean.getWindow_open());
        loucengTv.setText(bean.getRoomfloor());
        mianjiTv.setText(bean.getSpace());
        psTv.setText(bean.getRemarks());
        // Resetting to the unselected icon first is needed because a recycled row may still show
        // the selected icon from an earlier position.
        selIv.setImageResource(R.drawable.title_button_msg_default);
        if (selindex==position){
            selIv.setImageResource(R.drawable.title_button_msg_selected);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.selroom(position);
            }
        });

        return convertView;
    }

    public void setdataChanged(int index){
        // selindex must be set before notifyDataSetChanged so the redrawn rows compare against the
        // new index.
        this.selindex=index;
        notifyDataSetChanged();
    }
}
