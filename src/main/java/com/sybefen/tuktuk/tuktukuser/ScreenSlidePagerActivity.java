/*
 * Shows the first-run intro as a swipeable pager of image-and-text pages, and a start button that
 * marks the intro as seen and opens the login screen. The pager's adapter builds each page on
 * demand from two parallel arrays that share the page position as their index: drawable ids in
 * PICTURES and strings from the intro_texts resource.
 */
package com.sybefen.tuktuk.tuktukuser;

import Configs.PublicFunctions;

import Utils.PrefSingleton;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The intro shown on a first run: three pages, then a button that marks the intro seen and opens
 * the login screen.
 */
public class ScreenSlidePagerActivity extends AppCompatActivity {
    /**
     * Its length sets the page count, so intro_texts needs at least as many entries.
     */
    private static final int[] PICTURES = {R.drawable.intro_1, R.drawable.intro_2, R.drawable.intro_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);
        // Final so that the anonymous adapter can read it.
        final String[] texts = getResources().getStringArray(R.array.intro_texts);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without attaching, because the adapter adds the page to the container
                // itself below.
                View page = LayoutInflater.from(container.getContext()).inflate(R.layout.page_intro, container, false);
                ((ImageView) page.findViewById(R.id.img_intro)).setImageResource(PICTURES[position]);
                ((TextView) page.findViewById(R.id.tv_intro)).setText(texts[position]);
                container.addView(page);
                // The page view doubles as the adapter's key for this position. isViewFromObject
                // and destroyItem rely on that.
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return PICTURES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // An identity check is enough, since each key is the view itself.
                return view == object;
            }
        });

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "isFirstRun" preference is written when the user leaves the intro, not when
                // it opens.
                PrefSingleton.getInstance().write("isFirstRun", "true");
                PublicFunctions.changeSence(LoginActivity.class, ScreenSlidePagerActivity.this, true, null);
            }
        });
    }
}
