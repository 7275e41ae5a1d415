/*
 * Builds a self-profile screen with three sections, a paged post timeline, buddy lists split into
 * all, waiting and answered sub-tabs, and an info panel, switched by header buttons that toggle
 * view visibility and highlight the chosen button. Each data load posts to an endpoint through
 * getServiceConnection() and handles the reply in a CallBackListener. The reply is parsed into a
 * field list and pushed into the matching RecyclerView adapter, and the progress dialog is
 * dismissed in most branches. The companion fields manu and tab record the chosen section and
 * buddy sub-tab. currentPage2 and bak drive timeline paging, and onResume refreshes the profile
 * and buddy counts on every return to the screen.
 */
package com.kr.okka.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.kr.okka.FragmentMy
import com.kr.okka.R
import com.kr.okka.activity.ActivityAddBuddy
import com.kr.okka.activity.ActivityEditProfileProvider
import com.kr.okka.activity.ActivityMainProvider
import com.kr.okka.activity.ActivityNewPost
import com.kr.okka.activity.ActivityReviewPost
import com.kr.okka.activity.ActivityTransactionCustomer
import com.kr.okka.adapter.AdapterBuddyAll
import com.kr.okka.adapter.AdapterBuddyAnswer
import com.kr.okka.adapter.AdapterBuddyWait
import com.kr.okka.adapter.AdapterPost
import com.kr.okka.adapter.SliderAdapterExample
import com.kr.okka.dialog.DialogConnectLine
import com.kr.okka.dialog.DialogNotiPopUpWorkerPage1
import com.kr.okka.model.Post
import com.kr.okka.model.SliderItem
import com.kr.okka.model.WorkerInfo
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView

import java.util.ArrayList

import org.json.JSONObject

class FragmentProfileProvider : FragmentMy() {
    /**
     * Created as a non-cancelable dialog in onCreateView. Most network callbacks below dismiss it
     * inside try blocks that swallow any exception, but getInfo calls dismiss directly.
     */
    var dia: ProgressDialog? = null
    private lateinit var adapterBuddyAll : AdapterBuddyAll
    private lateinit var adapterBuddyWait : AdapterBuddyWait
    private lateinit var adapterBuddyAnswer : AdapterBuddyAnswer
    var infoUser : WorkerInfo? = null
    /**
     * Reset to false on view creation and on each timeline tab tap, and set to true when a
     * timeline page request fails.
     */
    var bak : Boolean = false
    lateinit var adapterPost: AdapterPost
    /**
     * Holds only the most recent page parsed by getTimeLine, because each reply reassigns it.
     * adapterPost, by contrast, keeps every page appended since the last timeline reset.
     */
    var listPost : ArrayList<Post> = ArrayList()
    /**
     * These three lists are each cleared and refilled whole by their fetch method, so they mirror
     * what their adapter shows.
     */
    var listBuddyAll : ArrayList<WorkerInfo> = ArrayList()
    var listBuddyWait : ArrayList<WorkerInfo> = ArrayList()
    var listBuddyAnswer : ArrayList<WorkerInfo> = ArrayList()
    /**
     * One-based page number sent as "page" to the timeline endpoint. It resets to 1 on view
     * creation and on the timeline tab, and the load-more button increments it.
     */
    var currentPage2 = 1
    var sliderView: SliderView? = null

    lateinit var adapter: SliderAdapterExample
    val sliderItemList: ArrayList<SliderItem> = ArrayList()

    /**
     * These are static, so they outlive any single view. manu is set to 0, 1 or 2 by the timeline,
     * buddy and info buttons, and tab is set to 0, 1 or 2 by the all, wait and answer sub-tabs.
     * onCreateView keeps them only when ActivityMainProvider.tab is 1 or 11.
     */
    companion object {
        var manu = 0
        var tab = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_profile_provider, container, false)
        // The host activity is registered before anything below calls getContexts() or builds the
        // dialog from contexts.
        activity?.let { setContext(it) }
        // Paging state is reset before any fetch so that numbering starts again from page 1 for
        // every new view.
        this.currentPage2 = 1
        this.bak = false
        view.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        // The popup check runs unless the stored flag equals exactly "1". Any other value, an
        // empty string included, triggers the request.
        if (!UtilApps.getHideNotiWorker(getContexts()).equals("1")){
            getNotiPopUp()
        }

