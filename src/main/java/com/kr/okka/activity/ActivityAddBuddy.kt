/*
 * Looks up a worker by phone number, shows that worker's profile card, and lets the user add the
 * worker as a buddy. The search button posts the typed number, and its success callback parses the
 * reply into workerInfo. It then fills the card, the image-viewer taps and the hashtag list from
 * that object. The add button posts the user_id taken from that same workerInfo, so a search
 * callback has to have parsed a result first. One non-cancelable progress dialog is shown before
 * each request and dismissed in that request's callbacks.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.draggable.library.extension.ImageViewerHelper
import com.google.android.flexbox.FlexboxLayoutManager
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterHashtag
import com.kr.okka.dialog.DialogContactStaff
import com.kr.okka.model.Hashtag
import com.kr.okka.model.WorkerInfo
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.kr.okka.utils.Utils
import org.json.JSONObject

/**
 * Extends ActivityMy, which supplies contexts and serviceConnection used throughout.
 */
class ActivityAddBuddy : ActivityMy() {

    /**
     * Null until a search callback parses a result, and replaced on each later search.
     */
    var workerInfo: WorkerInfo? = null
    /**
     * Holds only the latest result's hashtags, because it is cleared before each refill.
     */
    var listHashtag: ArrayList<Hashtag> = ArrayList()

    /**
     * Assigned in onCreate before any click listener can run, so the callbacks can use it.
     */
    lateinit var adapterHashtag: AdapterHashtag

