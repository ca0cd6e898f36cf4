/*
 * Feeds a Gallery with one full-window image view per URL, fetching bitmaps through an
 * AsyncImageLoader. getView builds a fresh view, tags it with its URL, shows the bitmap if the
 * loader returns one at once or a default picture otherwise, and queues the still-waiting view in
 * imageViews. The loader callback, set up in the constructor, finds every queued view whose tag
 * equals the finished URL, sets its picture and drops it from the queue.
 */
package com.lanvetix.comma.commaapartment.GigPicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.AsyncImageLoader;
import com.lanvetix.comma.commaapartment.Util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	private List<String> mItems;
	
	private Context context;
	private final AsyncImageLoader loader;
	
	/**
	 * Views still waiting for their bitmap; filled by getView and drained by the loader callback.
	 */
	private ArrayList<MyImageView> imageViews = new ArrayList<MyImageView>();

	public GalleryAdapter(Context context, ArrayList<String> imgUrlList) {
		this.context = context;

		if(imgUrlList != null){
			mItems = imgUrlList;
		}else{
			mItems = new ArrayList<String>();
		}
		
		loader = new AsyncImageLoader(context, new AsyncImageLoader.AsyncImageLoaderCallback() {
			@Override
			public void imageLoaded(String imgUrl, Bitmap bitmap) {
				// 回调修改imageView
				for (int i = 0; i < imageViews.size(); i++) {
					// Only views with a non-null URL are tagged and queued; several positions
					// sharing one URL all match here.
					if (imageViews.get(i).getTag().equals(imgUrl)) {
						if (bitmap != null) {
							imageViews.get(i).setImageBitmap(bitmap);// 更换
						} else {
							Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_scene_2x);
							BitmapUtils.ResizeBitmap(bm, 600, 600);
							imageViews.get(i).setImageBitmap(bm);
						}
						// Stepping i back keeps the shifted next view from being skipped: if views
						// 0 and 1 both match, removing 0 moves view 1 to index 0, and i returns to
						// 0.
						imageViews.remove(i--);// 已加载，不再持有
					}
				}
			}
		});
	}
	
	public void setData(List<String> imgUrl){
		mItems = imgUrl;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call makes a new view.
		MyImageView imageView = new MyImageView(context);

		imageView.setLayoutParams(new Gallery.LayoutParams(MyApplication.windowWidth, MyApplication.windowHeight));

		// 设置显示比例类型
		imageView.center(true, true);

		// 下载图片
		String url = mItems.get(position);
		if (url != null) {
			// 读取网络图片，未加载完成时先显示默认图片
			Bitmap bmp = loader.loadBitmap(url, 600, 600);
			
			imageView.setTag(url);// 用于对于其它项中有相同的路径，设置image,同时在imageView数组中查找到，也就是把一个网络图片放在多个区域

			if (bmp != null) {
				imageView.setImageBitmap(bmp);
			} else {
				Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_scene_2x);
				BitmapUtils.ResizeBitmap(bm, 600, 600);
				imageView.setImageBitmap(bm);
			}
			if (bmp == null) {// 只记下等待加载的图片
				imageViews.add(imageView);
			}
		}
		return imageView;
	}
}
