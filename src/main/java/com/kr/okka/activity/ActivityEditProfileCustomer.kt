/*
 * Lets the signed-in customer change the display name, profile picture and background. onCreate
 * settles the app language, prepares a blocking progress dialog and calls getInfo, which first
 * fetches the profile for the user id and then the customer info that fills the form. Picked
 * images come back through onActivityResult and are decoded and resized into the two bitmap
 * fields. The save button posts the name, the stored birthdate and any picked images, and closes
 * the screen on a true status.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.github.dhaval2404.imagepicker.ImagePicker
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.dialog.DialogContactStaff
import com.kr.okka.model.InfoUserCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.ImageUtil
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONObject
import java.util.Locale

/**
 * The customer edits the own profile: name, profile picture and background. Modelled on
 * ActivityEditProfileProvider; saves through URL_CUSTOMER_UPLOAD.
 */
class ActivityEditProfileCustomer : ActivityMy() {

    /**
     * Shared by loading and saving; it cannot be cancelled, so the user waits for each request to
     * finish.
     */
    var dia: ProgressDialog? = null
    /**
     * Null until getInfo answers; saving before then leaves birthdate out of the request, because
     * JSONObject.put with a null value drops the key.
     */
    var infoUserCustomer: InfoUserCustomer? = null

    /**
     * The profile picture and background picked on this visit, already resized; null means the
     * copy on the server is kept.
     */
    var imageBitmapResize: Bitmap? = null
    var imageBitmapResize2: Bitmap? = null

    /**
     * Separate request codes tell the two picks apart in onActivityResult.
     */
    private val REQUEST_CHOOSE_IMAGE = 1002
    private val REQUEST_CHOOSE_IMAGE_BACKGROUND = 1004

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile_customer)
        setContext(this)
        // Any stored value other than EN or ZH falls through to TH, and that value is written back.
        val language = when (UtilApps.getLanguage(contexts)) {
            "EN" -> "en"
            "ZH" -> "zh"
            else -> "th"
        }
        // E.g. a stored "en" does not match "EN", so it becomes "th" and is saved back as "TH".
        UtilApps.setLanguage(contexts, language.uppercase())
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        // Applies the locale to this activity's resources before any string is read, such as the
        // loading text just below.
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        getInfo()

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.btnUploadProfile).setOnClickListener {
            ImagePicker.with(this).galleryOnly().crop(1f, 1f).start(REQUEST_CHOOSE_IMAGE)
        }
        findViewById<ImageView>(R.id.btnUploadBackground).setOnClickListener {
            ImagePicker.with(this).galleryOnly().crop(1f, 1f).start(REQUEST_CHOOSE_IMAGE_BACKGROUND)
        }

        findViewById<LinearLayout>(R.id.btnSave).setOnClickListener {
            // An image is sent only when one was picked on this visit
            val maps = JSONObject()
            maps.put("first_name", findViewById<EditText>(R.id.edtName).text.toString())
            // Birthdate cannot be edited here; the loaded value is sent back so that saving keeps
            // it.
            maps.put("birthdate", infoUserCustomer?.birthdate)
            if (imageBitmapResize != null) {
                maps.put("profile_image", ImageUtil.convert(imageBitmapResize!!))
            }
            if (imageBitmapResize2 != null) {
                maps.put("bg_image", ImageUtil.convert2(imageBitmapResize2!!))
            }
            dia!!.show()
            serviceConnection.post(true, Constants.URL_CUSTOMER_UPLOAD, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    dia!!.dismiss()
                    try {
                        // Only a true status closes the screen; an unreadable answer leaves it
                        // open without any message.
                        if (JsonData.getBooleanData(JSONObject(result), "status")) {
                            finish()
                        } else {
                            DialogContactStaff().show(supportFragmentManager, "MyCustomFragment")
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun fail(result: String?) {
                    dia!!.dismiss()
                    DialogContactStaff().show(supportFragmentManager, "MyCustomFragment")
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a result without a URI is ignored, so any earlier choice stays.
        if (resultCode != RESULT_OK || data?.data == null) return
        val uri = data.data!!
        try {
            // The resized copy is what the save button uploads; the preview comes from the URI.
            val bitmap = loadBitmap(uri)
            if (requestCode == REQUEST_CHOOSE_IMAGE) {
                imageBitmapResize = serviceConnection.resizeImageForImageView(bitmap)
                Glide.with(contexts).load(uri).into(findViewById<CircleImageView>(R.id.img))
            } else if (requestCode == REQUEST_CHOOSE_IMAGE_BACKGROUND) {
                imageBitmapResize2 = serviceConnection.resizeImageForImageView(bitmap)
                Glide.with(contexts).load(uri).into(findViewById<ImageView>(R.id.imgBackground))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadBitmap(uri: Uri): Bitmap {
        // API 28 and below use the older MediaStore call; from API 29 ImageDecoder reads the same
        // URI.
        return if (Build.VERSION.SDK_INT < 29) {
            MediaStore.Images.Media.getBitmap(contentResolver, uri)
        } else {
            ImageDecoder.decodeBitmap(ImageDecoder.createSource(contentResolver, uri))
        }
    }

    /**
     * Fills the form: the profile gives the user id, whose customer info holds the current values.
     */
    fun getInfo() {
        // Every exit path below dismisses the dialog, on success or on failure, so it cannot stay
        // up.
        dia!!.show()
        serviceConnection.get(false, Constants.URL_GET_PROFILE, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val data = JsonData.getStringData(JSONObject(result), "data")
                    // An empty data field means there is no profile, and the form stays blank.
                    if (data.isNotEmpty()) {
                        val maps = JSONObject()
                        // The profile's id is the user_id that the customer info request needs, so
                        // the two calls must run in this order.
                        maps.put("user_id", JsonData.getStringData(JSONObject(data), "id"))
                        serviceConnection.post(false, Constants.URL_GET_INFO_CUSTOMER, maps, object : ServiceApi.CallBackListener {
                            override fun callback(result: String) {
                                infoUserCustomer = JsonParser.parseInfoUserCustomer(result)
                                // A null parse leaves the name blank and both images on their
                                // placeholders.
                                findViewById<EditText>(R.id.edtName).setText(infoUserCustomer?.first_name)
                                Glide.with(contexts).load(infoUserCustomer?.profile_image).placeholder(R.drawable.icon)
                                    .into(findViewById<CircleImageView>(R.id.img))
                                Glide.with(contexts).load(infoUserCustomer?.bg_image).placeholder(R.drawable.dot_background)
                                    .into(findViewById<ImageView>(R.id.imgBackground))
                                dia!!.dismiss()
                            }

                            override fun fail(result: String?) {
                                dia!!.dismiss()
                            }
                        })
                    } else {
                        dia!!.dismiss()
                    }
                } catch (e: Exception) {
                    dia!!.dismiss()
                }
            }

            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })
    }
}
