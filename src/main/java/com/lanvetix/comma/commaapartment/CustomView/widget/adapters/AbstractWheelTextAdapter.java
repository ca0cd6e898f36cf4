/*
 * Turns each wheel index into a view: getItem inflates or reuses a layout, finds its TextView,
 * fills it from the subclass's getItemText and sizes it, and getEmptyItem gives a blank one. Each
 * TextView it fills is remembered, so the dialogs can resize by text through getTestViews, since
 * the highlighted index here is fixed at construction.
 */
package com.lanvetix.comma.commaapartment.CustomView.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

//滚轮文字适配器：每项由itemResource布局生成，文字写进其中的TextView
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	// 项的布局
	protected int itemResourceId;
	// 项布局中放文字的TextView，0表示布局本身就是TextView
	protected int itemTextResourceId;
	// 选中项用maxsize，其余用minsize
	private int currentIndex;
	private int maxsize;
	private int minsize;
	// 生成过的文字视图，供调用者按文字改字号
	private ArrayList<View> arrayList = new ArrayList<View>();
	/**
	 * Created on the first register; unregistering before that does nothing.
	 */
	private List<DataSetObserver> datasetObservers;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
									   int maxsize, int minsize) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
		this.currentIndex = currentItem;
		this.maxsize = maxsize;
		this.minsize = minsize;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<View> getTestViews() {
		return arrayList;
	}

	//返回index项的文字
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index out of range gives null rather than throwing.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			// A reused view is recorded once, since View equality is by identity.
			if (!arrayList.contains(textView)) {
				arrayList.add(textView);
			}
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			// Uses the index given at construction, so after the wheel moves, only the callers'
			// resizing keeps sizes right.
			textView.setTextSize(index == currentIndex ? maxsize : minsize);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			textView.setText("");
		}
		return convertView;
	}

	private TextView getTextView(View view) {
		// With id 0 the layout root must itself be a TextView; otherwise null is returned and the
		// item shows no text.
		if (itemTextResourceId == 0 && view instanceof TextView) {
			return (TextView) view;
		}
		if (itemTextResourceId != 0) {
			// findViewById gives null when the id is absent, and the callers then skip the text.
			return (TextView) view.findViewById(itemTextResourceId);
		}
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			datasetObservers = new ArrayList<DataSetObserver>();
		}
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}
}
