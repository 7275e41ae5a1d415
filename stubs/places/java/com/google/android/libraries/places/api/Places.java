// Stand-in for the Places SDK (not served here): a small working replacement that searches the place list shipped
// beside it (places/places.tsv on the class path) instead of a web service.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private Places() {
    }

    /** No service is called, so the key is not used. */
    public static void initialize(Context context, String apiKey) {
    }

    /**
     * This works without initialize, whereas the SDK throws IllegalStateException then.
     */
    public static PlacesClient createClient(Context context) {
        return PlacesClient.fromPlaceList();
    }
}
