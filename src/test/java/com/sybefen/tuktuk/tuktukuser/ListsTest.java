/*
 * Tests the paged lists of the hotspot, tour, search, favorites and history screens against the
 * test backend's seed data. The helpers reach into each fragment's private "lst_loc" list by
 * reflection. In that list a null entry is the loading row added while a next page is being
 * fetched. Paging is driven by scrolling far past the bottom, and a refused page is forced by
 * blanking the device id. Each check compares the rows against ids read straight from seed.json.
 * Connection loss is simulated by broadcasting connectivity changes with the active network
 * removed and then put back.
 */
package com.sybefen.tuktuk.tuktukuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Configs.PublicVariables;

import Models.Location;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListsTest extends TestSupport {

    @SuppressWarnings("unchecked")
    static List<Location> rows(Fragment fragment) throws Exception {
        // Returns the fragment's own list, not a copy, so later polls see rows as they are added
        // or removed.
        Field f = fragment.getClass().getDeclaredField("lst_loc");
        f.setAccessible(true);
        return (List<Location>) f.get(fragment);
    }

    static RecyclerView list(Fragment fragment, int id) {
        return (RecyclerView) fragment.getView().findViewById(id);
    }

    /** Scrolls to the bottom: the loading row shows while the next page loads, then goes. */
    static void nextPage(Fragment fragment, int id, int expected) throws Exception {
        // Each call of rows gives the same live list, so it is read once here.
        List<Location> rows = rows(fragment);
        list(fragment, id).scrollBy(0, 100000);
        // Seeing the full page at once is also accepted, in case it arrives before the loading row
        // is ever seen.
        waitFor("loading row", () -> rows.size() > 0 && rows.get(rows.size() - 1) == null
                || rows.size() == expected);
        // The page counts as done only with the expected size and no loading row left.
        waitFor("next page", () -> rows.size() == expected && !rows.contains(null));
    }

    /** A next page that the backend refuses: the loading row goes, and the list is scrolled up. */
    static void failedPage(Fragment fragment, int id) throws Exception {
        // The current id is kept aside so that it can be restored after the refused page.
        String device = PublicVariables._DEVICE_UUID;
        PublicVariables._DEVICE_UUID = "";
        list(fragment, id).scrollBy(0, 100000);
        // The loading row appears synchronously on the scroll, before any answer.
        assertTrue(rows(fragment).contains(null));
        // isLoadMore false together with no null row means the refusal has been handled.
        waitFor("the refused page", () -> !(Boolean) get(fragment, "isLoadMore") && !rows(fragment).contains(null));
        PublicVariables._DEVICE_UUID = device;
        // Scrolling back up lets the next scroll down reach the bottom again.
        list(fragment, id).scrollBy(0, -100000);
    }

    /** The connection drops and comes back, as the app's connectivity watch sees it. */
    private void reconnect() {
        // The original network is saved so that it can be put back after the drop.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper lets the receivers handle each broadcast before the network
        // changes again.
        ShadowLooper.idleMainLooper();
        shadowOf(manager).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /** The hotspot tab's restaurants and cafes, with their first page. */
    private FragmentHotspotTheme restaurants(MainActivity main) throws Exception {
        click(main, R.id.tab_hotspot);
        FragmentHotspotTheme restaurants = shown(main, FragmentHotspotTheme.class);
        // A first page holds ten rows.
        waitFor("first page", () -> rows(restaurants).size() == 10);
        return restaurants;
    }

    private <F extends Fragment> F shown(MainActivity main, Class<F> type) throws Exception {
        // The fragment must both exist and have a view, since the helpers search its view for the
        // list.
        waitFor(type.getSimpleName(), () -> find(main, type) != null && find(main, type).getView() != null);
        return find(main, type);
    }

    private static <F extends Fragment> F find(MainActivity main, Class<F> type) {
        // Returns the first attached fragment of the type, or null if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void hotspotTabPagesToTheEnd() throws Exception {
        MainActivity main = openMain();
        FragmentHotspotTheme restaurants = restaurants(main);
        // A refused page leaves the list at ten, and the next attempt grows it to twelve.
        failedPage(restaurants, R.id.rest_recycler_view);
        nextPage(restaurants, R.id.rest_recycler_view, 12);
        list(restaurants, R.id.rest_recycler_view).scrollBy(0, 100000);
        // One more scroll past the last page gives only the end-of-list toast.
        waitFor("end of list", () -> "There is no records".equals(lastToast()));
        // Twelve rows are every restaurant and cafe in the seed, with none missing or extra.
        assertEquals(seedIds("restaurant", "cafe"), ids(restaurants));
        // When the connection comes back, the list reloads from its first page.
        reconnect();
        waitFor("first page again", () -> rows(restaurants).size() == 10);
        nextPage(restaurants, R.id.rest_recycler_view, 12);

        ((ViewPager) main.findViewById(R.id.vp_hotspot)).setCurrentItem(1);
        // Page 1 of the hotspot pager holds the seed's hotels and spas, and page 2 holds its
        // clubs.
        FragmentHotspotCafe hotels = shown(main, FragmentHotspotCafe.class);
        waitFor("hotels and spas", () -> ids(hotels).equals(seedIds("hotel", "spa")));
        ((ViewPager) main.findViewById(R.id.vp_hotspot)).setCurrentItem(2);
        FragmentHotspotClub clubs = shown(main, FragmentHotspotClub.class);
        waitFor("clubs", () -> ids(clubs).equals(seedIds("club")));
    }

    @Test
    public void hotspotTabsLoadAgainWhenTheirViewsReturn() throws Exception {
        MainActivity main = openMain();
        FragmentHotspotTheme restaurants = restaurants(main);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_hotspot);
        // Jumping two pages away without animation destroys the first page's view.
        pager.setCurrentItem(2, false);
        FragmentHotspotClub clubs = shown(main, FragmentHotspotClub.class);
        waitFor("clubs", () -> ids(clubs).equals(seedIds("club")) && restaurants.getView() == null);
        pager.setCurrentItem(0, false);
        // Returning rebuilds the view and loads the first page again, while the clubs' view goes
        // in turn.
        waitFor("restaurants again", () -> restaurants.getView() != null && rows(restaurants).size() == 10
                && clubs.getView() == null);
        pager.setCurrentItem(2, false);
        waitFor("clubs again", () -> clubs.getView() != null && ids(clubs).equals(seedIds("club")));

        // The first row object is kept, so a different object after the reconnect shows the list
        // was reloaded rather than kept.
        Location shown = rows(clubs).get(0);
        reconnect();
        waitFor("clubs after the connection returns", () -> ids(clubs).equals(seedIds("club")) && rows(clubs).get(0) != shown);

        // Destroying the activity must unregister every fragment from the app's connectivity
        // observer.
        controller(main).pause().stop().destroy();
        assertEquals(0, ((App) app).getObserver().countObservers());
    }

    /** The ids of the seed's hotspots in the given categories. */
    private static Set<String> seedIds(String... categories) throws Exception {
        // The path is relative to the working directory the tests run in.
        JSONArray hotspots = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data/seed.json")),
                StandardCharsets.UTF_8)).getJSONArray("hotspots");
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < hotspots.length(); i++) {
            JSONObject h = hotspots.getJSONObject(i);
            // The row's id is kept only when its category is one of those asked for.
            if (Arrays.asList(categories).contains(h.getString("category"))) ids.add(h.getString("_id"));
        }
        return ids;
    }

    private static Set<String> ids(Fragment fragment) throws Exception {
        // A set, so comparisons ignore row order.
        Set<String> ids = new HashSet<>();
        for (Location l : rows(fragment)) ids.add(l.getId());
        return ids;
    }

    @Test
    public void tourListLoadsItsSecondPage() throws Exception {
        MainActivity main = openMain();
        click(main, R.id.tab_tour);
        // This fragment is left for the booking tab right away, yet it still fills its list with
        // the first page.
        FragmentTour left = find(main, FragmentTour.class);
        click(main, R.id.tab_booking);
        waitFor("the tours of the tab left before they came", () -> rows(left).size() == 10);
        click(main, R.id.tab_tour);
        FragmentTour tours = shown(main, FragmentTour.class);
        waitFor("first page", () -> rows(tours).size() == 10);
        settle(100);
        list(tours, R.id.tour_recycler_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        LocationDetailActivity detail = follow(LocationDetailActivity.class);
        waitFor("tour detail", () -> text(detail, R.id.tv_title).equals("Royal Palace Tour"));
        // The detail's address line joins price, start time and duration.
        assertEquals("$10.00 · 07:00 · 1 hour", text(detail, R.id.tv_address));
        click(detail, R.id.btn_book);
        BookingTourActivity booking = follow(BookingTourActivity.class);
        // Booking from a tour detail opens the booking screen in "from_location_detail" mode.
        assertEquals("from_location_detail", ((Location) booking.getIntent().getSerializableExtra("object")).getMode());

        failedPage(tours, R.id.tour_recycler_view);
        // The tour list has thirteen rows, so the second page adds three.
        nextPage(tours, R.id.tour_recycler_view, 13);
        assertEquals(13, ids(tours).size());
    }

    @Test
    public void searchWithCategory() throws Exception {
        MainActivity main = openMain();
        shadowOf(main).clickMenuItem(R.id.action_search);
        FragmentSearch search = shown(main, FragmentSearch.class);
        // Opening search makes the spinner's first selection run a search with no text yet, shown
        // as "Result for null".
        waitFor("the spinner's own search", () -> "Result for null".equals(text(main, R.id.tv_result)));
        type(main, R.id.et_search, "a");
        click(main, R.id.btn_search);
        waitFor("results", () -> rows(search).size() == 10);
        assertEquals("Result for a", text(main, R.id.tv_result));
        // The refused page leaves the ten results, and no paging follows for this query.
        failedPage(search, R.id.search_recycler_view);

        ((Spinner) main.findViewById(R.id.sp_filter)).setSelection(3);
        // Filter position 3 leaves the three matches for "a" in that category.
        waitFor("clubs and bars", () -> rows(search).size() == 3);
        for (Location l : rows(search)) assertTrue(l.getTitle().toLowerCase().contains("a"));

        type(main, R.id.et_search, "Le Royal");
        click(main, R.id.btn_search);
        // A query with a space still finds its one match.
        waitFor("a search with a space", () -> rows(search).size() == 1);
        type(main, R.id.et_search, "");
        click(main, R.id.btn_search);
        // An empty query returns a full first page.
        waitFor("everything", () -> rows(search).size() == 10);
        ((Spinner) main.findViewById(R.id.sp_filter)).setSelection(1);
        // Idling the main looper delivers the spinner's selection to its listener.
        ShadowLooper.idleMainLooper();
        waitFor("restaurants and cafes", () -> rows(search).size() == 10);
        nextPage(search, R.id.search_recycler_view, 12);
        // Paging the category filter reaches exactly the seed's restaurants and cafes.
        assertEquals(seedIds("restaurant", "cafe"), ids(search));
    }

    @Test
    public void locationDetailLikeUnlikeAndFavorites() throws Exception {
        MainActivity main = openMain();
        FragmentHotspotTheme restaurants = restaurants(main);
        RecyclerView rv = list(restaurants, R.id.rest_recycler_view);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        LocationDetailActivity detail = follow(LocationDetailActivity.class);
        waitFor("detail", () -> text(detail, R.id.tv_rate).startsWith("Rate"));
        // The first restaurant row opens its own detail.
        assertEquals("Malis", text(detail, R.id.tv_title));

        click(detail, R.id.btn_like);
        waitFor("liked", () -> text(detail, R.id.btn_like).equals("Unlike"));
        // Liking in the detail updates the like count of the same row in the restaurants list.
        assertEquals("1", rows(restaurants).get(0).getLike());

        shadowOf(main).clickMenuItem(R.id.action_favorite);
        FragmentFavorite favorites = shown(main, FragmentFavorite.class);
        // The liked place appears as the only favorite.
        waitFor("favorites", () -> list(favorites, R.id.saved_place_recycler_view).getAdapter().getItemCount() == 1);

        click(detail, R.id.btn_like);
        waitFor("unliked", () -> text(detail, R.id.btn_like).equals("Like"));
        // Unliking sets the list row's count back to zero.
        assertEquals("0", rows(restaurants).get(0).getLike());
    }

    @Test
    public void tripHistory() throws Exception {
        MainActivity main = openMain();
        shadowOf(main).clickMenuItem(R.id.action_history);
        FragmentHistories history = shown(main, FragmentHistories.class);
        RecyclerView rv = (RecyclerView) history.getView().findViewById(R.id.history_recycler_view);
        // The adapter is set only once the history has loaded, so the wait checks for it first.
        waitFor("history", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        settle(100);
        // The single row shows the trip's title, its destination line and the formatted trip date.
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Vanna Chea", text(row, R.id.tv_title));
        assertEquals("To Central Market", text(row, R.id.tv_detail));
        assertEquals("20 Nov 2026", text(row, R.id.tv_extra));
    }
}
