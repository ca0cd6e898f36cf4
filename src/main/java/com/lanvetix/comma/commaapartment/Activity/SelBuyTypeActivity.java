/*
 * Shows two payment-method rows and records the tapped one as a number in a static selpayway field
 * of the page that opened it, then closes so that page can read the choice. The intent extra
 * "from" picks which of seven holders is written: OrderBuyActivity, RenewActivity,
 * OrderBuyDetailActivity, BuyNowDetailActivity, EventInfoActivity, BillNopayListFragment, or
 * BuynowActivity as the fallback. The wx row stores 2 and the ali row stores 1. onResume reads the
 * same field back to mark the current choice, so the stored value and the marked icon match
 * whenever the page is shown.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.fragment.BillNopayListFragment;

/*
选择购买类型功能页面
 */
public class SelBuyTypeActivity extends BaseActivity
{
    private RelativeLayout backRl;
    private RelativeLayout wxRl;
    private RelativeLayout aliRl;

    private ImageView wxIv;
    private ImageView aliIv;
    /**
     * Caller tag from the intent extras; every click handler and onResume branch on it to choose
     * the same static holder.
     */
    private String from;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_selbuytype;
    }

    @Override
    protected void setupViews()
    {
        // getExtras() must be non-null here; a missing "from" key leaves this null, every equals
        // test below fails, and BuynowActivity becomes the target.
        from= getIntent().getExtras().getString("from");
        backRl= (RelativeLayout) findViewById(R.id.back_rl);
        wxRl= (RelativeLayout) findViewById(R.id.wx_rl);
        aliRl= (RelativeLayout) findViewById(R.id.alipay_rl);

        wxIv= (ImageView) findViewById(R.id.sel_wx_iv);
        aliIv= (ImageView) findViewById(R.id.sel_ali_iv);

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
        // Tapping the wx row stores 2 in the caller's holder; the ali row stores 1, and onResume
        // treats only 1 as the ali choice.
        wxRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Icons swap first so the checked row shows the new choice until finish() takes
                // effect.
                wxIv.setImageResource(R.drawable.title_button_msg_selected);
                aliIv.setImageResource(R.drawable.title_button_msg_default);
                // Each recognised tag maps to exactly one holder; the same chain appears in the
                // ali handler and in onResume, so a new caller must be added to all three.
                if("order".equals(from))
                {
                    OrderBuyActivity.selpayway=2;
                }
                else if("renew".equals(from))
                {
                    RenewActivity.selpayway=2;
                }
                else if("orderbuy_detail".equals(from))
                {
                    OrderBuyDetailActivity.selpayway=2;
                }
                else if("buynow_detail".equals(from))
                {
                    BuyNowDetailActivity.selpayway=2;
                }
                else if("event".equals(from))
                {
                    EventInfoActivity.selpayway=2;
                }
                else if("bill".equals(from))
                {
                    BillNopayListFragment.selpayway=2;
                }
                else
                {
                    // Any unrecognised or null tag lands here.
                    BuynowActivity.selpayway=2;
                }
                // Closing hands control back to the caller, which reads the static field it owns.
                finish();

            }
        });
        aliRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                aliIv.setImageResource(R.drawable.title_button_msg_selected);
                wxIv.setImageResource(R.drawable.title_button_msg_default);
                if("order".equals(from))
                {
                    OrderBuyActivity.selpayway=1;
                }
                else if("renew".equals(from))
                {
                    RenewActivity.selpayway=1;
                }
                else if("orderbuy_detail".equals(from))
                {
                    OrderBuyDetailActivity.selpayway=1;
                }
                else if("buynow_detail".equals(from))
                {
                    BuyNowDetailActivity.selpayway=1;
                }
                else if("event".equals(from))
                {
                    EventInfoActivity.selpayway=1;
                }
                else if("bill".equals(from))
                {
                    BillNopayListFragment.selpayway=1;
                }
                else
                {
                    BuynowActivity.selpayway=1;
                }
                finish();

            }
        });
    }

    @Override
    protected void initialized()
    {

    }

    /**
     * Marks the current choice on each show: 1 checks the ali icon, while any other value,
     * including 2 or an unset 0, checks the wx icon.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if("order".equals(from))
        {
            if(OrderBuyActivity.selpayway==1)
            {
                aliIv.setImageResource(R.drawable.title_button_msg_selected);
                wxIv.setImageResource(R.drawable.title_button_msg_default);
            }
            else
            {
                wxIv.setImageResource(R.drawable.title_button_msg_selected);
                aliIv.setImageResource(R.drawable.title_button_msg_default);
            }
        }
        else if("renew".equals(from))
        {
            if(RenewActivity.selpayway==1)
            {
                aliIv.setImageResource(R.drawable.title_button_msg_selected);
                wxIv.setImageResource(R.drawable.title_button_msg_default);
            }
            else
            {
                wxIv.setImageResource(R.drawable.title_button_msg_selected);
                aliIv.setImageResource(R.drawable.title_button_msg_default);
            }
        }
        else if("orderbuy_detail".equals(from))
        {
            if( OrderBuyDetailActivity.selpayway==1)
            {
                aliIv.setImageResource(R.drawable.title_button_msg_selected);
                wxIv.setImageResource(R.drawable.title_button_msg_default);
            }
            else
            {
                wxIv.setImageResource(R.drawable.title_button_msg_selected);
                aliIv.setImageResource(R.drawable.title_button_msg_default);
            }
        }
        else if("buynow_detail".equals(from))
        {
            if( BuyNowDetailActivity.selpayway==1)
            {
                aliIv.setImageResource(R.drawable.title_button_msg_selected);
                wxIv.setImageResource(R.drawable.title_button_msg_default);
            }
            else
            {
                wxIv.setImageResource(R.drawable.title_button_msg_selected);
                aliIv.setImageResource(R.drawable.title_button_msg_default);
            }
        }
        else if("event".equals(from))
        {
            if( EventInfoActivity.selpayway==1)
            {
                aliIv.setImageResource(R.drawable.title_button_msg_selected);
                wxIv.setImageResource(R.drawable.title_button_msg_default);
            }
            else
            {
                wxIv.setImageResource(R.drawable.title_button_msg_selected);
                aliIv.setImageResource(R.drawable.title_button_msg_default);
            }
        }
        else if("bill".equals(from))
        {
            if( BillNopayListFragment.selpayway==1)
            {
                aliIv.setImageResource(R.drawable.title_button_msg_selected);
                wxIv.setImageResource(R.drawable.title_button_msg_default);
            }
            else
            {
                wxIv.setImageResource(R.drawable.title_button_msg_selected);
                aliIv.setImageResource(R.drawable.title_button_msg_default);
            }
        }
        else
        {
            // Fallback branch, matching the one used by both click handlers.
            if( BuynowActivity.selpayway==1)
            {
                aliIv.setImageResource(R.drawable.title_button_msg_selected);
                wxIv.setImageResource(R.drawable.title_button_msg_default);
            }
            else
            {
                wxIv.setImageResource(R.drawable.title_button_msg_selected);
                aliIv.setImageResource(R.drawable.title_button_msg_default);
            }
        }
    }
}
