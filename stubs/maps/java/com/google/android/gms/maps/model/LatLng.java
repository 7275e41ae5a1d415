// Stand-in for the Google Maps SDK (not served here, and it needs Google Play services): a latitude/longitude pair.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Values are kept as given, whereas the SDK clamps latitude to ±90 and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%.5f, %.5f", latitude, longitude);
    }
}
