package com.lanvetix.comma.commaapartment.Activity;

import android.content.Intent;
import android.view.View;

/**
 * A tap on AdvActivity's picture opens its link with its title when islink is "1"; otherwise
 * nothing happens.
 */
public class ImageClickListener implements View.OnClickListener {

    private AdvActivity activity;

    public ImageClickListener(AdvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ("1".equals(activity.isLink)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", activity.linkUrl);
            intent.putExtra("title", activity.title);
            activity.startActivity(intent);
        }
    }
}
