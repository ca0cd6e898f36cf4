package com.lanvetix.comma.commaapartment.Base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens: sets the layout from getLayoutId, then calls setupViews and initialized.
 */
public abstract class BaseActivity extends FragmentActivity {

    private boolean canExit = false;
    private boolean swipeBackEnable = true;

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    protected abstract void initialized();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupViews();
        initialized();
    }

    /**
     * A root page: back leaves the app instead of returning to an earlier screen.
     */
    protected void setCanExit(boolean canExit) {
        this.canExit = canExit;
    }

    /**
     * Swipe-back is not rebuilt (no such library is served); the choice is only kept.
     */
    protected void setSwipeBackEnable(boolean enable) {
        this.swipeBackEnable = enable;
    }

    @Override
    public void onBackPressed() {
        if (canExit) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
