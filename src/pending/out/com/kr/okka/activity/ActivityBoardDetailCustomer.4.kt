/*
 * Shows a customer's view of one job: a customer/info tab pair, a non-interactive map preview, and
 * worker lists grouped by status, with a header for the customer taken from
 * IntentUtils.getJobInfo. onCreate does all the wiring. It finds the views, registers click
 * handlers, builds five adapters and attaches each to its own RecyclerView, then fills the
 * customer header. Each status button records a number in the shared menu field, highlights its
 * own underline and label, shows one RecyclerView, clears that list's adapter and backing
 * ArrayList, and calls the matching fetch method (getJob, getJobWait and so on). Because the
 * handlers run only after onCreate returns, the adapters and infoUserCustomer they use are already
 * assigned when a tap arrives.
 */
package com.kr.okka.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterWorkerListDone
import com.kr.okka.adapter.AdapterWorkerListInterested
import com.kr.okka.adapter.AdapterWorkerListWait
import com.kr.okka.adapter.AdapterWorkerListWaitConfirm
import com.kr.okka.adapter.AdapterWorkerListWorking
import com.kr.okka.model.InfoUserCustomer
import com.kr.okka.model.WorkerInfo
import com.kr.okka.utils.UtilApps
import java.util.ArrayList

/**
 * Also registered as the OnMapReadyCallback for the map fragment in onCreate, so onMapReady on
 * this class receives the GoogleMap from the first getMapAsync call.
 */
class ActivityBoardDetailCustomer : ActivityMy(), OnMapReadyCallback {
    /**
     * menu and tab live in the companion object, so they are shared by every instance of this
     * activity and keep their values after an instance is destroyed, as long as the process lives.
     */
    companion object {
        private var menu = 0
        private var tab = 0
    }

