/*
 * Lists the user's paid bills. An empty adapter is attached first, then GetMyBillListModel is
 * asked for bill list type "2", and on success the result goes to the adapter through
 * setDateChanged.
 */
package com.lanvetix.comma.commaapartment.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanvetix.comma.commaapartment.Adapter.BillPayedAdapter;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BillBean;
import com.lanvetix.comma.commaapartment.Model.GetMyBillListModel;
import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;

/**
 * Tab of the paid bills.
 */
public class BillPayedListFragment extends Fragment {

    private View view;
    private ListView lv;
    private BillPayedAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bill_payed_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lv = (ListView) view.findViewById(R.id.lv);
        // The list view has an adapter before the reply arrives, so it shows empty until then.
        adapter = new BillPayedAdapter(getActivity(), new ArrayList<BillBean>());
        lv.setAdapter(adapter);
        String userid = MyApplication.pref.getString("userid", "");
        new GetMyBillListModel(getActivity()).commit(userid, "2", new GetMyBillListModel.GetMyBillListScuccessCallBack() {
            @Override
            public void isSuccess(boolean isSuccess, ArrayList<BillBean> list) {
                // On failure the empty list simply stays.
                if (isSuccess) {
                    adapter.setDateChanged(list);
                }
            }
        });
    }
}