    /**
     * Shared by the search and add requests and created once in onCreate.
     */
    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_buddy)
        // Runs before the progress dialog and adapter below are built with contexts.
        setContext(this)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        // Only the request callbacks close the dialog, because the user cannot cancel it.
        dia!!.setCancelable(false)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        val list: RecyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        list.setVisibility(View.VISIBLE)

        adapterHashtag = AdapterHashtag(contexts)
        // Flexbox lays the hashtag items out in rows that wrap, instead of a single scrolling
        // line.
        val layoutManager = FlexboxLayoutManager(contexts)
        list.setLayoutManager(layoutManager)
        list.setAdapter(adapterHashtag)
        list.setNestedScrollingEnabled(true)

        // The profile card stays hidden until a search callback reveals it.
        findViewById<LinearLayout>(R.id.viewBuddy).setVisibility(View.GONE)

        findViewById<LinearLayout>(R.id.btnSearch).setOnClickListener {
            // Only a zero-length field is rejected with an alert and no request; whitespace alone
            // is still sent.
            if (findViewById<EditText>(R.id.edtPhone).text.length==0){
                UtilApps.alerDialog(contexts, contexts.resources.getString(R.string.enter_phone))
                return@setOnClickListener
            }

            // Shown before the post, and dismissed in either callback or fail.
            dia!!.show()
            val maps = JSONObject()
            maps.put("phone_number", findViewById<EditText>(R.id.edtPhone).text.toString())
            serviceConnection.post(false, Constants.URL_SEARCH_PHONE, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    try {
                        findViewById<LinearLayout>(R.id.viewBuddy).setVisibility(View.VISIBLE)
                        workerInfo = JsonParser.parseWorkerInfoDetail(result)
                        findViewById<TextView>(R.id.tvAge).setText(Utils.getAge(workerInfo?.birthdate).toString())

                        // An empty banner_all resets imgAll to the placeholder, so a new result
                        // never shows the earlier worker's image.
                        if (workerInfo?.banner_all!!.length != 0 ) {
                            Glide.with(contexts).load(Constants.HEAD_IMG + workerInfo?.banner_all!!).placeholder(R.drawable.dot_background).into(findViewById<ImageView>(R.id.imgAll))
                        } else {
                            Glide.with(contexts).clear(findViewById<ImageView>(R.id.imgAll))
                            findViewById<ImageView>(R.id.imgAll).setImageResource(R.drawable.dot_background)
                        }

                        // The badge is hidden first, then shown only when status_recommend is
                        // exactly "1"; null or any other value keeps it hidden.
                        findViewById<LinearLayout>(R.id.viewFavorite).visibility = View.GONE
                        if (workerInfo?.status_recommend.equals("1")) {
                            findViewById<LinearLayout>(R.id.viewFavorite).visibility = View.VISIBLE
                        }else {
                            findViewById<LinearLayout>(R.id.viewFavorite).visibility = View.GONE
                        }

                        // The missed-appointment marker shows only when miss_appointment2 equals
                        // 1.
                        findViewById<LinearLayout>(R.id.imgMiss).visibility = View.GONE
                        if (workerInfo != null && workerInfo?.miss_appointment2==1){
                            findViewById<LinearLayout>(R.id.imgMiss).visibility = View.VISIBLE
                        }else{
                            findViewById<LinearLayout>(R.id.imgMiss).visibility = View.GONE
                        }

                        // Collects only the non-empty banners, in order 1 to 4, each prefixed with
                        // HEAD_IMG. For example, an empty banner_1 with banner_2 and banner_3 set
                        // gives two entries, with banner_2 at index 0.
                        val imgArray = ArrayList<String>()
                        if (workerInfo?.banner_1!!.length != 0){
                            imgArray.add(Constants.HEAD_IMG + workerInfo?.banner_1!!)
                        }
                        if (workerInfo?.banner_2!!.length != 0){
                            imgArray.add(Constants.HEAD_IMG + workerInfo?.banner_2!!)
                        }
                        if (workerInfo?.banner_3!!.length != 0){
                            imgArray.add(Constants.HEAD_IMG + workerInfo?.banner_3!!)
                        }
                        if (workerInfo?.banner_4!!.length != 0){
                            imgArray.add(Constants.HEAD_IMG + workerInfo?.banner_4!!)
                        }

                        // These listeners are replaced on every search, so each one captures that
                        // search's imgArray. Every image opens the viewer at index 0 rather than
                        // at its own banner's position.
                        findViewById<ImageView>(R.id.imgAll).setOnClickListener {
                            ImageViewerHelper.showImages(contexts , imgArray , 0)
                        }

                        findViewById<ImageView>(R.id.img1).setOnClickListener {
                            // Tapping a thumbnail whose banner is null or empty does nothing.
                            if (workerInfo?.banner_1.isNullOrEmpty()) return@setOnClickListener
                            ImageViewerHelper.showImages(contexts , imgArray , 0)
                        }
                        findViewById<ImageView>(R.id.img2).setOnClickListener {
                            if (workerInfo?.banner_2.isNullOrEmpty()) return@setOnClickListener
                            ImageViewerHelper.showImages(contexts , imgArray , 0)
                        }
                        findViewById<ImageView>(R.id.img3).setOnClickListener {
                            if (workerInfo?.banner_3.isNullOrEmpty()) return@setOnClickListener
                            ImageViewerHelper.showImages(contexts , imgArray , 0)
                        }
                        findViewById<ImageView>(R.id.img4).setOnClickListener {
                            if (workerInfo?.banner_4.isNullOrEmpty()) return@setOnClickListener
                            ImageViewerHelper.showImages(contexts , imgArray , 0)
                        }

                        var respon = "SDSDSDS "+workerInfo?.score.toString()
                        System.out.println(respon)

                        findViewById<TextView>(R.id.tvName).setText(workerInfo?.first_name)
                        // Multiplying by 1.0 yields a Double, which suits the %f format below.
                        val point = workerInfo!!.score * 1.0
                        // With no reviews the score shows "-" whatever its value. Otherwise
                        // "%,.1f" keeps one decimal, so 3.26 shows as "3.3".
                        if (workerInfo!!.num_review==0) {
                            findViewById<TextView>(R.id.tvScore).setText("-")
                        } else {
                            val formattedString = String.format("%,.1f", point)
                            findViewById<TextView>(R.id.tvScore).setText(formattedString)
                        }

                        findViewById<TextView>(R.id.tvLocation).setText(workerInfo?.province)

                        // An empty weight shows "0 kg", and "52" shows "52 kg"; height below
                        // follows the same rule.
                        if (workerInfo?.weight!!.length == 0){
                            findViewById<TextView>(R.id.tvKg).setText("0 kg")
                        }else{
                            findViewById<TextView>(R.id.tvKg).setText(workerInfo?.weight + " kg")
                        }

                        if (workerInfo?.height!!.length == 0){
                            findViewById<TextView>(R.id.tvCm).setText("0 cm")
                        }else{
                            findViewById<TextView>(R.id.tvCm).setText(workerInfo?.height + " cm")
                        }


                        val shapeType1: String
                        val shapeType2: String
                        val shapeType3: String

                        // Each empty measurement becomes "0", so chest "34", an empty waist and
                        // hip "36" display as "34-0-36".
                        if (workerInfo?.shape_chest!!.length== 0) shapeType1 = "0" else shapeType1 = workerInfo?.shape_chest!!
                        if (workerInfo?.shape_waist!!.length== 0) shapeType2 = "0" else shapeType2 = workerInfo?.shape_waist!!
                        if (workerInfo?.shape_hip!!.length== 0) shapeType3 = "0" else shapeType3 = workerInfo?.shape_hip!!

                        findViewById<TextView>(R.id.tvShape).setText(shapeType1 + "-" + shapeType2 + "-" + shapeType3)

                        // Only "0", "1" and "2" set a label. Any other value leaves tvVac as the
                        // previous search left it.
                        if (workerInfo?.covid_vaccine.equals("0")){
                            findViewById<TextView>(R.id.tvVac).setText(R.string.not_injected)
                        }else if (workerInfo?.covid_vaccine.equals("1")){
                            findViewById<TextView>(R.id.tvVac).setText(R.string.incomplete_injection)
                        }else if (workerInfo?.covid_vaccine.equals("2")){
                            findViewById<TextView>(R.id.tvVac).setText(R.string.injected)
                        }

                        // Both indicators are hidden first, then exactly one is shown: "1" means
                        // online, and anything else, null included, means offline.
                        findViewById<LinearLayout>(R.id.viewOffLine).setVisibility(View.GONE)
                        findViewById<LinearLayout>(R.id.viewOnLine).setVisibility(View.GONE)

                        if (workerInfo?.is_online.equals("1")) {
                            findViewById<LinearLayout>(R.id.viewOnLine).setVisibility(View.VISIBLE)
                        } else {
                            findViewById<LinearLayout>(R.id.viewOffLine).setVisibility(View.VISIBLE)
                        }

                        // The adapter and the backing list are both emptied before refilling, so
                        // repeated searches do not pile up hashtags.
                        adapterHashtag.clear()
                        listHashtag.clear()
                        listHashtag.addAll(workerInfo?.hashtag!!)
                        adapterHashtag.addAll(listHashtag)
                    } catch (e: Exception) {
                    }

                    // Runs after the try block, so the dialog closes whether or not an exception
                    // was caught.
                    dia!!.dismiss()
                }

                override fun fail(result: String?) {
                    // Hiding the card on failure keeps an earlier worker's profile from staying on
                    // screen.
                    findViewById<LinearLayout>(R.id.viewBuddy).setVisibility(View.GONE)
                    dia!!.dismiss()
                }
            })
        }

        // Sends the user_id of the worker from the latest search callback as selector_id.
        findViewById<LinearLayout>(R.id.btnAddBuddy).setOnClickListener {
            dia!!.show()
            val maps = JSONObject()
            maps.put("selector_id", workerInfo!!.user_id)
            serviceConnection.post(false, Constants.URL_ADD_BUDDY, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    try {
                        val obj = JSONObject(result)
                        val status = JsonData.getBooleanData(obj, "status")
                        val message = JsonData.getStringData(obj, "message")
                        // A false status opens the contact-staff dialog and keeps the screen open.
                        // A true status closes the screen with finish.
                        if (!status) {
                            val dialogFragment = DialogContactStaff()
                            // contexts is cast to AppCompatActivity to reach its
                            // supportFragmentManager for showing the dialog fragment.
                            dialogFragment.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                        } else {
                            finish()
                        }
                        dia!!.dismiss()
                    } catch (e: Exception) {
                        dia!!.dismiss()
                    }

                    dia!!.dismiss()
                }

                override fun fail(result: String?) {
                    // A failed add also opens the contact-staff dialog when the body parses as
                    // JSON. The dismiss after the catch runs either way.
                    try {
                        val obj = JSONObject(result)
                        val message = JsonData.getStringData(obj, "message")
                        val dialogFragment = DialogContactStaff()
                        dialogFragment.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                        dia!!.dismiss()
                    } catch (e: Exception) {
                    }

                    dia!!.dismiss()
                }
            })
        }
    }

    // Hide the keyboard when touching outside the focused text field
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Acting only on ACTION_DOWN checks each gesture once, at its start.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                // The global visible rect is in screen coordinates, which matches rawX and rawY,
                // so the two can be compared directly.
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The event is still passed on, so the touched view receives it even after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(event)
    }

}
