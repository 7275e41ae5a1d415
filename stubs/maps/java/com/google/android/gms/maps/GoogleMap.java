// Stand-in for the Google Maps SDK (not served here, and it needs Google Play services): a map that draws nothing
// but keeps its markers, camera and my-location state; my location is what LocationManager gives for GPS.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final Context context;
    private final Runnable onChange;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0f);
    private boolean myLocationEnabled;
    private Location myLocation;
    private OnMyLocationChangeListener myLocationChangeListener;
    private boolean listening;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /** onChange runs after each change, so the fragment can show the state. */
    GoogleMap(Context context, Runnable onChange) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.onChange = onChange;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        onChange.run();
        return marker;
    }

    public void clear() {
        markers.clear();
        onChange.run();
    }

    public void moveCamera(CameraUpdate update) {
        float zoom = update.zoom != null ? update.zoom : cameraPosition.zoom;
        cameraPosition = new CameraPosition(update.target, zoom);
        onChange.run();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        followGps();
        onChange.run();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        followGps();
    }

    List<Marker> markers() {
        return markers;
    }

    Location myLocation() {
        return myLocation;
    }

    /** Stops following GPS; the fragment calls it when it goes. */
    void release() {
        myLocationChangeListener = null;
        followGps();
    }

    /** Follows the GPS provider while my location is on and someone listens; the last known fix is reported first. */
    private void followGps() {
        boolean wanted = myLocationEnabled && myLocationChangeListener != null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || wanted == listening) {
            return;
        }
        // A missing location permission is swallowed here, and my location just stays unknown. The
        // SDK's setMyLocationEnabled(true) throws SecurityException instead.
        try {
            if (wanted) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, gpsListener, Looper.getMainLooper());
                listening = true;
                final Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (last != null) {
                    handler.post(() -> report(last));
                }
            } else {
                locationManager.removeUpdates(gpsListener);
                listening = false;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no location permission or no GPS provider: my location stays unknown
        }
    }

    private void report(Location location) {
        myLocation = location;
        onChange.run();
        OnMyLocationChangeListener listener = myLocationChangeListener;
        if (myLocationEnabled && listener != null) {
            listener.onMyLocationChange(location);
        }
    }
}
