package com.lanvetix.comma.commaapartment.GigPicView;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Gallery;

import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;

/**
 * 大图浏览: the pictures of extra "ImgList" (full URLs) in a gallery, opened at extra "position";
 * the others are a swipe away.
 */
public class PictureViewFra extends Activity {

	private Gallery gallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_view);
		ArrayList<String> imgList = getIntent().getStringArrayListExtra("ImgList");
		int position = getIntent().getIntExtra("position", 0);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new GalleryAdapter(this, imgList));
		gallery.setSelection(position);
	}
}
