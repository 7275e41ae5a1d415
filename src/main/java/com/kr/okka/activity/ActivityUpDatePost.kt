/*
 * Lets the user edit an existing timeline post. It loads the post named by the "id" extra and
 * shows its text, the private/paid switch with its price, and its photos in a vertical list. On
 * submit, the text first goes to the keyword endpoint, and only a true status there leads to the
 * update request, built from the returned text, the switch state, the price and the image URLs
 * held by the adapter. Each newly picked image is decoded, resized and uploaded, and the returned
 * file name is appended to the adapter, so the adapter is the one list of photos sent on submit.
 */
package com.kr.okka.activity

import android.app.Activity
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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.dhaval2404.imagepicker.ImagePicker
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterImage
import com.kr.okka.dialog.DialogTip2
import com.kr.okka.model.Image
import com.kr.okka.model.Post
import com.kr.okka.utils.Constants
import com.kr.okka.utils.ImageUtil
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import java.io.IOException
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_update_post.*

import org.json.JSONArray
import org.json.JSONObject

class ActivityUpDatePost : ActivityMy() {

    /**
     * True means the paid/private post type 2. It is set from the loaded post and flipped by the
     * switch, and on submit it decides post_type, price and whether the price is checked.
     */
    var check: Boolean = false
    lateinit var adapterImage: AdapterImage
    private var post: Post? = null
    /**
     * postImage reads this, so tryReloadAndDetectInImage must set it before calling postImage.
     */
    var imageBitmapResize: Bitmap? = null
    /**
     * Set from the picker result or from the MediaStore entry created for the camera, then decoded
     * by tryReloadAndDetectInImage.
     */
    private var imageUri: Uri? = null
    private val REQUEST_IMAGE_CAPTURE = 1001

