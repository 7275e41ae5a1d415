package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterWorkerListDone
import com.kr.okka.adapter.AdapterWorkerListEnd
import com.kr.okka.adapter.AdapterWorkerListInterested
import com.kr.okka.adapter.AdapterWorkerListReview
import com.kr.okka.adapter.AdapterWorkerListWait
import com.kr.okka.adapter.AdapterWorkerListWaitConfirm
import com.kr.okka.adapter.AdapterWorkerListWorking
import com.kr.okka.model.InfoUserCustomer
import com.kr.okka.model.WorkerInfo
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

class ActivityBoardDetailCustomer : ActivityMy(), OnMapReadyCallback {
    private lateinit var adapterWorkerList: AdapterWorkerListDone
    private lateinit var adapterWorkerListEnd: AdapterWorkerListEnd
    private lateinit var adapterWorkerListEnd2: AdapterWorkerListEnd
    private lateinit var adapterWorkerListReview: AdapterWorkerListReview
    private lateinit var adapterWorkerListReview2: AdapterWorkerListReview
    private lateinit var adapterWorkerListWorking: AdapterWorkerListWorking
    private lateinit var adapterWorkerListInterested: AdapterWorkerListInterested
    private lateinit var adapterWorkerListWaitConfirm: AdapterWorkerListWaitConfirm
    private lateinit var adapterWorkerListWait: AdapterWorkerListWait
    private val listWorkerInfo = ArrayList<WorkerInfo>()
    private val listWorkerInfoWait = ArrayList<WorkerInfo>()
    private val listWorkerInfoReview = ArrayList<WorkerInfo>()
    private val listWorkerInfoReview2 = ArrayList<WorkerInfo>()
    private val listWorkerInfoWorking = ArrayList<WorkerInfo>()
    private val listWorkerEnd = ArrayList<WorkerInfo>()
    private val listWorkerEnd2 = ArrayList<WorkerInfo>()
    private val listWorkerInfoInterested = ArrayList<WorkerInfo>()
    private val listWorkerInfoWaitConfirm = ArrayList<WorkerInfo>()
    private lateinit var dateFormatter: SimpleDateFormat
    private lateinit var mFirebaseDatabaseReference: DatabaseReference
    private var infoUserCustomer: InfoUserCustomer? = null
    private var dia: ProgressDialog? = null
    private var check = false

    /**
     * These counters belong to the companion object, so every instance of this screen shares them.
     * onCreate resets them, which also resets them for any other instance that is still alive.
     */
    companion object {
        private var tab = 0
        private var menu = 0
        private var review = 0
        private var scan = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_detail_customer)
        setContext(this)
        // Any stored language other than "EN" or "ZH" falls through to Thai, and the result is
        // written back. A missing or unknown preference therefore becomes "TH" after the first
        // visit.
        if (UtilApps.getLanguage(contexts) == "EN"){
            UtilApps.setLanguage(contexts, "EN")
            val languageToLoad  = "en"
            val locale: Locale = Locale(languageToLoad)
            Locale.setDefault(locale)
            var config = Configuration()
            config.locale = locale
            // The layout was inflated before this update, so text resolved during inflation may
            // still use the previous locale. Strings read later, such as the loading message, use
            // the new one.
            baseContext.resources.updateConfiguration(config,baseContext.resources.displayMetrics)
        }else if (UtilApps.getLanguage(contexts) == "ZH"){
            UtilApps.setLanguage(contexts, "ZH")
            val languageToLoad  = "zh"
            val locale: Locale = Locale(languageToLoad)
            Locale.setDefault(locale)
            var config = Configuration()
            config.locale = locale
            baseContext.resources.updateConfiguration(config,baseContext.resources.displayMetrics)
        }else{
            UtilApps.setLanguage(contexts, "TH")
            val languageToLoad  = "th"
            val locale: Locale = Locale(languageToLoad)
            Locale.setDefault(locale)
            var config = Configuration()
            config.locale = locale
            baseContext.resources.updateConfiguration(config,baseContext.resources.displayMetrics)
        }
        // The formatter is tied to an English locale, so its digits and calendar stay the same
        // whatever app language was chosen above. With this pattern, for example, 5 March 2024
        // formats as "05032024".
        dateFormatter = SimpleDateFormat("ddMMyyyy", Locale("en", "en"))

        // These flags start from zero on every creation, even when the activity is recreated with
        // a saved state.
        tab = 0
        menu = 0
        review = 0
        scan = 0
        check = false

        // The dialog cannot be dismissed by the user. Whatever shows it must also dismiss it.
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        val btnCancel = findViewById<LinearLayout>(R.id.btnCancel)
        val btnApprove = findViewById<LinearLayout>(R.id.btnApprove)
        // Both action buttons stay hidden when the screen opens. Nothing in this method makes them
        // visible again.
        btnCancel.visibility = View.GONE
        btnApprove.visibility = View.GONE
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().reference

