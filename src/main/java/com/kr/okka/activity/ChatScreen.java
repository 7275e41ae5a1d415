/*
 * Subclasses start the photo picker with PICK_PHOTO_FOR_AVATAR or a place picker with request code
 * 1000, and the result comes back to onActivityResult. A photo goes through postImage, which
 * uploads it with serviceConnection and sends the message only when the server answers with a file
 * name, so that message arrives later and asynchronously. A place is sent at once as a static map
 * image URL that carries the coordinates. The subclass must assign serviceConnection before a
 * photo is picked, because nothing here sets it.
 */
package com.kr.okka.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.kr.okka.R;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ImageUtil;
import com.kr.okka.utils.JsonData;
import com.kr.okka.utils.ServiceApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * What the worker's chat and the board group chat share: a picked photo or a picked place is sent
 * as a message through the screen's own postMessage.
 */
abstract class ChatScreen extends FragmentActivity {

    int PICK_PHOTO_FOR_AVATAR = 3333;
    ServiceApi serviceConnection;

    /** An empty file marks a text message; a non-empty file a picture or map message. */
    abstract void postMessage(String file, String message, Double lat, Double lon);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO_FOR_AVATAR && resultCode == Activity.RESULT_OK) {
            try {
                // getBitmap decodes the whole picture from the returned content URI. If it throws
                // an IOException, the photo is dropped and no message is sent.
                postImage(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // A missing extra reads as 0, so the map would then centre on latitude 0, longitude 0.
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("lng", 0);
            // The same point is both the map centre and the blue marker labelled S, at zoom 15 and
            // 600x500 pixels. lat and lng are also passed to postMessage unchanged.
            String urlImageMap = "http://maps.google.com/maps/api/staticmap?center=" + lat + ","
                    + lng + "&zoom=15&size=600x500&markers=color:blue%7Clabel:S%7C"
                    + lat + "," + lng + "&sensor=false&key=" + "YOUR_MAPS_API_KEY";
            postMessage(urlImageMap, getResources().getString(R.string.my_location), lat, lng);
        }
    }

    /** Uploads the picture; the returned file_name, after Constants.HEAD_IMG, is sent as a message. */
    void postImage(Bitmap bitmap) {
        try {
            JSONObject maps = new JSONObject();
            // The bitmap is sent encoded by ImageUtil.convert under "photos" and is tagged with
            // file_type "timeline".
            maps.put("photos", ImageUtil.convert(bitmap));
            maps.put("file_type", "timeline");
            serviceConnection.post(true, Constants.URL_UPLOAD_PHOTO, maps, new ServiceApi.CallBackListener() {
                @Override
                public void callback(String result) {
                    try {
                        String data = JsonData.getStringData(new JSONObject(result), "data");
                        // An empty or missing data field sends nothing. The message carries 0.0
                        // for both coordinates because it is a picture, not a place.
                        if (!data.isEmpty()) {
                            String filename = Constants.HEAD_IMG + JsonData.getStringData(new JSONObject(data), "file_name");
                            postMessage(filename, getResources().getString(R.string.send_pictures), 0.0, 0.0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(String result) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
