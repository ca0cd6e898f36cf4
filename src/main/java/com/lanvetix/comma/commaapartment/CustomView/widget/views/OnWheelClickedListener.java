package com.lanvetix.comma.commaapartment.CustomView.widget.views;

//滚轮视图点击听众接口
public interface OnWheelClickedListener {

	 // 项的点击时，调用该方法
	 //wheel      wheel view
	 //itemIndex 点击的item索引
	void onItemClicked(WheelView wheel, int itemIndex);

}
