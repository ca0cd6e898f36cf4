/*
 * Lists stay orders with order number, status, apartment and room, start date and months, monthly
 * rent and order time, using the same status mapping as reservations. A tap asks
 * GetOrderStayOrderDetailModel for the detail by user and order id. On success,
 * BuyNowDetailActivity opens with the detail as "bean" and the order id as "id".
 */
package com.lanvetix.comma.commaapartment.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Activity.BuyNowDetailActivity;
import com.lanvetix.comma.commaapartment.Activity.OrderBuyDetailActivity;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Bean.BuyNowOrderDetailBean;
import com.lanvetix.comma.commaapartment.Bean.OrderBuyNowBean;
import com.lanvetix.comma.commaapartment.Model.GetOrderStayOrderDetailModel;
import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;

/**
 * The user's stay orders. A tap fetches the order's detail and opens it in BuyNowDetailActivity.
 */
public class OrderStayAdapter extends BaseAdapter {

	Activity context;
	LayoutInflater inflater;
	ArrayList<OrderBuyNowBean> list;

	/**
	 * type names the kind of list; the order tabs all pass 0, and rows are of one kind.
	 */
	public OrderStayAdapter(Activity context, ArrayList<OrderBuyNowBean> list, int type) {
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
	public OrderBuyNowBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_orderstay_list, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final OrderBuyNowBean bean = list.get(position);
		// Shows roomorderon, while the detail request below uses orderid.
		vh.ordernoTv.setText("入住单号：" + bean.getRoomorderon());
		vh.statusTv.setText(OrderBuyDetailActivity.statusText(bean.getStatus()));
		vh.hotelnameTv.setText(bean.getAPARTMENTNAME() + " " + bean.getRoom_num());
		vh.indateTv.setText("入住日期：" + bean.getIn_date() + "  租期：" + bean.getTerm_month() + "个月");
		// For example, a term_price of 2000 shows "租金：2000元/月".
		vh.priceTv.setText("租金：" + bean.getTerm_price() + "元/月");
		vh.addtimeTv.setText("下单时间：" + bean.getAdddate());
		// Set again for each bound row, so a recycled view opens the order it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uid = MyApplication.pref.getString("userid", "");
				new GetOrderStayOrderDetailModel(context).commit(uid, bean.getOrderid(), new GetOrderStayOrderDetailModel.GetOrderStayOrderDetailScuccessCallBack() {
					@Override
					public void isSuccess(boolean ok, BuyNowOrderDetailBean detailBean) {
						if (ok) {
							Intent intent = new Intent(context, BuyNowDetailActivity.class);
							intent.putExtra("bean", detailBean);
							// The order id travels separately from the detail bean.
							intent.putExtra("id", bean.getOrderid());
							context.startActivity(intent);
						}
					}
				});
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView ordernoTv;
		public TextView statusTv;
		public TextView hotelnameTv;
		public TextView indateTv;
		public TextView priceTv;
		public TextView addtimeTv;

		public ViewHolder(View view) {
			ordernoTv = (TextView) view.findViewById(R.id.orderno_tv);
			statusTv = (TextView) view.findViewById(R.id.status_tv);
			hotelnameTv = (TextView) view.findViewById(R.id.hotelname_tv);
			indateTv = (TextView) view.findViewById(R.id.indate_tv);
			priceTv = (TextView) view.findViewById(R.id.price_tv);
			addtimeTv = (TextView) view.findViewById(R.id.addtime_tv);
		}
	}

}
