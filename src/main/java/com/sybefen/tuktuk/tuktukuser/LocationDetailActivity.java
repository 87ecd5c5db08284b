package com.sybefen.tuktuk.tuktukuser;

import Configs.PublicFunctions;

import Models.Location;

import Requesters.LocationDetailRequest;
import Requesters.LocationLikeRequest;
import Requesters.LocationUnlikeRequest;
import Requesters.TourDetailRequest;

import Utils.Util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

import org.json.JSONObject;

/**
 * One hotspot or tour: its picture and text from the server; a hotspot can be liked or unliked,
 * a tour booked.
 */
public class LocationDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private Location location;
    private ImageView img_cover;
    private TextView tv_title, tv_address, tv_description, tv_rate;
    private Button btn_like, btn_book;
    private boolean isLiked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_detail);
        location = (Location) getIntent().getSerializableExtra("object");

        img_cover = (ImageView) findViewById(R.id.img_cover);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        btn_like = (Button) findViewById(R.id.btn_like);
        btn_book = (Button) findViewById(R.id.btn_book);
        btn_like.setOnClickListener(this);
        btn_book.setOnClickListener(this);

        tv_title.setText(location.getTitle());
        if ("tour".equals(location.getType())) {
            btn_like.setVisibility(View.GONE);
            TourDetailRequest.with(this, location.getId()).setOnErrorListener(showError).execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    JSONObject tour = response.optJSONObject("result");
                    tv_title.setText(tour.optString("name"));
                    tv_address.setText(String.format(Locale.US, "$%.2f · %s · %d hour%s", tour.optDouble("price"),
                            tour.optString("time"), tour.optInt("duration"),
                            Util.getInstance(LocationDetailActivity.this).getPluralEnglishGrammar(tour.optInt("duration"))));
                    tv_description.setText(tour.optString("description"));
                    showCover(tour);
                }
            });
        } else {
            btn_book.setVisibility(View.GONE);
            LocationDetailRequest.with(this, location.getId()).setOnErrorListener(showError).execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    JSONObject place = response.optJSONObject("result");
                    tv_title.setText(place.optString("display_name"));
                    tv_address.setText(place.optString("address"));
                    tv_description.setText(place.optString("description"));
                    tv_rate.setText(getString(R.string.rate, place.optInt("rate")));
                    showLike("1".equals(place.optString("like")));
                    showCover(place);
                }
            });
        }
    }

    private void showCover(JSONObject object) {
        JSONObject cover = object.optJSONObject("cover");
        if (cover != null) {
            ImageLoader.getInstance().displayImage(cover.optString("preview_url_link"), img_cover);
        }
    }

    private void showLike(boolean liked) {
        isLiked = liked;
        btn_like.setText(liked ? R.string.unlike : R.string.like);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_book) {
            location.setMode("from_location_detail");
            PublicFunctions.changeSence(BookingTourActivity.class, this, false, location);
        } else if (v.getId() == R.id.btn_like) {
            final boolean like = !isLiked;
            Response.Listener<JSONObject> done = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    showLike(like);
                    location.setLike(like ? "1" : "0");
                    Intent intent = new Intent("restaurent-initialized");
                    intent.putExtra("id", location.getId());
                    intent.putExtra("like", location.getLike());
                    LocalBroadcastManager.getInstance(LocationDetailActivity.this).sendBroadcast(intent);
                }
            };
            if (like) {
                LocationLikeRequest.with(this, location.getId()).setOnErrorListener(showError).execute(done);
            } else {
                LocationUnlikeRequest.with(this, location.getId()).setOnErrorListener(showError).execute(done);
            }
        }
    }

    private final Response.ErrorListener showError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            PublicFunctions.ToastError(getApplicationContext(), error);
        }
    };
}
