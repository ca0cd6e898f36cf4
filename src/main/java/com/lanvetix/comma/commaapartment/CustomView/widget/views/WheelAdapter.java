package com.lanvetix.comma.commaapartment.CustomView.widget.views;

//滚轮适配器
public interface WheelAdapter {
	 //返回项目数目
	int getItemsCount();
	
	 //返回项
	 //index 项目索引
	 //返回所需索引的项
	String getItem(int index);
	
	 //返回项的最大长度
	int getMaximumLength();
}