    private val REQUEST_CHOOSE_IMAGE = 1002
    /**
     * Rebuilt from the adapter on each successful keyword response and used to build the photos
     * array and image_cnt.
     */
    var listImage: ArrayList<Image> = ArrayList()
    /**
     * Empty until the loaded post or onSelectMoneyValue sets it; with the switch on, an empty
     * value or "0" blocks submit.
     */
    var money = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_post)
        setContext(this)
        btnBack.setOnClickListener {
            finish()
        }

        // Starts in the switch-off look; the same four view changes recur in the toggle and in the
        // load callback and must stay in step with check.
        viewPrivate.visibility = View.GONE
        viewSwNoti.setBackgroundResource(R.drawable.bg_rec_round_gray2)
        view1.setBackgroundResource(R.color.white)
        view2.setBackgroundResource(R.color.transparent)
        adapterImage = AdapterImage(contexts)
        var layoutManager1 =
            LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        list1.layoutManager = layoutManager1
        list1.adapter = adapterImage
        list1.isNestedScrollingEnabled = true


        // Opens the price dialog in "update" mode; within this activity money changes only through
        // onSelectMoneyValue or the loaded post.
        btnMoney.setOnClickListener {
            val df = DialogTip2()
            df.type = "update"
            df.show(supportFragmentManager, "Sample Fragment")
        }
        viewSwNoti.setOnClickListener {

            // Each tap flips check and mirrors it in the views; turning the switch off keeps
            // money, but submit then sends price "0".
            if (!check) {
                check = true
                viewSwNoti.setBackgroundResource(R.drawable.bg_rec_round_orange)
                view1.setBackgroundResource(R.color.transparent)
                view2.setBackgroundResource(R.color.white)
                viewPrivate.visibility = View.VISIBLE

            } else {
                check = false

                viewSwNoti.setBackgroundResource(R.drawable.bg_rec_round_gray2)
                view1.setBackgroundResource(R.color.white)
                view2.setBackgroundResource(R.color.transparent)
                viewPrivate.visibility = View.GONE
            }
        }
        btnClose.setOnClickListener {
            finish()
        }
        btnAddPhoto.setOnClickListener {

            // Gallery-only square crop; the result returns to onActivityResult under
            // REQUEST_CHOOSE_IMAGE and takes the same decode-and-upload path as the system
            // chooser.
            ImagePicker.with(this)
                .galleryOnly()
                .crop(1f, 1f)
                //Crop Square image, its same as crop(1f, 1f)
                .start(REQUEST_CHOOSE_IMAGE)

        }
        val extras = intent.extras
        var id = extras?.getString("id")

        var maps = JSONObject()
        maps.put("timeline_id", id)

        serviceConnection.post(
            true,
            Constants.URL_GET_ID_TIMELINE,
            maps,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {

                        // Any exception while filling the screen is caught and ignored, so the
                        // fields set before it stay as they are.
                        post = JsonParser.parsePostByID(result)

                        edtRemark.setText(post?.post_detail)
                        // Only post_type "2" turns the switch on and copies the post's price into
                        // money and tvMoney.
                        if (post?.post_type == "2") {
                            check = true
                            viewSwNoti.setBackgroundResource(R.drawable.bg_rec_round_orange)
                            view1.setBackgroundResource(R.color.transparent)
                            view2.setBackgroundResource(R.color.white)
                            viewPrivate.visibility = View.VISIBLE
                            money = post?.price!!
                            tvMoney.setTextColor(resources.getColor(R.color.black))
                            tvMoney.text = money
                        } else {
                            check = false

                            viewSwNoti.setBackgroundResource(R.drawable.bg_rec_round_gray2)
                            view1.setBackgroundResource(R.color.white)
                            view2.setBackgroundResource(R.color.transparent)
                            viewPrivate.visibility = View.GONE

                        }
                        // Every photo URL of the loaded post becomes an Image in the adapter;
                        // later uploads are appended after these.
                        for (i in 0 until post?.photos!!.size) {
                            var image = Image()
                            image.imageUrl = post!!.photos[i]
                            adapterImage.add(image)
                        }


                    } catch (e: Exception) {
                    }
                }

                override fun fail(result: String) {


                }
            })
        btnSubmit.setOnClickListener {
            // Empty text always stops submit; with the switch on, money "" or "0" also stops it,
            // while a value such as "100" passes.
            if (edtRemark.text.toString().length == 0) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_message))
                return@setOnClickListener
            }
            if (check) {
                if (money.length == 0) {
                    UtilApps.alerDialog(contexts, resources.getString(R.string.set_profile_picture))
                    return@setOnClickListener
                }
                if (money == "0") {
                    UtilApps.alerDialog(contexts, resources.getString(R.string.set_profile_picture))
                    return@setOnClickListener
                }
            }
            var maps = JSONObject()
            maps.put("text", edtRemark.text.toString())

            // The update sends the text returned by this endpoint in data.text, not the raw text
            // from edtRemark.
            serviceConnection.post(
                true,
                Constants.URL_RETURN_KEYWORD,
                maps,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        try {
                            val jsonObject = JSONObject(result)
                            val status = JsonData.getBooleanData(jsonObject, "status")
                            // The data field is read as a string and parsed again as JSON, so it
                            // must hold a JSON object in string form; otherwise the exception is
                            // caught and nothing is sent.
                            val jsonObject2 = JsonData.getStringData(jsonObject, "data")
                            val descriptionGPT = JsonData.getStringData(JSONObject(jsonObject2), "text")
                            // With a false status nothing is sent and the activity stays open.
                            if (status) {
                                listImage.clear()
                                for (i in 0 until adapterImage.size()) {
                                    var image = Image()

                                    image.imageUrl = adapterImage.getItem(i).imageUrl
                                    listImage.add(image)
                                }


                                var maps = JSONObject()
                                maps.put("timeline_id", id)
                                maps.put("post_detail", descriptionGPT)
                                // Switch off sends price "0" and post_type 1; switch on with money
                                // "100" sends price "100" and post_type 2.
                                if(!check){
                                    maps.put("price", "0")
                                    maps.put("post_type", 1)
                                }else{
                                    maps.put("price", money)
                                    maps.put("post_type", 2)
                                }
                                var jsonPhoto = JSONArray()
                                for (i in 0 until listImage.size) {

                                    jsonPhoto.put(listImage[i].imageUrl)
                                }
                                maps.put("photos", jsonPhoto)

                                // image_cnt always equals the length of the photos array built
                                // just above.
                                maps.put("image_cnt", listImage.size)
                                serviceConnection.post(
                                    true,
                                    Constants.URL_UPDATE_TIMELINE,
                                    maps,
                                    object : ServiceApi.CallBackListener {
                                        override fun callback(result: String) {
                                            // The activity closes after the update call whether it
                                            // succeeds or fails, without reading the result.
                                            finish()


                                        }

                                        override fun fail(result: String) {

                                            finish()
                                        }
                                    })
                            }
                        } catch (e: Exception) {
                        }
                    }

                    override fun fail(result: String) {


                    }
                })


        }

    }

    /**
     * Stores the chosen price and shows it in black; no check happens here, as submit validates
     * money.
     */
    fun onSelectMoneyValue(selectedValue: String) {
        money = selectedValue
        tvMoney.setTextColor(resources.getColor(R.color.black))
        tvMoney.text = selectedValue
    }

    /**
     * Uses the system content chooser for any image type; its result uses the same request code as
     * ImagePicker.
     */
    private fun startChooseImageProfile() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(intent, resources.getString(R.string.select_picture)),
            REQUEST_CHOOSE_IMAGE
        )
    }

    /**
     * imageUri is cleared first, so a URI from an earlier pick is not decoded again after this
     * call.
     */
    private fun startChooseCameraProfile() {
        imageUri = null
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.TITLE, resources.getString(R.string.new_picture))
            values.put(MediaStore.Images.Media.DESCRIPTION, resources.getString(R.string.from_camera))
            // Creates an empty MediaStore entry and passes its URI as EXTRA_OUTPUT, so the camera
            // writes the full image there instead of returning it in the result.
            imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A camera result relies on imageUri stored before launch, while a gallery result takes
        // the URI from the returned intent.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            tryReloadAndDetectInImage()
            println("AAAAAAAAAA1")
        } else if (requestCode == REQUEST_CHOOSE_IMAGE && resultCode == Activity.RESULT_OK) {
            imageUri = data!!.data
            tryReloadAndDetectInImage()
            println("AAAAAAAAAA2")
        }
    }

    /**
     * Returns early when no URI is set; an IOException while decoding is logged and skips the
     * upload.
     */
    private fun tryReloadAndDetectInImage() {
                try {
                    if (imageUri == null) {
                        return
                    }

                    var imageBitmap: Bitmap? = null
                    // Below API 29 the older MediaStore.getBitmap is used; from 29 on,
                    // ImageDecoder decodes the source.
                    if (Build.VERSION.SDK_INT < 29) {
                        imageBitmap = MediaStore.Images.Media.getBitmap(
                            this@ActivityUpDatePost.contentResolver, imageUri
                        )
                    } else {
                        val source = ImageDecoder.createSource(contentResolver, imageUri!!)
                        imageBitmap = ImageDecoder.decodeBitmap(source)
                    }
                    // The full-size bitmap is also kept in Constants.bitmap, while the upload uses
                    // only the resized copy.
                    Constants.bitmap = imageBitmap

                    // Cleared so a resize from an earlier image is never uploaded with this one.
                    imageBitmapResize = null
                    if (imageBitmap != null) {
                        imageBitmapResize = serviceConnection.resizeImageForImageView(imageBitmap)
                    }
                    postImage()
                } catch (e: IOException) {
                    Log.e("asdasd", "Error retrieving saved image")
                }
    }

    /**
     * Uploads the resized image as file_type "timeline"; on success the returned file_name is
     * prefixed with Constants.HEAD_IMG and appended to the adapter, and an empty data field adds
     * nothing.
     */
    fun postImage() {
        var maps = JSONObject();
        maps.put("photos", ImageUtil.convert(imageBitmapResize))
        maps.put("file_type", "timeline")

        serviceConnection.post(
            true,
            Constants.URL_UPLOAD_PHOTO,
            maps,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        var jsonObject = JSONObject(result)

                        val jsonObject2 = JsonData.getStringData(jsonObject, "data")
                        if (jsonObject2.length != 0) {
                            val json = JSONObject(jsonObject2)
                            val imageData = JsonData.getStringData(json, "file_name")
                            var image = Image()
                            image.imageUrl = Constants.HEAD_IMG + imageData
                            adapterImage.add(image)
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }

                override fun fail(result: String) {

                }
            })


    }

    /**
     * A touch that starts outside the focused EditText clears its focus and hides the keyboard;
     * the event is always passed on to the normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus

            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)

                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

}
