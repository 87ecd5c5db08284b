package Map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * Process-wide singleton wrapping the fused location provider, the settings check and the
 * permission flow for one host Activity.
 */
public class LocationUpdater implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ResultCallback<LocationSettingsResult> {
    /**
     * Built for one Activity; getInstance with another Activity builds a new one for it.
     */
    private static LocationUpdater mInstance = null;
    private Context mContext;
    private Activity mActivity;
    private String mTag = "LocationUpdater"; // Tag for logging purpose
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Half of the normal interval, so 5000 ms between updates at most.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    public static final int REQUEST_LOCATION = 1;
    public static final int REQUEST_CHECK_SETTINGS = 2;


    private LocationUpdaterInterface mLocationUpdaterInterface;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Set only from the result callbacks of request and remove, so it lags behind the actual
     * calls; a pause removes the updates and leaves it set.
     */
    private Boolean mRequestingLocationUpdates;


    /**
     * The context must be an Activity, because the cast throws otherwise; dialogs and permission
     * requests need it.
     */
    private LocationUpdater(Context context) {
        this.mContext = context;
        this.mActivity = (Activity) mContext;
        this.mRequestingLocationUpdates = false;

        // The request must exist before the settings request is built from it.
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();
        
    }

    /**
     * A new Activity, as after a recreation, gets a new updater; a null context keeps the current
     * one.
     */
    public static synchronized LocationUpdater getInstance(Context context) {
        if (mInstance == null || (context != null && context != mInstance.mContext)) {
            mInstance = new LocationUpdater(context);
        }
        return mInstance;
    }


    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