        // The line-connection check runs on every view creation, with no stored flag guarding it.
        checkLine()

        // All of the upload and input prompts start hidden, and no shown code makes them visible
        // again.
        view.findViewById<TextView>(R.id.tvUploadProfile).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvUploadBanner1).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvUploadBanner2).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvUploadBanner3).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvUploadBanner4).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvInputWeight).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvInputHeight).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvInputShape).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvInputPrice).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvInputArea).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvUpdateCard).visibility = View.GONE

        sliderView = view.findViewById(R.id.imageSlider)

        // The slider adapter is attached with no items added here. Auto-cycling starts at once and
        // scrolls every 4 seconds.
        adapter = SliderAdapterExample(getContexts())
        sliderView!!.setSliderAdapter(adapter)
        sliderView!!.setIndicatorAnimation(IndicatorAnimationType.WORM)
        sliderView!!.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        sliderView!!.setAutoCycleDirection(2)
        sliderView!!.setIndicatorSelectedColor(-0x1) //Color.WHITE
        // Colours are given as signed ARGB ints: -0x1 equals 0xFFFFFFFF.
        sliderView!!.setIndicatorUnselectedColor(-0x777778)
        sliderView!!.setScrollTimeInSec(4) //set scroll delay in seconds
        sliderView!!.startAutoCycle()
        sliderView!!.setOnIndicatorClickListener { position -> }

        // ActivityMainProvider.tab values 1 and 11 are consumed, reset to 0, and leave manu and
        // tab unchanged. Any other value clears both. For example, arriving with
        // ActivityMainProvider.tab = 11 and manu = 1 leaves manu at 1, while arriving with 0
        // resets manu to 0.
        if (ActivityMainProvider.tab == 1) {
            ActivityMainProvider.tab = 0
        }else if (ActivityMainProvider.tab == 11) {
            println("DDSDSDSDSDccc "+manu)
            println("DDSDSDSDSDccc "+tab)
            ActivityMainProvider.tab = 0
        }else{
            FragmentProfileProvider.manu = 0
            FragmentProfileProvider.tab = 0
        }
        // Debug output to stdout only, with no effect on state.
        println("DDSDSDSDSDccc "+ActivityMainProvider.tab)
        println("DDSDSDSDSDccc "+manu)
        println("DDSDSDSDSDccc "+tab)

        view.findViewById<TextView>(R.id.tvRecommend).visibility = View.GONE

        // Navigation here and in the handlers below starts the activity with
        // overridePendingTransition(0, 0), so no transition animation plays.
        view.findViewById<LinearLayout>(R.id.btnAdd).setOnClickListener {
            val intent= Intent(getContexts(), ActivityTransactionCustomer::class.java)
            startActivity(intent)
            getContexts().overridePendingTransition(0, 0)
        }

        // Timeline
        adapterPost = AdapterPost(getContexts())
        // This local RecyclerView shadows the listPost field. Inside onCreateView and its click
        // handlers, listPost means the view, and this.listPost means the data list.
        val listPost = view.findViewById<RecyclerView>(R.id.list)
        val linearLayoutManager =
            LinearLayoutManager(
                contexts,
                LinearLayoutManager.VERTICAL,
                false
            )
        listPost.layoutManager = linearLayoutManager
        listPost.adapter = this.adapterPost
        listPost.isNestedScrollingEnabled = true
        // Fills the adapter from the field list. That list is empty on a fresh instance, and after
        // an earlier fetch it holds the last page parsed by getTimeLine.
        adapterPost!!.addAll(this.listPost)
        listPost.visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE

        // These locals shadow the buddy field lists in the same way. The handlers below toggle
        // these views, while the fetch methods fill the fields.
        val listBuddyAll = view.findViewById<RecyclerView>(R.id.list2)
        val listBuddyWait = view.findViewById<RecyclerView>(R.id.list3)
        val listBuddyAnswer = view.findViewById<RecyclerView>(R.id.list4)

        // Buddy
        adapterBuddyAll = AdapterBuddyAll(getContexts())
        val linearLayoutManagerBuddyAll =
            LinearLayoutManager(
                contexts,
                LinearLayoutManager.VERTICAL,
                false
            )

        listBuddyAll.layoutManager = linearLayoutManagerBuddyAll
        listBuddyAll.adapter = this.adapterBuddyAll
        listBuddyAll.isNestedScrollingEnabled = true
        // The initial fill uses the field lists, which are empty until a buddy fetch has run on
        // this instance.
        this.adapterBuddyAll!!.addAll(this.listBuddyAll)

        adapterBuddyWait = AdapterBuddyWait(getContexts())
        val linearLayoutManagerBuddyWait =
            LinearLayoutManager(
                contexts,
                LinearLayoutManager.VERTICAL,
                false
            )

        listBuddyWait.layoutManager = linearLayoutManagerBuddyWait
        listBuddyWait.adapter = this.adapterBuddyWait
        listBuddyWait.isNestedScrollingEnabled = true
        this.adapterBuddyWait!!.addAll(this.listBuddyWait)

        adapterBuddyAnswer = AdapterBuddyAnswer(getContexts())
        val linearLayoutManagerBuddyAnswer =
            LinearLayoutManager(
                contexts,
                LinearLayoutManager.VERTICAL,
                false
            )

        listBuddyAnswer.layoutManager = linearLayoutManagerBuddyAnswer
        listBuddyAnswer.adapter = this.adapterBuddyAnswer
        listBuddyAnswer.isNestedScrollingEnabled = true
        this.adapterBuddyAnswer!!.addAll(this.listBuddyAnswer)

        // active time line
        view.findViewById<LinearLayout>(R.id.btnNewPost).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.btnAddBuddy).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.viewBuddy).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.viewInfo).visibility = View.GONE

        view.findViewById<TextView>(R.id.tvBuddy).setTextColor(ContextCompat.getColor(getContexts(), R.color.white))
        view.findViewById<TextView>(R.id.tvInfo).setTextColor(ContextCompat.getColor(getContexts(), R.color.white))
        view.findViewById<TextView>(R.id.tvTimeLine).setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select))

        view.findViewById<LinearLayout>(R.id.btnTimeLine).setBackgroundResource(R.drawable.bg_rec_round_white3)
        view.findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.color.transparent)
        view.findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.color.transparent)

        // The timeline tab restores the timeline layout and restarts paging from page 1.
        view.findViewById<LinearLayout>(R.id.btnTimeLine).setOnClickListener {

            manu = 0
            tab = 0

            view.findViewById<LinearLayout>(R.id.btnNewPost).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.btnAddBuddy).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.viewBuddy).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.viewInfo).visibility = View.GONE

            view.findViewById<TextView>(R.id.tvBuddy).setTextColor(ContextCompat.getColor(getContexts(), R.color.white))
            view.findViewById<TextView>(R.id.tvInfo).setTextColor(ContextCompat.getColor(getContexts(), R.color.white))
            view.findViewById<TextView>(R.id.tvTimeLine).setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select))

            view.findViewById<LinearLayout>(R.id.btnTimeLine).setBackgroundResource(R.drawable.bg_rec_round_white3)
            view.findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.color.transparent)
            view.findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.color.transparent)

            listPost.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
            listBuddyAll.visibility = View.GONE
            listBuddyWait.visibility = View.GONE
            listBuddyAnswer.visibility = View.GONE

            // The page counter, the adapter and the field list are all reset before fetching,
            // because getTimeLine appends. Without the reset, re-tapping the tab would stack a
            // second copy of page 1 under the old posts.
            this.currentPage2 = 1
            this.bak = false
            adapterPost!!.clear();
            this.listPost.clear()
            // A fresh layout manager is installed on each tap, so the list starts again from the
            // top.
            val linearLayoutManager =
                LinearLayoutManager(
                    contexts,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            listPost.layoutManager = linearLayoutManager

            // Each load-more tap increments the page before fetching, so pages run 1, 2, 3 and so
            // on; the handler is attached again whenever the timeline tab is tapped.
            view.findViewById<LinearLayout>(R.id.btnLoadMore).setOnClickListener {
                this.currentPage2++
                getTimeLine()
            }
            // Fetches page 1. For example, a tap followed by two load-more taps requests pages 1,
            // 2 and 3, and the adapter then holds all three in that order.
            getTimeLine()
        }

        // not active time line
        view.findViewById<LinearLayout>(R.id.btnBuddy).setOnClickListener {
            manu = 1
            tab = 0

            view.findViewById<LinearLayout>(R.id.btnNewPost).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.btnAddBuddy).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.viewBuddy).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.viewInfo).visibility = View.GONE

            view.findViewById<TextView>(R.id.tvTimeLine).setTextColor(ContextCompat.getColor(getContexts(), R.color.white))
            view.findViewById<TextView>(R.id.tvInfo).setTextColor(ContextCompat.getColor(getContexts(), R.color.white))
            view.findViewById<TextView>(R.id.tvBuddy).setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select))

            view.findViewById<LinearLayout>(R.id.btnTimeLine).setBackgroundResource(R.color.transparent)
            view.findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.drawable.bg_rec_round_white3)
            view.findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.color.transparent)

            view.findViewById<TextView>(R.id.tvBuddyWait).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
            view.findViewById<TextView>(R.id.tvBuddyAnswer).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
            view.findViewById<TextView>(R.id.tvBuddyAll).setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select))

            // Only the underline under the active sub-tab is visible, and the same rule holds in
            // each sub-tab handler below.
            view.findViewById<View>(R.id.lineBuddyAnswer).visibility = View.GONE
            view.findViewById<View>(R.id.lineBuddyWait).visibility = View.GONE
            view.findViewById<View>(R.id.lineBuddyAll).visibility = View.VISIBLE

            listPost.visibility = View.GONE
            // Load-more belongs only to the timeline, so every non-timeline view hides it.
            view.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.GONE
            listBuddyAll.visibility = View.VISIBLE
            listBuddyWait.visibility = View.GONE
            listBuddyAnswer.visibility = View.GONE

            getCount()
            getBuddyAll()
        }

        // The info button only switches panels and fetches nothing. What viewInfo shows comes from
        // whatever fills it elsewhere.
        view.findViewById<LinearLayout>(R.id.btnInfo).setOnClickListener {
            manu = 2
            tab = 0

            view.findViewById<LinearLayout>(R.id.btnNewPost).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.btnAddBuddy).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.viewBuddy).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.viewInfo).visibility = View.VISIBLE

            view.findViewById<TextView>(R.id.tvBuddy).setTextColor(ContextCompat.getColor(getContexts(), R.color.white))
            view.findViewById<TextView>(R.id.tvTimeLine).setTextColor(ContextCompat.getColor(getContexts(), R.color.white))
            view.findViewById<TextView>(R.id.tvInfo).setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select))

            view.findViewById<LinearLayout>(R.id.btnTimeLine).setBackgroundResource(R.color.transparent)
            view.findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.color.transparent)
            view.findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.drawable.bg_rec_round_white3)

            listPost.visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.GONE
            listBuddyAll.visibility = View.GONE
            listBuddyWait.visibility = View.GONE
            listBuddyAnswer.visibility = View.GONE
        }

        // Each sub-tab sets tab to its index (0 all, 1 wait, 2 answer), shows only its own
        // RecyclerView and refetches that list on every tap.
        view.findViewById<LinearLayout>(R.id.btnBuddyAll).setOnClickListener {
            tab = 0

            view.findViewById<TextView>(R.id.tvBuddyWait).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
            view.findViewById<TextView>(R.id.tvBuddyAnswer).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
            view.findViewById<TextView>(R.id.tvBuddyAll).setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select))

            view.findViewById<View>(R.id.lineBuddyAnswer).visibility = View.GONE
            view.findViewById<View>(R.id.lineBuddyWait).visibility = View.GONE
            view.findViewById<View>(R.id.lineBuddyAll).visibility = View.VISIBLE

            listPost.visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.GONE
            listBuddyAll.visibility = View.VISIBLE
            listBuddyWait.visibility = View.GONE
            listBuddyAnswer.visibility = View.GONE

            getBuddyAll()
        }

        view.findViewById<LinearLayout>(R.id.btnBuddyWait).setOnClickListener {
            tab = 1

            view.findViewById<TextView>(R.id.tvBuddyAnswer).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
            view.findViewById<TextView>(R.id.tvBuddyAll).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
            view.findViewById<TextView>(R.id.tvBuddyWait).setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select))

            view.findViewById<View>(R.id.lineBuddyAnswer).visibility = View.GONE
            view.findViewById<View>(R.id.lineBuddyAll).visibility = View.GONE
            view.findViewById<View>(R.id.lineBuddyWait).visibility = View.VISIBLE

            listPost.visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.GONE
            listBuddyAll.visibility = View.GONE
            listBuddyWait.visibility = View.VISIBLE
            listBuddyAnswer.visibility = View.GONE

            getBuddyWait()
        }

        view.findViewById<LinearLayout>(R.id.btnBuddyAnswer).setOnClickListener {
            tab = 2

            view.findViewById<TextView>(R.id.tvBuddyWait).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
            view.findViewById<TextView>(R.id.tvBuddyAll).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
            view.findViewById<TextView>(R.id.tvBuddyAnswer).setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select))

            view.findViewById<View>(R.id.lineBuddyWait).visibility = View.GONE
            view.findViewById<View>(R.id.lineBuddyAll).visibility = View.GONE
            view.findViewById<View>(R.id.lineBuddyAnswer).visibility = View.VISIBLE

            listPost.visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.GONE
            listBuddyAll.visibility = View.GONE
            listBuddyWait.visibility = View.GONE
            listBuddyAnswer.visibility = View.VISIBLE

            getBuddyAnswer()
        }

        view.findViewById<LinearLayout>(R.id.btnAddBuddy).setOnClickListener {
            val intent= Intent(getContexts(), ActivityAddBuddy::class.java)
            startActivity(intent)
            getContexts().overridePendingTransition(0, 0)
        }

        // The edit icon and the edit button below open the same edit-profile screen.
        view.findViewById<ImageView>(R.id.btnEditProfile).setOnClickListener {
            val intent= Intent(getContexts(), ActivityEditProfileProvider::class.java)
            startActivity(intent)
            getContexts().overridePendingTransition(0, 0)
        }

        view.findViewById<ImageView>(R.id.btnEdit).setOnClickListener {
            val intent= Intent(getContexts(), ActivityEditProfileProvider::class.java)
            startActivity(intent)
            getContexts().overridePendingTransition(0, 0)
        }

        view.findViewById<LinearLayout>(R.id.btnNewPost).setOnClickListener {
            val intent= Intent(getContexts(), ActivityNewPost::class.java)
            startActivity(intent)
            getContexts().overridePendingTransition(0, 0)
        }

        // Copies the worker id to the clipboard; nothing happens until infoUser has been set.
        view.findViewById<TextView>(R.id.btnCopy).setOnClickListener {
            val copyText = infoUser?.id?.toString() ?: return@setOnClickListener
            val clipboard = ContextCompat.getSystemService(
                getContexts(),
                ClipboardManager::class.java
            )
            clipboard?.setPrimaryClip(ClipData.newPlainText("", copyText))
            Toast.makeText(getContexts(), resources.getString(R.string.successfully_copied), Toast.LENGTH_SHORT).show()
        }

        return view
    }

    /**
     * Loads the profile in two steps. A GET to the profile endpoint yields the user's id, which is
     * then posted as "worker_id" to the worker-detail endpoint, and that second reply goes to
     * WorkerDetailCallback.
     */
    fun getInfo(){
        getServiceConnection().get(false, Constants.URL_GET_PROFILE, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    var jsonData = JSONObject(result)
                    val dataData = JsonData.getStringData(jsonData, "data")
                    // An empty "data" string skips the second request, and this branch does not
                    // dismiss the dialog.
                    if(dataData.length!=0){
                        val jsonObject = JSONObject(dataData)
                        val data = JSONObject()
                        data.put("worker_id", JsonData.getStringData(jsonObject, "id"))
                        // WorkerDetailCallback receives this fragment so that it can act on the
                        // detail reply.
                        getServiceConnection().post(false, Constants.URL_WORKERS_DETAIL, data, WorkerDetailCallback(this@FragmentProfileProvider))
                    }
                } catch (e: Exception) {
                    // Any parse failure in the first reply, such as "data" not being a JSON
                    // object, dismisses the dialog and stops the chain.
                    dia!!.dismiss()
                }
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * Posts an empty body and reads "recommend_point" from the "data" object. Both branches, and
     * the failure path, leave tvRecommend set to GONE.
     */
    fun getRecommendPoint(){
        val data = JSONObject()
        getServiceConnection().post(true, Constants.URL_GET_RECOMMEND_POINT, data, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val jsonData = JSONObject(result)
                    val dataData = JsonData.getStringData(jsonData, "data")
                    if(dataData.length!=0){
                        val jsonDataData = JSONObject(JsonData.getStringData(jsonData, "data"))
                        val recommend_point = JsonData.getStringData(jsonDataData, "recommend_point")

                        view!!.findViewById<TextView>(R.id.tvRecommend).visibility = View.GONE
                        // The text is built as the refer_friend2 string, a space, the raw point
                        // value, a space and the baht string. For example, "150" gives
                        // "<refer_friend2> 150 <baht>".
                        view!!.findViewById<TextView>(R.id.tvRecommend).text = resources.getString(R.string.refer_friend2)+" "+recommend_point+" "+resources.getString(R.string.baht)
                    }else{
                        view!!.findViewById<TextView>(R.id.tvRecommend).visibility = View.GONE
                    }
                } catch (e: Exception) {
                }
            }

            override fun fail(result: String) {
                view!!.findViewById<TextView>(R.id.tvRecommend).visibility = View.GONE
            }
        })
    }

    /**
     * The request body is {"page": currentPage2, "worker_id": stored user id}. A successful reply
     * appends one page to adapterPost without clearing it.
     */
    fun getTimeLine() {
        val data = JSONObject()
        data.put("page", this.currentPage2)
        data.put("worker_id", UtilApps.getUserID(getContext()))
        getServiceConnection().post(false, Constants.URL_GET_TIMELINE, data, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {

                // The field is replaced with this page only. Previously loaded pages now exist
                // only inside the adapter.
                listPost = JsonParser.parsePostList(result)
                adapterPost!!.addAll(listPost!!)

                // The item listener is registered again after every page. It looks up the tapped
                // position in the adapter, so it covers posts from every loaded page.
                adapterPost!!.setOnEventListener {
                    // Posts whose post_type is "2" ignore taps. Any other type opens
                    // ActivityReviewPost with the post's id as the "id" extra.
                    if (adapterPost!!.getItem(it).post_type == "2") {

                    } else {
                        val intent = Intent(getContexts(), ActivityReviewPost::class.java)
                        intent.putExtra("id", adapterPost!!.getItem(it).id)
                        startActivity(intent)
                        getContexts().overridePendingTransition(0, 0)
                    }
                }

                try {
                    dia!!.dismiss()
                } catch (e: Exception) {

                }
            }

            // A failed page sets bak and hides load-more, so no further pages can be requested
            // until the timeline tab is tapped again. That tap attaches the handler again, but
            // load-more stays hidden.
            override fun fail(result: String) {
                bak = true
                view!!.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.GONE
                try {
                    dia!!.dismiss()
                } catch (e: Exception) {

                }
            }
        })
    }

    /**
     * Replaces the whole "all" list with the parsed reply. Both the field list and the adapter are
     * cleared first, so repeated taps never duplicate rows. The same pattern holds for wait and
     * answer below.
     */
    fun getBuddyAll() {
        val data = JSONObject()
        getServiceConnection().post(true, Constants.URL_GET_ALL_BUDDY, data, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listBuddyAll.clear()
                val list = JsonParser.parseWorkerInfoList(result)
                // If the parser returns null, list!! throws here, and the dialog is not dismissed.
                listBuddyAll!!.addAll(list!!)
                adapterBuddyAll.clear()
                adapterBuddyAll!!.addAll(listBuddyAll!!)

                try {
                    dia!!.dismiss()
                } catch (e: Exception) {

                }
            }

            // A failed request only dismisses the dialog, so the list keeps its previous rows.
            override fun fail(result: String) {
                try {
                    dia!!.dismiss()
                } catch (e: Exception) {

                }
            }
        })
    }

    /**
     * Same clear-and-refill flow as getBuddyAll, driven by the waiting-buddy endpoint and the wait
     * adapter.
     */
    fun getBuddyWait() {
        val data = JSONObject()
        getServiceConnection().post(true, Constants.URL_GET_WAIT_BUDDY, data, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listBuddyWait.clear()
                val list = JsonParser.parseWorkerInfoList(result)
                listBuddyWait!!.addAll(list!!)
                adapterBuddyWait.clear()
                adapterBuddyWait!!.addAll(listBuddyWait!!)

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
     * Same clear-and-refill flow as getBuddyAll, driven by the answered-buddy endpoint and the
     * answer adapter.
     */
    fun getBuddyAnswer() {
        val data = JSONObject()
        getServiceConnection().post(true, Constants.URL_GET_ANSWER_BUDDY, data, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listBuddyAnswer.clear()
                val list = JsonParser.parseWorkerInfoList(result)
                listBuddyAnswer!!.addAll(list!!)
                adapterBuddyAnswer.clear()
                adapterBuddyAnswer!!.addAll(listBuddyAnswer!!)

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
     * Reads the integer counts "all", "wait" and "answer" from the "data" object and writes them
     * into the labels. For example, all=5, wait=2 and answer=1 give "<buddy> (5)" on both
     * tvBuddyAll and the top tvBuddy button, then "<wait> (2)" and "<answer> (1)".
     */
    fun getCount(){
        val data = JSONObject()
        getServiceConnection().post(false, Constants.URL_COUNT_BUDDY, data, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    // On a malformed reply the catch below swallows the error, so the labels keep
                    // their previous text. A failed request also leaves them unchanged.
                    val strData = JsonData.getStringData(JSONObject(result), "data")
                    val data = JSONObject(strData)
                    val all = JsonData.getIntData(data, "all")
                    val wait = JsonData.getIntData(data, "wait")
                    val answer = JsonData.getIntData(data, "answer")

                    view!!.findViewById<TextView>(R.id.tvBuddyAll).text = resources.getString(R.string.buddy)+" ("+all+")"
                    view!!.findViewById<TextView>(R.id.tvBuddy).text = resources.getString(R.string.buddy)+" ("+all+")"
                    view!!.findViewById<TextView>(R.id.tvBuddyWait).text = resources.getString(R.string.wait)+" ("+wait+")"
                    view!!.findViewById<TextView>(R.id.tvBuddyAnswer).text = resources.getString(R.string.answer)+" ("+answer+")"

                } catch (e: Exception) {

                }
            }

            override fun fail(result: String) {

            }
        })
    }

    /**
     * Every time the fragment resumes, it reloads the profile and the buddy counts. view!! relies
     * on onCreateView having already returned a view.
     */
    override fun onResume() {
        super.onResume()
        getInfo()
        getCount()
        // The refresh listener is set again on each resume. It stops the spinner at once rather
        // than waiting for the callbacks, then repeats the same two loads.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            getInfo()
            getCount()
        }
    }

    /**
     * Only request code 1000 with RESULT_OK acts, opening the edit-profile screen. Every other
     * result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            val intent= Intent(getContexts(), ActivityEditProfileProvider::class.java)
            startActivity(intent)
            getContexts().overridePendingTransition(0, 0)
        }
    }

    /**
     * Requests the banner for position "PROFILE". A non-empty reply loads Constants.HEAD_IMG +
     * banner_url into imgBanner, using background_white as the placeholder.
     */
    fun getImgBanner() {
        val data = JSONObject()
        data.put("position", "PROFILE")
        getServiceConnection().post(true, Constants.URL_GET_BANNER, data, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val jsonData = JSONObject(result)
                    val dataData = JsonData.getStringData(jsonData, "data")
                    if(dataData.length!=0){
                        val jsonDataData = JSONObject(dataData)
                        val banner_url = JsonData.getStringData(jsonDataData, "banner_url")
                        val link = JsonData.getStringData(jsonDataData, "link")

                        Glide.with(contexts)
                            .load(Constants.HEAD_IMG + banner_url).placeholder(R.drawable.background_white)
                            .into(view!!.findViewById<ImageView>(R.id.imgBanner))
                        // The click handler captures this reply's link. An empty link makes the
                        // tap do nothing, and otherwise the link opens through an ACTION_VIEW
                        // intent.
                        view!!.findViewById<ImageView>(R.id.imgBanner).setOnClickListener{
                            if (link.length != 0) {
                                val webpage: Uri = Uri.parse(link)
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                intent.data = webpage
                                getContexts().startActivity(intent)
                            }
                        }
                    }else{
                        Glide.with(contexts)
                            .load("")
                            .placeholder(R.drawable.background_white)
                            .into(view!!.findViewById<ImageView>(R.id.imgBanner))
                    }
                } catch (e: Exception) {
                }
            }

            override fun fail(result: String) {
                Glide.with(contexts)
                    .load("")
                    .placeholder(R.drawable.background_white)
                    .into(view!!.findViewById<ImageView>(R.id.imgBanner))
            }
        })
    }

    /**
     * Any successful reply shows the notification dialog, without the result being inspected. Only
     * a failure suppresses it. The cast requires the host context to be an AppCompatActivity.
     */
    fun getNotiPopUp(){
        getServiceConnection().get(true, Constants.URL_CHECK_MY_NOTI_POPUP, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                val newFragment = DialogNotiPopUpWorkerPage1()
                newFragment.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
            }

            override fun fail(result: String) {
            }
        })
    }

    /**
     * Works the same way as getNotiPopUp but shows DialogConnectLine under the same fragment tag,
     * so a successful reply to either check opens its dialog on each view creation.
     */
    fun checkLine(){
        getServiceConnection().get(true, Constants.URL_CHECK_LINE, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                val newFragment = DialogConnectLine()
                newFragment.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
            }
            override fun fail(result: String) {
            }
        })
    }

}
