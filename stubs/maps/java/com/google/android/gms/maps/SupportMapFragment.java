// Stand-in for the Google Maps SDK (not served here, and it needs Google Play services): a fragment that shows a
// plain box with the map's state as text, and hands its GoogleMap to getMapAsync callbacks once it is created.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;
    private TextView label;

    public SupportMapFragment() {
    }

    /** The callback runs on the main thread after this call returns, once the fragment has its map. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            deliver(callback);
        } else {
            waiting.add(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(requireContext(), this::showState);
        }
        FrameLayout box = new FrameLayout(requireContext());
        box.setBackgroundColor(Color.rgb(0xCF, 0xE3, 0xC8));
        label = new TextView(requireContext());
        label.setTextColor(Color.rgb(0x20, 0x30, 0x20));
        label.setGravity(Gravity.CENTER);
        box.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showState();
        return box;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        label = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (map != null) {
            map.release();
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        handler.post(() -> {
            if (map != null && !isRemoving()) {
                callback.onMapReady(map);
            }
        });
    }

    private void showState() {
        if (label == null || map == null) {
            return;
        }
        CameraPosition camera = map.getCameraPosition();
        StringBuilder text = new StringBuilder();
        text.append(String.format(Locale.US, "Map %s  zoom %.0f", camera.target, camera.zoom));
        text.append("\nMarkers: ").append(map.markers().size());
        if (map.isMyLocationEnabled()) {
            Location me = map.myLocation();
            text.append(me == null ? "\nMy location: unknown"
                    : String.format(Locale.US, "\nMy location: %.5f, %.5f", me.getLatitude(), me.getLongitude()));
        }
        label.setText(text);
    }
}
