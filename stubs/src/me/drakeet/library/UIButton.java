/*
 * Stand-in for me.drakeet.library.UIButton (androiduiview), which is not served: a plain Button.
 */
package me.drakeet.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class UIButton extends Button {

    public UIButton(Context context) {
        super(context);
    }

    public UIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
