/*
 * Stand-in for me.drakeet.library.UIImageView (androiduiview), which is not served: a plain ImageView.
 */
package me.drakeet.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class UIImageView extends ImageView {

    public UIImageView(Context context) {
        super(context);
    }

    public UIImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
