// Stand-in for Google Play services' PlacePicker. Google's picker screen can't be had here: its
// PickerActivity is the plainest screen that lets a user give a place (a name, an address and a
// "latitude,longitude" position) and returns it as the result.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    public static Place getPlace(Intent data, Context context) {
        // A result without a name extra gives null.
        if (data == null || !data.hasExtra("name")) return null;
        String name = data.getStringExtra("name");
        // The id comes from the name, unlike a real place id, so "Main Street" gives
        // "main-street".
        return new Place(name.toLowerCase().replace(' ', '-'), name, data.getStringExtra("address"),
                new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0)));
    }

    public static class IntentBuilder {
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // Never throws here, whether or not Play services are present, while the real builder
            // can throw either exception.
            return new Intent(activity, PickerActivity.class);
        }
    }

    public static class PickerActivity extends Activity {
        public EditText name, address, position;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            name = field(layout, "Place name");
            address = field(layout, "Address");
            position = field(layout, "Latitude,Longitude");
            Button select = new Button(this);
            select.setText("Select");
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] latLng = position.getText().toString().split(",");
                    Intent result = new Intent()
                            .putExtra("name", name.getText().toString())
                            .putExtra("address", address.getText().toString())
                            .putExtra("latitude", Double.parseDouble(latLng[0].trim()))
                            .putExtra("longitude", Double.parseDouble(latLng[1].trim()));
                    setResult(RESULT_OK, result);
                    finish();
                }
            });
            layout.addView(select);
            setContentView(layout);
        }

        private EditText field(LinearLayout layout, String hint) {
            EditText editText = new EditText(this);
            editText.setHint(hint);
            layout.addView(editText);
            return editText;
        }
    }
}
