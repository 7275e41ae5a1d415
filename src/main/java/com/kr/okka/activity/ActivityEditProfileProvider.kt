/*
 * Lets a provider edit a profile: it fetches the current profile, collects text fields, provinces,
 * a price and up to seven images, and posts them together when Save is tapped. Each image slot
 * owns a URI field, a resized-bitmap field and a pair of request codes. A picker or camera is
 * launched with a slot's code, onActivityResult routes the result by that code, and the slot's
 * loader decodes, resizes and previews the image. Save includes only slots whose resized bitmap is
 * non-null. The progress dialog is built before getInfo, which shows it at once.
 */
package com.kr.okka.activity

import android.Manifest
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.github.dhaval2404.imagepicker.ImagePicker
import com.karumi.dexter.Dexter
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.dialog.DialogCard
import com.kr.okka.model.InfoUser
import com.kr.okka.model.Provinces
import com.kr.okka.utils.Constants
import com.kr.okka.utils.ImageUtil
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException

import org.json.JSONArray
import org.json.JSONObject

class ActivityEditProfileProvider : ActivityMy() {

    /**
     * Shared by every instance of this activity, so it outlives a single screen. onCreate clears
     * it, Save sends the id of each entry, and onSelectValue renders the names.
     */
    companion object {
        var listProvince = ArrayList<Provinces>()
    }

    /**
     * Non-cancelable loading dialog. It is created in onCreate before getInfo, which shows it
     * straight away, so it must not still be null at that point.
     */
    var dia: ProgressDialog? = null

    /**
     * Resized bitmaps per slot, filled by the matching loader and read by Save: 1 is the profile,
     * 2 the background, 3 to 6 banners 1 to 4, and 7 the ID card. A null means nothing was loaded,
     * and that key is left out of the payload.
     */
    var imageBitmapResize: Bitmap? = null
    var imageBitmapResize2: Bitmap? = null
    var imageBitmapResize3: Bitmap? = null
    var imageBitmapResize4: Bitmap? = null
    var imageBitmapResize5: Bitmap? = null
    var imageBitmapResize6: Bitmap? = null
    var imageBitmapResize7: Bitmap? = null

    /**
     * Source URI per slot, numbered like the bitmaps. Camera launchers set it before starting the
     * camera, gallery results overwrite it from the returned intent, and the loaders return early
     * while it is null.
     */
    private var imageUri: Uri? = null
    private var imageUri2: Uri? = null
    private var imageUri3: Uri? = null
    private var imageUri4: Uri? = null
    private var imageUri5: Uri? = null
    private var imageUri6: Uri? = null
    private var imageUri7: Uri? = null

    /**
     * Request codes come in capture/choose pairs, one pair per slot, and all values are distinct,
     * so onActivityResult can tell which slot and which source a result belongs to.
     */
    private val REQUEST_IMAGE_CAPTURE = 1001
    private val REQUEST_CHOOSE_IMAGE = 1002

    private val REQUEST_IMAGE_CAPTURE_BACKGROUND = 1003
    private val REQUEST_CHOOSE_IMAGE_BACKGROUND = 1004

    private val REQUEST_IMAGE_CAPTURE_IMG1 = 1005
    private val REQUEST_CHOOSE_IMAGE_IMG1 = 1006

    private val REQUEST_IMAGE_CAPTURE_IMG2 = 1007
    private val REQUEST_CHOOSE_IMAGE_IMG2 = 1008

    private val REQUEST_IMAGE_CAPTURE_IMG3 = 1009
    private val REQUEST_CHOOSE_IMAGE_IMG3 = 1010

    private val REQUEST_IMAGE_CAPTURE_IMG4 = 1011
    private val REQUEST_CHOOSE_IMAGE_IMG4 = 1012

    private val REQUEST_IMAGE_CAPTURE_IDCARD = 1013
    private val REQUEST_CHOOSE_IMAGE_IDCARD = 1014

