// Stand-in for Google Play services' SupportMapFragment: a support-library Fragment whose view is
// a plain coloured panel (nothing is drawn) and whose GoogleMap is handed to each getMapAsync
// callback once the fragment's view exists.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xD8));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliver();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (getView() != null) deliver();
    }

    private void deliver() {
        final List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
        pending.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnMapReadyCallback c : callbacks) c.onMapReady(map);
            }
        });
    }
}
