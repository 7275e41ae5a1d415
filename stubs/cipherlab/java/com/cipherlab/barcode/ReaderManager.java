// Stand-in for the CipherLab barcode reader SDK (a device's own library, not served here): no reader is there, so
// nothing is scanned by it; the camera scanner still works.
package com.cipherlab.barcode;

import android.content.Context;

public class ReaderManager {
    private ReaderManager() {
    }

    public static ReaderManager InitInstance(Context context) {
        return new ReaderManager();
    }

    public void Release() {
    }
}
