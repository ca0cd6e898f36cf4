/*
 * Lets the user pick one room from a list handed over in the intent and writes the chosen index
 * into a static selroomIndex field of the calling page. SelRoomAdapter shows the rows and reports
 * taps back through the Roomsel callback, which keeps selroomindex current. Commit copies the
 * index to OrderBuyActivity for "order" or BuynowActivity for "buy" and closes; other tags leave
 * the page open.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanvetix.comma.commaapartment.Adapter.SelRoomAdapter;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.RoomBean;
import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;

/*
选择寝室功能页面
 */
public class SelRoomActivity extends BaseActivity
{
    private RelativeLayout backRl;
    private RelativeLayout commitRl;
    private ListView lv;
    private String from = "";
    private String type;
    private SelRoomAdapter adapter;
    private ArrayList<RoomBean> list = new ArrayList<RoomBean>();

    /**
     * Overwritten in setupViews; Bundle.getInt returns 0 when "selindex" is absent, not -1.
     */
    private int selroomindex=-1;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_selectroom;
    }

    @Override
    protected void setupViews()
    {
        from = getIntent().getExtras().getString("from");
        // The caller passes the rooms as a Serializable ArrayList under "list".
        list = (ArrayList<RoomBean>) getIntent().getExtras().getSerializable("list");
        type = getIntent().getExtras().getString("type");
        selroomindex=getIntent().getExtras().getInt("selindex");
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        commitRl = (RelativeLayout) findViewById(R.id.commit_rl);
        lv = (ListView) findViewById(R.id.selroom_lv);
        // The adapter gets the starting index to mark; each tap updates the field here and tells
        // the adapter to redraw around the new index.
        adapter = new SelRoomAdapter(this, list, type,selroomindex, new SelRoomAdapter.Roomsel()
        {
            @Override
            public void selroom(int index)
            {
                selroomindex=index;
                adapter.setdataChanged(index);
            }
        });
        lv.setAdapter(adapter);
        setListeners();
    }

    private void setListeners()
    {
        backRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();

            }
        });
        commitRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Exactly one of these two branches can match a given tag.
                if ("order".equals(from))
                {
                    OrderBuyActivity.selroomIndex = selroomindex;

                    finish();
                }
                if("buy".equals(from))
                {

                    BuynowActivity.selroomIndex=selroomindex;

                    finish();
                }


            }
        });
    }

    @Override
    protected void initialized()
    {

    }
}
