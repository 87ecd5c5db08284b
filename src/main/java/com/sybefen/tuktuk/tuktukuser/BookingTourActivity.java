/*
 * Lets the user book a tour or change an existing tour booking. renderData reads the Location
 * passed in the launching intent and, for modes other than from_main and from_location_detail,
 * fills the form from its tour. onClick routes taps to the date picker, the passenger stepper, the
 * place picker and the book button. On book, validation checks the form, the input is packed into
 * an Order and also written back into the shared location, and the button label picks either a
 * booking request or an edit request. Both requests show the progress bar and close the screen on
 * success; an edit also sends local broadcasts so the booking list and the booking detail screen
 * can refresh.
 */
package com.sybefen.tuktuk.tuktukuser;

import Configs.PublicFunctions;

import Interfaces.OnClickListener;

import Models.Location;
import Models.Order;

import Requesters.TourBookingRequest;
import Requesters.TourOrderEditRequest;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingTourActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_passenger;
    private EditText et_order_date, et_name, et_phone, et_email;
    private TextView tv_pickup_place;
    private Button btn_book;
    private ImageView img_add, img_minuse, img_back;
    private ProgressBar progressBar;
    private OnClickListener onClickListener;
    private View row_pickup;

    private SimpleDateFormat dateFormatter;
    private DatePickerDialog dp_order;

    /**
     * Passenger count shown in tv_passenger; it starts at 1 and passengerUpdate never lets it drop
     * below 1.
     */
    private int pass_count=1;
    /**
     * Intent payload set by renderData; its mode decides how the form is filled, and onClick
     * writes the edited values back into it before a request is sent.
     */
    private Location location;
    /**
     * Coordinates from the place picker; stays null when the pickup name was filled from an
     * existing tour.
     */
    private LatLng pickup_latlng;
    /**
     * Pickup name from the picker or from the existing tour; validation treats null as no pickup
     * chosen.
     */
    private String place_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_tour);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tv_passenger = (TextView) findViewById(R.id.tv_passenger);
        et_order_date = (EditText) findViewById(R.id.et_order_date);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_email = (EditText) findViewById(R.id.et_email);
        tv_pickup_place = (TextView) findViewById(R.id.tv_pickup_place);
        btn_book = (Button) findViewById(R.id.btn_book);

        img_add = (ImageView) findViewById(R.id.img_add);
        img_minuse = (ImageView) findViewById(R.id.img_minuse);
        img_back = (ImageView) findViewById(R.id.img_back);

        row_pickup = findViewById(R.id.row_pickup);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        btn_book.setOnClickListener(this);
        img_add.setOnClickListener(this);
        img_minuse.setOnClickListener(this);
        img_back.setOnClickListener(this);

        et_order_date.setOnClickListener(this);

        row_pickup.setOnClickListener(this);


        // Display format of the date field, used by the picker callback; formatDate reverses it to
        // year-first before sending, so 05-03-2024 is sent as 2024-03-05.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // TYPE_NULL keeps the soft keyboard away, so the date can only be set through the picker
        // opened on tap.
        et_order_date.setInputType(InputType.TYPE_NULL);

        // Runs after the views and dateFormatter are ready, because it fills the views and builds
        // dp_order, which a tap on the date field shows.
        renderData();
    }

    @Override
    public void onClick(View v) {
        // One catch covers every branch, so a failure in any click handler is only logged.
        try {
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                case R.id.et_order_date:
                    dp_order.show();
                    break;
                case R.id.img_minuse:
                    passengerUpdate(-1);
                    break;
                case R.id.img_add:
                    passengerUpdate(1);
                    break;
                case R.id.row_pickup:
                    try {
                        Log.d("tuktuk", "row_pickup");
                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                        // Request code 0 is the one onActivityResult handles; the chosen place
                        // comes back there.
                        startActivityForResult(builder.build(this), 0);
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.btn_book:
                    if(validation()) {
                        String order_date = formatDate(et_order_date.getText().toString());
                        String name = et_name.getText().toString();
                        String phone = et_phone.getText().toString();
                        String email = et_email.getText().toString();


                        // The order reuses the location's order id, which an edit needs to name
                        // the booking; pickup_latlng may be null here when the place was filled
                        // from the tour.
                        Order order = new Order(location.getOrder_id(), location.getId(), order_date, pass_count, name, phone, email, pickup_latlng, place_name);

                        Log.d("tuktuk", order.getName());

                        // The edited values are also copied into the shared location's tour, so
                        // that object matches what is being sent.
                        if(location.getTour()!=null) {
                            location.getTour().setOrder_date(order_date);
                            location.getTour().setPassenger(pass_count);
                            location.getTour().setContact_name(name);
                            location.getTour().setContact_phone(phone);
                            location.getTour().setContact_email(email);
                            location.getTour().setPickup_place(place_name);
                        }

                        // Location coordinates are overwritten only when a place was picked on
                        // this screen.
                        if(pickup_latlng!=null) {
                            location.setLatitude(pickup_latlng.latitude);
                            location.setLongitude(pickup_latlng.longitude);
                        }


                        // The button reads "Save" only when editing from the booking detail, set by
                        // renderData; any other label besides "book" sends an edit.
                        if(btn_book.getText().toString().equalsIgnoreCase("book")) {
                            bookTourRequest(order);
                        } else {
                            editTourRequest(order);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("tuktuk", "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("tuktuk", "RESULT_OK " + RESULT_OK);
        // A cancelled picker returns a result other than RESULT_OK and leaves the pickup fields
        // unchanged.
        if (resultCode == RESULT_OK) {
            Place place = PlacePicker.getPlace(data, this);
            switch(requestCode) {
                case 0:
                    pickup_latlng = place.getLatLng();
                    // Formatting with %s turns the place name into a plain String.
                    place_name = String.format("%s", place.getName());
                    tv_pickup_place.setText(place_name);
                    // The darker color marks the pickup as filled in; renderData uses the same
                    // color for a place taken from the tour.
                    tv_pickup_place.setTextColor(ContextCompat.getColor(this, R.color.colorGrayDark));
                    break;
            }
        }
    }

    /**
     * Sends a new booking; the progress bar is turned on here and turned off by whichever listener
     * fires.
     */
    private void bookTourRequest(Order order) {
        try {
            PublicFunctions.setLoading(BookingTourActivity.this, progressBar, true);
            TourBookingRequest.with(BookingTourActivity.this, order)
                    .setOnErrorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                PublicFunctions.setLoading(BookingTourActivity.this, progressBar, false);
                                // Only 400 and 500 replies show a message: the body is parsed as
                                // JSON and its result string is toasted. Other failures, including
                                // no reply at all, show nothing, and a body that is not such JSON
                                // falls into the catch and shows the generic toast.
                                if (error.networkResponse != null && (error.networkResponse.statusCode == 400 || error.networkResponse.statusCode == 500)) {
                                    String msg = new JSONObject(new String(error.networkResponse.data)).getString("result");
                                    PublicFunctions.ToastShort(getApplicationContext(), msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                PublicFunctions.ToastShort(getApplicationContext(), "Oops! Something went wrong while trying to save your transaction!...");
                            }
                            error.printStackTrace();
                        }
                    }).execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Reading result as an object checks the reply shape; if it is missing or
                        // not an object, JSONException skips hiding the progress bar and closing
                        // the screen.
                        response.getJSONObject("result");

                        PublicFunctions.setLoading(BookingTourActivity.this, progressBar, false);

                        // Closing returns to the caller; nothing else is notified after a new
                        // booking.
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Same flow as bookTourRequest against the edit request, with extra notifications on success.
     */
    private void editTourRequest(Order order) {
        try {
            PublicFunctions.setLoading(BookingTourActivity.this, progressBar, true);
            TourOrderEditRequest.with(BookingTourActivity.this, order)
                    .setOnErrorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                PublicFunctions.setLoading(BookingTourActivity.this, progressBar, false);
                                // Same error handling as the booking request: a message only for
                                // 400 and 500 replies.
                                if (error.networkResponse != null && (error.networkResponse.statusCode == 400 || error.networkResponse.statusCode == 500)) {
                                    String msg = new JSONObject(new String(error.networkResponse.data)).getString("result");
                                    PublicFunctions.ToastShort(getApplicationContext(), msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                PublicFunctions.ToastShort(getApplicationContext(), "Oops! Something went wrong while trying to save your transaction!...");
                            }
                            error.printStackTrace();
                        }
                    }).execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        response.getJSONObject("result");

                        PublicFunctions.setLoading(BookingTourActivity.this, progressBar, false);

                        PublicFunctions.ToastShort(getApplicationContext(), "Update completed!");

                        // Tells the main screen, through a local broadcast, to reload its booking
                        // list.
                        fireRefreshBookingListInMain();

                        // for booking detail activity listening
                        if(location.getMode().equals("from_booking_detail")) {
                            sendBookingBroadcast(order);
                        }


                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds sign to the count and clamps it at 1: from 1, a minus gives 0, which is reset to 1.
     * There is no upper limit.
     */
    private void passengerUpdate(int sign) {
        pass_count += sign*1;

        if(pass_count<=1) {
            pass_count = 1;
        }

        tv_passenger.setText(pass_count+getPassengerPluralGrammer(pass_count));

    }

    /**
     * Suffix with a leading space: 1 gives "1 passenger", 2 gives "2 passengers".
     */
    private String getPassengerPluralGrammer(int count) {
        if(count < 2)
            return " passenger";
        else
            return " passengers";
    }

    /**
     * Swaps the first and last dash-separated parts, so it turns dd-MM-yyyy into yyyy-MM-dd and
     * back: 05-03-2024 becomes 2024-03-05, and 2024-03-05 becomes 05-03-2024. Null or empty input
     * gives null; input with fewer than three parts throws inside the try and gives an empty
     * string.
     */
    private String formatDate(String dob) {
        if(dob==null || dob.equals(""))
            return null;

        Log.d("tuktuk", "dob before "+dob);

        String dob_new = "";

        try {
            String[] dob_arr = dob.split("-");

            // to yyyy-MM-dd
            dob_new = dob_arr[2]+"-"+dob_arr[1]+"-"+dob_arr[0];

        } catch (Exception ex) {
            ex.printStackTrace();
        }

       return dob_new;
    }



    /**
     * Checks the fields in order and stops at the first failure, whose message is toasted: date,
     * passengers, pickup, name, phone, then the email, which must pass isValidEmail and not be
     * empty.
     */
    private boolean validation() {
        boolean result = true;
        String message = "";

        if(PublicFunctions.isEmpty(et_order_date)) {
            result = false;
            message = "Please select order date.";
        } else if(pass_count <= 0) {
            result = false;
        } else if(place_name == null) {
            result = false;
            message = "Pickup place cannot be empty.";
        } else if(PublicFunctions.isEmpty(et_name)) {
            result = false;
            message = "Name cannot be empty.";
        } else if(PublicFunctions.isEmpty(et_phone)) {
            result = false;
            message = "phone cannot be empty.";
        } else if(!PublicFunctions.isValidEmail(et_email.getText().toString()) || PublicFunctions.isEmpty(et_email)) {
            result = false;
            message = "Email is invalid.";
        }

        if(!result) {
            PublicFunctions.ToastShort(this, message);
        }

        return result;
    }

    // order date set
    private void setDateTimeField(String order_date) {
        try {

            Calendar newCalendar = Calendar.getInstance();

            // existing order date given as yyyy-MM-dd
            if(order_date!=null) {
                String[] arr = order_date.split("-");
                // Calendar months are 0-based, so the stored month is set one lower; for
                // "2024-03-05" the month 3 becomes index 2, March.
                newCalendar.set(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[2]));
            }

            dp_order = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    // Picker months are 0-based like Calendar's, so the values go in unchanged.
                    newDate.set(year, monthOfYear, dayOfMonth);
                    et_order_date.setText(dateFormatter.format(newDate.getTime()));
                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            // Only future date
            dp_order.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        } catch(Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reads the Location from the intent extra "object". from_main and from_location_detail start
     * an empty form with today in the picker; any other mode expects a tour on the location and
     * copies its date, passengers, pickup and contact fields into the form. Any failure, such as a
     * missing extra, is only logged.
     */
    private void renderData() {
        try {
            location = (Location) getIntent().getExtras().getSerializable("object");

            Log.d("tuktuk", location.getType());
            if(location.getMode().equals("from_main")) {
                setDateTimeField(null);

            } else if(location.getMode().equals("from_location_detail")) {
                setDateTimeField(null);

            } else  {
                Log.d("tuktuk", " ********* renderData");

                // from edit or book again
                setDateTimeField(location.getTour().getOrder_date());

                // The stored date is year-first; formatDate flips it to the dd-MM-yyyy the field
                // shows.
                et_order_date.setText(formatDate(location.getTour().getOrder_date()));
                pass_count = location.getTour().getPassenger();
                tv_passenger.setText(pass_count+getPassengerPluralGrammer(pass_count));
                tv_pickup_place.setText(location.getTour().getPickup_place());
                tv_pickup_place.setTextColor(ContextCompat.getColor(this, R.color.colorGrayDark));

                et_name.setText(location.getTour().getContact_name());
                et_phone.setText(location.getTour().getContact_phone());
                et_email.setText(location.getTour().getContact_email());

                // Setting place_name lets validation pass without picking again; pickup_latlng
                // stays null in this case.
                place_name = location.getTour().getPickup_place();

                // Only an edit of the booking saves the old order; book again sends a new one.
                if (location.getMode().equals("from_booking_detail")) btn_book.setText("Save");

            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sent on the main-activity action with the type extra, which the main screen reads to reload
     * its booking list.
     */
    private void fireRefreshBookingListInMain() {
        Log.d("tuktuk", "fireRefreshBookingListInMain");
        Intent i = new Intent("main-activity");
        i.putExtra("type", "refresh_list_booking");
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(i);
    }

    /**
     * Hands the updated order to the booking detail screen on the booking-detail action, under the
     * "object" extra.
     */
    private void sendBookingBroadcast(Order order) {
        Log.d("tuktuk", "sendBookingBroadcast");
        Intent intent = new Intent("booking-detail");
        intent.putExtra("object", order);
        LocalBroadcastManager.getInstance(BookingTourActivity.this.getBaseContext()).sendBroadcast(intent);
    }

}
