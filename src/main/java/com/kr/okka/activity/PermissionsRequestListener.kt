/*
 * Passed to Dexter's multi-permission request. Its only effect is to keep a request going when
 * Dexter pauses it for a rationale, so every grant or denial is settled by the system alone.
 */
package com.kr.okka.activity

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * Asks for storage and camera on the edit-profile screen. The result is not used: the pickers
 * ask again when they need it.
 */
class PermissionsRequestListener : MultiplePermissionsListener {
    /**
     * Granted and denied results both end here with no effect.
     */
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
    }

    // Continues straight to the system prompt without showing any rationale first.
    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
        token.continuePermissionRequest()
    }
}
