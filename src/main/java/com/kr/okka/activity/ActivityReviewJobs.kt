/*
 * Collects a rating for a job from either a worker or a customer and posts it, with the chosen
 * hashtags, to the server. The "type" intent extra decides the role. worker and workerBoard hide
 * the cover choice, while every other type must also pick one of three cover options. The board
 * variants add job_worker_id and post to a different endpoint. Tapping one of three point buttons
 * stores point 1 to 3 and fetches that level's hashtags into listHashtagSelect2 and the adapter,
 * replacing earlier choices, and tapping a chip toggles its select flag. On submit the selected
 * chips are serialized as id/detail pairs, and the screen finishes only when the server reports
 * status true.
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterHashtagSelect
import com.kr.okka.dialog.DialogContactStaff
import com.kr.okka.model.HashtagSelect
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager

import org.json.JSONArray
import org.json.JSONObject

/**
 * Relies on setContext, contexts and serviceConnection from ActivityMy; setContext runs near the
 * start of onCreate, before anything here uses contexts.
 */
class ActivityReviewJobs : ActivityMy() {
    /**
     * Modal progress dialog shown around every request; it is not cancelable, so the user waits
     * for the response.
     */
    var dia: ProgressDialog? = null
    /**
     * Rating chosen by the point buttons, 1 to 3; 0 means none has been picked yet and blocks
     * submit in both branches.
     */
    var point = 0
    /**
     * Cover choice 1 to 3 from the type buttons; 0 blocks submit and the value is sent as cover,
     * but only in the customer branch.
     */
    var typeSelect = 0
    /**
     * Assigned near the end of onCreate; the click handlers that read it run only after onCreate
     * returns, so it is set by then.
     */
    private lateinit var adapterHashtagSelect: AdapterHashtagSelect
    /**
     * Rebuilt on each submit from the adapter's selected items and used only as the source for the
     * hashtag JSON array.
     */
    var listHashtagSelect: ArrayList<HashtagSelect> = ArrayList()
    /**
     * Holds the last hashtag list fetched for the current point. Its size bounds the validation
     * loops, which read the same positions from the adapter because the adapter was filled from
     * this list.
     */
    var listHashtagSelect2: ArrayList<HashtagSelect> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_jobs)
        setContext(this)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        // Built once here and reused by every request on this screen.
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        // The extras bundle is required, because a missing bundle throws at the !! below. type and
        // job_id are captured here by the click handlers.
        var bundle = intent.extras
        var type = bundle!!.getString("type")
        var job_id = bundle!!.getString("job_id")
        // Stays hidden until a chip with hashtag_type "2" is selected, since that chip needs free
        // text.
        findViewById<EditText>(R.id.edtHashtag).visibility = View.GONE
        // Worker reviews have no cover choice, so the cover buttons are hidden for both worker
        // types.
        if (type == "worker" || type == "workerBoard"){
            findViewById<LinearLayout>(R.id.layoutSelect).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layoutSelect).visibility = View.VISIBLE
        }

        // Start with no point button and no cover button highlighted.
        def()
        def2()

        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {

            // Only worker and workerBoard take this branch; every other type value, null included,
            // goes to the customer branch.
            if (type == "worker" || type == "workerBoard"){

                if (point == 0){
                    UtilApps.alerDialog(contexts, resources.getString(R.string.select_rating))
                    return@setOnClickListener
                } else if (listHashtagSelect2.size != 0){
                    for (i in 0..listHashtagSelect2.size-1){
                        if (adapterHashtagSelect.getItem(i).hashtag_type.equals("2")){
                            if (adapterHashtagSelect.getItem(i).select == true && findViewById<EditText>(R.id.edtHashtag).text.toString().length == 0){
                                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_hashtags))
                                return@setOnClickListener
                            }
                        }
                    }
                }

                var maps = JSONObject()
                maps.put("job_id", job_id)
                maps.put("point", point)
                // Cleared first so that pressing submit again after a failed attempt doesn't send
                // duplicate entries.
                listHashtagSelect!!.clear()
                for (i in 0..adapterHashtagSelect.size() - 1) {
                    if (adapterHashtagSelect!!.getItem(i).select == true) {
                        if (adapterHashtagSelect!!.getItem(i).hashtag_type.equals("2")){
                            // The free text is written into the type "2" item itself, so it
                            // becomes that item's detail in the JSON below.
                            adapterHashtagSelect!!.getItem(i).detail = findViewById<EditText>(R.id.edtHashtag).text.toString()
                        }
                        listHashtagSelect!!.add(adapterHashtagSelect!!.getItem(i))
                    }
                }
                // Example: selected chips id 5 (type "1") and id 9 (type "2") with edtHashtag
                // "late" give hashtag [{"id":5,"detail":chip 5's existing
                // detail},{"id":9,"detail":"late"}].
                var jsonHashtag = JSONArray()
                for (i in 0..listHashtagSelect!!.size - 1) {
                    var json = JSONObject()
                    json.put("id", listHashtagSelect!!.get(i).id)
                    json.put("detail", listHashtagSelect!!.get(i).detail)
                    jsonHashtag.put(json)
                }
                maps.put("hashtag", jsonHashtag)

                // workerBoard swaps the endpoint and adds job_worker_id; plain worker posts only
                // job_id, point and hashtag.
                var url = Constants.URL_WORKER_REVIEW_JOBS
                if (type == "workerBoard"){
                    var job_worker_id = bundle!!.getString("job_worker_id")
                    maps.put("job_worker_id", job_worker_id)
                    url = Constants.URL_WORKER_REVIEW_BOARD
                }

                // Shown before posting and dismissed in both callbacks after the try, so a parse
                // error doesn't leave it on screen.
                dia!!.show()
                serviceConnection!!.post(true, url, maps, object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        try {
                            var json = JSONObject(result)
                            var status = JsonData.getBooleanData(json, "status")
                            var message = JsonData.getStringData(json, "message")
                            // With status false the screen stays open and offers a staff-contact
                            // dialog; only status true closes the screen.
                            if (!status) {
                                DialogContactStaff().show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                            } else {
                                finish()
                            }
                        } catch (e: Exception) {

                        }
                        dia!!.dismiss()
                    }

                    override fun fail(result: String) {
                        // As on the success path, a parse error is swallowed, and the progress
                        // dialog is still dismissed after the try.
                        try {
                            var json = JSONObject(result)
                            var status = JsonData.getBooleanData(json, "status")
                            var message = JsonData.getStringData(json, "message")
                            if (!status) {
                                DialogContactStaff().show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                            }
                        } catch (e: Exception) {

                        }
                        dia!!.dismiss()
                    }
                })

            } else {

                // The customer checks run in order: rating, then cover, then free text for a
                // selected type "2" chip. The first check that fails shows its alert and returns.
                if (point == 0){
                    UtilApps.alerDialog(contexts, resources.getString(R.string.select_rating))
                    return@setOnClickListener
                } else if (typeSelect == 0){
                    UtilApps.alerDialog(contexts, resources.getString(R.string.select_cover))
                    return@setOnClickListener
                } else if (listHashtagSelect2.size != 0){
                    for (i in 0..listHashtagSelect2.size-1){
                        if (adapterHashtagSelect.getItem(i).hashtag_type.equals("2")){
                            if (adapterHashtagSelect.getItem(i).select == true && findViewById<EditText>(R.id.edtHashtag).text.toString().length == 0){
                                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_hashtags))
                                return@setOnClickListener
                            }
                        }
                    }
                }

                var maps = JSONObject()
                maps.put("job_id", job_id)
                maps.put("point", point)
                // cover carries typeSelect 1 to 3 and is sent only for customer reviews.
                maps.put("cover", typeSelect)
                var url = Constants.URL_CUSTOMER_REVIEW_JOBS
                // Only customerBoard switches the endpoint and adds job_worker_id; customer and
                // any other type use the plain customer URL.
                if (type == "customerBoard"){
                    var job_worker_id = bundle!!.getString("job_worker_id")
                    maps.put("job_worker_id", job_worker_id)
                    url = Constants.URL_CUSTOMER_REVIEW_BOARD
                }

                // Collected the same way as in the worker branch: the selected chips, with the
                // type "2" detail taken from edtHashtag.
                listHashtagSelect!!.clear()
                for (i in 0..adapterHashtagSelect.size() - 1) {
                    if (adapterHashtagSelect!!.getItem(i).select == true) {
                        if (adapterHashtagSelect!!.getItem(i).hashtag_type.equals("2")){
                            adapterHashtagSelect!!.getItem(i).detail = findViewById<EditText>(R.id.edtHashtag).text.toString()
                        }
                        listHashtagSelect!!.add(adapterHashtagSelect!!.getItem(i))
                    }
                }
                var jsonHashtag = JSONArray()
                for (i in 0..listHashtagSelect!!.size - 1) {
                    var json = JSONObject()
                    json.put("id", listHashtagSelect!!.get(i).id)
                    json.put("detail", listHashtagSelect!!.get(i).detail)
                    jsonHashtag.put(json)
                }
                maps.put("hashtag", jsonHashtag)

                dia!!.show()
                serviceConnection!!.post(true, url, maps, object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        try {
                            var json = JSONObject(result)
                            var status = JsonData.getBooleanData(json, "status")
                            var message = JsonData.getStringData(json, "message")
                            // Outcome handling matches the worker branch: finish on status true,
                            // staff dialog otherwise.
                            if (!status) {
                                DialogContactStaff().show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                            } else {
                                finish()
                            }
                        } catch (e: Exception) {

                        }
                        dia!!.dismiss()
                    }

                    override fun fail(result: String) {
                        try {
                            var json = JSONObject(result)
                            var status = JsonData.getBooleanData(json, "status")
                            var message = JsonData.getStringData(json, "message")
                            if (!status) {
                                DialogContactStaff().show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                            }
                        } catch (e: Exception) {

                        }
                        dia!!.dismiss()
                    }
                })
            }

        }

        // Each point button first resets all three to the unselected style and then highlights
        // itself, so exactly one looks selected.
        findViewById<LinearLayout>(R.id.btnPoint1).setOnClickListener {
            def()
            point = 1
            findViewById<LinearLayout>(R.id.btnPoint1).setBackgroundResource(R.drawable.bg_rec_round_green3)
            findViewById<TextView>(R.id.tvPoint1).setTextColor(ContextCompat.getColor(applicationContext, R.color.green2))
            // Customer types fetch hashtags with job_worker_id and type; all other types use the
            // worker endpoints, which take only job_id.
            if (type == "customer" || type == "customerBoard"){
                getHashtag1Customer()
            } else {
                getHashtag1()
            }
        }

        findViewById<LinearLayout>(R.id.btnPoint2).setOnClickListener {
            def()
            point = 2
            findViewById<LinearLayout>(R.id.btnPoint2).setBackgroundResource(R.drawable.bg_rec_round_yellow2)
            findViewById<TextView>(R.id.tvPoint2).setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
            if (type == "customer" || type == "customerBoard"){
                getHashtag2Customer()
            } else {
                getHashtag2()
            }
        }

        findViewById<LinearLayout>(R.id.btnPoint3).setOnClickListener {
            def()
            point = 3
            findViewById<LinearLayout>(R.id.btnPoint3).setBackgroundResource(R.drawable.bg_rec_round_red2)
            findViewById<TextView>(R.id.tvPoint3).setTextColor(ContextCompat.getColor(applicationContext, R.color.red2))
            if (type == "customer" || type == "customerBoard"){
                getHashtag3Customer()
            } else {
                getHashtag3()
            }
        }

        // The cover buttons mirror the point buttons through def2 but fetch nothing.
        findViewById<LinearLayout>(R.id.btnType1).setOnClickListener {
            def2()
            typeSelect = 1
            findViewById<LinearLayout>(R.id.btnType1).setBackgroundResource(R.drawable.bg_rec_round_green3)
            findViewById<TextView>(R.id.tvType1).setTextColor(ContextCompat.getColor(applicationContext, R.color.green2))
        }

        findViewById<LinearLayout>(R.id.btnType2).setOnClickListener {
            def2()
            typeSelect = 2
            findViewById<LinearLayout>(R.id.btnType2).setBackgroundResource(R.drawable.bg_rec_round_yellow2)
            findViewById<TextView>(R.id.tvType2).setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
        }

        findViewById<LinearLayout>(R.id.btnType3).setOnClickListener {
            def2()
            typeSelect = 3
            findViewById<LinearLayout>(R.id.btnType3).setBackgroundResource(R.drawable.bg_rec_round_red2)
            findViewById<TextView>(R.id.tvType3).setTextColor(ContextCompat.getColor(applicationContext, R.color.red2))
        }

        adapterHashtagSelect = AdapterHashtagSelect(contexts)
        val layoutManager = FlowLayoutManager()
        findViewById<RecyclerView>(R.id.list1).setLayoutManager(layoutManager)

        var layoutManager1 = FlexboxLayoutManager(contexts)
        // Set last, so this Flexbox manager is the one the list uses, laying the chips out in
        // wrapping rows.
        findViewById<RecyclerView>(R.id.list1).setLayoutManager(layoutManager1)
        findViewById<RecyclerView>(R.id.list1).setAdapter(adapterHashtagSelect)
        findViewById<RecyclerView>(R.id.list1).setNestedScrollingEnabled(true)
        // Toggles a chip's select flag on tap; a type "2" chip also shows or hides edtHashtag to
        // match its new state.
        adapterHashtagSelect.setOnEventListener(object : AdapterHashtagSelect.OnEventListener {
            override fun onEvent(pos: Int) {
                if (adapterHashtagSelect.getItem(pos).select == true) {
                    adapterHashtagSelect.getItem(pos).select = false
                    if (adapterHashtagSelect.getItem(pos).hashtag_type.equals("2")){
                        // Hiding the field doesn't clear its text, so re-selecting the chip shows
                        // the earlier text again.
                        findViewById<EditText>(R.id.edtHashtag).visibility = View.GONE
                    }
                } else {
                    adapterHashtagSelect.getItem(pos).select = true
                    if (adapterHashtagSelect.getItem(pos).hashtag_type.equals("2")){
                        findViewById<EditText>(R.id.edtHashtag).visibility = View.VISIBLE
                    }
                }
                // Full refresh so the adapter redraws the toggled chip.
                adapterHashtagSelect.notifyDataSetChanged()
            }
        })

    }

    /**
     * Fetches the hashtags for point 1 in the worker flow. The response replaces
     * listHashtagSelect2 and the adapter's contents, which drops any earlier selections.
     */
    fun getHashtag1(){
        var bundle = intent.extras
        var job_id = bundle!!.getString("job_id")
        var url = Constants.URL_HASHTAG_LIKE

        dia!!.show()
        var maps = JSONObject()
        maps.put("job_id", job_id)

        serviceConnection!!.post(true, url, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                // If the point buttons are tapped in quick succession, each response replaces the
                // list as it returns, so the last one to arrive decides what is shown.
                listHashtagSelect.clear()
                listHashtagSelect2.clear()
                listHashtagSelect2.addAll(JsonParser.parseHashtagSelectList(result))
                adapterHashtagSelect.clear()
                adapterHashtagSelect.addAll(listHashtagSelect2)
                dia!!.dismiss()
            }

            // On failure the previous list stays in the adapter.
            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * Same as getHashtag1, but for point 2 and its endpoint.
     */
    fun getHashtag2(){
        var bundle = intent.extras
        var job_id = bundle!!.getString("job_id")
        var url = Constants.URL_HASHTAG_NORMAL

        dia!!.show()
        var maps = JSONObject()
        maps.put("job_id", job_id)

        serviceConnection!!.post(true, url, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listHashtagSelect.clear()
                listHashtagSelect2.clear()
                listHashtagSelect2.addAll(JsonParser.parseHashtagSelectList(result))
                adapterHashtagSelect.clear()
                adapterHashtagSelect.addAll(listHashtagSelect2)
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * Same as getHashtag1, but for point 3 and its endpoint.
     */
    fun getHashtag3(){
        var bundle = intent.extras
        var job_id = bundle!!.getString("job_id")
        var url = Constants.URL_HASHTAG_DIS_LIKE

        dia!!.show()
        var maps = JSONObject()
        maps.put("job_id", job_id)

        serviceConnection!!.post(true, url, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listHashtagSelect.clear()
                listHashtagSelect2.clear()
                listHashtagSelect2.addAll(JsonParser.parseHashtagSelectList(result))
                adapterHashtagSelect.clear()
                adapterHashtagSelect.addAll(listHashtagSelect2)
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * Customer variant for point 1. It also sends job_worker_id and the type extra, both read
     * fresh from the intent.
     */
    fun getHashtag1Customer(){
        var bundle = intent.extras
        var job_id = bundle!!.getString("job_id")
        var job_worker_id = bundle!!.getString("job_worker_id")
        var type = bundle!!.getString("type")
        var url = Constants.URL_HASHTAG_LIKE_CUSTOMER

        dia!!.show()
        var maps = JSONObject()
        maps.put("job_id", job_id)
        maps.put("job_worker_id", job_worker_id)
        maps.put("type", type)

        serviceConnection!!.post(true, url, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listHashtagSelect.clear()
                listHashtagSelect2.clear()
                listHashtagSelect2.addAll(JsonParser.parseHashtagSelectList(result))
                adapterHashtagSelect.clear()
                adapterHashtagSelect.addAll(listHashtagSelect2)
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * Customer variant for point 2, with the same request fields as getHashtag1Customer.
     */
    fun getHashtag2Customer(){
        var bundle = intent.extras
        var job_id = bundle!!.getString("job_id")
        var job_worker_id = bundle!!.getString("job_worker_id")
        var type = bundle!!.getString("type")
        var url = Constants.URL_HASHTAG_NORMAL_CUSTOMER

        dia!!.show()
        var maps = JSONObject()
        maps.put("job_id", job_id)
        maps.put("job_worker_id", job_worker_id)
        maps.put("type", type)

        serviceConnection!!.post(true, url, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listHashtagSelect.clear()
                listHashtagSelect2.clear()
                listHashtagSelect2.addAll(JsonParser.parseHashtagSelectList(result))
                adapterHashtagSelect.clear()
                adapterHashtagSelect.addAll(listHashtagSelect2)
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * Customer variant for point 3, with the same request fields as getHashtag1Customer.
     */
    fun getHashtag3Customer(){
        var bundle = intent.extras
        var job_id = bundle!!.getString("job_id")
        var job_worker_id = bundle!!.getString("job_worker_id")
        var type = bundle!!.getString("type")
        var url = Constants.URL_HASHTAG_DIS_LIKE_CUSTOMER

        dia!!.show()
        var maps = JSONObject()
        maps.put("job_id", job_id)
        maps.put("job_worker_id", job_worker_id)
        maps.put("type", type)

        serviceConnection!!.post(true, url, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listHashtagSelect.clear()
                listHashtagSelect2.clear()
                listHashtagSelect2.addAll(JsonParser.parseHashtagSelectList(result))
                adapterHashtagSelect.clear()
                adapterHashtagSelect.addAll(listHashtagSelect2)
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }


    /**
     * Resets all three point buttons to the unselected background and text color; the callers then
     * highlight one of them.
     */
    fun def(){
        findViewById<LinearLayout>(R.id.btnPoint1).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)
        findViewById<LinearLayout>(R.id.btnPoint2).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)
        findViewById<LinearLayout>(R.id.btnPoint3).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)
        findViewById<TextView>(R.id.tvPoint1).setTextColor(ContextCompat.getColor(applicationContext, R.color.bg_text_not_select))
        findViewById<TextView>(R.id.tvPoint2).setTextColor(ContextCompat.getColor(applicationContext, R.color.bg_text_not_select))
        findViewById<TextView>(R.id.tvPoint3).setTextColor(ContextCompat.getColor(applicationContext, R.color.bg_text_not_select))
    }

    /**
     * Applies the same reset to the three cover buttons.
     */
    fun def2(){
        findViewById<LinearLayout>(R.id.btnType1).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)
        findViewById<LinearLayout>(R.id.btnType2).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)
        findViewById<LinearLayout>(R.id.btnType3).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)
        findViewById<TextView>(R.id.tvType1).setTextColor(ContextCompat.getColor(applicationContext, R.color.bg_text_not_select))
        findViewById<TextView>(R.id.tvType2).setTextColor(ContextCompat.getColor(applicationContext, R.color.bg_text_not_select))
        findViewById<TextView>(R.id.tvType3).setTextColor(ContextCompat.getColor(applicationContext, R.color.bg_text_not_select))
    }

    /**
     * Tapping outside a focused EditText clears its focus and hides the soft keyboard.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // Only a touch outside the field's visible rectangle dismisses the keyboard;
                // touches on the field itself leave it up.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // Always passes the event on, so the tapped view still receives it.
        return super.dispatchTouchEvent(event)
    }

}
