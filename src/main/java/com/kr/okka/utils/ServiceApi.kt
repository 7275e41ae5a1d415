/*
 * Wraps Fuel HTTP requests and bitmap resizing for activities. init must run first: it stores the
 * Activity that the request methods use for the auth token, dialogs, UI-thread dispatch and
 * navigation. The request methods send to a URL and hand the response body text to the listener's
 * callback, or error text to fail, on the UI thread. On status 401, 403 or 405 they clear the
 * stored session values through UtilApps and restart at SplashActivity. The image helpers share
 * scaleSize to cap a bitmap's longer side, and one of them first rotates the image to match its
 * EXIF orientation.
 */
package com.kr.okka.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Build
import android.os.StrictMode
import android.util.Log
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.kr.okka.R
import com.kr.okka.activity.SplashActivity
import org.json.JSONObject
import java.io.IOException

/**
 * The class is open, and init and the image helpers are open too, so subclasses can override them;
 * the request methods cannot be overridden.
 */
open class ServiceApi {

    /**
     * Set only by init; reading it before then throws UninitializedPropertyAccessException.
     * Requests read it for the token lookup, dialogs, runOnUiThread and the logout redirect.
     */
    lateinit var context: Activity
    /**
     * Created by init and used only by get; the other request methods build their own local dialog
     * on each call.
     */
    var dia: ProgressDialog? = null
    /**
     * Pixel threshold for both resize methods: an image with either side below it is returned as
     * is, and any other image gets its longer side set to it.
     */
    var scaleSize = 1000

