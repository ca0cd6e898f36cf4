/*
 * Shows the user's unpaid bills (bill list type "1") and pays the checked ones in one request.
 * onActivityCreated resets the pay way, finds the views, wires the listeners and then loads the
 * list, in that order, because the listeners and the load use the views and adapter that setViews
 * creates. A successful load replaces showlist and hands it to the adapter with the current
 * isPayMode. The pay button joins the checked bills' ids, asks GetBillPayInfoModel for payment
 * data, and passes it to PayControl.pay with selpayway. selpayway is static, so other classes can
 * read and change it, and onResume redraws the pay way from whatever it holds.
 */
package com.lanvetix.comma.commaapartment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Activity.MyBillistActivity;
import com.lanvetix.comma.commaapartment.Activity.SelBuyTypeActivity;
import com.lanvetix.comma.commaapartment.Adapter.BillNopayAdapter;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BillBean;
import com.lanvetix.comma.commaapartment.Bean.PayInfoBean;
import com.lanvetix.comma.commaapartment.Model.GetBillPayInfoModel;
import com.lanvetix.comma.commaapartment.Model.GetMyBillListModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.PayControl;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Tab of the unpaid bills. MyBillistActivity turns pay mode on and off; in pay mode the bar at the
 * bottom (payll) shows the checked bills' total and pays them.
 */
public class BillNopayListFragment extends Fragment {

    /**
     * Shared by every instance; its decimal text is sent as the pay type, and it is reset to 1
     * each time onActivityCreated runs.
     */
    public static int selpayway = 1;
    private View view;
    private ListView lv;
    public LinearLayout payll;
    /**
     * Read only when the adapter is built and when new data is handed to it, so changing it alone
     * does not redraw the list.
     */
    public boolean isPayMode = false;
    public BillNopayAdapter adapter;
    /**
     * setData replaces this list rather than filling it, so the pay button always walks the most
     * recently loaded list.
     */
    public ArrayList<BillBean> showlist = new ArrayList<>();
    private TextView priceTv;
    private TextView numTv;
    private RelativeLayout buyTypeRl;
    private ImageView buyTypeIv;
    private TextView buyTypeTv;
    private TextView payTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root layout parameters of the inflated layout are not applied.
        view = inflater.inflate(R.layout.fragment_bill_nopay_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Whatever an earlier screen left in the static field is discarded, so every new instance
        // starts at pay way 1.
        selpayway = 1;
        setViews();
        setListeners();
        setData();
    }

    private void setViews() {
        lv = (ListView) view.findViewById(R.id.lv);
        payll = (LinearLayout) view.findViewById(R.id.pay_ll);
        priceTv = (TextView) view.findViewById(R.id.price_tv);
        numTv = (TextView) view.findViewById(R.id.num_tv);
        buyTypeRl = (RelativeLayout) view.findViewById(R.id.buytype_rl);
        buyTypeIv = (ImageView) view.findViewById(R.id.buytype_iv);
        buyTypeTv = (TextView) view.findViewById(R.id.buytype_tv);
        payTv = (TextView) view.findViewById(R.id.pay_tv);
        // The adapter gets this fragment as well as the list, which gives it access to public
        // members such as setPrice and showlist.
        adapter = new BillNopayAdapter(getActivity(), showlist, isPayMode, this);
        lv.setAdapter(adapter);
    }

    private void setData() {
        // With no saved user id, an empty string is sent.
        String userid = MyApplication.pref.getString("userid", "");
        new GetMyBillListModel(getActivity()).commit(userid, "1", new GetMyBillListModel.GetMyBillListScuccessCallBack() {
            @Override
            public void isSuccess(boolean isSuccess, ArrayList<BillBean> list) {
                // On failure the previous list and adapter contents stay as they are, and nothing
                // is shown.
                if (isSuccess) {
                    showlist = list;
                    adapter.setDateChanged(showlist, isPayMode);
                }
            }
        });
    }

    private void setListeners() {
        buyTypeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新选择支付方式
                Intent intent = new Intent(getActivity(), SelBuyTypeActivity.class);
                intent.putExtra("from", "bill");
                startActivity(intent);
            }
        });
        payTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked bills are paid together: their ids joined by commas, with the order
                // and apartment of the first one.
                BillBean first = null;
                // For checked bills with ids 8003 and 8004, the loop gives "8003,8004". Only the
                // first checked bill goes in without a leading comma.
                String billDetailIDs = "";
                for (BillBean bean : showlist) {
                    if (bean.ischeck()) {
                        if (first == null) {
                            first = bean;
                        } else {
                            billDetailIDs += ",";
                        }
                        billDetailIDs += bean.getBillDetailID();
                    }
                }
                // With nothing checked, only the toast is shown and no request is made.
                if (first == null) {
                    ContentUtil.makeToast(getActivity(), "请选择要支付的账单");
                    return;
                }
                String userid = MyApplication.pref.getString("userid", "");
                // The order, order-detail and hotel ids come from the first checked bill alone;
                // selpayway 1 is sent as "1".
                new GetBillPayInfoModel(getActivity()).commit(userid, first.getOrderID(), first.getOrderDetailID(), billDetailIDs, first.getHotelID(), "" + selpayway, new GetBillPayInfoModel.GetBillPayInfoScuccessCallBack() {
                    @Override
                    public void isSuccess(boolean isSuccess, PayInfoBean bean) {
                        // A failed request just returns here; nothing else happens in this method.
                        if (isSuccess) {
                            new PayControl(getActivity(), "支付成功", "可以在我的账单查看已付账单",
                                    "可以在我的账单中继续完成支付", "我的账单", MyBillistActivity.class).pay(selpayway, bean);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the total and the number of the checked bills.
     */
    public void setPrice(double price, int num) {
        // "0.00" always keeps two decimals, so 2698.2 shows as "2698.20" and 0 shows as "0.00".
        priceTv.setText("合计：￥" + new DecimalFormat("0.00").format(price));
        numTv.setText("已选" + num + "笔");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the front, so a change made to selpayway while another screen
        // was on top shows up here.
        PayControl.showPayWay(selpayway, buyTypeIv, buyTypeTv);
    }
}
