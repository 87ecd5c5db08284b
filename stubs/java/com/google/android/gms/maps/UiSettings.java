// Stand-in for Google Play services' maps UiSettings.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomGesturesEnabled;

    public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }
}
