// Stand-in for the Places SDK (not served here): finds places by the typed text in the place list shipped in
// stubs/places/data (places/places.tsv: id, name, address, lat, lng; the app finds coordinates with Geocoder).
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class PlacesClient {
    private static final String PLACE_LIST = "/places/places.tsv";

    private static final class Place {
        final String id, name, address;

        Place(String id, String name, String address) {
            this.id = id;
            this.name = name;
            this.address = address;
        }
    }

    private final List<Place> places;

    private PlacesClient(List<Place> places) {
        this.places = places;
    }

    public static PlacesClient fromPlaceList() {
        List<Place> places = new ArrayList<>();
        try (InputStream in = PlacesClient.class.getResourceAsStream(PLACE_LIST)) {
            if (in == null) {
                throw new IllegalStateException(PLACE_LIST + " is not on the class path");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line = reader.readLine(); // header
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\t");
                if (f.length == 5) {
                    places.add(new Place(f[0], f[1], f[2]));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new PlacesClient(Collections.unmodifiableList(places));
    }

    /**
     * The places whose name and address hold every word of the query (any case), those whose name
     * matches first. An empty query finds nothing. Safe to call off the main thread.
     */
    public List<AutocompletePrediction> findAutocompletePredictions(String query) {
        // This runs synchronously on a plain String and returns the list, whereas the SDK takes a
        // FindAutocompletePredictionsRequest and returns a Task answered later.
        String[] words = query.trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<AutocompletePrediction> byName = new ArrayList<>();
        List<AutocompletePrediction> byAddress = new ArrayList<>();
        if (words[0].isEmpty()) {
            return byName;
        }
        for (Place place : places) {
            String name = place.name.toLowerCase(Locale.ROOT);
            String all = name + ", " + place.address.toLowerCase(Locale.ROOT);
            boolean inAll = true;
            boolean inName = true;
            for (String word : words) {
                inAll &= all.contains(word);
                inName &= name.contains(word);
            }
            if (inAll) {
                AutocompletePrediction prediction = new AutocompletePrediction(place.id, place.name + ", " + place.address);
                (inName ? byName : byAddress).add(prediction);
            }
        }
        byName.addAll(byAddress);
        return byName;
    }
}
