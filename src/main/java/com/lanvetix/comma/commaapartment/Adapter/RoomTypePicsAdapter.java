/*
 * Shows one room type's photos as an endlessly swipeable pager and opens a full-screen viewer when
 * a photo is tapped. The constructor fixes the photo list, padding short lists by repeating
 * entries, and builds one placeholder view per photo so that the list size drives the page count.
 * instantiateItem maps each page position back onto a photo with a modulo. It turns each relative
 * path into a "big" image URL, and loads that image from a cached file named by the URL's MD5 if
 * one exists, otherwise through the shared ImageLoader.
 */
package com.lanvetix.comma.commaapartment.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanvetix.comma.commaapartment.GigPicView.PictureViewFra;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.MD5Utils;

import java.io.File;
import java.util.ArrayList;

public class RoomTypePicsAdapter extends PagerAdapter {


    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private int count;
    private ArrayList<View> views = new ArrayList<View>();
    private LayoutInflater inflater;
    /**
     * Photo paths as given or padded; each is relative and is appended to the host in
     * instantiateItem and the click handler.
     */
    private ArrayList<String> ivlist;
    private final DisplayImageOptions options;
    private ArrayList<String> bigIvList = new ArrayList<>();
    /**
     * Holds only the bitmap most recently decoded from the cache file; each page decoded from disk
     * overwrites it.
     */
    private Bitmap bm;

    public RoomTypePicsAdapter(Activity context,ArrayList<String> ivlist) {
        this.count=count;
        this.context =context;
        inflater = LayoutInflater.from(context);
        //至少有三张图片，不足的添加
        if (ivlist.size()>=3){
            this.ivlist= ivlist;
        }else {
            // Padding repeats the given photos in order; for example two paths p0, p1 become [p0,
            // p1, p0, p1], and one path becomes four copies. An empty input adds nothing, so
            // ivlist stays empty and the pager shows no pages.
            this.ivlist=new ArrayList<>(4);
            for (int a = 0;a<4;a++){
                if (a<ivlist.size()){
                    this.ivlist.add(ivlist.get(a));
                }else if (ivlist.size()==1){
                    this.ivlist.add(ivlist.get(0));
                }else if (ivlist.size()==2){
                    this.ivlist.add(ivlist.get(a%2));
                }else if (ivlist.size()==3){
                    this.ivlist.add(ivlist.get(a % 3));
                }
            }
        }

        //一共有ivlist.size()个图片
        for (int i=0;i<this.ivlist.size();i++){
            View view = inflater.inflate(R.layout.home_banner_item,null,false);
            views.add(view);
        }

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_scene_2x)
                .showImageForEmptyUri(R.drawable.default_scene_2x)
                .showImageOnFail(R.drawable.default_scene_2x)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    @Override
    public int getCount() {
        // A near-endless count lets the user keep swiping in either direction; pages wrap around
        // the pictures. No pictures give no pages.
        return views.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    Activity context;

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new view is inflated per page rather than taken from views, so no two pages share a
        // view.
        View view = inflater.inflate(R.layout.firstguide_item,null,false);
        final ImageView iv = (ImageView) view.findViewById(R.id.firstguide_item_iv);
        // position can be near Integer.MAX_VALUE, so the modulo maps it to a photo index;
        // views.size() equals ivlist.size(), and getCount returns 0 when it is empty, so this
        // divisor is never zero while pages exist.
        String url = "http://m.apartment.example" + ivlist.get(position%views.size());
        int index = url.lastIndexOf("/");
        StringBuilder stringBuilder = new StringBuilder(url);
        // Swaps the last "/" for "/big/", so a path "/img/a.jpg" becomes ".../img/big/a.jpg",
        // pointing at the larger rendition.
        stringBuilder.replace(index,index+1,"/big/");
        url = stringBuilder.toString();
        ContentUtil.makeLog("url",url);
        // The cache file name is the MD5 of the full big URL, so the lookup only hits when the
        // same URL was stored under that name earlier.
        String imageName = MD5Utils.MD5(url);
        File file = new File(context.getExternalCacheDir(), imageName);
        if (file.exists()) {
            bm = BitmapFactory.decodeFile(file.toString());
            iv.setImageBitmap(bm);
        } else {

            ContentUtil.makeLog("网络图片路径",""+url);
            ContentUtil.makeLog("网络图片名",""+imageName);
            ContentUtil.makeLog("网络图片缓存路径",""+file.toString());
            imageLoader.displayImage(url,iv,options);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ivlist.size()==0){
                    return;
                }
                // Rebuilt on every tap from the whole, possibly padded, list, so the viewer
                // receives the repeated entries too.
                bigIvList.clear();
                bigIvList.addAll(ivlist);
                for (int a=0;a<bigIvList.size();a++){
                    String url = "http://m.apartment.example"+ivlist.get(a);
                    StringBuilder stringBuilder = new StringBuilder(url);
                    int index = url.lastIndexOf("/");
                    stringBuilder.replace(index,index+1,"/big/");
                    url = stringBuilder.toString();
                    bigIvList.set(a,url);
                }
                Intent intent = new Intent(context, PictureViewFra.class);
                intent.putExtra("ImgList", bigIvList);
                // Sends the tapped photo's index within ivlist, so the viewer opens on the same
                // picture.
                intent.putExtra("position", position % ivlist.size());
                context.startActivity(intent);
            }
        });
        ((ViewPager)container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ((ViewPager)container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager treat every page as changed on
        // notifyDataSetChanged and rebuild it.
        return POSITION_NONE;
    }
    View currentItem;

    public View getPrimaryItem() {
        // Null until ViewPager first calls setPrimaryItem, then the page currently in front.
        return currentItem;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentItem = (View) object;
    }

}
