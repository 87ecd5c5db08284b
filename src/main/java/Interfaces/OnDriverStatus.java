/*
 * Callbacks for driver and trip events: some carry no arguments, and the update callbacks receive
 * a JSONObject along with a position tag or status string.
 */
package Interfaces;

import org.json.JSONObject;

public interface OnDriverStatus {
    void OnAccept();
    void OnStart();

    void Onfinish();
    void OnArrive();
    void OnStop();
    void OnNewDriverAssigned(JSONObject jsonObject);
    void OnDriverTripLocationUpdate(JSONObject jsonObject);

    void OnDriverLocationUpdate(JSONObject jsonObject,String positionTag);

    void OnStatusUpdate(String status,String passengerId,JSONObject jsonObject);
}
