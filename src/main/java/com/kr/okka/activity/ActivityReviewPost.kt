/*
 * Shows one timeline post, fetched by the "id" intent extra, with its text, like and dislike
 * counts, date, icon states and a list of photos. getData is the only place that sets `post`. The
 * like and dislike buttons read `post` to skip a repeat vote and to get the timeline id. They then
 * send a status of 1 or -1 and call getData again, so the screen always shows the server's fresh
 * state. Touching outside a focused EditText clears its focus and hides the keyboard.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draggable.library.extension.ImageViewerHelper
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterImage2
import com.kr.okka.model.Image
import com.kr.okka.model.Post
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.Utils

import org.json.JSONException
import org.json.JSONObject

class ActivityReviewPost : ActivityMy() {
    /**
     * Each getData call replaces this with a new non-cancelable dialog, and both of that call's
     * callbacks dismiss it.
     */
    var dia: ProgressDialog? = null
    private lateinit var adapterImage2: AdapterImage2
    /**
     * Stays null until the first successful parse in getData; both vote handlers depend on it for
     * their guard and for the timeline id.
     */
    private var post: Post? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_post)
        context = this
        // Created before getData runs so the fetch callback always has an adapter to clear and
        // fill.
        adapterImage2 = AdapterImage2(getContexts())

        val layoutManager1 = LinearLayoutManager(getContexts(), LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.list1).layoutManager = layoutManager1
        findViewById<RecyclerView>(R.id.list1).adapter = adapterImage2
        findViewById<RecyclerView>(R.id.list1).isNestedScrollingEnabled = true

        // First load; the vote buttons work from whatever this fetch stores in `post`.
        getData()




        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.btnLike).setOnClickListener {
            // Only blocks a repeat like, so a post that is currently disliked can still be
            // switched to liked.
            if (post?.is_like == true) return@setOnClickListener
            val maps = JSONObject()
            try {
                maps.put("timeline_id", post?.id)
                // Status 1 marks a like on this endpoint; the dislike handler sends -1 to the same
                // URL.
                maps.put("status", 1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            serviceConnection.post(
                true,
                Constants.URL_LIKE_TIMELINE,
                maps,
                object : ServiceApi.CallBackListener {
                    // Counts and icons are not changed locally; re-fetching the post is what
                    // updates them.
                    override fun callback(result: String?) {
                        getData()
                    }

                    // A failed vote is ignored, so the screen keeps showing its last fetched
                    // state.
                    override fun fail(result: String?) {

                    }
                })
        }



        findViewById<ImageView>(R.id.btnUnLike).setOnClickListener {
            // Same guard as the like button, applied to the dislike flag.
            if (post?.is_unlike == true) return@setOnClickListener
            val maps = JSONObject()
            try {
                maps.put("timeline_id", post?.id)
                maps.put("status", -1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            serviceConnection.post(
                true,
                Constants.URL_LIKE_TIMELINE,
                maps,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        getData()
                    }

                    override fun fail(result: String?) {

                    }
                })
        }

    }

    /**
     * Reads the id from the intent on every call, so each refresh reloads the same post.
     */
    fun getData() {
        val extras = intent.extras
        val id = extras?.getString("id")

        val maps = JSONObject()
        maps.put("timeline_id", id)
        dia = ProgressDialog(getContexts())
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        dia!!.show()
        serviceConnection.post(
            true,
            Constants.URL_GET_ID_TIMELINE,
            maps,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    try {
                        // If parsing or a later post!! throws, the remaining UI updates are
                        // skipped and the catch below swallows the error.
                        post = JsonParser.parsePostByID(result)
                        findViewById<TextView>(R.id.tvDetail).text = post?.post_detail
                        findViewById<TextView>(R.id.tvLike).text = post?.cnt_like
                        findViewById<TextView>(R.id.tvUnLike).text = post?.cnt_unlike
                        findViewById<TextView>(R.id.tvDate).text =
                            Utils.dateConvert(post?.updated_at)

                        // Only an explicit false picks the inactive icon, so true or a null post
                        // or flag shows the active one.
                        if (post?.is_like == false) findViewById<ImageView>(R.id.btnLike).setImageResource(
                            R.drawable.icn16_like_inactive
                        ) else findViewById<ImageView>(R.id.btnLike).setImageResource(
                            R.drawable.icn16_like_active
                        )
                        if (post?.is_unlike == false) findViewById<ImageView>(R.id.btnUnLike).setImageResource(
                            R.drawable.icn16_dislike_inactive
                        ) else findViewById<ImageView>(R.id.btnUnLike).setImageResource(
                            R.drawable.icn16_dislike_active
                        )


                        // Cleared first so that a refresh after a vote replaces the photos instead
                        // of appending duplicates.
                        adapterImage2.clear()
                        for (i in 0 until post!!.photos.size) {
                            val image2 = Image()
                            image2.imageUrl = post!!.photos[i]
                            adapterImage2.add(image2)
                        }

                        // The URL list is built when the photo is tapped, so it reflects the
                        // latest `post`; position is the tapped row, e.g. 2 opens the viewer on
                        // the third photo.
                        adapterImage2.setOnEventListener { position ->
                            val list = ArrayList<String>()
                            for (i in 0 until post!!.photos.size) {
                                list.add(post!!.photos[i])
                            }


                            ImageViewerHelper.showImages(getContexts(), list, position);
                        }
                    } catch (e1: Exception) {
                    }
                    // Placed after the try so the dialog closes even when parsing throws.
                    dia!!.dismiss()
                }

                override fun fail(result: String?) {
                    dia!!.dismiss()
                }
            })
    }
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // A tap inside the focused field keeps its focus and keyboard; a tap anywhere else
                // releases both.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // Always passes the event on, so the tap still reaches the view under it.
        return super.dispatchTouchEvent(event)
    }
}
