package com.lanvetix.comma.commaapartment.CustomView.widget.views;

//滚轮视图滚动听众接口
public interface OnWheelScrollListener {

	 //滚动开始时，调用该方法
	 //wheel wheel view
	void onScrollingStarted(WheelView wheel);

	 //滚动完成时，调用该方法
	 //wheel wheel view
	void onScrollingFinished(WheelView wheel);
}
