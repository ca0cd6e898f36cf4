/*
 * Shows a full-screen image whose URL arrives in the launching intent's extras, alongside a
 * countdown run on a separate thread. The image is loaded asynchronously by Universal Image
 * Loader, with one placeholder drawable and memory and disk caching. Clicks on the root layout and
 * on the image go to listener objects that receive this activity. The countdown thread and onStop
 * share the isRunning flag: onStop clears it to mark that the activity is no longer in front.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;

public class AdvActivity extends BaseActivity{
    String imageUrl;
    String isLink;
    String linkUrl;
    String title;
    Handler handler = new AdvHandler(this);
    /**
     * Assigned false only in onStop and never set back to true in this class, so after the first
     * stop it stays false even if the activity returns.
     */
    boolean isRunning = true;

    private DisplayImageOptions displayOptions;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    TextView clockTextView;

    private RelativeLayout rootLayout;
    private ImageView mainImageView;

    private void setListeners(){
        rootLayout.setOnClickListener(new RootClickListener(this));
        mainImageView.setOnClickListener(new ImageClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_adv;
    }

    @Override
    protected void setupViews() {
        // The launching intent must carry extras: without them getExtras returns null and this
        // line throws. A missing key just leaves the field null.
        imageUrl = getIntent().getExtras().getString("url");
        linkUrl = getIntent().getExtras().getString("link");
        isLink = getIntent().getExtras().getString("islink");
        title = getIntent().getExtras().getString("title");
        mainImageView = (ImageView) findViewById(R.id.main_iv);
        clockTextView = (TextView) findViewById(R.id.clocknum_tv);
        rootLayout = (RelativeLayout) findViewById(R.id.rl);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // One placeholder covers loading, an empty URL and failure. RGB_565 uses two bytes per
        // pixel instead of four.
        displayOptions = builder
                .showImageOnLoading(R.drawable.default_scene_2x)
                .showImageForEmptyUri(R.drawable.default_scene_2x)
                .showImageOnFail(R.drawable.default_scene_2x)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // The placeholder shows first, then the decoded bitmap fades in over 300 ms.
        imageLoader.displayImage(imageUrl, mainImageView, displayOptions);

        // Must run after the findViewById calls above, because the listeners are attached to
        // rootLayout and mainImageView.
        setListeners();
    }

    @Override
    protected void initialized() {
        // Countdown runs on a background thread until the activity stops
        Thread thread = new Thread(new CountdownRunnable(this));
        thread.start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on every stop so the countdown thread started in initialized can see the activity
        // is no longer in front.
        isRunning = false;
    }
}
