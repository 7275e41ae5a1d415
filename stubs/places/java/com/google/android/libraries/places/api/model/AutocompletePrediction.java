// Stand-in for the Places SDK (not served here): one place that matches the typed text.
package com.google.android.libraries.places.api.model;

public final class AutocompletePrediction {
    private final String placeId;
    private final String fullText;

    public AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The place's name and address, e.g. "Silom Garden Hotel, 120 Silom Road, ...". */
    public String getFullText() {
        // This takes no CharacterStyle and gives a String, whereas the SDK's gives a Spannable.
        return fullText;
    }
}
