/*
 * Walks a tour booking end to end: it books from the tour list, checks what the backend stored,
 * edits and cancels from the booking detail, and checks the refusals. The helpers move between
 * MainActivity's tabs, the booking screen and the detail screen. The test backend's order records
 * are the ground truth for each step.
 */
package com.sybefen.tuktuk.tuktukuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Configs.PublicVariables;

import Models.Location;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.location.places.ui.PlacePicker;

import org.json.JSONObject;
import org.junit.Test;

public class BookingTest extends TestSupport {

    /**
     * Waits for a full first page of ten tours before clicking, then checks that the booking
     * screen opens in "from_main" mode.
     */
    private BookingTourActivity bookingScreen(MainActivity main) throws Exception {
        click(main, R.id.tab_tour);
        waitFor("tours", () -> tourList(main) != null && tourList(main).getAdapter().getItemCount() == 10);
        // Lets the list lay out, because findViewHolderForAdapterPosition gives null for rows that
        // are not yet laid out.
        settle(100);
        tourList(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_action).performClick();
        BookingTourActivity booking = follow(BookingTourActivity.class);
        assertEquals("from_main", ((Location) booking.getIntent().getSerializableExtra("object")).getMode());
        return booking;
    }

    private void fill(BookingTourActivity booking, String date) {
        type(booking, R.id.et_order_date, date);
        click(booking, R.id.row_pickup);
        // The pickup row starts a PlacePicker for a result. The test runs that request in a real
        // picker activity, fills it in, and feeds its result back to the booking screen.
        Intent request = shadowOf(booking).getNextStartedActivityForResult().intent;
        PlacePicker.PickerActivity picker = launch(PlacePicker.PickerActivity.class, request);
        picker.name.setText("Riverside Hotel");
        // The position is typed as "latitude,longitude".
        picker.position.setText("11.5650,104.9310");
        ((android.view.ViewGroup) picker.name.getParent()).getChildAt(3).performClick();
        shadowOf(booking).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        type(booking, R.id.et_name, "Sophea");
        type(booking, R.id.et_phone, "012345678");
        type(booking, R.id.et_email, "sophea@example.com");
    }

    @Test
    public void bookEditAndCancelATour() throws Exception {
        MainActivity main = openMain();
        BookingTourActivity booking = bookingScreen(main);
        fill(booking, "24-12-2026");
        // The passenger count starts at one, so one add makes two.
        click(booking, R.id.img_add);
        click(booking, R.id.btn_book);
        waitFor("booked", () -> booking.isFinishing());
        JSONObject order = backend.order(backend.orderIds().get(0));
        // The dd-MM-yyyy date typed on screen reaches the backend as yyyy-MM-dd.
        assertEquals("2026-12-24", order.getString("ordered_at"));
        assertEquals(2, order.getInt("passenger"));
        assertEquals("t01", order.getString("tour"));

        BookingDetailActivity detail = bookingDetail(main);
        RecyclerView rv = bookingList();
        // The detail shows the date as day, short month name and year.
        assertEquals("24 Dec 2026", text(detail, R.id.tv_booking_date));

        click(detail, R.id.view_edit);
        BookingTourActivity edit = follow(BookingTourActivity.class);
        assertEquals("Save", text(edit, R.id.btn_book));
        assertEquals("24-12-2026", text(edit, R.id.et_order_date));
        // One more add on the edit screen takes the count from two to three, and saving updates
        // the same order.
        click(edit, R.id.img_add);
        click(edit, R.id.btn_book);
        waitFor("edited", () -> "Update completed!".equals(lastToast()));
        assertEquals(3, backend.order(backend.orderIds().get(0)).getInt("passenger"));
        assertEquals("3", text(detail, R.id.tv_passenger));
        waitFor("list refreshed after the edit", () -> rv.getAdapter().getItemCount() == 1
                && "3 passengers".equals(text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_detail)));

        // Going offline and sending the refresh broadcast empties the booking list, and cancelling
        // is then refused before any request, so the detail stays open.
        PublicVariables._isHasInternet = false;
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("main-activity").putExtra("type", "refresh_list_booking"));
        settle(100);
        assertEquals(0, rv.getChildCount());
        click(detail, R.id.btn_cancel_tour);
        assertEquals("Please check your internet connection", lastToast());
        assertFalse(detail.isFinishing());
        // Restored before the real cancel, since the flag is shared static state.
        PublicVariables._isHasInternet = true;

        click(detail, R.id.btn_cancel_tour);
        waitFor("canceled", () -> "Tour canceled successfully".equals(lastToast()));
        assertEquals("canceled", backend.order(backend.orderIds().get(0)).getString("status"));
        // The cancelled booking drops out of the refreshed list.
        waitFor("list refreshed after the cancel", () -> rv.getAdapter().getItemCount() == 0);
    }

    @Test
    public void bookingRefusals() throws Exception {
        MainActivity main = openMain();
        BookingTourActivity booking = bookingScreen(main);
        // Without a date the check is local, so the toast is already there.
        click(booking, R.id.btn_book);
        assertEquals("Please select order date.", lastToast());

        // A date that is not in dd-MM-yyyy form passes the local check, but the server refuses it
        // and stores no order.
        fill(booking, "soon");
        click(booking, R.id.btn_book);
        waitFor("server refusal", () -> "Please give the tour date".equals(lastToast()));
        assertTrue(backend.orderIds().isEmpty());

        type(booking, R.id.et_order_date, "24-12-2026");
        click(booking, R.id.btn_book);
        waitFor("booked", () -> booking.isFinishing());
        // An accepted booking can no longer be edited.
        backend.acceptOrder(backend.orderIds().get(0));
        BookingDetailActivity detail = bookingDetail(main);
        // Clearing the queue first means a null below shows that the edit click started nothing.
        shadowOf(app).clearNextStartedActivities();
        click(detail, R.id.view_edit);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Opens the bookings tab and its only booking. */
    private BookingDetailActivity bookingDetail(MainActivity main) throws Exception {
        click(main, R.id.tab_booking);
        // Assumes the backend holds exactly one booking.
        waitFor("bookings", () -> bookingList().getAdapter().getItemCount() == 1);
        settle(100);
        bookingList().findViewHolderForAdapterPosition(0).itemView.performClick();
        return follow(BookingDetailActivity.class);
    }

    private static RecyclerView bookingList() {
        // The booking list is reached through FragmentBooking's static instance rather than
        // through MainActivity.
        return (RecyclerView) FragmentBooking.getInstance().getView().findViewById(R.id.recycler_view);
    }

    private static RecyclerView tourList(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.tour_recycler_view);
    }
}
