/*
 * Shows one booked tour, received as a Serializable Tour under the intent key object, and lets the
 * user edit or cancel it unless its status is accepted. onCreate must look up the views before
 * setListener and renderBookingDetail use them. A local broadcast receiver on booking-detail
 * copies an updated Order into both the views and pass_tour, so a later edit starts from the new
 * values. It is registered in onCreate and removed in onDestroy. Cancelling sends
 * BookingCancelRequest and, on success, broadcasts to main-activity so the booking list is
 * refreshed.
 */
package com.sybefen.tuktuk.tuktukuser;

import Configs.PublicFunctions;
import Configs.PublicVariables;

import Models.Location;
import Models.Order;
import Models.Tour;

import Requesters.BookingCancelRequest;

import Utils.NaturalTime;
import Utils.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingDetailActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int _BOOKING_TOUR_CHANGE = 99;

    private ImageView img_cover;

    private ImageView img_back;

    private View row_edit;
    private ImageView img_edit;
    private TextView tv_title;
    private TextView tv_short_description;
    private TextView tv_description;
    private TextView tv_duration;
    private TextView tv_cost;



    private TextView tv_passenger;
    private TextView tv_booking_date;

    private TextView tv_edit;

    private EditText et_pickup_place;

    private EditText et_name;
    private EditText et_phone;
    private EditText et_email;

    private Button btn_cancel_tour;



    /**
     * Shared by rendering, the receiver, cancel and edit; the receiver overwrites its contact,
     * pickup, passenger and date fields in place.
     */
    private Tour pass_tour;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_detail);

        // The caller must supply a Tour here; renderBookingDetail calls its getters with no null
        // check.
        pass_tour = (Tour)getIntent().getSerializableExtra("object");
        findViewToVariables();
        // Listeners are set before rendering, so for an accepted booking renderBookingDetail's
        // setOnClickListener(null) on row_edit has the final say.
        setListener();
        renderBookingDetail();
        registerBroadcastManager();
    }

    @Override
    public void onClick(View v) {
        // row_edit is bound to the id view_edit, so that case opens the edit screen.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.view_edit:
                gotoEdit();
                break;
            case R.id.btn_cancel_tour:
                // The activity finishes right after the request is queued, so the cancel result
                // shows only as a toast through the application context. Offline, nothing is sent
                // and the screen stays open.
                requestCancelTour(pass_tour.getOrder_id());
                if (PublicVariables._isHasInternet) finish();
                break;
        }
    }

    /**
     * Kept in a field so onDestroy can unregister the same instance.
     */
    private BroadcastReceiver mMessageReceiver;
    private void registerBroadcastManager() {
            Log.e("tuktuk","register Receiver");
            mMessageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    intent.getAction();
                    // The sender must put an Order under object; its values replace what
                    // renderBookingDetail showed.
                    Order order = (Order)intent.getSerializableExtra("object");
                    Log.e("tuktuk","mMessageReceiver "+order.getPassenger());
                    tv_passenger.setText(""+order.getPassenger());
                    tv_booking_date.setText(NaturalTime.getConstant(BookingDetailActivity.this).formatShortDate(order.getOrder_date()));
                    et_pickup_place.setText(order.getPickup_place());
                    et_name.setText(order.getName());
                    et_phone.setText(order.getPhone());
                    et_email.setText(order.getEmail());

                    // Mirroring the Order into pass_tour keeps gotoEdit in step with what the
                    // screen shows.
                    pass_tour.setPassenger(order.getPassenger());
                    pass_tour.setBooking_date(order.getOrder_date());
                    pass_tour.setPickup_place(order.getPickup_place());
                    pass_tour.setContact_name(order.getName());
                    pass_tour.setContact_phone(order.getPhone());
                    pass_tour.setContact_email(order.getEmail());
                }
            };
            // Only broadcasts sent through LocalBroadcastManager within this app with the action
            // booking-detail reach this receiver.
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                    new IntentFilter("booking-detail"));

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the manager would keep the receiver
        // and, through it, this activity's views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }


    /**
     * Casts must match the view types in activity_booking_detail; each field is used by
     * setListener or renderBookingDetail.
     */
    private void findViewToVariables() {
        img_cover = (ImageView)findViewById(R.id.img_cover);
        img_back = (ImageView)findViewById(R.id.img_back);
        row_edit = findViewById(R.id.view_edit);
        img_edit = (ImageView)findViewById(R.id.img_edit);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_short_description = (TextView)findViewById(R.id.tv_short_description);
        tv_description = (TextView)findViewById(R.id.tv_description);
        tv_duration = (TextView)findViewById(R.id.tv_duration);
        tv_cost = (TextView)findViewById(R.id.tv_cost);
        tv_passenger = (TextView)findViewById(R.id.tv_passenger);
        tv_booking_date = (TextView)findViewById(R.id.tv_booking_date);
        tv_edit = (TextView)findViewById(R.id.tv_edit);
        et_pickup_place = (EditText)findViewById(R.id.et_pickup_place);
        et_name = (EditText)findViewById(R.id.et_name);
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_email = (EditText)findViewById(R.id.et_email);
        btn_cancel_tour = (Button)findViewById(R.id.btn_cancel_tour);

    }

    private void setListener() {
        img_back.setOnClickListener(this);
        row_edit.setOnClickListener(this);
        btn_cancel_tour.setOnClickListener(this);
    }


    private void renderBookingDetail() {

        Log.d("tuktuk"  ,pass_tour.getStatus() );
        // An accepted booking can no longer be edited or cancelled, so those controls are hidden
        // and row_edit does not open the edit screen.
        if (pass_tour.getStatus().equalsIgnoreCase("accepted")){
            // row_edit stays visible, but with its listener removed a tap on it does nothing; the
            // status match ignores case.
            row_edit.setOnClickListener(null);
            img_edit.setVisibility(View.GONE);
            tv_edit.setVisibility(View.GONE);
            btn_cancel_tour.setVisibility(View.GONE);
        }


        tv_title.setText(pass_tour.getTitle());
        tv_short_description.setText(pass_tour.getShort_description());
        tv_description.setText(pass_tour.getDescription());
        // The text after hour comes from getPluralEnglishGrammar for the same duration.
        tv_duration.setText(pass_tour.getDuration()+" hour"+ Util.getInstance(this).getPluralEnglishGrammar(pass_tour.getDuration()));
        // Two decimals; for example a cost of 5.5 shows as "$5.50".
        tv_cost.setText(String.format(Locale.US, "$%.2f", pass_tour.getCost()));
        tv_passenger.setText(""+pass_tour.getPassenger());
        // The date shown is the order date in NaturalTime's short format.
        tv_booking_date.setText(NaturalTime.getConstant(this).formatShortDate(pass_tour.getOrder_date()));
        et_pickup_place.setText(pass_tour.getPickup_place());
        et_name.setText(pass_tour.getContact_name());
        et_phone.setText(pass_tour.getContact_phone());
        et_email.setText(pass_tour.getContact_email());

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Universal Image Loader fetches the logo URL and sets it on the cover view
        // asynchronously.
        imageLoader.displayImage(pass_tour.getUrl_logo(), img_cover);
    }

    /**
     * Requests cancellation of the booked tour
     */
    private void requestCancelTour(String order_id) {
        try {

            // No request is sent while offline; the user is told to check the connection.
            if (PublicVariables._isHasInternet){
                // with binds the activity and the order id. The error listener is set before
                // execute, which takes the success listener and queues the request.
                BookingCancelRequest.with(BookingDetailActivity.this,order_id).setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            if (error.networkResponse.statusCode == 400) {

                            }

                            // The error body is expected to be JSON with a result string, which is
                            // shown. With no networkResponse, as on a timeout, or with any other
                            // body, the catch below shows the generic message instead.
                            JSONObject json = new JSONObject(new String(error.networkResponse.data));
                            String ms = json.getString("result");
                            PublicFunctions.ToastShort(getApplicationContext(), ms);

                        } catch (Exception e) {
                            e.printStackTrace();
                            PublicFunctions.ToastShort(getApplicationContext(), "Oops! Something went wrong while trying to save your transaction!...");
                        }
                        error.printStackTrace();
                    }
                }).execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            // Success requires result to be a JSON object; otherwise JSONException
                            // is caught, and neither the toast nor the refresh broadcast happens.
                            object.getJSONObject("result");
                            PublicFunctions.ToastShort(getApplicationContext(), "Tour canceled successfully");
                            fireRefreshBookingListInMain();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                PublicFunctions.ToastShort(getApplicationContext(), "Please check your internet connection");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void fireRefreshBookingListInMain() {
        // The main-activity receiver is told by the type extra refresh_list_booking to refresh its
        // booking list.
        Intent i = new Intent("main-activity");
        i.putExtra("type","refresh_list_booking");
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(i);
    }


    private void gotoEdit() {
        // Location takes the tour's catalogue fields by position, with three empty trailing
        // strings. The full tour, the order id and the mode from_booking_detail travel with it to
        // BookingTourActivity under the key object.
        Location loc = new Location(pass_tour.getId(),pass_tour.getTitle(),pass_tour.getPrice(),pass_tour.getTime(),pass_tour.getDuration(),pass_tour.getShort_description(),pass_tour.getDescription(),pass_tour.getRate(),"","","");
        loc.setTour(pass_tour);
        loc.setOrder_id(pass_tour.getOrder_id());
        loc.setMode("from_booking_detail");
        Intent i = new Intent(this,BookingTourActivity.class);
        i.putExtra("object",loc);
        startActivity(i);
    }


}
