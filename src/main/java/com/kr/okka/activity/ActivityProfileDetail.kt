/*
 * Shows one worker's profile, chosen by the "id" extra, with a banner slider, stats, a tab bar and
 * several lists. onCreate builds the views, adapters and click handlers once; onResume then starts
 * independent server requests for the worker detail, buddy count, ad banner and the current
 * customer's info, and their callbacks fill the views whenever each reply arrives. The detail
 * callback is the hub: it stores workerInfo, renders every stat, requests hashtag estimates and,
 * from the shared tab value, reloads the timeline or buddy list. The meeting and copy buttons read
 * workerInfo, and the private-post payment dialog reads infoUserCustomer, so both assume the
 * matching reply has already arrived.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.draggable.library.extension.ImageViewerHelper
import com.google.android.flexbox.FlexboxLayoutManager
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterBuddyAll2
import com.kr.okka.adapter.AdapterHashtag
import com.kr.okka.adapter.AdapterHashtagEstimate
import com.kr.okka.adapter.AdapterPost2
import com.kr.okka.adapter.AdapterProperty
import com.kr.okka.adapter.SliderAdapterExample
import com.kr.okka.dialog.DialogError4
import com.kr.okka.dialog.DialogPayPrivate
import com.kr.okka.dialog.DialogTip
import com.kr.okka.model.Hashtag
import com.kr.okka.model.HashtagEstimate
import com.kr.okka.model.InfoUserCustomer
import com.kr.okka.model.Post
import com.kr.okka.model.Property
import com.kr.okka.model.SliderItem
import com.kr.okka.model.WorkerInfo
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.kr.okka.utils.Utils
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Profile screen for one worker; serviceConnection, setContext and getContexts are used here but
 * declared outside this class, and every request goes through serviceConnection with a callback.
 */
class ActivityProfileDetail : ActivityMy() {
    /**
     * All five adapters are created in onCreate before any request starts, so the response
     * callbacks can use them without null checks.
     */
    private lateinit var adapterPost: AdapterPost2
    private lateinit var adapterBuddyAll: AdapterBuddyAll2
    private lateinit var adapterHashtagEstimate: AdapterHashtagEstimate
    private lateinit var adapterProperty: AdapterProperty
    private lateinit var adapterHashtag: AdapterHashtag
    /**
     * Each list sits beside its adapter and is refilled before the adapter is; listPost is
     * replaced by every parsed page, so it holds only the latest timeline page while adapterPost
     * keeps every page appended so far.
     */
    var listPost = ArrayList<Post>()
    var listBuddyAll = ArrayList<WorkerInfo>()
    var listHashtagEstimate = ArrayList<HashtagEstimate>()
    var listProperty = ArrayList<Property>()
    var listHashtag = ArrayList<Hashtag>()
    /**
     * Null until the first worker-detail reply is parsed, then replaced on every refresh; the
     * meeting and copy buttons dereference it with !!.
     */
    private var workerInfo: WorkerInfo? = null
    /**
     * One shared non-cancelable progress dialog, shown by the block, hashtag-estimate and buddy
     * requests and dismissed in both their success and failure callbacks.
     */
    var dia: ProgressDialog? = null
    /**
     * Worker id from the "id" extra; getHashtagEstimate, getBuddyAll and getCount reread it from
     * the extras before each request, so it always matches the extra.
     */
    var id = 0

    /**
     * Timeline page sent to the server; starts at 1, grows by one per load-more tap and goes back
     * to 1 whenever the timeline tab is (re)selected.
     */
    private var currentPage2 = 1
    /**
     * Set true when a timeline request fails and back to false when the timeline restarts from
     * page one.
     */
    private var bak = false


    companion object {
        // The selected tab is kept only while the same profile is reopened
        var userID = 0
        /**
         * Tab value: 0 timeline, 1 buddy list, 2 info panel; set by the tab clicks and read back
         * by the worker-detail callback to restore the same tab after each refresh.
         */
        var tab = 0
    }

