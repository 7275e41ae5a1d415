/*
 * Shows one customer's profile and reviews, reloaded on every resume. getInfo reads the "id"
 * extra, shows the progress dialog and posts the id to the info endpoint. Its success callback
 * fills the header views, images, level styling and tap handlers from the parsed result, then
 * calls getReview, which posts the same id, refills the review adapter and closes the dialog. The
 * dialog, adapter and list are built in onCreate and reused by both callbacks, so onCreate must
 * run before getInfo. infoUserCustomer and listReviewCustomer hold the latest server results that
 * the callbacks and click listeners share.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.draggable.library.extension.ImageViewerHelper
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterReviewCustomer
import com.kr.okka.model.InfoUserCustomer
import com.kr.okka.model.ReviewCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONObject

class ActivityProfileCustomer: ActivityMy() {
    /**
     * Null until the first info response; the image click listeners read it when tapped, so they
     * see the most recent response.
     */
    private var infoUserCustomer :InfoUserCustomer? = null
    /**
     * Created in onCreate; getInfo shows it and the callbacks dismiss it through !!, so it must
     * exist before onResume runs.
     */
    var dia: ProgressDialog? = null
    private lateinit var adapterReviewCustomer: AdapterReviewCustomer
    /**
     * Starts empty, so the addAll in onCreate adds nothing; getReview later replaces this
     * reference with a newly parsed list.
     */
    var listReviewCustomer: ArrayList<ReviewCustomer> = ArrayList<ReviewCustomer>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both window settings come before setContentView, where the no-title request still takes
        // effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_profile_customer)

        // Runs before the adapter and dialog below, which are both built from contexts.
        setContext(this)
        adapterReviewCustomer = AdapterReviewCustomer(contexts)
        findViewById<RecyclerView>(R.id.listReview).apply {
            layoutManager = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
            adapter = adapterReviewCustomer
            setNestedScrollingEnabled(true)
        }
        adapterReviewCustomer.addAll(listReviewCustomer)
        // Not cancelable, so the dialog stays up until one of the request callbacks dismisses it.
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, coming back to the screen refetches both the profile
        // and the reviews.
        getInfo()
    }

    fun getInfo(){
        println("SSSSSS")
        // With no extras the id stays null, and JSONObject.put with a null value removes the key,
        // so the request is then sent without user_id.
        val extras = intent.extras
        var id: String? = null
        if (extras != null) {
            id = extras.getString("id")
        }
        println(id)
        dia!!.show()
        val maps = JSONObject()
        maps.put("user_id", id)
        // Success chains into getReview, so the review request only starts after this response
        // arrives and the dialog stays open across both requests.
        serviceConnection.post(false,Constants.URL_GET_INFO_CUSTOMER,maps,object :ServiceApi.CallBackListener{
            override fun callback(result: String?) {
                infoUserCustomer = JsonParser.parseInfoUserCustomer(result)
                findViewById<TextView>(R.id.tvName).text = infoUserCustomer?.first_name
                findViewById<TextView>(R.id.tvUsername).text = infoUserCustomer?.username
                // Zero and null credits both show "0"; any other value is grouped with two
                // decimals, e.g. 1234 becomes "1,234.00" in an English locale.
                findViewById<TextView>(R.id.tvPoint).text = "0"
                if (infoUserCustomer?.credits_remaining == 0){
                    findViewById<TextView>(R.id.tvPoint).text = "0"
                }else{
                    if (infoUserCustomer?.credits_remaining == null){
                        findViewById<TextView>(R.id.tvPoint).text = "0"
                    }else{
                        // Multiplying by 1.0 makes the value a Double, which the %f conversion
                        // needs; an integer argument would make String.format throw.
                        var credits = 1.0 * infoUserCustomer?.credits_remaining!!
                        findViewById<TextView>(R.id.tvPoint).text = String.format("%,.2f",credits)
                    }
                }
                val score = 1.0 * infoUserCustomer!!.score.toDouble()
                // With no reviews both fields show "-"; otherwise score and rank show the same
                // value to one decimal, e.g. 4.26 becomes "4.3".
                if (infoUserCustomer!!.num_review != 0){
                    findViewById<TextView>(R.id.tvScore).text = String.format("%,.1f",score)
                    findViewById<TextView>(R.id.tvRank).text = String.format("%,.1f",score)
                }else{
                    findViewById<TextView>(R.id.tvScore).text = "-"
                    findViewById<TextView>(R.id.tvRank).text = "-"
                }
                // level is text here; an empty string shows "-" and is styled as the lowest band
                // below.
                if (infoUserCustomer?.level!!.isEmpty()){
                    findViewById<TextView>(R.id.tvLevel).text = "-"
                }else{
                    findViewById<TextView>(R.id.tvLevel).text = infoUserCustomer?.level
                }
                // Glide shows the placeholder until the image loads, and it keeps showing the
                // placeholder if the load fails.
                Glide.with(contexts)
                        .load(infoUserCustomer?.profile_image)
                        .placeholder(R.drawable.icon).into(findViewById<CircleImageView>(R.id.img))
                Glide.with(contexts)
                        .load(infoUserCustomer?.bg_image)
                        .placeholder(R.drawable.dot_background).into(findViewById<ImageView>(R.id.imgBackground))
                /*level*/
                if (infoUserCustomer!!.level.isEmpty()){
                    // Same look as levels 0 to 5 and as an unparsable level: lowest border color,
                    // no crown.
                    findViewById<CircleImageView>(R.id.img).borderColor = contexts.resources.getColor(R.color.level5)
                    findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE
                }else{
                    try {
                        // Each band of five levels picks a border color, and the crown shows from
                        // 11 upward, e.g. "23" gets level25 and a crown. A negative number matches
                        // no branch, so border and crown keep whatever they had before.
                        var level = infoUserCustomer!!.level.toInt()
                        when (level) {
                            in 0..5 -> {
                                findViewById<CircleImageView>(R.id.img).borderColor =
                                        contexts.resources.getColor(R.color.level5)
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE
                            }
                            in 6..10 -> {
                                findViewById<CircleImageView>(R.id.img).borderColor =
                                        contexts.resources.getColor(R.color.level10)
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE
                            }
                            in 11..15 -> {
                                findViewById<CircleImageView>(R.id.img).borderColor =
                                        contexts.resources.getColor(R.color.level15)
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            }
                            in 16..20 -> {
                                findViewById<CircleImageView>(R.id.img).borderColor =
                                        contexts.resources.getColor(R.color.level20)
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            }
                            in 21..25 -> {
                                findViewById<CircleImageView>(R.id.img).borderColor =
                                        contexts.resources.getColor(R.color.level25)
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            }
                            in 26..30 -> {
                                findViewById<CircleImageView>(R.id.img).borderColor =
                                        contexts.resources.getColor(R.color.level30)
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            }
                            in 31..35 -> {
                                findViewById<CircleImageView>(R.id.img).borderColor =
                                        contexts.resources.getColor(R.color.level35)
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            }
                            in 36..40 -> {
                                findViewById<CircleImageView>(R.id.img).borderColor =
                                        contexts.resources.getColor(R.color.level40)
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            }
                            in 41..45 -> {
                                findViewById<CircleImageView>(R.id.img).borderColor =
                                        contexts.resources.getColor(R.color.level45)
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            }
                            in 46..Int.MAX_VALUE -> {
                                findViewById<CircleImageView>(R.id.img).borderColor =
                                        contexts.resources.getColor(R.color.level50)
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            }
                        }
                    }catch (e:Exception){
                        // Reached when the level text is not an integer, e.g. "abc" throws
                        // NumberFormatException, and falls back to the lowest band.
                        findViewById<CircleImageView>(R.id.img).borderColor = contexts.resources.getColor(R.color.level5)
                        findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE
                    }
                }
                // Reattached on each response. An empty image URL does nothing; otherwise a
                // one-image viewer opens at index 0.
                findViewById<CircleImageView>(R.id.img).setOnClickListener {
                    if (infoUserCustomer?.profile_image!!.isEmpty()){
                        return@setOnClickListener
                    }else{
                        var listImage: ArrayList<String?> = ArrayList<String?>()
                        listImage.add(infoUserCustomer?.profile_image.toString())
                        ImageViewerHelper.showImages(contexts, listImage, 0)
                    }
                }
                findViewById<ImageView>(R.id.imgBackground).setOnClickListener {
                    if (infoUserCustomer?.bg_image!!.isEmpty()){
                        return@setOnClickListener
                    }else{
                        var listImage: ArrayList<String?> = ArrayList<String?>()
                        listImage.add(infoUserCustomer?.bg_image.toString())
                        ImageViewerHelper.showImages(contexts, listImage, 0)
                    }
                }
                // Runs last, so the reviews load only after the profile views are filled.
                getReview()
            }

            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })
    }

    fun getReview(){
        val extras = intent.extras
        var id: String? = null
        if (extras != null) {
            id = extras.getString("id")
        }
        val maps = JSONObject()
        maps.put("user_id", id)
        serviceConnection.post(true,Constants.URL_REVIEW_LIST_CUSTOMER,maps,object :ServiceApi.CallBackListener{
            override fun callback(result: String?) {
                // If parsing throws, the field has already been cleared but the adapter keeps its
                // old rows, because adapter.clear is never reached.
                try {
                    listReviewCustomer.clear()
                    listReviewCustomer = JsonParser.parseReviewCustomerList(result)
                    adapterReviewCustomer.clear()
                    adapterReviewCustomer.addAll(listReviewCustomer)

                } catch (e: Exception) {
                }
                // Outside the try, so the dialog also closes when parsing fails.
                dia!!.dismiss()
            }

            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })
    }
}
