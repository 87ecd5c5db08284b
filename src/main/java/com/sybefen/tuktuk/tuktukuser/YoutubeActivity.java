/*
 * Shows a notification's title and loads its video URL in a JavaScript-enabled web view. The
 * Notification must arrive as a serializable intent extra under the key "object".
 */
package com.sybefen.tuktuk.tuktukuser;

import Models.Notification;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Plays a notification's video in a web view, under its title.
 */
public class YoutubeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        // The code has no check for a missing extra, so the caller must always put the
        // Notification in.
        Notification notification = (Notification) getIntent().getSerializableExtra("object");

        ((TextView) findViewById(R.id.tv_title)).setText(notification.getTitle());
        WebView web_video = (WebView) findViewById(R.id.web_video);
        web_video.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links and redirects load inside this web view instead of going
        // to an outside browser.
        web_video.setWebViewClient(new WebViewClient());
        web_video.loadUrl(notification.getVideo_url());
    }
}
