/*
 * Lists question and answer pairs from a sign-up form, one row each. A null list becomes an empty
 * one, so getCount returns 0 instead of failing.
 */
package com.lanvetix.comma.commaapartment.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Bean.EventCommitKVBean;
import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;

/**
 * The answers given on an event's sign-up form, one row of item name and answer each, read only.
 */
public class MyEventinfoAdapter extends BaseAdapter {

	Activity context;
	LayoutInflater inflater;
	ArrayList<EventCommitKVBean> list;

	public MyEventinfoAdapter(Activity context, ArrayList<EventCommitKVBean> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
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
	public EventCommitKVBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// from a previous row.
		View view = inflater.inflate(R.layout.item_eventinfo_select, null);
		EventCommitKVBean bean = list.get(position);
		((TextView) view.findViewById(R.id.key_tv)).setText(bean.getItemname());
		((TextView) view.findViewById(R.id.value_tv)).setText(bean.getValues());
		// The separator line is hidden on the first row only.
		view.findViewById(R.id.line_rl).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		return view;
	}
}
