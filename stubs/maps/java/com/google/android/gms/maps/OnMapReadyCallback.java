// Stand-in for the Google Maps SDK (not served here, and it needs Google Play services): told when the map is there.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