    /**
     * Call once with the hosting Activity before any request.
     */
    open fun init(c: Activity) {
        dia = ProgressDialog(c)
        dia!!.setMessage(c.resources.getString(R.string.loading))
        // Not cancelable, so Back does not dismiss it while a request runs.
        dia!!.setCancelable(false)
        context = c

        // permitAll turns off StrictMode checks for the calling thread, so network or disk work
        // done there is not flagged; the check skips API level 8 and below.
        if (Build.VERSION.SDK_INT > 8) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }
    }

    /**
     * Declared as an operator, so it can also be called as api[progress, url, listener]. Sends a
     * GET with the stored token as the Authorization header.
     */
    operator fun get(progress: Boolean, url: String, mTheListener: CallBackListener) {
        Log.i("URL", url)


        Fuel.get(url)
            .header("Authorization", UtilApps.getToken(context))
            .requestProgress { readBytes, totalBytes ->
                if (progress) {
                    // With progress true, the shared dialog is shown from the progress callback on
                    // the UI thread, so it appears once the transfer reports bytes.
                    context.runOnUiThread {
                        dia?.show()
                    }
                }
            }
            .response { req, res, result ->
                if (dia?.isShowing!!) {
                    // The dialog is dismissed before the result is dispatched, whether the call
                    // succeeded or failed.
                    dia?.dismiss()
                }
                // Destructuring the Fuel Result gives the body bytes on success and the FuelError
                // on failure; a non-null body is what counts as success here.
                val (bytes, error) = result
                if (bytes != null) {
                    context.runOnUiThread {
                        // Body bytes are decoded with String(ByteArray), which is UTF-8 on
                        // Android, before they reach the listener.
                        mTheListener.callback(String(bytes))
                    }
                    println("[response bytes] ${String(bytes)}")
                } else {
                    context.runOnUiThread {
                        // Here the listener gets the FuelError's string form, while post, getParam
                        // and postLogin pass the error body text instead.
                        mTheListener.fail("$error"
                        )
                    }
                    println(error)
                    println(res.statusCode.toString())


                        // The status is compared as text. 401, 403 and 405 all count as an ended
                        // session. fail is queued before this check, so the listener still hears
                        // of the failure when the session is cleared.
                        if (res.statusCode.toString() == "401" || res.statusCode.toString() == "403" || res.statusCode.toString() == "405") {


                            // Blanks each session-related value that UtilApps stores and resets
                            // the page to 1 before the redirect.
                            UtilApps.setUserType(context, "")
                            UtilApps.setUserName(context, "")
                            UtilApps.setPhoneNumber(context, "")
                            UtilApps.setUserID(context, "")
                            UtilApps.setToken(context, "")
                            UtilApps.setFilterCustomer(context, "")
                            UtilApps.setFilterWorker(context, "")
                            UtilApps.setBannerWorker(context, "")
                            UtilApps.setBannerCustomer(context, "")
                            UtilApps.setHideNotiCustmer(context, "")
                            UtilApps.setHideNotiWorker(context, "")
                            UtilApps.setTabChatCustomer(context, "")
                            UtilApps.setTabChatWorker(context, "")
                            UtilApps.setPage(context, 1)


                            val intent = Intent(context, SplashActivity::class.java)
                            // CLEAR_TASK with NEW_TASK removes every activity in the current task,
                            // so Back cannot return to screens from the cleared session; finish
                            // also closes the calling Activity.
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                            context.finish()

                        }

                }
            }

    }

    /**
     * POSTs json as a JSON body with the Authorization token and uses a dialog that belongs to
     * this call.
     */
    fun post(progress: Boolean, url: String, json: JSONObject, mTheListener: CallBackListener) {
        Log.i("URL", url)
        val dia = ProgressDialog(context)
        dia.setMessage(context.resources.getString(R.string.loading))
        dia.setCancelable(false)

        // jsonBody sets the body text and a JSON Content-Type header.
        val request = Fuel.post(url)
            .header("Authorization", UtilApps.getToken(context))
            .jsonBody(json.toString())


        request
            .requestProgress { readBytes, totalBytes ->
                if (progress) {
                    context.runOnUiThread { }
                }
            }
            .response { req, res, result ->

                val (bytes, error) = result
                if (bytes != null) {
                    // The listener runs first, then the dialog is dismissed, both on the UI
                    // thread.
                    context.runOnUiThread {
                        mTheListener.callback(String(bytes))
                        if (dia.isShowing()) {
                            dia.dismiss()
                        }
                    }
                    println("[response bytes] ${String(bytes)}")
                } else {
                    println("${error?.errorData}")

                    context.runOnUiThread {
                        try {
                            // The error body is decoded to text. If decoding or the listener
                            // throws, the outer catch calls fail again with the raw array's string
                            // form and still dismisses the dialog.
                            mTheListener.fail(error?.errorData?.let { String(it) })
                            try {
                                dia.dismiss()
                            } catch (e: Exception) {
                            }

                        } catch (e: Exception) {
                            try {
                                mTheListener.fail("${error?.errorData}")

                            } catch (e: Exception) {
                            }
                            try {
                                dia.dismiss()
                            } catch (e: Exception) {
                            }
                        }

                        // This check closes the dialog if it is still showing after either path.
                        if (dia.isShowing()) {
                            dia.dismiss()
                        }
                    }

                    // Same session reset as get: a 401, 403 or 405 failure clears the stored
                    // values and restarts at SplashActivity.
                    if (res.statusCode.toString() == "401" || res.statusCode.toString() == "403" || res.statusCode.toString() == "405") {


                        UtilApps.setUserType(context, "")
                        UtilApps.setUserName(context, "")
                        UtilApps.setPhoneNumber(context, "")
                        UtilApps.setUserID(context, "")
                        UtilApps.setToken(context, "")
                        UtilApps.setFilterCustomer(context, "")
                        UtilApps.setFilterWorker(context, "")
                        UtilApps.setBannerWorker(context, "")
                        UtilApps.setBannerCustomer(context, "")
                        UtilApps.setHideNotiCustmer(context, "")
                        UtilApps.setHideNotiWorker(context, "")
                        UtilApps.setTabChatCustomer(context, "")
                        UtilApps.setTabChatWorker(context, "")
                        UtilApps.setPage(context, 1)


                        val intent = Intent(context, SplashActivity::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                        context.finish()
                    }

                }
            }


    }

    /**
     * Sends a GET that still carries json as a JSON body, plus the Authorization token. It
     * otherwise follows post and passes the error body text to fail.
     */
    fun getParam(progress: Boolean, url: String, json: JSONObject, mTheListener: CallBackListener) {
        Log.i("URL", url)
        val dia = ProgressDialog(context)
        dia.setMessage(context.resources.getString(R.string.loading))
        dia.setCancelable(false)

        val request = Fuel.get(url)
            .header("Authorization", UtilApps.getToken(context))
            .jsonBody(json.toString())


        request
            .requestProgress { readBytes, totalBytes ->
                if (progress) {
                    // With progress true, this call's dialog is shown once bytes are reported.
                    context.runOnUiThread { dia.show() }
                }
            }
            .response { req, res, result ->

                val (bytes, error) = result
                if (bytes != null) {
                    context.runOnUiThread {
                        mTheListener.callback(String(bytes))
                        if (dia.isShowing()) {
                            dia.dismiss()
                        }
                    }
                    println("[response bytes] ${String(bytes)}")
                } else {

                    context.runOnUiThread {
                        // fail receives the error body as text, or null when there is no error
                        // object.
                        mTheListener.fail(error?.errorData?.let { String(it) })

                        if (dia.isShowing()) {
                            dia.dismiss()
                        }
                    }
                    println(error?.errorData?.let { String(it) })


                    // Same 401/403/405 session reset as the other request methods.
                    if (res.statusCode.toString() == "401" || res.statusCode.toString() == "403" || res.statusCode.toString() == "405") {

                        UtilApps.setUserType(context, "")
                        UtilApps.setUserName(context, "")
                        UtilApps.setPhoneNumber(context, "")
                        UtilApps.setUserID(context, "")
                        UtilApps.setToken(context, "")
                        UtilApps.setFilterCustomer(context, "")
                        UtilApps.setFilterWorker(context, "")
                        UtilApps.setBannerWorker(context, "")
                        UtilApps.setBannerCustomer(context, "")
                        UtilApps.setHideNotiCustmer(context, "")
                        UtilApps.setHideNotiWorker(context, "")
                        UtilApps.setTabChatCustomer(context, "")
                        UtilApps.setTabChatWorker(context, "")
                        UtilApps.setPage(context, 1)

                        val intent = Intent(context, SplashActivity::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                        context.finish()

                    }

                }
            }


    }

    /**
     * JSON POST with no Authorization header, because the stored token is not read here; the
     * response handling matches getParam.
     */
    fun postLogin(progress: Boolean, url: String, json: JSONObject, mTheListener: CallBackListener) {
        val dia = ProgressDialog(context)
        dia.setMessage(context.resources.getString(R.string.loading))
        dia.setCancelable(false)

        val request = Fuel.post(url).jsonBody(json.toString())


        request
            .requestProgress { readBytes, totalBytes ->
                if (progress) {
                    context.runOnUiThread { dia.show() }
                }
            }
            .response { req, res, result ->

                val (bytes, error) = result
                if (bytes != null) {
                    context.runOnUiThread {
                        mTheListener.callback(String(bytes))
                        if (dia.isShowing()) {
                            dia.dismiss()
                        }
                    }
                    println("[response bytes] ${String(bytes)}")
                } else {
                    context.runOnUiThread {
                        // On failure the error body is decoded and passed to fail, then the dialog
                        // is dismissed and the body is logged.
                        mTheListener.fail(String(error!!.errorData))
                        if (dia.isShowing()) {
                            dia.dismiss()
                        }
                        println(String(error.errorData))
                    }

                    // A 401, 403 or 405 failure here also clears the stored session and restarts
                    // at SplashActivity.
                    if (res.statusCode.toString() == "401" || res.statusCode.toString() == "403" || res.statusCode.toString() == "405") {

                        UtilApps.setUserType(context, "")
                        UtilApps.setUserName(context, "")
                        UtilApps.setPhoneNumber(context, "")
                        UtilApps.setUserID(context, "")
                        UtilApps.setToken(context, "")
                        UtilApps.setFilterCustomer(context, "")
                        UtilApps.setFilterWorker(context, "")
                        UtilApps.setBannerWorker(context, "")
                        UtilApps.setBannerCustomer(context, "")
                        UtilApps.setHideNotiCustmer(context, "")
                        UtilApps.setHideNotiWorker(context, "")
                        UtilApps.setTabChatCustomer(context, "")
                        UtilApps.setTabChatWorker(context, "")
                        UtilApps.setPage(context, 1)

                        val intent = Intent(context, SplashActivity::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                        context.finish()

                    }

                }
            }


    }

    /**
     * POSTs list as Fuel parameters, which Fuel encodes as a URL-encoded form body for a POST, one
     * name=value pair per map entry. No Authorization header or JSON body is set.
     */
    fun postForm(progress: Boolean, url: String, list: HashMap<String, Any>, mTheListener: CallBackListener) {
        val dia = ProgressDialog(context)
        dia.setMessage(context.resources.getString(R.string.loading))
        dia.setCancelable(false)


        // HashMap iteration order is not defined, so the order of the pairs in the body can differ
        // between calls.
        val request = Fuel.post(url, list.toList())
        println(request)


        request

            .requestProgress { readBytes, totalBytes ->
                if (progress) {
                    context.runOnUiThread { dia.show() }
                }
            }
            .response { req, res, result ->
                if (dia.isShowing()) {
                    // The dialog is dismissed before either result path runs.
                    dia.dismiss()
                }
                val (bytes, error) = result
                if (bytes != null) {
                    context.runOnUiThread { mTheListener.callback(String(bytes)) }
                    println("[response bytes] ${String(bytes)}")
                } else {
                    context.runOnUiThread {
                        // fail is called only when both the error and its errorData are present.
                        if (error != null) {
                            if (error.errorData != null) {
                                mTheListener.fail(String(error.errorData!!))
                            }
                        }
                    }
                    println(error)



                    // Same 401/403/405 session reset and SplashActivity restart as the other
                    // request methods.
                    if (res.statusCode.toString() == "401" || res.statusCode.toString() == "403" || res.statusCode.toString() == "405") {

                        UtilApps.setUserType(context, "")
                        UtilApps.setUserName(context, "")
                        UtilApps.setPhoneNumber(context, "")
                        UtilApps.setUserID(context, "")
                        UtilApps.setToken(context, "")
                        UtilApps.setFilterCustomer(context, "")
                        UtilApps.setFilterWorker(context, "")
                        UtilApps.setBannerWorker(context, "")
                        UtilApps.setBannerCustomer(context, "")
                        UtilApps.setHideNotiCustmer(context, "")
                        UtilApps.setHideNotiWorker(context, "")
                        UtilApps.setTabChatCustomer(context, "")
                        UtilApps.setTabChatWorker(context, "")
                        UtilApps.setPage(context, 1)

                        val intent = Intent(context, SplashActivity::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                        context.finish()

                    }


                }

            }

    }


    /**
     * Caps the longer side of b at scaleSize and keeps the aspect ratio; createScaledBitmap runs
     * with filtering off.
     */
    open fun resizeImageForImageView(b: Bitmap): Bitmap? {

        val originalWidth = b.width
        val originalHeight = b.height
        var height = -1
        var width = -1

        // If either side is under scaleSize the input comes back unscaled, for example 1200x800,
        // so only images at least scaleSize on both sides are shrunk.
        if (originalHeight < scaleSize)
            return b
        if (originalWidth < scaleSize)
            return b
        // Portrait case: 3000x4000 gives a factor of 0.75, a height of 1000 and a width of 750.
        if (originalHeight > originalWidth) {
            height = scaleSize
            var multFactor = originalWidth.toFloat() / originalHeight.toFloat()
            width = (height * multFactor).toInt()
        } else if (originalWidth > originalHeight) {
            // Landscape case: 3000x2000 gives a factor of about 0.667, and toInt truncates 666.67
            // to a height of 666.
            width = scaleSize
            var multFactor = originalHeight.toFloat() / originalWidth.toFloat()
            height = (width * multFactor).toInt()
        } else if (originalHeight == originalWidth) {
            // A square input becomes scaleSize on both sides, so 2000x2000 becomes 1000x1000. The
            // three branches cover every ordering, so the -1 defaults never reach
            // createScaledBitmap.
            height = scaleSize
            width = scaleSize
        }
        return Bitmap.createScaledBitmap(b, width, height, false)


    }


    /**
     * Decodes the file at path and returns null if decoding fails. It then turns the image upright
     * from its EXIF orientation and scales it the way resizeImageForImageView does.
     */
    open fun resizeImageForImageView2(path: String?): Bitmap? {
        var b = BitmapFactory.decodeFile(path) ?: return null

        try {
            val ei: ExifInterface? = if (path != null) {
                ExifInterface(path)

            } else {
                null
            }


            // A missing tag reads as ORIENTATION_UNDEFINED and leaves the image unrotated; flip
            // and transpose values are also left as they are.
            val orientation = ei?.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )

            if (orientation != null && orientation == ExifInterface.ORIENTATION_ROTATE_90) {

                // Rotation comes before scaling, so a 90 or 270 degree turn swaps width and
                // height, and the size branches below see the upright dimensions.
                b = rotateImage(b, 90f)
            } else if (orientation != null && orientation == ExifInterface.ORIENTATION_ROTATE_180) {

                b = rotateImage(b, 180f)
            } else if (orientation != null && orientation == ExifInterface.ORIENTATION_ROTATE_270) {

                b = rotateImage(b, 270f)
            }

        } catch (e: IOException) {

            // If the EXIF data cannot be read, the decoded bitmap is kept unrotated and is still
            // scaled.
            e.printStackTrace()

        }


        val originalWidth = b.width
        val originalHeight = b.height
        var height = -1
        var width = -1

        // Same threshold and aspect-ratio arithmetic as resizeImageForImageView, applied to the
        // possibly rotated bitmap.
        if (originalHeight < scaleSize)
            return b
        if (originalWidth < scaleSize)
            return b
        if (originalHeight > originalWidth) {
            height = scaleSize
            var multFactor = originalWidth.toFloat() / originalHeight.toFloat()
            width = (height * multFactor).toInt()
        } else if (originalWidth > originalHeight) {
            width = scaleSize
            var multFactor = originalHeight.toFloat() / originalWidth.toFloat()
            height = (width * multFactor).toInt()
        } else if (originalHeight == originalWidth) {
            height = scaleSize
            width = scaleSize
        }

        val resizedBitmap = Bitmap.createScaledBitmap(b, width, height, false)

        return resizedBitmap


    }


    /**
     * Returns a new bitmap turned clockwise by angle degrees over the whole source; for 90 or 270
     * the result's width and height are swapped.
     */
    open fun rotateImage(source: Bitmap, angle: Float): Bitmap {

        val matrix = Matrix()
        matrix.postRotate(angle)

        // filter set to true smooths the resampled pixels.
        val retVal = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)

        return retVal


    }


    /**
     * Callers implement this to receive the response body through callback and the error text
     * through fail.
     */
    interface CallBackListener : ServiceCallBack
}
