package com.lanvetix.comma.commaapartment.CustomView.widget.views;

//滚轮视图值更改听众接口
public interface OnWheelChangedListener {

	 // 当前项目变化时，调用该方法
	 // wheel 值改变了的滚轮
	 // oldValue 旧值
	 // newValue 新值
	void onChanged(WheelView wheel, int oldValue, int newValue);

}
