/*
 * Runs the screen for composing a timeline post: text, optional photos, and a toggle that makes
 * the post paid with a price. Gallery picks come back through onActivityResult, where they are
 * decoded, resized and uploaded, and the returned file URL is appended to adapterImage. On submit
 * the text is first sent to URL_RETURN_KEYWORD. The server's returned text, the adapter's image
 * URLs, and a price and post_type chosen from check and money then go to URL_POST_TIMELINE. The
 * shared state is check, money, imageUri and imageBitmapResize, each written by one step and read
 * by a later one.
 */
package com.kr.okka.activity

import android.app.Activity
import android.content.ContentValues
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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.dhaval2404.imagepicker.ImagePicker
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterImage
import com.kr.okka.dialog.DialogTip2
import com.kr.okka.model.Image
import com.kr.okka.utils.Constants
import com.kr.okka.utils.ImageUtil
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import java.io.IOException

import org.json.JSONArray
import org.json.JSONObject

class ActivityNewPost : ActivityMy() {
    /**
     * Paid-post toggle: true shows viewPrivate, requires a nonzero money on submit and sends
     * post_type 2.
     */
    var check = false
    /**
     * Written by tryReloadAndDetectInImage and read by postImage, so it holds the most recently
     * decoded image until the next pick.
     */
    var imageBitmapResize: Bitmap? = null

    /**
     * Request codes tell the two image sources apart in onActivityResult.
     */
    private val REQUEST_IMAGE_CAPTURE = 1001
    private val REQUEST_CHOOSE_IMAGE = 1002