        // The cast fails at runtime if the layout has no SupportMapFragment with this id.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map is delivered to this activity's onMapReady once it has loaded, not during this
        // call.
        mapFragment.getMapAsync(this@ActivityBoardDetailCustomer)
        mapFragment.getMapAsync { }
        thread4.start()
        // Point units are physical (1/72 inch), so this size does not follow the system font-size
        // setting the way sp units would.
        findViewById<TextView>(R.id.tvRunTime1).setTextSize(
            TypedValue.COMPLEX_UNIT_PT,
            17f
        )
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        val userJson11 = JSONObject()
        userJson11.put("user_id",UtilApps.getUserID(contexts))
        // The customer info arrives asynchronously. Until the callback runs, and permanently if
        // the request fails, infoUserCustomer stays null, so anything reading it must handle null.
        serviceConnection.post(false, Constants.URL_GET_INFO, userJson11,object :
            ServiceApi.CallBackListener {
            override fun callback(result: String) {
                infoUserCustomer = JsonParser.parseInfoUserCustomer(result)
            }

            override fun fail(result: String) {

            }

        } )
        findViewById<ImageView>(R.id.btnChat).setOnClickListener {
            startActivity(
                Intent(this,ActivityListRoutesToChat::class.java)
            )
        }
        // Every list this screen owns is still empty at this point, so each adapter starts empty.
        // Each RecyclerView gets its own vertical LinearLayoutManager, because a layout manager
        // cannot be shared between views.
        adapterWorkerList = AdapterWorkerListDone(contexts)
        val rvWorkerList = findViewById<RecyclerView>(R.id.rvWorkerList)
        val worker = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerList.setLayoutManager(worker)
        rvWorkerList.setAdapter(adapterWorkerList)
                (rvWorkerList as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerList.addAll(listWorkerInfo)
        adapterWorkerListWait = AdapterWorkerListWait(contexts)
        val rvWorkerListWait = findViewById<RecyclerView>(R.id.rvWorkerListWait)
        val workerWait = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerListWait.setLayoutManager(workerWait)
        rvWorkerListWait.setAdapter(adapterWorkerListWait)
                (rvWorkerListWait as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerListWait.addAll(listWorkerInfoWait)
        adapterWorkerListInterested = AdapterWorkerListInterested(contexts)
        val rvWorkerListInterested = findViewById<RecyclerView>(R.id.rvWorkerListInterested)
        val workerInterested = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerListInterested.setLayoutManager(workerInterested)
        rvWorkerListInterested.setAdapter(adapterWorkerListInterested)
                (rvWorkerListInterested as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerListInterested.addAll(listWorkerInfoInterested)
        adapterWorkerListWaitConfirm = AdapterWorkerListWaitConfirm(contexts)
        val rvWorkerListWaitConfirm = findViewById<RecyclerView>(R.id.rvWorkerListWaitConfirm)
        val workerWaitConfirm = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerListWaitConfirm.setLayoutManager(workerWaitConfirm)
        rvWorkerListWaitConfirm.setAdapter(adapterWorkerListWaitConfirm)
                (rvWorkerListWaitConfirm as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerListWaitConfirm.addAll(listWorkerInfoWaitConfirm)
        adapterWorkerListWorking = AdapterWorkerListWorking(contexts)
        val rvWorkerListWorking = findViewById<RecyclerView>(R.id.rvWorkerListWorking)
        val workerWorking = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerListWorking.setLayoutManager(workerWorking)
        rvWorkerListWorking.setAdapter(adapterWorkerListWorking)
                (rvWorkerListWorking as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerListWorking.addAll(listWorkerInfoWorking)
        adapterWorkerListReview = AdapterWorkerListReview(contexts)
        val rvWorkerListReview = findViewById<RecyclerView>(R.id.rvWorkerListReview)
        val workerReview = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerListReview.setLayoutManager(workerReview)
        rvWorkerListReview.setAdapter(adapterWorkerListReview)
                (rvWorkerListReview as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerListReview.addAll(listWorkerInfoReview)
        adapterWorkerListEnd2 = AdapterWorkerListEnd(contexts)
        val rvWorkerListEnd2 = findViewById<RecyclerView>(R.id.rvWorkerListEnd2)
        val workerEnd2 = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerListEnd2.setLayoutManager(workerEnd2)
        rvWorkerListEnd2.setAdapter(adapterWorkerListEnd2)
                (rvWorkerListEnd2 as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerListEnd2.addAll(listWorkerEnd2)
        adapterWorkerListReview2 = AdapterWorkerListReview(contexts)
        val rvWorkerListReview2 = findViewById<RecyclerView>(R.id.rvWorkerListReview2)
        val workerReview2 = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerListReview2.setLayoutManager(workerReview2)
        rvWorkerListReview2.setAdapter(adapterWorkerListReview2)
                (rvWorkerListReview2 as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerListReview2.addAll(listWorkerInfoReview2)
        adapterWorkerListEnd = AdapterWorkerListEnd(contexts)
        val rvWorkerListEnd = findViewById<RecyclerView>(R.id.rvWorkerListEnd)
        val workerEnd = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerListEnd.setLayoutManager(workerEnd)
        rvWorkerListEnd.setAdapter(adapterWorkerListEnd)
                (rvWorkerListEnd as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerListEnd.addAll(listWorkerEnd)
        // All nine lists start hidden. One only appears when its tab button is tapped.
        rvWorkerList.visibility = View.GONE
        rvWorkerListInterested.visibility = View.GONE
        rvWorkerListWaitConfirm.visibility = View.GONE
        rvWorkerListWait.visibility = View.GONE
        rvWorkerListWorking.visibility = View.GONE
        rvWorkerListReview.visibility = View.GONE
        rvWorkerListEnd2.visibility = View.GONE
        rvWorkerListReview2.visibility = View.GONE
        rvWorkerListEnd.visibility = View.GONE
        // This handler hides all nine lists, whichever group they belong to. It looks the views up
        // again by id, and these are the same views as the locals above.
        findViewById<LinearLayout>(R.id.btnCustomer).setOnClickListener {
            findViewById<RecyclerView>(R.id.rvWorkerList).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkerListInterested).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkerListWaitConfirm).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkerListWait).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkerListWorking).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkerListReview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkerListEnd2).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkerListReview2).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkerListEnd).visibility = View.GONE
        }
        // This handler behaves the same as btnCustomer and hides every list.
        findViewById<LinearLayout>(R.id.btnInfo).setOnClickListener {
            findViewById<RecyclerView>(R.id.rvWorkerList).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkerListInterested).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkerListWaitConfirm).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkerListWait).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkerListWorking).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkerListReview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkerListEnd2).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkerListReview2).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkerListEnd).visibility = View.GONE
        }
        // Wait, Interested, Select and PendingConfirmation form one group. Each shows its own list
        // and hides the other three. They do not touch the lists of the other groups, so a list
        // from another group that was already shown stays visible.
        findViewById<LinearLayout>(R.id.btnWait).setOnClickListener {
            rvWorkerList.visibility = View.GONE
            rvWorkerListInterested.visibility = View.GONE
            rvWorkerListWaitConfirm.visibility = View.GONE
            rvWorkerListWait.visibility = View.VISIBLE
        }
        // This belongs to the same four-list group as btnWait. Only the Interested list is left
        // visible.
        findViewById<LinearLayout>(R.id.btnInterested).setOnClickListener {
            rvWorkerList.visibility = View.GONE
            rvWorkerListWaitConfirm.visibility = View.GONE
            rvWorkerListWait.visibility = View.GONE
            rvWorkerListInterested.visibility = View.VISIBLE
        }
        // Select shows the list backed by AdapterWorkerListDone and hides the other three in its
        // group.
        findViewById<LinearLayout>(R.id.btnSelect).setOnClickListener {
            rvWorkerListInterested.visibility = View.GONE
            rvWorkerListWaitConfirm.visibility = View.GONE
            rvWorkerListWait.visibility = View.GONE
            rvWorkerList.visibility = View.VISIBLE
        }
        // This belongs to the same group and leaves only the wait-confirm list visible.
        findViewById<LinearLayout>(R.id.btnPendingConfirmation).setOnClickListener {
            rvWorkerList.visibility = View.GONE
            rvWorkerListInterested.visibility = View.GONE
            rvWorkerListWait.visibility = View.GONE
            rvWorkerListWaitConfirm.visibility = View.VISIBLE
        }
        // Working, Meet and End form a second group over the working, review and end2 lists. Each
        // of these shows one of them and hides the other two.
        findViewById<LinearLayout>(R.id.btnWorking).setOnClickListener {
            rvWorkerListReview.visibility = View.GONE
            rvWorkerListEnd2.visibility = View.GONE
            rvWorkerListWorking.visibility = View.VISIBLE
        }
        // Meet shows the first review list and hides the working and end2 lists.
        findViewById<LinearLayout>(R.id.btnMeet).setOnClickListener {
            rvWorkerListWorking.visibility = View.GONE
            rvWorkerListEnd2.visibility = View.GONE
            rvWorkerListReview.visibility = View.VISIBLE
        }
        // End shows the end2 list. The first end list belongs to the Meeting/Ending pair below.
        findViewById<LinearLayout>(R.id.btnEnd).setOnClickListener {
            rvWorkerListWorking.visibility = View.GONE
            rvWorkerListReview.visibility = View.GONE
            rvWorkerListEnd2.visibility = View.VISIBLE
        }
        // Meeting and Ending toggle a third pair, review2 and end. Each shows one and hides the
        // other.
        findViewById<LinearLayout>(R.id.btnMeeting).setOnClickListener {
            rvWorkerListEnd.visibility = View.GONE
            rvWorkerListReview2.visibility = View.VISIBLE
        }
        // Ending shows the first end list and hides review2.
        findViewById<LinearLayout>(R.id.btnEnding).setOnClickListener {
            rvWorkerListReview2.visibility = View.GONE
            rvWorkerListEnd.visibility = View.VISIBLE
        }
        // The photo zoom screen is started without any extras, so it receives no data from this
        // screen.
        findViewById<LinearLayout>(R.id.btnSavePhoto).setOnClickListener {
            startActivity(Intent(this@ActivityBoardDetailCustomer,ActivityPhotoZoom::class.java))
        }
    }

}