        /**
     * Sets up the location request. Android has two location request settings:
     * {@code ACCESS_COARSE_LOCATION} and {@code ACCESS_FINE_LOCATION}. These
     * settings control the accuracy of the current location.
     */
    private void createLocationRequest() {
        Log.d(mTag, "Creating Location Request");
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive
        // updates faster than requested if other applications are requesting location at a faster
        // interval.
        //
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        //
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Uses a {@link LocationSettingsRequest.Builder} to build
     * a {@link LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    private void buildLocationSettingsRequest() {
        Log.d(mTag,"Building Location Settings Request");
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }


    /**
     * Asynchronous; the answer arrives in onResult below.
     */
    public void checkLocationSettings(){
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                        mLocationSettingsRequest);
        result.setResultCallback(this);
    }

    /**
     * Looks only at the GPS provider; network location being on still returns false.
     */
    public boolean checkGPS(){
        final LocationManager manager = (LocationManager) mContext.getSystemService( Context.LOCATION_SERVICE );
        if ( !manager.isProviderEnabled(LocationManager.GPS_PROVIDER )){
            return false;
        }
        return true;
    }

    /**
     * Asks only for coarse location; the result comes back through
     * onRequestPermissionsResultCallBack, which the host Activity must forward.
     */
    public void checkPermissions(){
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION);
        } else {
            checkLocationSettings();
            Log.d(mTag, "Permission Granted");
        }
    }

    /**
     * Sends the last known fix once. Without permission nothing is reported at all; a missing fix
     * or a disconnected client reports LOCATION_NULL.
     */
    private void onCurrentLocation(){
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }else {
            if (mGoogleApiClient.isConnected()){
                if (checkGPS()){
                    Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(
                            mGoogleApiClient);
                    if (mCurrentLocation != null){
                        if (mLocationUpdaterInterface != null){
                            mLocationUpdaterInterface.onLocationCallBack(LocationUpdater.EnLocationUpdaterType.CURRENT_LOCATION,mCurrentLocation);
                        }
                    }else{
                        if (mLocationUpdaterInterface != null){
                            mLocationUpdaterInterface.onLocationCallBack(LocationUpdater.EnLocationUpdaterType.LOCATION_NULL,null);
                        }
                    }
                }else{
                    // With GPS off, the settings are rechecked only while updates are flagged
                    // active; otherwise no location is reported.
                    if (mRequestingLocationUpdates){
                        checkLocationSettings();
                    } else if (mLocationUpdaterInterface != null){
                        mLocationUpdaterInterface.onLocationCallBack(LocationUpdater.EnLocationUpdaterType.LOCATION_NULL,null);
                    }
                }
            }else{
                if (mLocationUpdaterInterface != null){
                    mLocationUpdaterInterface.onLocationCallBack(LocationUpdater.EnLocationUpdaterType.LOCATION_NULL,null);
                }
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(mTag,"Connected to GoogleApiClient");
    }

    /**
     * Silently does nothing if permission is missing; updates arrive in onLocationChanged.
     */
    public void startLocationUpdates(){
        if (mGoogleApiClient.isConnected()){
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        // Set regardless of whether the status reports success.
                        mRequestingLocationUpdates = true;
                    }
                });
            }
        }else{
            // Log text reads "Stop" but this branch belongs to start.
            Log.d(mTag,"StopLocationUpdates >>> not yet Connected to GoogleApiClient");
        }
    }



    /**
     * The flag is cleared only once removal completes asynchronously.
     */
    public void stopLocationUpdates(){
        if (mGoogleApiClient.isConnected()){
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    mRequestingLocationUpdates = false;
                }
            });
        }else{
            Log.d(mTag,"StopLocationUpdates >>> not yet Connected to GoogleApiClient");
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        if (mLocationUpdaterInterface != null){
            mLocationUpdaterInterface.onRealTimeUpdateLocationCallBack(LocationUpdater.EnLocationUpdaterType.REAL_TIME_LOCATION_CHANGE,location);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(mTag,"Connection suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.

        Log.d(mTag,"Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    /**
     * The host Activity must call these four methods from its matching lifecycle methods.
     */
    public void onStart(){
        Log.d(mTag, "onStart >>> Connect to GoogleApiClient");
        if (mGoogleApiClient != null ){
            mGoogleApiClient.connect();;
        }
    }
    public void onResume(){
        Log.d(mTag, "onResume >>> Start Location Updates");
        if (mGoogleApiClient != null){
            // Resumes only updates that were active before; the first start goes through the
            // settings check.
            if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates){
                startLocationUpdates();
            }
        }
    }
    public void onPause(){
        Log.d(mTag, "onPause >>> Stop Location Updates");
        if (mGoogleApiClient != null){
            if (mGoogleApiClient.isConnected()){
                // Removes the updates but keeps mRequestingLocationUpdates, so onResume restarts
                // them.
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
        }
    }
    public void onStop(){
        Log.d(mTag, "onStop >>> Disconnect from GoogleApiClient");
        if (mGoogleApiClient != null){
            mGoogleApiClient.disconnect();
        }
    }



    /**
     *
     * @param locationSettingsResult The final result of the settings request.
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // Other status codes are ignored with no callback; settings that cannot be changed report
        // no location.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.d(mTag, "User turn on GPS.");
                // Reports the cached fix first, then begins live updates.
                onCurrentLocation();
                startLocationUpdates();
                break;

            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.d(mTag, "Location settings are inadequate, and cannot be "+"fixed here. Dialog not created.");
                if (mLocationUpdaterInterface != null){
                    mLocationUpdaterInterface.onLocationCallBack(LocationUpdater.EnLocationUpdaterType.LOCATION_NULL,null);
                }
                break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.d(mTag,"Show the dialog to turn on GPS. ");
                try {
                    // Shows the system dialog; the answer arrives in the Activity's
                    // onActivityResult and must be forwarded to onActivityResultCallBack.
                    status.startResolutionForResult(mActivity,REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                    Log.d(mTag, "PendingIntent unable to execute request.");
                }
                break;
        }
    }


    public void onRequestPermissionsResultCallBack(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode) {
            case REQUEST_LOCATION: {
                // Each granted entry rechecks the settings, so several granted permissions trigger
                // several checks.
                for(int i = 0; i < permissions.length; i++){
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            checkLocationSettings();
                            Log.d(mTag, "Permission Granted: "+permissions[i]);
                        }
                    } else if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                        Log.d(mTag, "Permission Denied: "+permissions[i]);
                        if (mLocationUpdaterInterface != null){
                            mLocationUpdaterInterface.onLocationCallBack(LocationUpdater.EnLocationUpdaterType.LOCATION_NULL,null);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * On cancel only the last fix is attempted and no live updates start; with GPS off and the
     * flag false, no location is reported.
     */
    public void onActivityResultCallBack(int requestCode, int resultCode, Intent data){
        switch (requestCode) {
            case LocationUpdater.REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        Log.d(mTag, "User turn on GPS.");
                        onCurrentLocation();
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        Log.d(mTag, "User canceled turn on GPS.");
                        onCurrentLocation();
                        break;
                }
                break;
        }
    }

    /**
     * Null is ignored, so an existing listener cannot be cleared this way.
     */
    public void setUpdateLocationListener(LocationUpdaterInterface updateLocationListener) {
        if (updateLocationListener != null){
            this.mLocationUpdaterInterface = updateLocationListener;
        }
    }

    public enum EnLocationUpdaterType {
        CURRENT_LOCATION,
        REAL_TIME_LOCATION_CHANGE,
        LOCATION_NULL
    }
}
