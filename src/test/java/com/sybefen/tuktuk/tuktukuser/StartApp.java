package com.sybefen.tuktuk.tuktukuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): with the backend stand-in up, Android's part is played by Robolectric; it
 * launches the manifest's launcher, follows it to the screen it opens, prints that screen's
 * visible texts and saves it as target/start.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class StartApp extends TestSupport {

    @Test
    public void start() throws Exception {
        // The splash screen's started intent names the next screen. Loading it by class name lets
        // the start follow whichever screen that is.
        launch(SlashScreenActivity.class);
        String next = shadowOf(app).peekNextStartedActivity().getComponent().getClassName();
        Activity screen = follow(Class.forName(next).asSubclass(Activity.class));
        // Give layout and loading time before the texts are printed and the screen is drawn.
        settle(2000);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The decor view must already be laid out. Its size comes from the w400dp-h720dp
        // qualifiers, and a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    private static void print(View v) {
        // Hidden or fully clipped views are skipped along with all their children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint in brackets. With neither text nor hint, nothing
            // is printed.
            String s = t.getText().length() > 0 ? t.getText().toString() : String.valueOf(t.getHint() == null ? "" : "[" + t.getHint() + "]");
            if (!s.isEmpty()) System.out.println("  " + s);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
