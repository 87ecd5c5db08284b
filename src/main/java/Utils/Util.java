package Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.json.JSONObject;

/**
 * Small helpers for JSON, English plurals and marker pictures.
 */
public class Util {
    private static Util instance = null;

    public static Util getInstance(Context context) {
        if (instance == null) {
            instance = new Util();
        }
        return instance;
    }

    /**
     * The key's value, or null when the object is null or the key is missing.
     */
    public String tryGetString(JSONObject object, String key) {
        if (object == null || object.isNull(key)) {
            return null;
        }
        return object.optString(key, null);
    }

    /**
     * "s" for a count other than one, so "2 hour" + "s" reads "2 hours".
     */
    public String getPluralEnglishGrammar(int count) {
        return count == 1 ? "" : "s";
    }

    public static Bitmap convertDrawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The same picture with every visible pixel in color, its transparency kept.
     */
    public static Bitmap changeImageColor(Bitmap source, int color) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
