package com.lanvetix.comma.commaapartment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Activity.*;
import com.lanvetix.comma.commaapartment.Application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesScratchTest {
    static String title() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.dialog_title_tv);
        return t == null ? null : t.getText().toString();
    }
    static void pick(Activity a) {
        a.findViewById(R.id.seltime_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popwheel_ok_tv).performClick();
    }
    @Test
    public void all() {
        TestSupport.server();
        TestSupport.login(TestSupport.USER);
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.waitFor(MyApplication::isCheckin);
        RepairServiceActivity r = Robolectric.buildActivity(RepairServiceActivity.class).setup().get();
        pick(r); ((EditText) r.findViewById(R.id.comment_et)).setText("水龙头漏水");
        r.findViewById(R.id.commit_ubt).performClick();
        TestSupport.waitFor(() -> "预约维修成功".equals(title()));
        UnClockServiceActivity u = Robolectric.buildActivity(UnClockServiceActivity.class).setup().get();
        pick(u);
        System.out.println("UNLOCK time " + ((TextView) u.findViewById(R.id.time_tv)).getText());
        u.findViewById(R.id.commit_ubt).performClick();
        TestSupport.waitFor(() -> "预约开锁成功".equals(title()));
        GetEmsServiceActivity e = Robolectric.buildActivity(GetEmsServiceActivity.class).setup().get();
        pick(e); ((EditText) e.findViewById(R.id.emsid_et)).setText("SF1");
        ((EditText) e.findViewById(R.id.usename_et)).setText("张三");
        e.findViewById(R.id.commit_ubt).performClick();
        TestSupport.waitFor(() -> "预约代收成功".equals(title()));
        MyServiceListActivity l = Robolectric.buildActivity(MyServiceListActivity.class).setup().get();
        TestSupport.waitFor(() -> ((com.handmark.pulltorefresh.library.PullToRefreshListView) l.findViewById(R.id.lv)).getRefreshableView().getAdapter().getCount() > 3);
        android.widget.ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) l.findViewById(R.id.lv)).getRefreshableView();
        android.widget.ListAdapter ad = ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            android.view.View v = ad.getView(i, null, lv);
            System.out.println("ROW " + ((TextView) v.findViewById(R.id.service_name_tv)).getText() + " | " + ((TextView) v.findViewById(R.id.content_tv)).getText() + " | " + ((TextView) v.findViewById(R.id.time_tv)).getText());
        }
        // renew with Alipay: the app's own merchant check
        // (bean from check-in)
    }
}
