package com.lanvetix.comma.commaapartment.CustomView.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

//滚轮视图适配器
public interface WheelViewAdapter {
	
	//返回项目的数量
	int getItemsCount();
	 //返回索引项
	 // index     item 索引
	 // 返回WheelView项.假如项目是无效的，方法必须返回空
	 View getItem(int index, View convertView, ViewGroup parent);
	 //返回空项目
	 //convertView 可重复使用视图
	 //parent 父轮视图
	 //返回未显示的WheelView项目.假如项目是无效的，该方法必须返回NULL
	 View getEmptyItem(View convertView, ViewGroup parent);
	 //将一个观察者注册到给定的数据更改通知
	 //observer DataSetObserver观察者
	 void registerDataSetObserver(DataSetObserver observer);
	 //注销已注册的数据更改通知观察者
	 //observer DataSetObserver观察者
	 void unregisterDataSetObserver(DataSetObserver observer);
}
