// Stand-in for the image picker library (not served here): starts Android's own gallery (ACTION_GET_CONTENT) or
// camera (ACTION_IMAGE_CAPTURE) intent for the request code, so the result comes back to onActivityResult (the
// gallery's carries the picked image's Uri as data). Nothing is cropped.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public final class ImagePicker {
    private ImagePicker() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final Activity activity;
        private boolean camera;
        private String[] mimeTypes;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder galleryOnly() {
            camera = false;
            return this;
        }

        public Builder cameraOnly() {
            camera = true;
            return this;
        }

        /** Android has no standard crop intent, so the ratio is not applied. */
        public Builder crop(float x, float y) {
            return this;
        }

        public Builder galleryMimeTypes(String[] mimeTypes) {
            this.mimeTypes = mimeTypes;
            return this;
        }

        public void start(int requestCode) {
            Intent intent;
            if (camera) {
                // Without EXTRA_OUTPUT the camera app returns only a small Bitmap in the "data"
                // extra and no Uri. The library's camera result carries the saved image's Uri.
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                if (mimeTypes != null) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                }
            }
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
