/*
 * Builds one list row per EventItemBean for a form of event fields. Items whose type is "1" become
 * picker rows. Tapping one copies the item's option strings into strs and opens a WheelDialog over
 * them. A choice is stored in chosen and shown in the row. Every other item becomes a text-entry
 * row. setDateChanged swaps in a new list and redraws.
 */
package com.lanvetix.comma.commaapartment.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Bean.EventItemBean;
import com.lanvetix.comma.commaapartment.Bean.EventKVBean;
import com.lanvetix.comma.commaapartment.CustomView.widget.WheelDialog;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class EventinfoAdapter extends BaseAdapter {

	Activity context;
	LayoutInflater inflater;
	ArrayList<EventItemBean> list;
	/**
	 * Shared buffer for the picker's labels. It is cleared and refilled from the tapped row's
	 * options just before each dialog opens.
	 */
	ArrayList<String> strs = new ArrayList<>();
	/** The option chosen in each picker row, so a rebuilt row shows it again. */
	HashMap<EventItemBean, String> chosen = new HashMap<>();
	/**
	 * These three fields hold views of the most recently built row only, and each getView call
	 * overwrites them.
	 */
	private RelativeLayout lineRl;
	private EditText et;
	private TextView keyTv;

	public EventinfoAdapter(Activity context, ArrayList<EventItemBean> list) {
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
	public EventItemBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View view;
		final EventItemBean bean = list.get(position);
		if("1".equals(bean.getItemtype())){
			// convertView is never reused here, so each call inflates a fresh row. The picked
			// value is restored from chosen, which holds null for an item until a choice is made.
			view = inflater.inflate(R.layout.item_eventinfo_select, null);
			keyTv = (TextView) view.findViewById(R.id.key_tv);
			final TextView valueTv = (TextView) view.findViewById(R.id.value_tv);
			valueTv.setText(chosen.get(bean));
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ContentUtil.makeLog("点击", ""+position);
					strs.clear();
					for(EventKVBean kv :bean.getItemoption()){
						strs.add(kv.getOption());
					}
					WheelDialog Wd = new WheelDialog(context,strs);
					Wd.maxsize = 18;
					Wd.show();
					Wd.setSexListener(new WheelDialog.OnSexCListener() {

						@Override
						public void onClick(String str) {
							// The chosen option is kept for the row's item and shown in its value text.
							chosen.put(bean, str);
							valueTv.setText(str);
						}
					});
					
				}
			});
		}else{
			view = inflater.inflate(R.layout.item_eventinfo_et, null);
			keyTv = (TextView) view.findViewById(R.id.key_tv);
			et = (EditText)view.findViewById(R.id.et);
		}
		lineRl = (RelativeLayout)view.findViewById(R.id.line_rl);
		keyTv.setText(bean.getItemname());
		// The divider is hidden for the first row, so no line appears above the top entry.
		if(position ==0){
			lineRl.setVisibility(View.GONE);
		}else{
			lineRl.setVisibility(View.VISIBLE);
		}
		
		return view;
	}

	/**
	 * 刷新方法
	 * 
	 * @param newlist
	 */
	public void setDateChanged(ArrayList<EventItemBean> newlist) {
		if (newlist != null) {
			this.list = newlist;
			notifyDataSetChanged();
		}
	}
}