    /**
     * Save reads only its birthdate. While it is null, the put with a null value leaves birthdate
     * out of the payload.
     */
    var infoUser: InfoUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile_provider)
        // Called ahead of the first read of contexts below.
        setContext(this@ActivityEditProfileProvider)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        // The list lives in the companion, so without this, entries from an earlier visit would
        // still be shown and sent.
        listProvince.clear()

        // Needs dia, which is set just above. It starts the two-step profile fetch.
        getInfo()

        /////  request permission
        Dexter.withContext(contexts)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ).withListener(PermissionsRequestListener()).check()


        // Closes the screen without saving, so picked images and edits are dropped.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        // Gallery picker with a forced 1:1 crop. The library returns the cropped file's URI in the
        // result intent's data, which onActivityResult reads for the choose codes.
        findViewById<ImageView>(R.id.btnUploadBackground).setOnClickListener {
            ImagePicker.with(this@ActivityEditProfileProvider)
                .galleryOnly()
                .crop(1f, 1f)
                .start(REQUEST_CHOOSE_IMAGE_BACKGROUND)
        }

        // Same picker as the background button, routed to the profile slot by
        // REQUEST_CHOOSE_IMAGE.
        findViewById<ImageView>(R.id.btnUploadProfile).setOnClickListener {
            ImagePicker.with(this@ActivityEditProfileProvider)
                .galleryOnly()
                .crop(1f, 1f)
                .start(REQUEST_CHOOSE_IMAGE)
        }

        // Banner buttons 1 to 4 each use their own choose code, so their results land in slots 3
        // to 6 respectively.
        findViewById<ImageView>(R.id.btnUpload1).setOnClickListener {
            ImagePicker.with(this@ActivityEditProfileProvider)
                .galleryOnly()
                .crop(1f, 1f)
                .start(REQUEST_CHOOSE_IMAGE_IMG1)
        }

        findViewById<ImageView>(R.id.btnUpload2).setOnClickListener {
            ImagePicker.with(this@ActivityEditProfileProvider)
                .galleryOnly()
                .crop(1f, 1f)
                .start(REQUEST_CHOOSE_IMAGE_IMG2)
        }

        findViewById<ImageView>(R.id.btnUpload3).setOnClickListener {
            ImagePicker.with(this@ActivityEditProfileProvider)
                .galleryOnly()
                .crop(1f, 1f)
                .start(REQUEST_CHOOSE_IMAGE_IMG3)
        }

        findViewById<ImageView>(R.id.btnUpload4).setOnClickListener {
            ImagePicker.with(this@ActivityEditProfileProvider)
                .galleryOnly()
                .crop(1f, 1f)
                .start(REQUEST_CHOOSE_IMAGE_IMG4)
        }

        // The ID card goes through the camera-only picker instead of the gallery.
        findViewById<LinearLayout>(R.id.viewUploadIdCard).setOnClickListener {
            startChooseImageIDCard()
        }

        // Builds the whole update in one JSONObject and posts it. Text fields are sent as typed,
        // even when they are empty.
        findViewById<LinearLayout>(R.id.btnSave).setOnClickListener {

            val maps = JSONObject()
            maps.put("first_name", findViewById<EditText>(R.id.edtName).text.toString())

            // In org.json, putting a null value removes the key, so birthdate is absent whenever
            // infoUser has not been set.
            maps.put("birthdate", infoUser?.birthdate)

            // Each image is optional: only slots loaded during this screen's life are encoded and
            // sent, so untouched images are not uploaded again. The profile image goes through
            // ImageUtil.convert, while the other six use convert2.
            if (imageBitmapResize != null) {
                maps.put("profile_image", ImageUtil.convert(imageBitmapResize!!))
            }

            if (imageBitmapResize2 != null) {
                maps.put("bg_image", ImageUtil.convert2(imageBitmapResize2!!))
            }

            if (imageBitmapResize3 != null) {
                maps.put("banner_1", ImageUtil.convert2(imageBitmapResize3!!))
            }

            if (imageBitmapResize4 != null) {
                maps.put("banner_2", ImageUtil.convert2(imageBitmapResize4!!))
            }

            if (imageBitmapResize5 != null) {
                maps.put("banner_3", ImageUtil.convert2(imageBitmapResize5!!))
            }

            if (imageBitmapResize6 != null) {
                maps.put("banner_4", ImageUtil.convert2(imageBitmapResize6!!))
            }

            if (imageBitmapResize7 != null) {
                maps.put("id_card", ImageUtil.convert2(imageBitmapResize7!!))
            }

            // edtWait supplies the value sent under shape_waist.
            maps.put("shape_waist", findViewById<EditText>(R.id.edtWait).text.toString())

            maps.put("shape_hip", findViewById<EditText>(R.id.edtHip).text.toString())

            maps.put("shape_chest", findViewById<EditText>(R.id.edtChest).text.toString())

            maps.put("first_name_eng", findViewById<EditText>(R.id.edtNameEng).text.toString())

            maps.put("weight", findViewById<EditText>(R.id.edtWeight).text.toString())

            maps.put("height", findViewById<EditText>(R.id.edtHeight).text.toString())

            // Both values default to "0"; onSelectMoneyValue replaces price.
            maps.put("covid_vaccine", covid_vaccine)

            maps.put("minimum_price", price)

            // Sends the provinces as an array of objects that each carry only an id. With two
            // selected provinces the array holds two one-key objects; with none it is an empty
            // array.
            val jsonProvince = JSONArray()
            for (i in 0 until listProvince.size) {
                val json = JSONObject()
                json.put("id", listProvince[i].id)
                jsonProvince.put(json)
            }
            maps.put("province", jsonProvince)

            // The dialog is shown before the post. This method does not dismiss it, and the upload
            // result goes to UploadCallBackListener.
            dia!!.show()
            serviceConnection.post(
                true,
                Constants.URL_WORKER_UPLOAD,
                maps,
                UploadCallBackListener(this@ActivityEditProfileProvider)
            )
        }
    }

    /**
     * Opens the system content chooser for any image type and routes the result to banner slot 1,
     * with the picked URI returned in the intent data.
     */
    private fun startChooseCamera1() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(
                intent,
                resources.getString(R.string.select_picture)
            ), REQUEST_CHOOSE_IMAGE_IMG1
        )
    }

    /**
     * Camera capture for banner slot 1: it clears imageUri3, inserts an empty MediaStore row to
     * get a target URI, and passes that as EXTRA_OUTPUT so the camera writes the full image there.
     * The result branch then relies on the stored imageUri3. If no camera app resolves, nothing is
     * launched and imageUri3 stays null.
     */
    private fun startChooseImage1() {
        imageUri3 = null
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create a filename for pictures that we'll take
            val values = ContentValues()
            values.put(MediaStore.Images.Media.TITLE, resources.getString(R.string.new_picture))
            values.put(MediaStore.Images.Media.DESCRIPTION, resources.getString(R.string.from_camera))
            imageUri3 = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

            // Store the image in MediaStore's table and get a URI for it
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri3)
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE_IMG1)
        }
    }

    /**
     * Same chooser as startChooseCamera1, routed to banner slot 2.
     */
    private fun startChooseCamera2() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(
                intent,
                resources.getString(R.string.select_picture)
            ), REQUEST_CHOOSE_IMAGE_IMG2
        )
    }

    /**
     * Same flow as startChooseImage1, storing the target in imageUri4 for banner slot 2.
     */
    private fun startChooseImage2() {
        imageUri4 = null
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create a filename for pictures that we'll take
            val values = ContentValues()
            values.put(MediaStore.Images.Media.TITLE, resources.getString(R.string.new_picture))
            values.put(MediaStore.Images.Media.DESCRIPTION, resources.getString(R.string.from_camera))
            imageUri4 = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

            // Store the image in MediaStore's table and get a URI for it
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri4)
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE_IMG2)
        }
    }

    /**
     * Same chooser, routed to banner slot 3.
     */
    private fun startChooseCamera3() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(
                intent,
                resources.getString(R.string.select_picture)
            ), REQUEST_CHOOSE_IMAGE_IMG3
        )
    }

    /**
     * Same flow as startChooseImage1, storing the target in imageUri5 for banner slot 3.
     */
    private fun startChooseImage3() {
        imageUri5 = null
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create a filename for pictures that we'll take
            val values = ContentValues()
            values.put(MediaStore.Images.Media.TITLE, resources.getString(R.string.new_picture))
            values.put(MediaStore.Images.Media.DESCRIPTION, resources.getString(R.string.from_camera))
            imageUri5 = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

            // Store the image in MediaStore's table and get a URI for it
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri5)
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE_IMG3)
        }
    }

    /**
     * Same chooser, routed to banner slot 4.
     */
    private fun startChooseCamera4() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(
                intent,
                resources.getString(R.string.select_picture)
            ), REQUEST_CHOOSE_IMAGE_IMG4
        )
    }

    /**
     * Same flow as startChooseImage1, storing the target in imageUri6 for banner slot 4.
     */
    private fun startChooseImage4() {
        imageUri6 = null
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create a filename for pictures that we'll take
            val values = ContentValues()
            values.put(MediaStore.Images.Media.TITLE, resources.getString(R.string.new_picture))
            values.put(MediaStore.Images.Media.DESCRIPTION, resources.getString(R.string.from_camera))
            imageUri6 = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

            // Store the image in MediaStore's table and get a URI for it
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri6)
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE_IMG4)
        }
    }

    /**
     * Content chooser routed to the ID card slot through REQUEST_CHOOSE_IMAGE_IDCARD.
     */
    private fun startChooseCameraIDCard() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(
                intent,
                resources.getString(R.string.select_picture)
            ), REQUEST_CHOOSE_IMAGE_IDCARD
        )
    }

    /**
     * Unlike the other capture methods, no MediaStore row is created here. The picker saves the
     * photo itself and returns its URI in the result intent, which is why the ID card capture
     * branch reads data.data.
     */
    private fun startChooseImageIDCard() {
        imageUri7 = null
        ImagePicker.with(this@ActivityEditProfileProvider)
            .cameraOnly()
            .crop(1f, 1f)
            .start(REQUEST_IMAGE_CAPTURE_IDCARD)
    }

    /**
     * Content chooser for the background slot.
     */
    private fun startChooseImageBackgroud() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(
                intent,
                resources.getString(R.string.select_picture)
            ), REQUEST_CHOOSE_IMAGE_BACKGROUND
        )
    }

    /**
     * Camera capture into a new MediaStore row for the background slot, with the same URI handling
     * as startChooseImage1.
     */
    private fun startChooseCameraBackgroud() {
        imageUri2 = null
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create a filename for pictures that we'll take
            val values = ContentValues()
            values.put(MediaStore.Images.Media.TITLE, resources.getString(R.string.new_picture))
            values.put(MediaStore.Images.Media.DESCRIPTION, resources.getString(R.string.from_camera))
            imageUri2 = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

            // Store the image in MediaStore's table and get a URI for it
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri2)
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE_BACKGROUND)
        }
    }

    /**
     * Content chooser for the profile slot.
     */
    private fun startChooseImageProfile() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(
                intent,
                resources.getString(R.string.select_picture)
            ), REQUEST_CHOOSE_IMAGE
        )
    }

    /**
     * Camera capture into a new MediaStore row for the profile slot, read back later through
     * imageUri.
     */
    private fun startChooseCameraProfile() {
        imageUri = null
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create a filename for pictures that we'll take
            val values = ContentValues()
            values.put(MediaStore.Images.Media.TITLE, resources.getString(R.string.new_picture))
            values.put(MediaStore.Images.Media.DESCRIPTION, resources.getString(R.string.from_camera))
            imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

            // Store the image in MediaStore's table and get a URI for it
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

    /**
     * Routes each finished picker to its slot. The blocks are separate ifs, but the request codes
     * are distinct, so at most one fires. Cancelled results are ignored and leave the slot
     * unchanged. Capture branches use the URI stored before launch, while choose branches take it
     * from data, which they expect to be non-null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //---------------------profile

        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // imageUri was set by startChooseCameraProfile before the camera opened.
            tryReloadAndDetectInImage()
        } else if (requestCode == REQUEST_CHOOSE_IMAGE && resultCode == RESULT_OK) {
            // Replaces any earlier URI for this slot, so the last pick wins.
            imageUri = data!!.data
            tryReloadAndDetectInImage()
        }

        //---------------------background

        if (requestCode == REQUEST_IMAGE_CAPTURE_BACKGROUND && resultCode == RESULT_OK) {
            tryReloadAndDetectInImage2()
        } else if (requestCode == REQUEST_CHOOSE_IMAGE_BACKGROUND && resultCode == RESULT_OK) {
            imageUri2 = data!!.data
            tryReloadAndDetectInImage2()
        }

        //---------------------image 1----------------------

        if (requestCode == REQUEST_IMAGE_CAPTURE_IMG1 && resultCode == RESULT_OK) {
            tryReloadAndDetectInImage3()
        } else if (requestCode == REQUEST_CHOOSE_IMAGE_IMG1 && resultCode == RESULT_OK) {
            imageUri3 = data!!.data
            tryReloadAndDetectInImage3()
        }

        //---------------------image 2----------------------

        if (requestCode == REQUEST_IMAGE_CAPTURE_IMG2 && resultCode == RESULT_OK) {
            tryReloadAndDetectInImage4()
        } else if (requestCode == REQUEST_CHOOSE_IMAGE_IMG2 && resultCode == RESULT_OK) {
            imageUri4 = data!!.data
            tryReloadAndDetectInImage4()
        }

        //---------------------image 3----------------------

        if (requestCode == REQUEST_IMAGE_CAPTURE_IMG3 && resultCode == RESULT_OK) {
            tryReloadAndDetectInImage5()
        } else if (requestCode == REQUEST_CHOOSE_IMAGE_IMG3 && resultCode == RESULT_OK) {
            imageUri5 = data!!.data
            tryReloadAndDetectInImage5()
        }

        //---------------------image 4----------------------

        if (requestCode == REQUEST_IMAGE_CAPTURE_IMG4 && resultCode == RESULT_OK) {
            tryReloadAndDetectInImage6()
        } else if (requestCode == REQUEST_CHOOSE_IMAGE_IMG4 && resultCode == RESULT_OK) {
            imageUri6 = data!!.data
            tryReloadAndDetectInImage6()
        }

        //---------------------image id card----------------------

        if (requestCode == REQUEST_IMAGE_CAPTURE_IDCARD && resultCode == RESULT_OK) {
            println("AAAAAAAAAA5444444 ")
            // Both ID card branches read data.data, because the camera-only picker also returns
            // its URI in the intent.
            imageUri7 = data!!.data
            tryReloadAndDetectInImageIDCard()
        } else if (requestCode == REQUEST_CHOOSE_IMAGE_IDCARD && resultCode == RESULT_OK) {
            println("AAAAAAAAAA5444444 ")
            imageUri7 = data!!.data
            tryReloadAndDetectInImageIDCard()
        }
    }

    //---------------------profile------------------------

    private fun tryReloadAndDetectInImage() {
        // Loads slot 1: it decodes the URI, keeps a resized copy for Save and previews the URI.
        // Only IOException is caught; when it is thrown, the slot keeps its previous bitmap and
        // preview.
        try {
            if (imageUri == null) {
                return
            }
            // API 29 and up decode through ImageDecoder; older versions use
            // MediaStore.Images.Media.getBitmap.
            val imageBitmap : Bitmap?
            imageBitmap = if (Build.VERSION.SDK_INT < 29) {
                MediaStore.Images.Media.getBitmap(contentResolver, imageUri)
            } else {
                val source = ImageDecoder.createSource(contentResolver, imageUri!!)
                ImageDecoder.decodeBitmap(source)
            }

            // Constants.bitmap is written by every loader, so it holds whichever image was decoded
            // last.
            Constants.bitmap = imageBitmap
            if (imageBitmap != null) {
                // resizeImageForImageView produces the copy that Save encodes; the full-size
                // bitmap is not kept in a field.
                imageBitmapResize = serviceConnection.resizeImageForImageView(imageBitmap)
            } else {
                imageBitmapResize = null
            }
            // Glide loads the preview from the URI, not from the resized bitmap, so the preview
            // and the upload come from separate decodes of the same source.
            Glide.with(contexts!!).load(imageUri).into(findViewById<CircleImageView>(R.id.img))
        } catch (e: IOException) {
            Log.e("asdasd", "Error retrieving saved image")
        }
    }

    //---------------------background------------------------

    private fun tryReloadAndDetectInImage2() {
        // Same steps as tryReloadAndDetectInImage for the background slot, with the preview shown
        // in imgBackground.
        try {
            if (imageUri2 == null) {
                return
            }
            val imageBitmap2 : Bitmap?
            imageBitmap2 = if (Build.VERSION.SDK_INT < 29) {
                MediaStore.Images.Media.getBitmap(contentResolver, imageUri2)
            } else {
                val source = ImageDecoder.createSource(contentResolver, imageUri2!!)
                ImageDecoder.decodeBitmap(source)
            }

            Constants.bitmap = imageBitmap2
            if (imageBitmap2 != null) {
                imageBitmapResize2 = serviceConnection.resizeImageForImageView(imageBitmap2)
            } else {
                imageBitmapResize2 = null
            }
            Glide.with(contexts!!).load(imageUri2).into(findViewById<ImageView>(R.id.imgBackground))
        } catch (e: IOException) {
            Log.e("asdasd", "Error retrieving saved image")
        }
    }

    //---------------------image 1-------------------------

    private fun tryReloadAndDetectInImage3() {
        // Same steps for banner slot 1, with the preview shown in img1.
        try {
            if (imageUri3 == null) {
                return
            }
            val imageBitmap3 : Bitmap?
            imageBitmap3 = if (Build.VERSION.SDK_INT < 29) {
                MediaStore.Images.Media.getBitmap(contentResolver, imageUri3)
            } else {
                val source = ImageDecoder.createSource(contentResolver, imageUri3!!)
                ImageDecoder.decodeBitmap(source)
            }

            Constants.bitmap = imageBitmap3
            if (imageBitmap3 != null) {
                imageBitmapResize3 = serviceConnection.resizeImageForImageView(imageBitmap3)
            } else {
                imageBitmapResize3 = null
            }
            Glide.with(contexts!!).load(imageUri3).into(findViewById<ImageView>(R.id.img1))
        } catch (e: IOException) {
            Log.e("asdasd", "Error retrieving saved image")
        }
    }

    //---------------------image 2-------------------------

    private fun tryReloadAndDetectInImage4() {
        // Same steps for banner slot 2, with the preview shown in img2.
        try {
            if (imageUri4 == null) {
                return
            }
            val imageBitmap4 : Bitmap?
            imageBitmap4 = if (Build.VERSION.SDK_INT < 29) {
                MediaStore.Images.Media.getBitmap(contentResolver, imageUri4)
            } else {
                val source = ImageDecoder.createSource(contentResolver, imageUri4!!)
                ImageDecoder.decodeBitmap(source)
            }

            Constants.bitmap = imageBitmap4
            if (imageBitmap4 != null) {
                imageBitmapResize4 = serviceConnection.resizeImageForImageView(imageBitmap4)
            } else {
                imageBitmapResize4 = null
            }
            Glide.with(contexts!!).load(imageUri4).into(findViewById<ImageView>(R.id.img2))
        } catch (e: IOException) {
            Log.e("asdasd", "Error retrieving saved image")
        }
    }

    //---------------------image 3-------------------------

    private fun tryReloadAndDetectInImage5() {
        // Same steps for banner slot 3, with the preview shown in img3.
        try {
            if (imageUri5 == null) {
                return
            }
            val imageBitmap5 : Bitmap?
            imageBitmap5 = if (Build.VERSION.SDK_INT < 29) {
                MediaStore.Images.Media.getBitmap(contentResolver, imageUri5)
            } else {
                val source = ImageDecoder.createSource(contentResolver, imageUri5!!)
                ImageDecoder.decodeBitmap(source)
            }

            Constants.bitmap = imageBitmap5
            if (imageBitmap5 != null) {
                imageBitmapResize5 = serviceConnection.resizeImageForImageView(imageBitmap5)
            } else {
                imageBitmapResize5 = null
            }
            Glide.with(contexts!!).load(imageUri5).into(findViewById<ImageView>(R.id.img3))
        } catch (e: IOException) {
            Log.e("asdasd", "Error retrieving saved image")
        }
    }

    //---------------------image 4-------------------------

    private fun tryReloadAndDetectInImage6() {
        // Same steps for banner slot 4, with the preview shown in img4.
        try {
            if (imageUri6 == null) {
                return
            }
            val imageBitmap6 : Bitmap?
            imageBitmap6 = if (Build.VERSION.SDK_INT < 29) {
                MediaStore.Images.Media.getBitmap(contentResolver, imageUri6)
            } else {
                val source = ImageDecoder.createSource(contentResolver, imageUri6!!)
                ImageDecoder.decodeBitmap(source)
            }

            Constants.bitmap = imageBitmap6
            if (imageBitmap6 != null) {
                imageBitmapResize6 = serviceConnection.resizeImageForImageView(imageBitmap6)
            } else {
                imageBitmapResize6 = null
            }
            Glide.with(contexts!!).load(imageUri6).into(findViewById<ImageView>(R.id.img4))
        } catch (e: IOException) {
            Log.e("asdasd", "Error retrieving saved image")
        }
    }

    //---------------------image id card-------------------------

    private fun tryReloadAndDetectInImageIDCard() {
        println("AAAAAAAAAA5444444 ")
        // ID card loader: it decodes and resizes like the others, then on success hides the ID
        // card warning icon and shows DialogCard.
        try {
            if (imageUri7 == null) {
                return
            }
            val imageBitmap7 : Bitmap?
            imageBitmap7 = if (Build.VERSION.SDK_INT < 29) {
                MediaStore.Images.Media.getBitmap(contentResolver, imageUri7)
            } else {
                val source = ImageDecoder.createSource(contentResolver, imageUri7!!)
                ImageDecoder.decodeBitmap(source)
            }

            Constants.bitmap = imageBitmap7
            if (imageBitmap7 != null) {
                imageBitmapResize7 = serviceConnection.resizeImageForImageView(imageBitmap7)
            } else {
                imageBitmapResize7 = null
            }
            println("AAAAAAAAAA5444444 " + imageBitmap7)
            Glide.with(contexts!!).load(imageUri7).into(findViewById<ImageView>(R.id.imgIdCard))
            // Reached only after decoding succeeds; an IOException skips this step and leaves the
            // warning visible.
            findViewById<ImageView>(R.id.imgWarnCard).visibility = View.GONE
            // contexts was set to this activity in onCreate, so the cast reaches this activity's
            // fragment manager.
            val dialogFragment = DialogCard()
            // Show Dialog Fragment
            dialogFragment.show(
                (contexts as AppCompatActivity).supportFragmentManager,
                "MyCustomFragment"
            )
        } catch (e: IOException) {
            Log.e("asdasd", "Error retrieving saved image")
        }
    }


    /**
     * Rebuilds the province summary from listProvince in the app language: EN uses name_en, ZH
     * uses name_zh, and anything else uses name. Each name gets a trailing space, so provinces A
     * and B give "A B ". The warning is hidden first and shown again, with placeholder text, only
     * when the list is empty.
     */
    fun onSelectValue() {
        var provinceDetail = ""
        findViewById<TextView>(R.id.tvDataListArea).text = ""
        for (ii in listProvince.indices) {
            if (UtilApps.getLanguage(contexts) == "EN") {
                provinceDetail += "${listProvince[ii].name_en} "
            } else if (UtilApps.getLanguage(contexts) == "ZH") {
                provinceDetail += "${listProvince[ii].name_zh} "
            } else {
                provinceDetail += "${listProvince[ii].name} "
            }
        }

        findViewById<TextView>(R.id.tvDataListArea).text = provinceDetail

        findViewById<ImageView>(R.id.imgWarnArea).visibility = View.GONE

        if (listProvince.size == 0) {
            findViewById<TextView>(R.id.tvDataListArea).text = resources.getString(R.string.the_province_has_not)
            findViewById<ImageView>(R.id.imgWarnArea).visibility = View.VISIBLE
        }
    }

    /**
     * Two-step fetch: a GET of the profile yields the user's id, which is then posted to
     * URL_GET_INFO with ProfileInfoCallBackListener as the handler. The dialog is dismissed here
     * on an empty data field, a parse error or a failed GET. On the path that reaches the second
     * request, it is left showing.
     */
    fun getInfo() {
        dia!!.show()
        serviceConnection[false, Constants.URL_GET_PROFILE, object : ServiceApi.CallBackListener {
            override fun callback(result2: String) {
                try {
                    val json2 = JSONObject(result2)
                    // data is read as a string and parsed again as an object below. An empty
                    // string means there is no profile and stops the chain.
                    val jsonObject2 = JsonData.getStringData(json2, "data")

                    if (jsonObject2.length != 0) {
                        val user = JSONObject(jsonObject2)

                        val maps = JSONObject()
                        maps.put("user_id", JsonData.getStringData(user, "id"))

                        serviceConnection.post(
                            false,
                            Constants.URL_GET_INFO,
                            maps,
                            ProfileInfoCallBackListener(this@ActivityEditProfileProvider)
                        )
                    } else {
                        dia!!.dismiss()
                    }

                } catch (e: Exception) {
                    // Any parse failure ends the chain without telling the user.
                    dia!!.dismiss()
                }

            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }


        }]
    }

    /**
     * Minimum price sent on Save; it stays "0" until onSelectMoneyValue sets it.
     */
    var price = "0"

    /**
     * Stores the chosen value as the price to send, shows it in tvMoney in black and hides the
     * rate warning.
     */
    fun onSelectMoneyValue(selectedValue: String) {
        price = selectedValue
        findViewById<TextView>(R.id.tvMoney).setTextColor(resources.getColor(R.color.black))
        findViewById<TextView>(R.id.tvMoney).text = selectedValue

        findViewById<ImageView>(R.id.imgWarnRate).visibility = View.GONE
    }

    /**
     * Sent unchanged on Save as covid_vaccine; it starts at "0".
     */
    var covid_vaccine = "0"

    /**
     * Resets all three type buttons to the not-selected background and text color, leaving none
     * selected.
     */
    fun setButtonType() {
        findViewById<LinearLayout>(R.id.btnType1).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

        findViewById<LinearLayout>(R.id.btnType2).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

        findViewById<LinearLayout>(R.id.btnType3).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

        findViewById<TextView>(R.id.tvType1).setTextColor(
            ContextCompat.getColor(
                applicationContext, R.color.bg_text_not_select
            )
        )
        findViewById<TextView>(R.id.tvType2).setTextColor(
            ContextCompat.getColor(
                applicationContext, R.color.bg_text_not_select
            )
        )
        findViewById<TextView>(R.id.tvType3).setTextColor(
            ContextCompat.getColor(
                applicationContext, R.color.bg_text_not_select
            )
        )
    }

    // Hide the keyboard when touching outside the focused text field
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Runs on every touch before the views see it. On a press, if the focused view is an
        // EditText and the touch lies outside its on-screen rectangle, focus is cleared and the
        // keyboard hidden. For example, with a field spanning y 100 to 200, a tap at y 500
        // qualifies.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = this.currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // The rectangle and rawX/rawY are both in screen coordinates, so they compare
                // directly.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so the tap still reaches its target after the keyboard is
        // dismissed.
        return super.dispatchTouchEvent(event)
    }
}
