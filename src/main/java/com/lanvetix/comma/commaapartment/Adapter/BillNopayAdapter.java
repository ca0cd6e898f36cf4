/*
 * Binds a list of bills to rows that show the name, billing month, amount, notes, icon and paid
 * state, with an optional selection mode. Clicking a row toggles that bill's check flag and
 * re-totals the amount and count over every checked bill. It then reports both to the owning
 * fragment through setPrice and redraws so the check marks follow. setDateChanged swaps in a new
 * list and mode; the list passed in is held directly, not copied.
 */
package com.lanvetix.comma.commaapartment.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanvetix.comma.commaapartment.Base.BillBean;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.Tools;
import com.lanvetix.comma.commaapartment.fragment.BillNopayListFragment;

import java.util.ArrayList;

public class BillNopayAdapter extends BaseAdapter {

	Activity context;
	LayoutInflater inflater;
	ArrayList<BillBean> list;
	private ImageView mainIv;
	private TextView nameTv;
	private TextView typeTv;
	private TextView monthTv;
	private TextView priceTv;
	private TextView creatTimeTv;
	private TextView psTv;
	private TextView psTv1;
	private ImageView selIv;
	BillNopayListFragment f;
	/**
	 * When false, check marks stay hidden on every row, although row clicks still toggle the flag
	 * and update the totals.
	 */
	public boolean ispayMode = false;

	public BillNopayAdapter(Activity context, ArrayList<BillBean> list,
			boolean ispayMode, BillNopayListFragment f) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (list != null)
			this.list = list;
		else
			this.list = new ArrayList<BillBean>();
		this.f = f;
		this.ispayMode = ispayMode;
		// The same placeholder is used for loading, an empty URL and a failure; RGB_565 uses two
		// bytes per pixel instead of four, and resetViewBeforeLoading clears the previous image
		// first.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_scene_2x)
				.showImageForEmptyUri(R.drawable.default_scene_2x)
				.showImageOnFail(R.drawable.default_scene_2x).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BillBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	@Override
	public View getView(int position, View convertView,
			android.view.ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused. The view fields
		// below therefore point at whichever row was bound last, while the click handler relies on
		// the final bean captured for its own row.
		View view = inflater.inflate(R.layout.item_mybill_nopay_list, null);
		mainIv = (ImageView) view.findViewById(R.id.main_iv);
		nameTv = (TextView) view.findViewById(R.id.bill_name_tv);
		typeTv = (TextView) view.findViewById(R.id.order_type_tv);
		monthTv = (TextView) view.findViewById(R.id.month_tv);
		priceTv = (TextView) view.findViewById(R.id.price_tv2);
		creatTimeTv = (TextView) view.findViewById(R.id.staytimelength_tv2);
		selIv = (ImageView) view.findViewById(R.id.sel_iv);
		psTv = (TextView) view.findViewById(R.id.ps_tv2);
		psTv1 = (TextView) view.findViewById(R.id.committime_tv);
		final BillBean bean = list.get(position);
		nameTv.setText(bean.getSubjectName());
		String time = bean.getInputBillTime();
		// The input time must match yyyy-MM-dd HH:mm:ss for strToDate. The formatted month then
		// gets a suffix appended and loses its first two characters.
		time = Tools.toCnMonth(Tools.strToDate(time, "yyyy-MM-dd HH:mm:ss"));
		time = time + "份";
		time = time.substring(2, time.length());
		monthTv.setText(time);
		priceTv.setText(bean.getAmount());
		// The notes and their label appear only for a non-empty detail string; null or empty hides
		// both.
		if (bean.getBillDetailContent() != null
				&& bean.getBillDetailContent().length() >= 1) {
			psTv.setVisibility(View.VISIBLE);
			psTv1.setVisibility(View.VISIBLE);
			psTv.setText(bean.getBillDetailContent());
		} else {
			psTv.setVisibility(View.GONE);
			psTv1.setVisibility(View.GONE);
		}
		String url = bean.getIcon();
		imageLoader.displayImage(url, mainIv, options);
		creatTimeTv.setText(bean.getInputBillTime());
		// Only the exact string true counts as paid; null or any other value shows the unpaid
		// label.
		if ("true".equals(bean.getBillStatusCode())) {
			typeTv.setText("已付款");
		} else {
			typeTv.setText("待付款");
		}
		if (!ispayMode)
			selIv.setVisibility(View.GONE);
		else {
			if (bean.ischeck())
				selIv.setVisibility(View.VISIBLE);
			else
				selIv.setVisibility(View.GONE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = 0;
				double price = 0;
				if (bean.ischeck())
					bean.setIscheck(false);
				else
					bean.setIscheck(true);
				// Example: checked amounts 120.5 and 80 give price 200.5 and num 2. A non-numeric
				// amount on any checked bill makes parseDouble throw.
				for (BillBean bean : list) {
					if (bean.ischeck()) {
						price += Double.parseDouble(bean.getAmount());
						num++;
					}
				}
				f.setPrice(price, num);
				notifyDataSetChanged();
			}
		});
		return view;
	}

	public void setDateChanged(ArrayList<BillBean> newlist, boolean ispayMode) {
		// A null list is ignored, and the old list and mode stay in place.
		if (newlist != null) {
			this.list = newlist;
			this.ispayMode = ispayMode;
			notifyDataSetChanged();
		}
	}
}
