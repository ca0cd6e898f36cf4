/*
 * Runs an AsyncTask whose background step does no work. Its only effect is to call
 * onRefreshComplete later, on the UI thread, for whichever pull-to-refresh view was passed to the
 * constructor.
 */
package com.lanvetix.comma.commaapartment.CustomView;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

public class RefreshScrollView extends AsyncTask<Void, Void, Void> {
    private PullToRefreshScrollView mPullRefreshScrollView;
    private PullToRefreshWebView mPullRefreshWebView;
    public RefreshScrollView(PullToRefreshScrollView mPullRefreshScrollView){
        super();
        this.mPullRefreshScrollView=mPullRefreshScrollView;
    }

    public RefreshScrollView(PullToRefreshWebView mPullRefreshWebView){
        super();
        this.mPullRefreshWebView=mPullRefreshWebView;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    /**
     * Runs on the UI thread. When the scroll-view constructor was given null, the web-view branch
     * runs, so one of the two fields must be non-null.
     */
    protected void onPostExecute(Void params) {

        if (mPullRefreshScrollView!=null)
        {
            mPullRefreshScrollView.onRefreshComplete();
        }else{
            mPullRefreshWebView.onRefreshComplete();
        }
    }
}