    /**
     * Backs recyclerList1; the btnInterested, btnMeet and btnEnd handlers clear it together with
     * listWorkerInfo before calling getJob.
     */
    private lateinit var adapterWorkerList: AdapterWorkerListDone
    private lateinit var adapterWorkerListInterested: AdapterWorkerListInterested
    private lateinit var adapterWorkerListWaitConfirm: AdapterWorkerListWaitConfirm
    private lateinit var adapterWorkerListWorking: AdapterWorkerListWorking
    private lateinit var adapterWorkerListWait: AdapterWorkerListWait
    /**
     * Each list is cleared in the same handler as its paired adapter: listWorkerInfo with
     * adapterWorkerList, Wait with adapterWorkerListWait, Working, Interested and WaitConfirm
     * likewise.
     */
    private var listWorkerInfo = ArrayList<WorkerInfo>()
    private var listWorkerInfoWait = ArrayList<WorkerInfo>()
    private var listWorkerInfoWorking = ArrayList<WorkerInfo>()
    private var listWorkerInfoInterested = ArrayList<WorkerInfo>()
    private var listWorkerInfoWaitConfirm = ArrayList<WorkerInfo>()
    /**
     * Filled once near the end of onCreate from IntentUtils.getJobInfo and read later by the
     * group-chat click handler for the name and profile image it forwards.
     */
    private var infoUserCustomer: InfoUserCustomer ?= null

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_detail)
        UtilApps.isNight(this)

        // Builds a SimpleCallback with this activity and a listener whose onTaskCompleted closes
        // the screen with finish().
        SimpleCallback(this, object : SimpleCallback.OnTaskCompleted {
            override fun onTaskCompleted() {
                finish()
            }
        })

        // activity and contexts are not declared in this class; every later handler uses contexts
        // for colours, intents and Glide, so both must be set before any listener can fire.
        activity = this@ActivityBoardDetailCustomer
        contexts = this@ActivityBoardDetailCustomer

        val txtHead = findViewById<TextView>(R.id.txtHead)
        findViewById<ImageView>(R.id.iconGroupChat).visibility = View.VISIBLE

        txtHead.text = baseContext
            .resources
            .getString(R.string.order_detail)

        // Reads job_id when the icon is clicked, not at creation, and opens the group chat with
        // the current user id, that job id, and the customer's first name and profile image.
        findViewById<ImageView>(R.id.iconGroupChat).setOnClickListener {
            // Must run before the local val intent below, which shadows the activity's intent for
            // the rest of this lambda; read after it, extras would come from the new, empty chat
            // intent.
            val jobbId = intent.extras!!.getInt("job_id")

            val intent = Intent(contexts, ActivityChatListFCMGroup::class.java)
            intent.putExtra("user_id", UtilApps.getUserID(contexts).toInt())
            intent.putExtra("job_id", jobbId)
            intent.putExtra("userName", infoUserCustomer!!.first_name)
            intent.putExtra("profile_image", infoUserCustomer!!.profile_image)
            startActivity(intent)
            // Passing 0 for both animations switches off the transition between this screen and
            // the chat screen.
            contexts.overridePendingTransition(0, 0)
        }

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?)!!.getMapAsync(this)

        // The map is only a preview: no gestures and no location button
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?)!!.getMapAsync {
            // This lambda is a second callback on the same fragment, separate from the onMapReady
            // registration above; it only changes the map's UI settings.
            it.uiSettings.setAllGesturesEnabled(false)
            it.uiSettings.isMyLocationButtonEnabled = false
        }

        // The back button first interrupts thread4. If the screen was opened with extra type equal
        // to "noti", it then starts the main customer screen; otherwise it finishes. Any exception
        // inside the try, including one from absent extras, is caught and ignored, so the press
        // then does nothing further.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            thread4.interrupt()

            val bundle = intent.extras

            try {
                if (bundle!!.getString("type").equals("noti")) {
                    val intent = Intent(contexts, ActivityMainCustomer::class.java)
                    // CLEAR_TASK with NEW_TASK removes the activities in the current task, so the
                    // main customer screen becomes its root instead of sitting on top of this one.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }else{
                    finish()
                }
            } catch (ex: Exception) {
            }
        }

        // Tab handlers: each sets tab, shows one of viewCustomer or viewInfo, and swaps the
        // background, text colour and red or white icon between btnCustomer and btnInfo. Here tab
        // 0 shows viewCustomer; btnInfo below sets tab 1 and shows viewInfo.
        findViewById<LinearLayout>(R.id.btnCustomer).setOnClickListener {
            tab = 0

            findViewById<LinearLayout>(R.id.viewInfo).visibility = View.GONE
            findViewById<LinearLayout>(R.id.viewCustomer).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.btnCustomer).setBackgroundResource(
                R.drawable.bg_rec_round_white3
            )
            findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(
                R.color.transparent
            )

            findViewById<TextView>(R.id.tvCustomer).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
            findViewById<TextView>(R.id.tvInfo).setTextColor(ContextCompat.getColor(contexts, R.color.white))

            findViewById<ImageView>(R.id.iconUser).setImageResource(R.drawable.user_red)
            findViewById<ImageView>(R.id.iconInfo).setImageResource(R.drawable.info_white)
        }

        findViewById<LinearLayout>(R.id.btnInfo).setOnClickListener {
            tab = 1

            findViewById<LinearLayout>(R.id.viewInfo).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.viewCustomer).visibility = View.GONE
            findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(
                R.drawable.bg_rec_round_white3
            )
            findViewById<LinearLayout>(R.id.btnCustomer).setBackgroundResource(
                R.color.transparent
            )

            findViewById<TextView>(R.id.tvInfo).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
            findViewById<TextView>(R.id.tvCustomer).setTextColor(ContextCompat.getColor(contexts, R.color.white))

            findViewById<ImageView>(R.id.iconUser).setImageResource(R.drawable.user_white)
            findViewById<ImageView>(R.id.iconInfo).setImageResource(R.drawable.info_red)
        }

        // All five adapters are built before any listener can run, which the lateinit fields
        // require; a tap before assignment would throw.
        adapterWorkerList = AdapterWorkerListDone()
        adapterWorkerListWait = AdapterWorkerListWait()
        adapterWorkerListInterested = AdapterWorkerListInterested()
        adapterWorkerListWorking = AdapterWorkerListWorking()
        adapterWorkerListWaitConfirm = AdapterWorkerListWaitConfirm()

        val recyclerList1 = findViewById<RecyclerView>(R.id.recyclerList1)
        val recyclerList2 = findViewById<RecyclerView>(R.id.recyclerList2)
        val recyclerList3 = findViewById<RecyclerView>(R.id.recyclerList3)
        val recyclerList4 = findViewById<RecyclerView>(R.id.recyclerList4)
        val recyclerList5 = findViewById<RecyclerView>(R.id.recyclerList5)

        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager instance
        // cannot be shared between RecyclerViews.
        recyclerList1.layoutManager = LinearLayoutManager(
            baseContext
        )
        recyclerList2.layoutManager = LinearLayoutManager(
            baseContext
        )
        recyclerList3.layoutManager = LinearLayoutManager(
            baseContext
        )
        recyclerList4.layoutManager = LinearLayoutManager(
            baseContext
        )
        recyclerList5.layoutManager = LinearLayoutManager(
            baseContext
        )

        // Despite its id, btnSelect sets menu 0, shows lineWait, colours tvWait orange and reveals
        // recyclerList2, the list backed by adapterWorkerListWait. None of these four handlers
        // changes recyclerList4's visibility.
        findViewById<LinearLayout>(R.id.btnSelect).setOnClickListener {
            menu = 0
            findViewById<View>(R.id.lineSelect).visibility = View.GONE
            findViewById<View>(R.id.lineWait).visibility = View.VISIBLE
            findViewById<View>(R.id.lineInterested).visibility = View.GONE
            findViewById<View>(R.id.linePendingConfirmation).visibility = View.GONE

            findViewById<TextView>(R.id.tvSelect).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            findViewById<TextView>(R.id.tvWait).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.orange
                )
            )
            findViewById<TextView>(R.id.tvInterested).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            findViewById<TextView>(R.id.tvPendingConfirmation).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            recyclerList1.visibility = View.GONE
            recyclerList2.visibility = View.VISIBLE
            recyclerList3.visibility = View.GONE
            recyclerList5.visibility = View.GONE
            // Emptying the adapter and its backing list first means getJobWait starts from
            // nothing, so rows already shown do not stay in front of the new result.
            adapterWorkerListWait.clear()
            listWorkerInfoWait.clear()
            getJobWait()
        }

        // btnWait sets menu 1 and switches to the interested list: lineInterested, tvInterested
        // and recyclerList3 with adapterWorkerListInterested, then reloads it through
        // getJobInterested.
        findViewById<LinearLayout>(R.id.btnWait).setOnClickListener {
            menu = 1
            findViewById<View>(R.id.lineInterested).visibility = View.VISIBLE
            findViewById<View>(R.id.lineSelect).visibility = View.GONE
            findViewById<View>(R.id.lineWait).visibility = View.GONE
            findViewById<View>(R.id.linePendingConfirmation).visibility = View.GONE
            recyclerList3.visibility = View.VISIBLE
            recyclerList5.visibility = View.GONE
            findViewById<TextView>(R.id.tvInterested).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.orange
                )
            )
            findViewById<TextView>(R.id.tvSelect).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            findViewById<TextView>(R.id.tvWait).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            findViewById<TextView>(R.id.tvPendingConfirmation).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            recyclerList1.visibility = View.GONE
            recyclerList2.visibility = View.GONE
            recyclerList3.visibility = View.VISIBLE
            recyclerList5.visibility = View.GONE
            adapterWorkerListInterested.clear()
            listWorkerInfoInterested.clear()
            getJobInterested()
        }

        // btnInterested sets menu 2, highlights lineSelect and tvSelect, and shows recyclerList1,
        // whose adapterWorkerList and listWorkerInfo are reloaded through getJob.
        findViewById<LinearLayout>(R.id.btnInterested).setOnClickListener {
            menu = 2
            findViewById<View>(R.id.lineSelect).visibility = View.VISIBLE
            findViewById<View>(R.id.lineWait).visibility = View.GONE
            findViewById<View>(R.id.lineInterested).visibility = View.GONE
            findViewById<View>(R.id.linePendingConfirmation).visibility = View.GONE
            findViewById<TextView>(R.id.tvSelect).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.orange
                )
            )
            findViewById<TextView>(R.id.tvWait).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            findViewById<TextView>(R.id.tvInterested).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            findViewById<TextView>(R.id.tvPendingConfirmation).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            recyclerList1.visibility = View.VISIBLE
            recyclerList2.visibility = View.GONE
            recyclerList3.visibility = View.GONE
            recyclerList5.visibility = View.GONE
            adapterWorkerList.clear()
            listWorkerInfo.clear()
            getJob()
        }

        // btnPendingConfirmation sets menu 3, the only handler here that stores 3, and shows
        // recyclerList5 with adapterWorkerListWaitConfirm, reloaded through getJobWaitConfirm.
        findViewById<LinearLayout>(R.id.btnPendingConfirmation).setOnClickListener {
            menu = 3
            findViewById<View>(R.id.lineSelect).visibility = View.GONE
            findViewById<View>(R.id.lineWait).visibility = View.GONE
            findViewById<View>(R.id.lineInterested).visibility = View.GONE
            findViewById<View>(R.id.linePendingConfirmation).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSelect).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            findViewById<TextView>(R.id.tvWait).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            findViewById<TextView>(R.id.tvInterested).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            findViewById<TextView>(R.id.tvPendingConfirmation).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.orange
                )
            )

            recyclerList1.visibility = View.GONE
            recyclerList2.visibility = View.GONE
            recyclerList3.visibility = View.GONE
            recyclerList5.visibility = View.VISIBLE
            adapterWorkerListWaitConfirm.clear()
            listWorkerInfoWaitConfirm.clear()
            getJobWaitConfirm()
        }

        // Second button group (Working, Meet, End). It writes the same menu field with values 0 to
        // 2, which overlap the first group's values; for example btnWorking and btnSelect both
        // store 0. btnWorking shows recyclerList4 with adapterWorkerListWorking and reloads it
        // through getJobWorking. It hides only lists 1 and 5, so lists 2 and 3 keep whatever
        // visibility the first group gave them.
        findViewById<LinearLayout>(R.id.btnWorking).setOnClickListener {
            menu = 0
            findViewById<View>(R.id.lineWorking).visibility = View.VISIBLE
            findViewById<View>(R.id.lineMeet).visibility = View.GONE
            findViewById<View>(R.id.lineEnd).visibility = View.GONE
            findViewById<TextView>(R.id.tvWorking).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.orange
                )
            )
            findViewById<TextView>(R.id.tvMeet).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            findViewById<TextView>(R.id.tvEnd).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            recyclerList4.visibility = View.VISIBLE
            recyclerList5.visibility = View.GONE
            recyclerList1.visibility = View.GONE
            adapterWorkerListWorking.clear()
            listWorkerInfoWorking.clear()
            getJobWorking()
        }

        // btnMeet and btnEnd run the same steps on recyclerList1, adapterWorkerList,
        // listWorkerInfo and getJob, except for the menu value they store (1 here, 2 for btnEnd)
        // and which underline and label they highlight.
        findViewById<LinearLayout>(R.id.btnMeet).setOnClickListener {
            menu = 1
            findViewById<View>(R.id.lineMeet).visibility = View.VISIBLE
            findViewById<View>(R.id.lineWorking).visibility = View.GONE
            findViewById<View>(R.id.lineEnd).visibility = View.GONE
            findViewById<TextView>(R.id.tvMeet).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.orange
                )
            )
            findViewById<TextView>(R.id.tvWorking).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            findViewById<TextView>(R.id.tvEnd).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            recyclerList4.visibility = View.GONE
            recyclerList5.visibility = View.GONE
            recyclerList1.visibility = View.VISIBLE
            adapterWorkerList.clear()
            listWorkerInfo.clear()
            getJob()
        }

        findViewById<LinearLayout>(R.id.btnEnd).setOnClickListener {
            menu = 2
            findViewById<View>(R.id.lineEnd).visibility = View.VISIBLE
            findViewById<View>(R.id.lineWorking).visibility = View.GONE
            findViewById<View>(R.id.lineMeet).visibility = View.GONE
            findViewById<TextView>(R.id.tvEnd).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.orange
                )
            )
            findViewById<TextView>(R.id.tvMeet).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            findViewById<TextView>(R.id.tvWorking).setTextColor(
                ContextCompat.getColor(
                    contexts,
                    R.color.gray_progress
                )
            )
            recyclerList4.visibility = View.GONE
            recyclerList5.visibility = View.GONE
            recyclerList1.visibility = View.VISIBLE
            adapterWorkerList.clear()
            listWorkerInfo.clear()
            getJob()
        }

        // Attaching the adapters after the listeners is fine, because listeners run only after
        // onCreate returns. RecyclerView n and its adapter stay paired: 1 with Done, 2 with Wait,
        // 3 with Interested, 4 with Working, 5 with WaitConfirm.
        recyclerList1.adapter = adapterWorkerList
        recyclerList2.adapter = adapterWorkerListWait
        recyclerList3.adapter = adapterWorkerListInterested
        recyclerList4.adapter = adapterWorkerListWorking
        recyclerList5.adapter = adapterWorkerListWaitConfirm

        // The customer header below is filled from this value; the chat handler also reads it
        // later.
        infoUserCustomer = IntentUtils.getJobInfo(contexts)

        // With an empty first_name, the whole header block is skipped, so the image, name and
        // second text keep whatever the layout defines.
        if (infoUserCustomer!!.first_name != "") {
            // Image source choice: a value containing "http" is loaded as is. Otherwise a
            // non-empty value other than the text "null" is joined to a base URL, and any
            // remaining value falls back to the bundled default picture. DiskCacheStrategy.DATA
            // keeps the original downloaded bytes on disk, not the resized result.
            if (infoUserCustomer!!.profile_image.contains("http")) {
                Glide.with(contexts)
                    .applyDefaultRequestOptions(
                        RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                    )
                    .load(infoUserCustomer!!.profile_image)
                    .into(findViewById(R.id.image))
            } else {
                // The literal string "null" is treated the same as empty, so a field that arrived
                // as the text null shows default_user instead of producing a broken URL.
                if (infoUserCustomer!!
                        .profile_image != "" && infoUserCustomer!!
                        .profile_image != "null"
                ) {
                    // A non-empty social_id selects URL_SERVER_IMAGE with an "&item=" query
                    // parameter. For example, profile_image "a.jpg" gives URL_SERVER_IMAGE +
                    // "&item=a.jpg".
                    if (infoUserCustomer!!.social_id != "") {
                        Glide.with(contexts)
                            .applyDefaultRequestOptions(
                                RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                            )
                            .load(
                                URL_SERVER_IMAGE + "&item=" + infoUserCustomer!!
                                    .profile_image
                            )
                            .into(findViewById(R.id.image))
                    } else {
                        // Without a social_id, the file name is appended as a path segment:
                        // "a.jpg" becomes URL_IMG + "/a.jpg".
                        Glide.with(contexts)
                            .applyDefaultRequestOptions(
                                RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                            )
                            .load(
                                URL_IMG + "/" + infoUserCustomer!!
                                    .profile_image
                            )
                            .into(findViewById(R.id.image))
                    }
                }else{
                    findViewById<ImageView>(R.id.image).setImageResource(R.drawable.default_user)
                }
            }

            // txtName shows first_name. txtEmail, despite its id, shows last_name, with the text
            // "null" replaced by an empty string; for example, last_name "null" gives a blank
            // field and "Kim" gives "Kim".
            findViewById<TextView>(R.id.txtName).text = infoUserCustomer!!.first_name
            findViewById<TextView>(R.id.txtEmail).text =  if (infoUserCustomer!!.last_name == "null") "" else infoUserCustomer!!
                .last_name
        }
    }
}
