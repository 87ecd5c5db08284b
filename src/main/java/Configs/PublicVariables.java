package Configs;

import Models.Driver;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * State the screens share: the device, the connection, and the ride being set up or under way.
 */
public class PublicVariables {
    /**
     * Plain statics: every screen shares them, nothing guards concurrent use, and they return to
     * these values whenever the process restarts.
     */
    public static String _DEVICE_UUID = null;
    // Kept current by App from the connectivity broadcasts.
    public static boolean _isHasInternet = true;
    public static boolean _isHasTrip = false;

    public static LatLng _Current_LatLng = null;
    public static LatLng _Pick_LatLng = null;
    public static LatLng _Drop_LatLng = null;
    public static String _Pickup_Place = null;
    public static String _Dropoff_Place = null;
    public static Marker _Pickup_Marker = null;
    public static Marker _Dropoff_Marker = null;
    public static Driver _Driver = null;
}
