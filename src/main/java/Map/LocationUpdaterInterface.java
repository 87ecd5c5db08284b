/*
 * LocationUpdater passes an EnLocationUpdaterType as the Object; with LOCATION_NULL the Location
 * is null.
 */
package Map;

import android.location.Location;

public interface LocationUpdaterInterface {
     void onLocationCallBack(Object locationUpdateType,Location currentLocation);
    void onRealTimeUpdateLocationCallBack(Object locationUpdateType,Location realTimeLocation);
}
