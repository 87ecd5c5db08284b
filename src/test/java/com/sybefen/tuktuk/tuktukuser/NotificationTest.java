/*
 * Tests the notification list and badge on the main screen. A seed notification shows a badge of
 * 1. Promotions posted to the backend either raise the badge or appear in the open list, and
 * opening the tab clears the badge. Tapping a row opens either a dialog or the video screen. Rows
 * are read from the RecyclerView held by the FragmentNotification singleton, and the push tests
 * first wait until the backend has the device's push token.
 */
package com.sybefen.tuktuk.tuktukuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class NotificationTest extends TestSupport {

    /** Main, once the push token has reached the backend (login sends it after ten seconds). */
    private MainActivity mainWithPush() throws Exception {
        MainActivity main = openMain();
        // The main looper is paused, so idling it for eleven seconds moves its clock past the
        // delay before login sends the token. The token still has to reach the backend over the
        // network, hence the wait that follows.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        waitFor("push token", () -> backend.user("sophea@example.com").has("push_token"));
        return main;
    }

    private RecyclerView list() {
        // FragmentNotification is reached through its static instance, so this only works after
        // the notification tab has built its view. Before that, getView() returns null, which the
        // waitFor conditions tolerate as not yet.
        return (RecyclerView) FragmentNotification.getInstance().getView().findViewById(R.id.notification_recycler_view);
    }

    private View row(int position) throws Exception {
        // A short settle lets the RecyclerView lay out and bind its rows.
        // findViewHolderForAdapterPosition returns null for an unbound position, and reading
        // itemView would then throw.
        settle(100);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listBadgeAndMediaRows() throws Exception {
        MainActivity main = openMain();
        // The seed notification alone gives a badge of 1 before anything is posted.
        waitFor("badge", () -> text(main, R.id.tv_badge).equals("1") && main.findViewById(R.id.tv_badge).isShown());
        backend.postPromotion("Water festival", "Boat races", "Rides to the river", "video", "http://127.0.0.1:38080/images/promo.png");

        click(main, R.id.tab_notification);
        // Two rows are expected: the promotion just posted plus the seed welcome notification.
        waitFor("list", () -> FragmentNotification.getInstance().getView() != null && list().getAdapter().getItemCount() == 2);
        waitFor("seen", () -> main.findViewById(R.id.tv_badge).getVisibility() == View.GONE);
        // Newest first, so the promotion sits above the welcome row.
        assertEquals("Water festival", text(row(0), R.id.tv_title));
        assertEquals("Welcome to TukTuk", text(row(1), R.id.tv_title));

        // A row that is not a video opens a dialog, and its close button dismisses it before the
        // next click.
        row(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();

        row(0).performClick();
        // The video promotion opens YoutubeActivity, whose web view loads the media URL posted
        // above.
        YoutubeActivity video = follow(YoutubeActivity.class);
        assertEquals("Water festival", text(video, R.id.tv_title));
        assertEquals("http://127.0.0.1:38080/images/promo.png",
                shadowOf((WebView) video.findViewById(R.id.web_video)).getLastLoadedUrl());
    }

    @Test
    public void pushRefreshesTheBadgeWhileTheTabIsClosed() throws Exception {
        MainActivity main = mainWithPush();
        waitFor("badge", () -> text(main, R.id.tv_badge).equals("1"));
        backend.postPromotion("Happy hour", "Bars", "Half price rides", "image", "");
        waitFor("badge after push", () -> text(main, R.id.tv_badge).equals("2"));
    }

    @Test
    public void pushRefreshesTheOpenList() throws Exception {
        MainActivity main = mainWithPush();
        click(main, R.id.tab_notification);
        waitFor("list", () -> FragmentNotification.getInstance().getView() != null && list().getAdapter().getItemCount() == 1);
        backend.postPromotion("Happy hour", "Bars", "Half price rides", "image", "");
        waitFor("list after push", () -> list().getAdapter().getItemCount() == 2);
        assertEquals("Happy hour", text(row(0), R.id.tv_title));
    }
}
