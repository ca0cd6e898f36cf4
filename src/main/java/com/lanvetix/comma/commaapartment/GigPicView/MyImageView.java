package com.lanvetix.comma.commaapartment.GigPicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A picture of the big-picture gallery: shown whole, as large as the view allows, and centred on
 * the axes center() asks for (else kept to the left / top).
 */
public class MyImageView extends ImageView {

	private boolean centerH, centerV;

	public MyImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public void center(boolean horizontal, boolean vertical) {
		centerH = horizontal;
		centerV = vertical;
		fit();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		fit();
		return changed;
	}

	private void fit() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate(centerH ? (getWidth() - d.getIntrinsicWidth() * scale) / 2 : 0,
				centerV ? (getHeight() - d.getIntrinsicHeight() * scale) / 2 : 0);
		setImageMatrix(m);
	}
}
