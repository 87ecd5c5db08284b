// Stand-in for the arclayout library's ArcLayout (not served): a plain FrameLayout.
package com.github.florent37.arclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ArcLayout extends FrameLayout {
    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