    /**
     * Set either by startChooseCameraProfile, as a pre-inserted MediaStore row, or from a picker
     * result's data.
     */
    private var imageUri: Uri? = null
    lateinit var adapterImage: AdapterImage
    /**
     * Rebuilt from adapterImage on each successful keyword check, just before the timeline post is
     * built.
     */
    var listImage = ArrayList<Image>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_post)
        setContext(this)
        val btnBack: ImageView = findViewById(R.id.btnBack)
        btnBack.setOnClickListener { finish() }
        // Starting "off" look: gray background with view1 white and view2 transparent; the toggle
        // listener swaps these.
        val viewSwNoti: LinearLayout = findViewById(R.id.viewSwNoti)
        viewSwNoti.setBackgroundResource(R.drawable.bg_rec_round_gray2)
        val view1: View = findViewById(R.id.view1)
        view1.setBackgroundResource(R.color.white)
        val view2: View = findViewById(R.id.view2)
        view2.setBackgroundResource(R.color.transparent)

        adapterImage = AdapterImage(contexts)
        val layoutManager1 = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        val list1: RecyclerView = findViewById(R.id.list1)
        list1.layoutManager = layoutManager1
        list1.adapter = adapterImage
        list1.isNestedScrollingEnabled = true

        val viewPrivate: LinearLayout = findViewById(R.id.viewPrivate)
        viewPrivate.visibility = View.GONE
        // Same view as viewSwNoti, since both are looked up by R.id.viewSwNoti.
        val viewSw: LinearLayout = findViewById(R.id.viewSwNoti)
        // Flips check and swaps the background and the view1/view2 colours between the off and on
        // looks.
        viewSw.setOnClickListener {
            if (!check) {
                check = true
                viewPrivate.visibility = View.VISIBLE
                viewSwNoti.setBackgroundResource(R.drawable.bg_rec_round_orange)
                view1.setBackgroundResource(R.color.transparent)
                view2.setBackgroundResource(R.color.white)
            } else {
                check = false
                viewPrivate.visibility = View.GONE
                viewSwNoti.setBackgroundResource(R.drawable.bg_rec_round_gray2)
                view1.setBackgroundResource(R.color.white)
                view2.setBackgroundResource(R.color.transparent)
            }
        }

        val btnClose: LinearLayout = findViewById(R.id.btnClose)
        btnClose.setOnClickListener {
            finish()
        }

        val btnMoney: LinearLayout = findViewById(R.id.btnMoney)
        // The price used on submit is whatever onSelectMoneyValue last stored in money.
        btnMoney.setOnClickListener {
            val dialogFragment = DialogTip2()
            dialogFragment.setType("create")
            dialogFragment.show(supportFragmentManager, "Sample Fragment")
        }

        val btnAddPhoto: LinearLayout = findViewById(R.id.btnAddPhoto)
        // Gallery only, cropped to a 1:1 square; the result arrives in onActivityResult under
        // REQUEST_CHOOSE_IMAGE.
        btnAddPhoto.setOnClickListener {
            ImagePicker.with(this@ActivityNewPost)
                .galleryOnly()
                .crop(1f, 1f)
                .start(REQUEST_CHOOSE_IMAGE)
        }

        val btnSubmit: LinearLayout = findViewById(R.id.btnSubmit)
        btnSubmit.setOnClickListener {
            val edtRemark: EditText = findViewById(R.id.edtRemark)
            val lenKeyword: Int = edtRemark.text.toString().length
            // Empty text stops here with an alert, before any network call.
            if (lenKeyword == 0) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_message))
                return@setOnClickListener
            }

            // Only paid posts check the price: an empty string or exactly "0" is rejected, while
            // "00" passes because only equality with "0" is tested.
            if (check) {
                if (money.length == 0) {
                    UtilApps.alerDialog(contexts, resources.getString(R.string.set_profile_picture))
                    return@setOnClickListener
                } else {
                    if (money == "0") {
                        UtilApps.alerDialog(
                            contexts,
                            resources.getString(R.string.set_profile_picture)
                        )
                        return@setOnClickListener
                    }
                }
            }
            // Two-step submit: the raw text goes out first, and the server's data.text, not the
            // typed text, becomes post_detail.
            val maps2 = JSONObject()
            maps2.put("text", edtRemark.text.toString())
            serviceConnection.post(
                true,
                Constants.URL_RETURN_KEYWORD,
                maps2,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        try {
                            // The "data" field is read as a string and parsed again as JSON. Any
                            // parse exception is caught, so nothing is posted and the screen stays
                            // open.
                            val jsonObject = JSONObject(result)
                            val status = JsonData.getBooleanData(jsonObject, "status")
                            val messages = JsonData.getStringData(jsonObject, "data")
                            val data = JSONObject(messages)
                            val text = JsonData.getStringData(data, "text")

                            // When status is false nothing further happens.
                            if (status) {
                                listImage.clear()
                                for (i in 0 until adapterImage.size()) {
                                    val image1 = Image()
                                    image1.imageUrl = adapterImage.getItem(i).imageUrl
                                    listImage.add(image1)
                                }
                                val maps = JSONObject()
                                maps.put("post_detail", text)

                                // Free post: price "0" and post_type 1. Paid post: price is money
                                // and post_type is 2.
                                if (!check) {
                                    maps.put("price", "0")
                                    maps.put("post_type", 1)
                                } else {
                                    maps.put("price", money)
                                    maps.put("post_type", 2)
                                }
                                val jsonPhoto = JSONArray()
                                for (i in 0 until listImage.size) {
                                    jsonPhoto.put(listImage[i].imageUrl)
                                }
                                maps.put("photos", jsonPhoto)
                                // image_cnt always equals the length of the photos array.
                                maps.put("image_cnt", listImage.size)
                                serviceConnection.post(
                                    true,
                                    Constants.URL_POST_TIMELINE,
                                    maps,
                                    object : ServiceApi.CallBackListener {
                                        // The screen closes whether the timeline post succeeds or
                                        // fails.
                                        override fun callback(result: String) {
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

                    override fun fail(result: String) {}
                }
            )
        }
    }


    var money = ""
    /**
     * Stores the price for submit and shows it in tvMoney in black.
     */
    fun onSelectMoneyValue(selectedValue: String) {
        money = selectedValue

        val tvMoney: TextView = findViewById(R.id.tvMoney)
        tvMoney.setTextColor(resources.getColor(R.color.black))
        tvMoney.setText(selectedValue)
    }

    /**
     * Uses the system chooser with ACTION_GET_CONTENT and the same REQUEST_CHOOSE_IMAGE code, so
     * its result is handled like a gallery pick.
     */
    private fun startChooseImageProfile() {
        var intent = Intent()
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
     * Inserts a MediaStore row first so the camera writes the full image to imageUri. If no camera
     * activity resolves, nothing starts and imageUri stays null.
     */
    private fun startChooseCameraProfile() {
        imageUri = null
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) != null) {
            val values = ContentValues()
            values.put(
                MediaStore.Images.Media.TITLE,
                resources.getString(R.string.new_picture)
            )
            values.put(
                MediaStore.Images.Media.DESCRIPTION,
                resources.getString(R.string.from_camera)
            )
            imageUri = contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
            )
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(
                intent,
                REQUEST_IMAGE_CAPTURE
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A capture result ignores data because imageUri was already set before the camera opened.
        // A gallery result takes its URI from data.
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
     * Below Android 10 (Q) the image is decoded with MediaStore.getBitmap, otherwise with
     * ImageDecoder. Only IOException is caught here.
     */
    private fun tryReloadAndDetectInImage() {
        try {
            if (imageUri == null) {
                return
            }
            val imageBitmap: Bitmap?
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                imageBitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri)
            } else {
                val source = ImageDecoder
                    .createSource(contentResolver, imageUri!!)
                imageBitmap = ImageDecoder.decodeBitmap(source)
            }
            // The full-size bitmap is also kept in Constants.bitmap, while only the resized copy
            // is uploaded.
            Constants.bitmap = imageBitmap
            if (imageBitmap != null) {
                imageBitmapResize = serviceConnection.resizeImageForImageView(imageBitmap)
            } else {
                imageBitmapResize = null
            }
            postImage()
        } catch (e: IOException) {
            Log.e("asdasd", "Error retrieving saved image")
        }
    }

    /**
     * Uploads imageBitmapResize through ImageUtil.convert with file_type "timeline". On reply,
     * data.file_name is prefixed with Constants.HEAD_IMG (for example "a.jpg" becomes HEAD_IMG +
     * "a.jpg") and appended to adapterImage. An empty "data" adds nothing.
     */
    fun postImage() {
        val mapsParams = JSONObject()
        mapsParams.put("photos", ImageUtil.convert(imageBitmapResize))
        mapsParams.put("file_type", "timeline")
        serviceConnection.post(
            true,
            Constants.URL_UPLOAD_PHOTO,
            mapsParams,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        val jsonObject1 = JSONObject(result)
                        val jsonObject2 = JsonData.getStringData(jsonObject1, "data")
                        if (jsonObject2.length != 0) {
                            val data = JSONObject(jsonObject2)
                            val imageData =
                                Constants.HEAD_IMG + JsonData.getStringData(
                                    data,
                                    "file_name"
                                )
                            val image = Image()
                            image.imageUrl = imageData
                            adapterImage.add(image)
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun fail(result: String) {}
            })
    }

    /**
     * A tap outside the focused EditText clears its focus and hides the keyboard. The tap's raw
     * coordinates are tested against the field's global visible rect.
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
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so the tap still reaches its target.
        return super.dispatchTouchEvent(event)
    }
}
