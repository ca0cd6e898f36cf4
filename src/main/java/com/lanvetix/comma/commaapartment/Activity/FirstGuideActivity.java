/*
 * Runs a first-start guide: a swipeable pager of four drawable pages with a row of dots marking
 * the current page. The images feed a GuideAdapter, and a page-change listener rebuilds the dot
 * row whenever a page is selected. setupViews looks up the pager and dot container, and
 * initialized fills the adapter and sizes the dot array. So initialized must run after setupViews
 * for viewPager and dotsLayout to exist. Two fade animations are prepared, and the third page's
 * image view is fetched from the adapter.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.support.v4.view.ViewPager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvetix.comma.commaapartment.CustomView.CustomViewPager;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Adapter.GuideAdapter;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import java.util.ArrayList;

public class FirstGuideActivity extends BaseActivity{
    CustomViewPager viewPager;
    ArrayList guideImages;

    private GuideAdapter adapter;
    private ImageView firstGuideImage;
    private LinearLayout dotsLayout;
    private ImageView[] dotViews;
    boolean hasSwitched = false;
    boolean isPaused = false;

    private AlphaAnimation fadeOutAnim;
    private AlphaAnimation fadeInAnim;



    /**
     * 更新dots的视图
     */
    private void updateDots(int currentIndex){
        // Rebuilds every dot from scratch on each call rather than recolouring the old ones. Each
        // dot is 40x40 pixels with 10 pixels of padding on each side. With four dots,
        // updateDots(2) gives gray, gray, red, gray.
        dotsLayout.removeAllViews();
        for(int i = 0; i < dotViews.length; i++){
            dotViews[i] = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(40,40);
            dotViews[i].setLayoutParams(lp);
            dotViews[i].setPadding(10,0,10,0);
            dotsLayout.addView(dotViews[i]);
            if(i == currentIndex){
                dotViews[i].setImageResource(R.drawable.dot_red);
                dotViews[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            }else {
                dotViews[i].setImageResource(R.drawable.dot_gray);
                dotViews[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }



    /**
     * Only onPageSelected does anything: it passes the new index to updateDots so the red dot
     * follows swipes.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener{
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            updateDots(position);
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    private void setListeners(){
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.firstguide;
    }

    @Override
    protected void setupViews() {
        viewPager = (CustomViewPager) findViewById(R.id.firstguide_vp);
        dotsLayout = (LinearLayout) findViewById(R.id.frstguide_dots_ll);
        viewPager.setPagingEnabled(true);
        // Both animations last 350 ms and run once, fading 1→0 and 0→1. setFillAfter keeps the
        // final alpha, so a faded-out view stays invisible.
        fadeOutAnim = new AlphaAnimation(1.0f , 0.0f);
        fadeOutAnim.setFillAfter(true);
        fadeOutAnim.setDuration(350);
        fadeOutAnim.setRepeatCount(0);
        fadeOutAnim.setInterpolator(new DecelerateInterpolator());
        fadeInAnim = new AlphaAnimation(0.0f , 1.0f);
        fadeInAnim.setFillAfter(true);
        fadeInAnim.setDuration(350);
        fadeInAnim.setRepeatCount(0);
        fadeInAnim.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void initialized() {
        // Holds drawable resource ids as Integers, and their order sets the page order.
        guideImages = new ArrayList<>();
        guideImages.add(R.drawable.firststart_1);
        guideImages.add(R.drawable.firststart_2);
        guideImages.add(R.drawable.firststart_3);
        guideImages.add(R.drawable.firststart_4);

        adapter = new GuideAdapter(FirstGuideActivity.this, guideImages);
        viewPager.setAdapter(adapter);

        // Here the list always has four entries, giving four dots. The one-slot fallback keeps
        // updateDots drawing at least one dot.
        if(guideImages != null && guideImages.size() > 0){
            dotViews = new ImageView[guideImages.size()];
        }else {
            dotViews = new ImageView[1];
        }
        // Logs the dot count and the image count, both 4 here.
        ContentUtil.makeLog(""+dotViews.length, "" + guideImages.size());
        // ViewPager does not call onPageSelected for its initial page, so page 0's dot is drawn
        // here directly.
        updateDots(0);

        // Index 2 is the third page, so the adapter's views list must already hold at least three
        // entries or get throws.
        firstGuideImage = (ImageView) adapter.views.get(2).findViewById(R.id.firstguide_item_iv);


        setListeners();
    }


    /**
     * Both lifecycle overrides only pass through to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
