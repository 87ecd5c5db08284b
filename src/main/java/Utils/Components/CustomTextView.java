/*
 * A TextView whose every constructor applies the Roboto-Regular.ttf font from the app assets, so
 * text from XML or code renders in that typeface.
 */
package Utils.Components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);
        setFontTypeface();
    }


    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFontTypeface();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFontTypeface();
    }

    public void setFontTypeface() {
        // createFromAsset runs on each construction, so each instance builds its own Typeface.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf");
        this.setTypeface(typeface);

    }
}