    /**
     * Builds the screen once; nothing is fetched here, since the first requests start in onResume,
     * which runs right after.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature has to be requested before setContentView, or Android rejects it;
        // the fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_profile_detail)
        setContext(this)

        val extras = intent.extras
        // The !! throws if the activity starts with no extras at all; with extras but no "id",
        // Bundle.getInt gives 0.
        id = extras!!.getInt("id")
        // Opening a different profile resets the tab to the timeline; opening worker 5, switching
        // to info, then reopening worker 5 keeps tab 2, while opening worker 7 next gives tab 0.
        if (userID != id) {
            userID = id
            tab = 0
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        dia = ProgressDialog(getContexts())
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        // Opens the chat list screen for this worker, passing the same id.
        findViewById<ImageView>(R.id.btnChat).setOnClickListener {
            val intent = Intent(getContexts(), ActivityChatListFCM::class.java)
            intent.putExtra("id", id)
            startActivity(intent)
        }

        // Asks for confirmation first; only the positive button sends the block request, and
        // cancel just closes the dialog.
        findViewById<ImageView>(R.id.btnBlockUser).setOnClickListener {
            val builder = AlertDialog.Builder(getContexts())
            builder.setMessage(resources.getString(R.string.block_user))
            builder.setCancelable(true)
            builder.setPositiveButton(
                resources.getString(R.string.okay)
            ) { dialog, which ->
                dia!!.show()
                // Reads the id again from the extras; it is the same value that onCreate stored in
                // id.
                val user_id = extras!!.getInt("id")
                val maps = JSONObject()
                maps.put("worker_id", user_id)
                // Sends worker_id to the block endpoint; on success the screen closes, on failure
                // it only hides the progress dialog and stays open.
                serviceConnection.post(
                    true,
                    Constants.URL_BLOCK_USER,
                    maps,
                    object : ServiceApi.CallBackListener {
                        override fun callback(result: String) {
                            // Any exception from dismissing the dialog is swallowed so that finish
                            // still runs.
                            try {
                                dia!!.dismiss()
                            } catch (e: Exception) {

                            }
                            finish()
                        }

                        override fun fail(result: String) {
                            try {
                                dia!!.dismiss()
                            } catch (e: Exception) {

                            }
                        }
                    }
                )
            }
            builder.setNegativeButton(
                resources.getString(R.string.cancel)
            ) { dialog, which -> dialog.cancel() }
            val alert11 = builder.create()
            alert11.show()
        }

        // The slider and its adapter must exist before any detail reply arrives, because that
        // callback fills the slides through adapter.
        sliderView = findViewById<SliderView>(R.id.imageSlider)

        adapter = SliderAdapterExample(getContexts())
        sliderView!!.setSliderAdapter(adapter!!)

        sliderView!!.setIndicatorAnimation(IndicatorAnimationType.WORM)
        sliderView!!.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        sliderView!!.autoCycleDirection = 2
        sliderView!!.indicatorSelectedColor = Color.WHITE
        sliderView!!.indicatorUnselectedColor = Color.GRAY
        // Slides advance every 4 seconds; auto-cycling starts here even while the adapter is still
        // empty.
        sliderView!!.scrollTimeInSec = 4
        sliderView!!.startAutoCycle()

        sliderView!!.setOnIndicatorClickListener {

        }

        var list = findViewById<RecyclerView>(2131362403)
        list.visibility = View.VISIBLE
        // Horizontal strip of hashtag estimates, filled by getHashtagEstimate after each
        // worker-detail reply.
        adapterHashtagEstimate = AdapterHashtagEstimate(getContexts())
        var ln: LinearLayoutManager? = null
        ln = LinearLayoutManager(getContexts(), LinearLayoutManager.HORIZONTAL, false)
        list.layoutManager = ln
        list.adapter = adapterHashtagEstimate
        list.setNestedScrollingEnabled(true)
        adapterHashtagEstimate.clear()

        // A flexbox manager wraps the hashtag chips onto several rows instead of one scrolling
        // line.
        var list3 = findViewById<RecyclerView>(R.id.list3)
        adapterHashtag = AdapterHashtag(getContexts())
        var ln3: FlexboxLayoutManager? = null
        ln3 = FlexboxLayoutManager(getContexts())
        list3.layoutManager = ln3
        list3.adapter = adapterHashtag
        list3.setNestedScrollingEnabled(true)
        adapterHashtag.clear()

        // Property chips also wrap with a flexbox layout; the adapter is filled from
        // workerInfo.property in the detail callback.
        adapterProperty = AdapterProperty(getContexts())
        var list5 = findViewById<RecyclerView>(R.id.list5)
        var ln5: FlexboxLayoutManager? = null
        ln5 = FlexboxLayoutManager(getContexts())
        list5.layoutManager = ln5
        list5.adapter = adapterProperty
        list5.setNestedScrollingEnabled(true)
        adapterProperty.clear()

        adapterPost = AdapterPost2(getContexts())
        // The variable list is reassigned here to the timeline RecyclerView; the tab click lambdas
        // below read it only when tapped, so they toggle the timeline list, not the
        // hashtag-estimate strip.
        list = findViewById<RecyclerView>(R.id.list)
        ln = LinearLayoutManager(getContexts(), LinearLayoutManager.VERTICAL, false)
        list.layoutManager = ln
        list.adapter = adapterPost
        list.setNestedScrollingEnabled(true)
        list.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
        // Load more fetches the next page and appends it; example: after two taps currentPage2 is
        // 3, so page 3 is requested and added below pages 1 and 2.
        findViewById<LinearLayout>(R.id.btnLoadMore).setOnClickListener {
            currentPage2 = currentPage2 + 1
            getTimeLine()
        }

        // Buddy list starts hidden and is shown only on tab 1.
        adapterBuddyAll = AdapterBuddyAll2(getContexts())
        var list2 = findViewById<RecyclerView>(R.id.list2)
        val ln2 = LinearLayoutManager(getContexts(), LinearLayoutManager.VERTICAL, false)
        list2.layoutManager = ln2
        list2.adapter = adapterBuddyAll
        list2.setNestedScrollingEnabled(true)
        list2.visibility = View.GONE

        // Initial look is the timeline tab; the detail callback then reapplies the look of
        // whichever tab is stored in tab.
        findViewById<LinearLayout>(R.id.viewInfo).visibility = View.GONE
        findViewById<TextView>(R.id.tvBuddy).setTextColor(
            ContextCompat.getColor(
                getContexts(),
                R.color.white
            )
        )
        findViewById<TextView>(R.id.tvInfo).setTextColor(
            ContextCompat.getColor(
                getContexts(),
                R.color.white
            )
        )
        findViewById<TextView>(R.id.tvTimeLine).setTextColor(
            ContextCompat.getColor(
                getContexts(),
                R.color.bg_text_select
            )
        )
        findViewById<LinearLayout>(R.id.btnTimeLine).setBackgroundResource(R.drawable.bg_rec_round_white3)
        findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.color.transparent)
        findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.color.transparent)
        // Timeline tab: restyles the bar, then restarts paging from page 1, clearing both the
        // adapter and listPost so old pages are not kept before the new fetch.
        findViewById<LinearLayout>(R.id.btnTimeLine).setOnClickListener {
            tab = 0
            findViewById<LinearLayout>(R.id.viewInfo).visibility = View.GONE
            findViewById<TextView>(R.id.tvBuddy).setTextColor(
                ContextCompat.getColor(
                    getContexts(),
                    R.color.white
                )
            )
            findViewById<TextView>(R.id.tvInfo).setTextColor(
                ContextCompat.getColor(
                    getContexts(),
                    R.color.white
                )
            )
            findViewById<TextView>(R.id.tvTimeLine).setTextColor(
                ContextCompat.getColor(
                    getContexts(),
                    R.color.bg_text_select
                )
            )
            findViewById<LinearLayout>(R.id.btnTimeLine).setBackgroundResource(R.drawable.bg_rec_round_white3)
            findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.color.transparent)
            findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.color.transparent)
            list.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
            list2.visibility = View.GONE
            currentPage2 = 1
            bak = false
            findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
            adapterPost.clear()
            listPost.clear()
            getTimeLine()

        }
        // Buddy tab: hides the timeline and load-more button, then clears and refetches the whole
        // buddy list on every tap.
        findViewById<LinearLayout>(R.id.btnBuddy).setOnClickListener {
            tab = 1
            findViewById<LinearLayout>(R.id.viewInfo).visibility = View.GONE
            findViewById<TextView>(R.id.tvTimeLine).setTextColor(
                ContextCompat.getColor(
                    getContexts(),
                    R.color.white
                )
            )
            findViewById<TextView>(R.id.tvInfo).setTextColor(
                ContextCompat.getColor(
                    getContexts(),
                    R.color.white
                )
            )
            findViewById<TextView>(R.id.tvBuddy).setTextColor(
                ContextCompat.getColor(
                    getContexts(),
                    R.color.bg_text_select
                )
            )
            findViewById<LinearLayout>(R.id.btnTimeLine).setBackgroundResource(R.color.transparent)
            findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.drawable.bg_rec_round_white3)
            findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.color.transparent)
            list.visibility = View.GONE
            findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.GONE
            list2.visibility = View.VISIBLE
            adapterBuddyAll.clear()
            listBuddyAll.clear()
            getBuddyAll()
        }
        // Info tab makes no request; the info panel holds the views already filled by the
        // worker-detail callback.
        findViewById<LinearLayout>(R.id.btnInfo).setOnClickListener {
            tab = 2
            findViewById<LinearLayout>(R.id.viewInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBuddy).setTextColor(
                ContextCompat.getColor(
                    getContexts(),
                    R.color.white
                )
            )
            findViewById<TextView>(R.id.tvTimeLine).setTextColor(
                ContextCompat.getColor(
                    getContexts(),
                    R.color.white
                )
            )
            findViewById<TextView>(R.id.tvInfo).setTextColor(
                ContextCompat.getColor(
                    getContexts(),
                    R.color.bg_text_select
                )
            )
            findViewById<LinearLayout>(R.id.btnTimeLine).setBackgroundResource(R.color.transparent)
            findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.color.transparent)
            findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.drawable.bg_rec_round_white3)
            list.visibility = View.GONE
            findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.GONE
            list2.visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.btnTip).setOnClickListener {
            // The tip dialog gets the worker id as a string; id.toString() + "" is the same text
            // as id.toString().
            val dialogFragment = DialogTip()
            dialogFragment.setWorkerId(id.toString() + "")
            dialogFragment.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
        }

        // Passes the worker's minimum price along; relies on a detail reply having set workerInfo.
        findViewById<LinearLayout>(R.id.btnMeeting).setOnClickListener {
            val intent = Intent(getContexts(), ActivityMeeting2::class.java)
            intent.putExtra("worker_id", id)
            intent.putExtra("minimum_price", workerInfo!!.minimum_price)
            startActivity(intent)
            overridePendingTransition(0, 0)
        }


        // Opens the favourite screen; the heart icon is updated only by the next detail reply,
        // which onResume requests when this screen comes back.
        findViewById<ImageView>(R.id.btnFav).setOnClickListener {
            val intent = Intent(getContexts(), ActivityFav::class.java)
            intent.putExtra("worker_id", id)
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
        findViewById<TextView>(R.id.btnCopy).setOnClickListener {
            // Copies workerInfo.id, which is a different field from the user_id shown in tvId.
            val text = "${workerInfo!!.id}"
            val clipboard = ContextCompat.getSystemService(
                this,
                ClipboardManager::class.java
            )
            // getSystemService can return null, so the copy is skipped then, but the success toast
            // still shows.
            clipboard?.setPrimaryClip(ClipData.newPlainText("", text))
            Toast.makeText(
                applicationContext,
                resources.getString(R.string.successfully_copied),
                Toast.LENGTH_SHORT
            ).show()
        }
        findViewById<LinearLayout>(R.id.btnReport).setOnClickListener {
            val intent = Intent(getContexts(), ActivityReport::class.java)
            intent.putExtra("worker_id", id)
            startActivity(intent)
            overridePendingTransition(0, 0)
        }


    }

    /**
     * Runs on first show and on every return to the screen, so profile, counts and banner refresh
     * after each visit to chat, favourites, meeting or report.
     */
    override fun onResume() {
        super.onResume()
        getUserDetail()
        getCount()
        getImgBanner()
        // Loads the current customer's info, keyed by UtilApps.getUserID, into infoUserCustomer; a
        // failure keeps the earlier value, which may still be null.
        val maps = JSONObject()
        maps.put("user_id", UtilApps.getUserID(getContexts()))
        serviceConnection.post(false, Constants.URL_GET_INFO, maps, object :
            ServiceApi.CallBackListener {
            override fun callback(result: String) {
                infoUserCustomer = JsonParser.parseInfoUserCustomer(result)
            }

            override fun fail(result: String) {
            }
        })
        // The listener is reset on each resume; a pull hides the spinner at once and reruns the
        // three loads, without the customer-info request.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
            getUserDetail()
            getCount()
            getImgBanner()
        }
    }

    /**
     * Reruns the same three loads as a pull-to-refresh.
     */
    fun onUpDateData() {
        getUserDetail()
        getCount()
        getImgBanner()
    }

    /**
     * Opens the review-post screen for a post id with no transition animation.
     */
    fun upDatePage(id: String) {
        val intent = Intent(getContexts(), ActivityReviewPost::class.java)
        intent.putExtra("id", id)
        startActivity(intent)
        getContexts().overridePendingTransition(0, 0)
    }

    /**
     * Set only by the onResume request; while it is null, taps on unpaid private posts do nothing.
     */
    private var infoUserCustomer: InfoUserCustomer? = null
    /**
     * Fetches the worker's detail and renders the whole profile from it; the outer try drops any
     * failure silently, so views keep whatever they showed before.
     */
    fun getUserDetail() {
        val maps = JSONObject()
        maps.put("worker_id", id)
        serviceConnection.post(false, Constants.URL_WORKERS_DETAIL, maps, object :
            ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    workerInfo = JsonParser.parseWorkerInfoDetail(result)
                    Glide.with(getContexts())
                        .load(workerInfo?.profile_image)
                        .placeholder(R.drawable.icon)
                        .into(findViewById<CircleImageView>(R.id.imgProfile))
                    Glide.with(getContexts())
                        .load(workerInfo?.bg_image)
                        .placeholder(R.drawable.dot_background)
                        .into(findViewById<ImageView>(R.id.imgBackground))
                    // Cleared before rebuilding, so repeated refreshes do not pile up duplicate
                    // slides.
                    sliderItemList.clear()
                    // A blocked worker triggers the error dialog, but the rest of the profile is
                    // still rendered.
                    if (workerInfo?.is_block_user == 1) {
                        val dialogFragment = DialogError4()
                        dialogFragment.setTxt(
                            getContexts().resources.getString(R.string.dialog_block)
                        )
                        dialogFragment.show(
                            (getContexts() as AppCompatActivity).supportFragmentManager,
                            "MyCustomFragment"
                        )
                    }
                    // Each non-empty banner becomes one slide, in order 1 to 4; example: only
                    // banner_1 and banner_3 set gives two slides. A null banner throws at !! and
                    // the outer catch skips the rest of the rendering.
                    if (workerInfo?.banner_1!!.isNotEmpty()) {
                        val sliderItem = SliderItem()
                        sliderItem.setImageUrl(workerInfo?.banner_1)
                        sliderItemList.add(sliderItem)
                    }
                    if (workerInfo?.banner_2!!.isNotEmpty()) {
                        val sliderItem = SliderItem()
                        sliderItem.setImageUrl(workerInfo?.banner_2)
                        sliderItemList.add(sliderItem)
                    }
                    if (workerInfo?.banner_3!!.isNotEmpty()) {
                        val sliderItem = SliderItem()
                        sliderItem.setImageUrl(workerInfo?.banner_3)
                        sliderItemList.add(sliderItem)
                    }
                    if (workerInfo?.banner_4!!.isNotEmpty()) {
                        val sliderItem = SliderItem()
                        sliderItem.setImageUrl(workerInfo?.banner_4)
                        sliderItemList.add(sliderItem)
                    }
                    adapter!!.renewItems(sliderItemList)
                    // The price row starts hidden and is shown only for a positive parsed price;
                    // "1499.6" shows "1,500" (no decimals, grouping by the default locale), while
                    // "0", null or non-numeric text shows "0" and stays hidden.
                    findViewById<LinearLayout>(R.id.viewPrice).visibility = View.GONE
                    try {
                        var price = workerInfo?.minimum_price!!.toDouble() * 1.0
                        if (price > 0) {
                            findViewById<TextView>(R.id.tvPrice).text = "" + String.format(
                                "%,.0f",
                                price
                            )
                            findViewById<LinearLayout>(R.id.viewPrice).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tvPrice).text = "0"
                            findViewById<LinearLayout>(R.id.viewPrice).visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        findViewById<TextView>(R.id.tvPrice).text = "0"
                        findViewById<LinearLayout>(R.id.viewPrice).visibility = View.GONE
                    }

                    // With no reviews the badge shows "-" on gray; otherwise cover is shown as a
                    // whole percent, red below 20 and green from 20. Example: 19.6 shows "20%" yet
                    // is red, because the test uses the unrounded value.
                    if (workerInfo!!.num_review == 0) {
                        findViewById<TextView>(R.id.tvFace).text = "-"
                        findViewById<LinearLayout>(R.id.viewFace).setBackgroundResource(R.drawable.bg_rec_round_gray2)
                    } else {
                        try {
                            println("SSASAS " + workerInfo!!.cover)
                            var price = workerInfo!!.cover.toDouble() * 1.0
                            println("SSASAS " + price)
                            findViewById<TextView>(R.id.tvFace).text =
                                "" + String.format("%,.0f", price) + "%"
                            if (price < 20.0) {
                                findViewById<LinearLayout>(R.id.viewFace).setBackgroundResource(R.drawable.bg_rec_round_red4)
                            } else {
                                findViewById<LinearLayout>(R.id.viewFace).setBackgroundResource(R.drawable.bg_rec_round_green4)
                            }
                        } catch (e: Exception) {

                        }
                    }
                    println("dafdafdsafdafds " + workerInfo?.fav)
                    // Only fav == true gives the active heart; false or null gives the inactive
                    // one.
                    if (workerInfo?.fav == true) {
                        findViewById<ImageView>(R.id.btnFav).setImageResource(R.drawable.icn24_favorite_active)
                    } else {
                        findViewById<ImageView>(R.id.btnFav).setImageResource(R.drawable.icn24_favorite_inactive)
                    }
                    // Tapping the avatar opens the full-screen viewer with just the profile image,
                    // and does nothing when there is no image URL.
                    findViewById<CircleImageView>(R.id.imgProfile).setOnClickListener {
                        if (workerInfo?.profile_image.isNullOrEmpty()) {
                            return@setOnClickListener
                        }
                        val list = ArrayList<String>()
                        list.add("${workerInfo?.profile_image}")
                        ImageViewerHelper.showImages(getContexts(), list, 0)
                    }
                    findViewById<TextView>(R.id.tvName).text = workerInfo?.first_name
                    // If the age cannot be computed, the previous age text stays.
                    try {
                        findViewById<TextView>(R.id.tvAge).text = "${Utils.getAge(workerInfo?.birthdate)}"
                    } catch (e: Exception) {

                    }

                    // Last-online time is now minus online_at, read in the device time zone and
                    // split into whole days plus remaining hours, minutes and seconds. Example: a
                    // difference of 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second and
                    // shows "01 day 01 hour 01 minute" with the localized words.
                    try {
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        val startTime = Date()
                        val endTime = sdf.parse(workerInfo?.online_at)
                        val cal2 = Calendar.getInstance()
                        cal2.time = endTime
                        val diff = startTime.time - cal2.timeInMillis
                        var seconds = diff / 1000
                        var minutes = seconds / 60
                        var hours = minutes / 60
                        var days = hours / 24
                        seconds %= 60
                        minutes %= 60
                        hours %= 24
                        // The formatted date from Utils.dateConvert is the default; it stays when
                        // the difference is under a minute or negative, since no unit is then
                        // above zero.
                        findViewById<TextView>(R.id.tvActiveDate).text =
                            resources.getString(R.string.last_online) + " " + Utils.dateConvert(workerInfo?.online_at)
                        // Only the largest non-zero unit decides the form: days show days, hours
                        // and minutes; hours show hours and minutes; minutes show only minutes.
                        if (days > 0) {
                            findViewById<TextView>(R.id.tvActiveDate).text =
                                resources.getString(R.string.last_online) + " " + String.format(
                                    "%02d",
                                    days
                                ) + " " + resources.getString(R.string.day) + " " + String.format(
                                    "%02d",
                                    hours
                                ) + " " + resources.getString(R.string.hour) + " " + String.format(
                                    "%02d",
                                    minutes
                                ) + " " + resources.getString(R.string.minute)
                        } else if (hours > 0) {
                            findViewById<TextView>(R.id.tvActiveDate).text =
                                resources.getString(R.string.last_online) + " " + String.format(
                                    "%02d",
                                    hours
                                ) + " " + resources.getString(R.string.hour) + " " + String.format(
                                    "%02d",
                                    minutes
                                ) + " " + resources.getString(R.string.minute)
                        } else if (minutes > 0) {
                            findViewById<TextView>(R.id.tvActiveDate).text =
                                resources.getString(R.string.last_online) + " " + String.format(
                                    "%02d",
                                    minutes
                                ) + " " + resources.getString(R.string.minute)
                        }
                    } catch (e: Exception) {
                        findViewById<TextView>(R.id.tvActiveDate).text =
                            resources.getString(R.string.last_online)
                    }

                    // This inner try covers the rest of the rendering; one exception here skips
                    // all later fields and the tab restore, while the views set above keep their
                    // new values.
                    try {
                        // Sex id "1" shows the male icon, "2" the female icon, and any other value
                        // or null hides the icon.
                        if (workerInfo?.sex_id?.id == "1") {
                            findViewById<ImageView>(R.id.imgSex).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.imgSex).setImageResource(R.drawable.icn12_gender_male)
                        } else if (workerInfo?.sex_id?.id == "2") {
                            findViewById<ImageView>(R.id.imgSex).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.imgSex).setImageResource(R.drawable.icn12_gender_female)
                        } else {
                            findViewById<ImageView>(R.id.imgSex).visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.tvId).text =
                            resources.getString(R.string.id) + " : " + workerInfo?.user_id
                        findViewById<TextView>(R.id.tvLocation).text = workerInfo?.province
                        findViewById<TextView>(R.id.tvFan).text = "${workerInfo?.fan}"
                        // A response time of exactly "00:00:00" is shown as "-"; every other
                        // value, including "null", is shown as text.
                        if ("${workerInfo?.response_time}" == "00:00:00") {
                            findViewById<TextView>(R.id.tvTime).text = "-"
                        } else {
                            findViewById<TextView>(R.id.tvTime).text =
                                "${workerInfo?.response_time}"
                        }
                        // Tip shows "0" when it is 0 or null; otherwise it gets two decimals with
                        // grouping, e.g. 1234 shows "1,234.00".
                        if (workerInfo?.tip == 0) {
                            findViewById<TextView>(R.id.tvTip).text = "0"
                        } else {
                            if (workerInfo?.tip == null) {
                                findViewById<TextView>(R.id.tvTip).text = "0"
                            } else {
                                var price = workerInfo?.tip!!.toDouble() * 1.0
                                findViewById<TextView>(R.id.tvTip).text = "" + String.format(
                                    "%,.2f",
                                    price
                                )
                            }

                        }

                        // Score reads "-" when there are no reviews, otherwise "score/10", e.g.
                        // "8/10".
                        if (workerInfo?.num_review == 0) {
                            findViewById<TextView>(R.id.tvScore).text = "-"
                        } else {
                            findViewById<TextView>(R.id.tvScore).text =
                                "${workerInfo?.score}/10"
                        }
                        findViewById<TextView>(R.id.tvReview).text =
                            "${workerInfo?.num_review}" + " " + resources.getString(R.string.review)
                        // Opens the worker's review list, keyed by user_id as a string.
                        findViewById<LinearLayout>(R.id.viewScore).setOnClickListener {
                            val i = Intent(getContexts(), ActivityReviewWorker::class.java)
                            i.putExtra("user_id", "${workerInfo?.user_id}" + "")
                            getContexts().startActivity(i)
                        }
                        // Picks the sex name by the language field: "EN" English, "ZH" Chinese,
                        // any other value the _th field.
                        if (workerInfo?.language == "EN") {
                            findViewById<TextView>(R.id.tvSex).text =
                                workerInfo?.sex_id?.sex_name_en
                        } else if (workerInfo?.language == "ZH") {
                            findViewById<TextView>(R.id.tvSex).text =
                                workerInfo?.sex_id?.sex_name_zh
                        } else {
                            findViewById<TextView>(R.id.tvSex).text =
                                workerInfo?.sex_id?.sex_name_th
                        }


                        // Empty weight or height shows 0 with its unit; a null value throws at !!
                        // and ends this block.
                        if (workerInfo?.weight!!.isEmpty()) {
                            findViewById<TextView>(R.id.tvKg).text = "0 kg"
                        } else {
                            findViewById<TextView>(R.id.tvKg).text = workerInfo?.weight + " kg"
                        }
                        if (workerInfo?.height!!.isEmpty()) {
                            findViewById<TextView>(R.id.tvCm).text = "0 cm"
                        } else {
                            findViewById<TextView>(R.id.tvCm).text = workerInfo?.height + " cm"
                        }
                        // Body shape joins chest, waist and hip, with 0 for each empty part; "34",
                        // "" and "36" give "34-0-36".
                        var chest = ""
                        var wait = ""
                        var hip = ""
                        if (workerInfo?.shape_chest!!.isEmpty()) {
                            chest = "0"
                        } else {
                            chest = workerInfo?.shape_chest!!
                        }
                        if (workerInfo?.shape_waist!!.isEmpty()) {
                            wait = "0"
                        } else {
                            wait = workerInfo?.shape_waist!!
                        }
                        if (workerInfo?.shape_hip!!.isEmpty()) {
                            hip = "0"
                        } else {
                            hip = workerInfo?.shape_hip!!
                        }
                        findViewById<TextView>(R.id.tvShape).text = "$chest-$wait-$hip"
                        // Vaccine status "0", "1" and "2" map to three labels; any other value
                        // leaves the earlier text.
                        if (workerInfo?.covid_vaccine == "0") {
                            findViewById<TextView>(R.id.tvVac).setText(R.string.not_injected)
                        } else if (workerInfo?.covid_vaccine == "1") {
                            findViewById<TextView>(R.id.tvVac).setText(R.string.incomplete_injection)
                        } else if (workerInfo?.covid_vaccine == "2") {
                            findViewById<TextView>(R.id.tvVac).setText(R.string.injected)
                        }
                        // Hashtag estimates are refetched on every detail reply, and that request
                        // shows the blocking progress dialog.
                        getHashtagEstimate()
                        // Hashtags and properties are replaced, not appended, so a refresh shows
                        // exactly the current worker's lists.
                        adapterHashtag.clear()
                        listHashtag.clear()
                        listHashtag.addAll(workerInfo!!.hashtag)
                        adapterHashtag.addAll(listHashtag)


                        adapterProperty.clear()
                        listProperty.clear()
                        listProperty.addAll(workerInfo!!.property)
                        adapterProperty.addAll(listProperty)
                        // Restores the stored tab with the same styling as the tab clicks; since
                        // this runs on every detail reply, each refresh or return to the screen
                        // reloads the timeline from page 1 or the buddy list, while tab 2 only
                        // toggles views.
                        if (ActivityProfileDetail.tab == 0) {
                            findViewById<LinearLayout>(R.id.viewInfo).visibility = View.GONE
                            findViewById<TextView>(R.id.tvBuddy).setTextColor(
                                ContextCompat.getColor(
                                    getContexts(),
                                    R.color.white
                                )
                            )
                            findViewById<TextView>(R.id.tvInfo).setTextColor(
                                ContextCompat.getColor(
                                    getContexts(),
                                    R.color.white
                                )
                            )
                            findViewById<TextView>(R.id.tvTimeLine).setTextColor(
                                ContextCompat.getColor(
                                    getContexts(),
                                    R.color.bg_text_select
                                )
                            )
                            findViewById<LinearLayout>(R.id.btnTimeLine).setBackgroundResource(R.drawable.bg_rec_round_white3)
                            findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.color.transparent)
                            findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.color.transparent)
                            // The lists are looked up again here instead of using onCreate's local
                            // variables, which this callback cannot reach.
                            findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
                            currentPage2 = 1
                            bak = false
                            findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                            adapterPost.clear()
                            listPost.clear()
                            getTimeLine()
                        } else if (ActivityProfileDetail.tab == 1) {
                            findViewById<LinearLayout>(R.id.viewInfo).visibility = View.GONE
                            findViewById<TextView>(R.id.tvTimeLine).setTextColor(
                                ContextCompat.getColor(
                                    getContexts(),
                                    R.color.white
                                )
                            )
                            findViewById<TextView>(R.id.tvInfo).setTextColor(
                                ContextCompat.getColor(
                                    getContexts(),
                                    R.color.white
                                )
                            )
                            findViewById<TextView>(R.id.tvBuddy).setTextColor(
                                ContextCompat.getColor(
                                    getContexts(),
                                    R.color.bg_text_select
                                )
                            )
                            findViewById<LinearLayout>(R.id.btnTimeLine).setBackgroundResource(R.color.transparent)
                            findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.drawable.bg_rec_round_white3)
                            findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.color.transparent)
                            findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list2).visibility = View.VISIBLE
                            adapterBuddyAll.clear()
                            listBuddyAll.clear()
                            getBuddyAll()
                        } else if (ActivityProfileDetail.tab == 2) {
                            findViewById<LinearLayout>(R.id.viewInfo).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvBuddy).setTextColor(
                                ContextCompat.getColor(
                                    getContexts(),
                                    R.color.white
                                )
                            )
                            findViewById<TextView>(R.id.tvTimeLine).setTextColor(
                                ContextCompat.getColor(
                                    getContexts(),
                                    R.color.white
                                )
                            )
                            findViewById<TextView>(R.id.tvInfo).setTextColor(
                                ContextCompat.getColor(
                                    getContexts(),
                                    R.color.bg_text_select
                                )
                            )
                            findViewById<LinearLayout>(R.id.btnTimeLine).setBackgroundResource(R.color.transparent)
                            findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.color.transparent)
                            findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.drawable.bg_rec_round_white3)
                            findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
                        }
                    } catch (e: Exception) {

                    }
                } catch (e: Exception) {

                }
            }

            // On failure the profile keeps its previous content.
            override fun fail(result: String) {
            }
        })
    }

    /**
     * Requests one timeline page for this worker; the callback appends the page to adapterPost,
     * and the load-more button and the tab reset decide which page is asked for.
     */
    fun getTimeLine() {
        val maps = JSONObject()
        maps.put("page", currentPage2)
        maps.put("worker_id", id)

        serviceConnection.post(false, Constants.URL_GET_TIMELINE, maps, object :
            ServiceApi.CallBackListener {
            override fun callback(result: String) {
                // listPost is overwritten with just this page, while the adapter accumulates; an
                // empty page adds nothing and leaves load more visible.
                listPost = JsonParser.parsePostList(result)
                adapterPost.addAll(listPost)
                // The handler is set again after every page with the same behaviour; it looks the
                // tapped post up in the adapter through the value it receives.
                adapterPost.setOnEventListener {
                    // An unpaid private post (type "2", pay "0") opens the payment dialog with the
                    // customer's remaining credits, the post price and its timeline id; any other
                    // post opens its review page.
                    if (adapterPost.getItem(it).post_type == "2" && adapterPost.getItem(it).pay == "0") {
                        // Without customer info the tap is ignored, since the dialog needs the
                        // credit balance.
                        val info = infoUserCustomer ?: return@setOnEventListener
                        val dialogFragment = DialogPayPrivate()
                        dialogFragment.setCredits_remaining(info.credits_remaining.toString())
                        dialogFragment.setPrice(adapterPost.getItem(it).price)
                        dialogFragment.setTimeline_id(adapterPost.getItem(it).id)
                        dialogFragment.show(supportFragmentManager, "Sample Fragment")
                    } else {
                        val intent = Intent(getContexts(), ActivityReviewPost::class.java)
                        intent.putExtra("id", adapterPost.getItem(it).id)
                        startActivity(intent)
                        getContexts().overridePendingTransition(0, 0)
                    }
                }
            }

            // Any failed page hides load more until the timeline tab is selected again, which
            // shows it and restarts at page 1.
            override fun fail(result: String) {
                bak = true
                findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.GONE
            }
        })
    }

    /**
     * Slider view and its items; sliderItemList is rebuilt from the four banner fields on every
     * detail reply and handed to adapter.
     */
    var sliderView: SliderView? = null
    val sliderItemList: MutableList<SliderItem> = ArrayList()
    private var adapter: SliderAdapterExample? = null
    @Throws(JSONException::class)
    fun getHashtagEstimate() {
        val extras = intent.extras
        id = extras!!.getInt("id")
        val maps = JSONObject()
        maps.put("worker_id", id)
        dia!!.show()
        serviceConnection.post(
            true,
            Constants.URL_ESTIMATE_HASHTAG,
            maps,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    listHashtagEstimate.clear()
                    val listData = JsonParser.parseHashtagEstimateList(result)
                    listHashtagEstimate.addAll(listData)
                    adapterHashtagEstimate.clear()
                    adapterHashtagEstimate.addAll(listHashtagEstimate)
                    try {
                        dia!!.dismiss()
                    } catch (e: Exception) {

                    }
                }

                override fun fail(result: String) {
                    try {
                        dia!!.dismiss()
                    } catch (e: Exception) {

                    }
                }
            })
    }

    /**
     * Loads every buddy of this worker, sent as user_id, replacing the list and adapter contents;
     * the progress dialog covers the request and is dismissed on success or failure.
     */
    fun getBuddyAll() {
        val extras = intent.extras
        id = extras!!.getInt("id")
        val maps = JSONObject()
        maps.put("user_id", id)
        dia!!.show()
        serviceConnection.post(
            true,
            Constants.URL_GET_ALL_BUDDY_BY_ID,
            maps,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    listBuddyAll.clear()
                    val listData = JsonParser.parseWorkerInfoList(result)
                    listBuddyAll.addAll(listData)
                    adapterBuddyAll.clear()
                    adapterBuddyAll.addAll(listBuddyAll)
                    try {
                        dia!!.dismiss()
                    } catch (e: Exception) {

                    }
                }

                override fun fail(result: String) {
                    try {
                        dia!!.dismiss()
                    } catch (e: Exception) {

                    }
                }
            })
    }

    /**
     * Fetches the buddy count and writes it into the buddy tab label, e.g. the localized buddy
     * text followed by "(12)"; a bad reply or failure leaves the label as it was.
     */
    fun getCount() {
        val extras = intent.extras
        id = extras!!.getInt("id")
        val maps = JSONObject()
        maps.put("user_id", id)
        serviceConnection.post(
            false,
            Constants.URL_COUNT_BUDDY_BY_ID,
            maps,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        // The "data" field is read as a string and then parsed as its own object,
                        // from which the integer "all" is taken.
                        val arr = JsonData.getStringData(JSONObject(result), "data")
                        val buddyAll = JsonData.getIntData(JSONObject(arr), "all")
                        findViewById<TextView>(R.id.tvBuddy).text =
                            resources.getString(R.string.buddy) + " " + "(" + buddyAll + ")"

                    } catch (e: Exception) {

                    }
                }

                override fun fail(result: String) {
                }
            })
    }

    /**
     * Loads the ad banner for the PROFILE_WORKER position; the image URL is HEAD_IMG followed by
     * banner_url.
     */
    fun getImgBanner() {
        val maps = JSONObject()
        maps.put("position", "PROFILE_WORKER")
        serviceConnection.post(true, Constants.URL_GET_BANNER_CUSTOMER, maps, object :
            ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val arr = JsonData.getStringData(JSONObject(result), "data")
                    // Empty data loads an empty path, so only the white placeholder is shown.
                    if (arr.isNotEmpty()) {
                        val obj = JSONObject(arr)
                        val banner_url = JsonData.getStringData(obj, "banner_url")
                        val link = JsonData.getStringData(obj, "link")
                        Glide.with(getContexts())
                            .load(Constants.HEAD_IMG + banner_url)
                            .placeholder(R.drawable.background_white)
                            .into(findViewById<ImageView>(R.id.imgBanner))

                        // A tap opens the link with ACTION_VIEW only when the link is non-empty.
                        findViewById<ImageView>(R.id.imgBanner).setOnClickListener {
                            if (link.isNotEmpty()) {
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                intent.data = Uri.parse(link)
                                getContexts().startActivity(intent)
                            }
                        }
                    } else {
                        Glide.with(getContexts())
                            .load("")
                            .placeholder(R.drawable.background_white)
                            .into(findViewById<ImageView>(R.id.imgBanner))
                    }

                } catch (e: Exception) {

                }
            }

            // On failure the banner falls back to the white placeholder.
            override fun fail(result: String) {
                Glide.with(getContexts())
                    .load("")
                    .placeholder(R.drawable.background_white)
                    .into(findViewById<ImageView>(R.id.imgBanner))
            }
        })
    }

}
