/*
 * Keeps a customer's view of one board in step with the server. getData posts the job_id extra,
 * stores the parsed board in model, and then uses job_status and the shared menu index to choose
 * which of nine worker RecyclerViews to show and which loader to call. The worker loaders all post
 * the same endpoint with different status filters and refill the matching list and adapter pairs.
 * A one-second background tick reads model to draw countdowns and to set the static scan and
 * review flags. onResume, swipe refresh and a Firebase listener on the board's data node all run
 * getData again.
 */
package com.kr.okka.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidmads.library.qrgenearator.QRGContents
import androidmads.library.qrgenearator.QRGEncoder
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterWorkerListDone
import com.kr.okka.adapter.AdapterWorkerListEnd
import com.kr.okka.adapter.AdapterWorkerListInterested
import com.kr.okka.adapter.AdapterWorkerListReview
import com.kr.okka.adapter.AdapterWorkerListWait
import com.kr.okka.adapter.AdapterWorkerListWaitConfirm
import com.kr.okka.adapter.AdapterWorkerListWorking
import com.kr.okka.dialog.DialogConfirmBoard
import com.kr.okka.dialog.DialogCustomerArrivedAll
import com.kr.okka.dialog.DialogCustomerConfirmMeet
import com.kr.okka.dialog.DialogRejectBoard
import com.kr.okka.model.BoardCustomerDetail
import com.kr.okka.model.InfoUserCustomer
import com.kr.okka.model.JobStory
import com.kr.okka.model.WorkerInfo
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.kr.okka.utils.Utils
import java.net.URL
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Customer-side detail screen for one board. It loads the board by job id, shows its info and QR
 * code, switches between the info and customer tabs, and fills the worker lists that match the
 * board's status. It also acts as the map-ready callback for the embedded map fragment.
 *
 * Screen showing one board's detail to the customer. Worker lists are split across several
 * adapters, and which one applies depends on the board's job_status and the selected tab index in
 * menu.
 */
class ActivityBoardDetailCustomer : ActivityMy(), OnMapReadyCallback {
    /**
     * thread4 runs off the UI thread, so each tick is posted through this main-looper handler.
     * Every view lookup and adapter refresh in a tick therefore runs on the UI thread, in the
     * order the ticks were posted.
     */
    private val mHandler4: Handler = Handler(Looper.getMainLooper())

    /**
     * Null until the first getData response is parsed, then replaced on every reload. The tick and
     * every worker loader dereference it with !!. Before the first response, each tick throws, is
     * caught and skips its work, so the loaders must only run once getData has filled this field.
     */
    private var model: BoardCustomerDetail? = null

    // 지도
    var lat = 0.0
    /**
     * Board coordinates. They stay 0.0 until getData parses job_latitude and job_longitude. The
     * marker lambda set up in getData and the my-location listener in onMapReady both read them.
     * If parsing the longitude fails, lat keeps its new value and lon keeps its old one.
     */
    var lon = 0.0

    /**
     * Text encoded into the QR code, rebuilt on each getData as the job id plus ",customerBoard".
     * For example, job id 42 gives 42,customerBoard.
     */
    private var inputValue: String? = null
    /**
     * The encoder and its bitmap are recreated on every load at the size computed in getData. If
     * building the bitmap fails, the error is printed and imgQrCode2 keeps its previous image.
     */
    private var qrgEncoder: QRGEncoder? = null
    private var bitmap: Bitmap? = null

    /**
     * Formats today's date as ddMMyyyy for the banner file names built in handleCreateClick, and
     * is set in onCreate. For worker index 3, the name is OKKA, then the eight date digits, then
     * 3, then a suffix such as banner2.
     */
    private var dateFormatter: SimpleDateFormat? = null
    /**
     * Non-cancelable loading dialog created in onCreate. Most network callbacks here dismiss it on
     * both success and failure, so a reload that fails still clears it.
     */
    private var dia: ProgressDialog? = null

    /**
     * Root of the Firebase database. getDataChange and onStop both build the path
     * board/boardList/<job_id>/data from it, so the listener is added to and removed from the same
     * node.
     */
    private var mFirebaseDatabaseReference: DatabaseReference? = null
    /**
     * The single live value listener on the board's data node. It is kept as a field because
     * Firebase removes listeners by instance: getDataChange detaches the previous instance before
     * creating a new one, and onStop detaches the current one.
     */
    private var valueEventListener: ValueEventListener? = null
    /**
     * Assigned only in onMapReady. Reading it before the map is ready would throw, because it is
     * lateinit.
     */
    private lateinit var mMap: GoogleMap

    /**
     * Guards the one-time extra redraw of both review adapters in the FINISH BOARD part of the
     * tick. onCreate, onResume and swipe refresh set it back to false, so that redraw can happen
     * again after a reload.
     */
    var check = false
    /**
     * Guards the one-time redraw of the working adapter when the extended window of a started
     * board runs out. Nothing in this class sets it back to false, so that redraw happens at most
     * once per activity instance.
     */
    var check2 = false
    /**
     * Profile of the signed-in customer. It is filled by the info request in onCreate and replaced
     * by gotoChat's response before the chat intent is built. It stays null if the onCreate
     * request fails.
     */
    private var infoUserCustomer: InfoUserCustomer? = null

    /**
     * Nine adapters, each bound in onCreate to one RecyclerView. adapterWorkerList uses list, Wait
     * uses list2, Interested list21, WaitConfirm list22, Working list3, Review list4, End2 list41,
     * Review2 list5 and End list6. Each adapter is cleared and refilled together with its
     * ArrayList below.
     */
    private lateinit var adapterWorkerList: AdapterWorkerListDone
    private lateinit var adapterWorkerListInterested: AdapterWorkerListInterested
    private lateinit var adapterWorkerListWaitConfirm: AdapterWorkerListWaitConfirm
    private lateinit var adapterWorkerListWait: AdapterWorkerListWait
    private lateinit var adapterWorkerListReview: AdapterWorkerListReview
    /**
     * Same adapter class as adapterWorkerListReview, but this one feeds list5 for a finished
     * board, while the other feeds list4 on the meet tab of a started board. Both are loaded with
     * identical request parameters.
     */
    private lateinit var adapterWorkerListReview2: AdapterWorkerListReview
    private lateinit var adapterWorkerListEnd: AdapterWorkerListEnd
    /**
     * Same class as adapterWorkerListEnd. getJobReject fills both from one response: End2 for
     * list41 on a started board and End for list6 on a finished board.
     */
    private lateinit var adapterWorkerListEnd2: AdapterWorkerListEnd
    private lateinit var adapterWorkerListWorking: AdapterWorkerListWorking

    // Worker lists grouped by their state on the job
    var listWorkerInfo = ArrayList<WorkerInfo>()
    var listWorkerInfoWait = ArrayList<WorkerInfo>()
    var listWorkerInfoWorking = ArrayList<WorkerInfo>()
    var listWorkerInfoReview = ArrayList<WorkerInfo>()
    var listWorkerInfoReview2 = ArrayList<WorkerInfo>()
    /**
     * Both end lists receive the same parsed WorkerInfo objects in getJobReject, so after each
     * load they hold identical contents.
     */
    var listWorkerEnd = ArrayList<WorkerInfo>()
    var listWorkerEnd2 = ArrayList<WorkerInfo>()

    //관심목록
    var listWorkerInfoInterested = ArrayList<WorkerInfo>()

    // 작업자 들어온 목록 확정전
    var listWorkerInfoWaitConfirm = ArrayList<WorkerInfo>()

    /**
     * The board's story entries, cleared and refilled by getJobStory. The timeline is drawn from
     * them right after parsing.
     */
    var listJobStory = ArrayList<JobStory>()

    /**
     * Shared static screen state. It outlives any one instance of the activity, so onCreate resets
     * all four values. The meaning of menu depends on job_status: for CREATE BOARD, 0 to 3 are
     * wait, interested, selected and pending confirmation; for CUSTOMER START BOARD, 0 to 2 are
     * working, meet and end; for FINISH BOARD, 0 and 1 are meeting and ending.
     */
    companion object{
        // Index of the selected status sub-tab. The click listeners, the select*Tab helpers,
        // getData and handleCreateClick all read or write it, so changing its numbering means
        // changing all of them together.
        var menu=0
        // 0 shows the customer panel and 1 shows the info panel. getData applies this on every
        // reload, so the two panel buttons set it before calling getData.
        var tab=0
        // Set to 1 by the tick once the 110-minute window after a started board's start time has
        // passed. onCreate sets it back to 0.
        var scan=0
        // The tick sets this to 1 when a finished board's 12-hour countdown has ended or
        // customer_give_point is not 0. It is set to 0 while that countdown runs.
        var review=0


        /* Saves the banner images of the workers in the list shown for the board's job status and selected tab */
        private fun handleCreateClick(activity: ActivityBoardDetailCustomer, view: View) {
            // The board status and the static menu together pick one adapter. For example, status
            // CUSTOMER START BOARD with menu 1 saves from adapterWorkerListReview. Other statuses,
            // or a menu value without a branch, save nothing and show no toast.
            if (activity.model!!.job_status == "CREATE BOARD") {

                if (menu == 0) {
                    // An empty adapter only shows warn7. Otherwise warn8 is shown first and then
                    // the downloads run. The same five-image pattern repeats below for each of the
                    // other adapters.
                    if (activity.adapterWorkerListWait.size() == 0) {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn7), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn8), Toast.LENGTH_LONG).show()
                        // The worker index x is appended to the date-based name, so workers saved
                        // in one tap get distinct files. A separate suffix for each image keeps a
                        // worker's five images apart.
                        for (x in 0 until activity.adapterWorkerListWait.size()) {
                            val strFileName = ("OKKA" + activity.dateFormatter!!.format(Date().time)
                                    + x)

                            // banner_1 to banner_4 are used as complete URLs, while banner further
                            // down is appended to Constants.HEAD_IMG. A non-empty field is opened,
                            // decoded with BitmapFactory and passed to UtilApps.saveImage. Any
                            // exception for one image is caught and ignored, so the remaining
                            // images and workers are still attempted.
                            if (activity.adapterWorkerListWait.getItem(x)?.banner_1!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListWait.getItem(x)?.banner_1)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner1", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListWait.getItem(x)?.banner_2!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListWait.getItem(x)?.banner_2)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner2", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListWait.getItem(x)?.banner_3!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListWait.getItem(x)?.banner_3)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner3", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListWait.getItem(x)?.banner_4!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListWait.getItem(x)?.banner_4)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner4", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            // Unlike banner_1 to banner_4, this field is a path that is joined to
                            // Constants.HEAD_IMG before the download.
                            if (activity.adapterWorkerListWait.getItem(x)?.banner!!.length != 0) {
                                try {
                                    val url = URL(Constants.HEAD_IMG + activity.adapterWorkerListWait.getItem(x)?.banner)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }
                        }
                    }
                } else if (menu == 1) {
                    // Under CREATE BOARD, menu 1 reads the interested adapter, the one
                    // getJobInterested fills for list21.
                    if (activity.adapterWorkerListInterested.size() == 0) {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn7), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn8), Toast.LENGTH_LONG).show()
                        for (x in 0 until activity.adapterWorkerListInterested.size()) {
                            val strFileName = ("OKKA" + activity.dateFormatter!!.format(Date().time)
                                    + x)

                            if (activity.adapterWorkerListInterested.getItem(x)?.banner_1!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListInterested.getItem(x)?.banner_1)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner1", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListInterested.getItem(x)?.banner_2!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListInterested.getItem(x)?.banner_2)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner2", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListInterested.getItem(x)?.banner_3!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListInterested.getItem(x)?.banner_3)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner3", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListInterested.getItem(x)?.banner_4!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListInterested.getItem(x)?.banner_4)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner4", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListInterested.getItem(x)?.banner!!.length != 0) {
                                try {
                                    val url = URL(Constants.HEAD_IMG + activity.adapterWorkerListInterested.getItem(x)?.banner)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }
                        }
                    }
                } else if (menu == 2) {
                    // Menu 2 reads adapterWorkerList, which holds the selected workers that getJob
                    // loads with status ADD BOARD SUCCESSFUL.
                    if (activity.adapterWorkerList.size() == 0) {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn7), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn8), Toast.LENGTH_LONG).show()
                        for (x in 0 until activity.adapterWorkerList.size()) {
                            val strFileName = ("OKKA" + activity.dateFormatter!!.format(Date().time)
                                    + x)

                            if (activity.adapterWorkerList.getItem(x)?.banner_1!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerList.getItem(x)?.banner_1)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner1", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerList.getItem(x)?.banner_2!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerList.getItem(x)?.banner_2)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner2", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerList.getItem(x)?.banner_3!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerList.getItem(x)?.banner_3)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner3", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerList.getItem(x)?.banner_4!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerList.getItem(x)?.banner_4)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner4", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerList.getItem(x)?.banner!!.length != 0) {
                                try {
                                    val url = URL(Constants.HEAD_IMG + activity.adapterWorkerList.getItem(x)?.banner)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }
                        }
                    }
                } else if (menu == 3) {
                    // Menu 3 reads the pending confirmation adapter that getJobWaitConfirm fills
                    // for list22.
                    if (activity.adapterWorkerListWaitConfirm.size() == 0) {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn7), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn8), Toast.LENGTH_LONG).show()
                        for (x in 0 until activity.adapterWorkerListWaitConfirm.size()) {
                            val strFileName = ("OKKA" + activity.dateFormatter!!.format(Date().time)
                                    + x)

                            if (activity.adapterWorkerListWaitConfirm.getItem(x)?.banner_1!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListWaitConfirm.getItem(x)?.banner_1)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner1", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListWaitConfirm.getItem(x)?.banner_2!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListWaitConfirm.getItem(x)?.banner_2)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner2", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListWaitConfirm.getItem(x)?.banner_3!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListWaitConfirm.getItem(x)?.banner_3)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner3", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListWaitConfirm.getItem(x)?.banner_4!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListWaitConfirm.getItem(x)?.banner_4)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner4", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListWaitConfirm.getItem(x)?.banner!!.length != 0) {
                                try {
                                    val url = URL(Constants.HEAD_IMG + activity.adapterWorkerListWaitConfirm.getItem(x)?.banner)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }
                        }
                    }
                }
            } else if (activity.model!!.job_status == "CUSTOMER START BOARD") {

                // For CUSTOMER START BOARD, the menu indices refer to the working, meet and end
                // tabs, so menu 0 reads the working adapter shown in list3.
                if (menu == 0) {
                    if (activity.adapterWorkerListWorking.size() == 0) {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn7), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn8), Toast.LENGTH_LONG).show()
                        for (x in 0 until activity.adapterWorkerListWorking.size()) {
                            val strFileName = ("OKKA" + activity.dateFormatter!!.format(Date().time)
                                    + x)

                            if (activity.adapterWorkerListWorking.getItem(x)?.banner_1!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListWorking.getItem(x)?.banner_1)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner1", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListWorking.getItem(x)?.banner_2!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListWorking.getItem(x)?.banner_2)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner2", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListWorking.getItem(x)?.banner_3!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListWorking.getItem(x)?.banner_3)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner3", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListWorking.getItem(x)?.banner_4!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListWorking.getItem(x)?.banner_4)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner4", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListWorking.getItem(x)?.banner!!.length != 0) {
                                try {
                                    val url = URL(Constants.HEAD_IMG + activity.adapterWorkerListWorking.getItem(x)?.banner)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }
                        }
                    }
                } else if (menu == 1) {
                    // Menu 1 reads adapterWorkerListReview, which is shown in list4 on the meet
                    // tab.
                    if (activity.adapterWorkerListReview.size() == 0) {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn7), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn8), Toast.LENGTH_LONG).show()
                        for (x in 0 until activity.adapterWorkerListReview.size()) {
                            val strFileName = ("OKKA" + activity.dateFormatter!!.format(Date().time)
                                    + x)

                            if (activity.adapterWorkerListReview.getItem(x)?.banner_1!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListReview.getItem(x)?.banner_1)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner1", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListReview.getItem(x)?.banner_2!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListReview.getItem(x)?.banner_2)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner2", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListReview.getItem(x)?.banner_3!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListReview.getItem(x)?.banner_3)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner3", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListReview.getItem(x)?.banner_4!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListReview.getItem(x)?.banner_4)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner4", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListReview.getItem(x)?.banner!!.length != 0) {
                                try {
                                    val url = URL(Constants.HEAD_IMG + activity.adapterWorkerListReview.getItem(x)?.banner)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }
                        }
                    }
                } else if (menu == 2) {
                    // Menu 2 reads adapterWorkerListEnd2 from list41. This status has no menu 3
                    // branch.
                    if (activity.adapterWorkerListEnd2.size() == 0) {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn7), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn8), Toast.LENGTH_LONG).show()
                        for (x in 0 until activity.adapterWorkerListEnd2.size()) {
                            val strFileName = ("OKKA" + activity.dateFormatter!!.format(Date().time)
                                    + x)

                            if (activity.adapterWorkerListEnd2.getItem(x)?.banner_1!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListEnd2.getItem(x)?.banner_1)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner1", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListEnd2.getItem(x)?.banner_2!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListEnd2.getItem(x)?.banner_2)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner2", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListEnd2.getItem(x)?.banner_3!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListEnd2.getItem(x)?.banner_3)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner3", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListEnd2.getItem(x)?.banner_4!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListEnd2.getItem(x)?.banner_4)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner4", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListEnd2.getItem(x)?.banner!!.length != 0) {
                                try {
                                    val url = URL(Constants.HEAD_IMG + activity.adapterWorkerListEnd2.getItem(x)?.banner)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }
                        }
                    }
                }

            } else if (activity.model!!.job_status == "FINISH BOARD") {

                // For FINISH BOARD, menu 0 reads adapterWorkerListReview2 from list5, and menu 1
                // below reads adapterWorkerListEnd from list6.
                if (menu == 0) {
                    if (activity.adapterWorkerListReview2.size() == 0) {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn7), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn8), Toast.LENGTH_LONG).show()
                        for (x in 0 until activity.adapterWorkerListReview2.size()) {
                            val strFileName = ("OKKA" + activity.dateFormatter!!.format(Date().time)
                                    + x)

                            if (activity.adapterWorkerListReview2.getItem(x)?.banner_1!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListReview2.getItem(x)?.banner_1)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner1", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListReview2.getItem(x)?.banner_2!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListReview2.getItem(x)?.banner_2)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner2", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListReview2.getItem(x)?.banner_3!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListReview2.getItem(x)?.banner_3)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner3", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListReview2.getItem(x)?.banner_4!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListReview2.getItem(x)?.banner_4)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner4", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListReview2.getItem(x)?.banner!!.length != 0) {
                                try {
                                    val url = URL(Constants.HEAD_IMG + activity.adapterWorkerListReview2.getItem(x)?.banner)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }
                        }
                    }
                } else if (menu == 1) {
                    if (activity.adapterWorkerListEnd.size() == 0) {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn7), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn8), Toast.LENGTH_LONG).show()
                        for (x in 0 until activity.adapterWorkerListEnd.size()) {
                            val strFileName = ("OKKA" + activity.dateFormatter!!.format(Date().time)
                                    + x)

                            if (activity.adapterWorkerListEnd.getItem(x)?.banner_1!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListEnd.getItem(x)?.banner_1)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner1", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListEnd.getItem(x)?.banner_2!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListEnd.getItem(x)?.banner_2)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner2", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListEnd.getItem(x)?.banner_3!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListEnd.getItem(x)?.banner_3)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner3", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListEnd.getItem(x)?.banner_4!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListEnd.getItem(x)?.banner_4)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner4", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            if (activity.adapterWorkerListEnd.getItem(x)?.banner!!.length != 0) {
                                try {
                                    val url = URL(Constants.HEAD_IMG + activity.adapterWorkerListEnd.getItem(x)?.banner)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }
                        }
                    }
                }


            }
        }
    }


    // Every second, refreshes the board's countdown display and the review state of the worker lists
    private var thread4: Thread = object : Thread() {
        // Loops until interrupted, sleeping 1000 ms and then posting one tick. onBackPressed and
        // onDestroy interrupt it; an interrupt during sleep throws InterruptedException, which is
        // caught at the bottom and ends run. A Thread object cannot be started twice, so onCreate
        // starts it once.
        override fun run() {
            try {
                while (!isInterrupted) {
                    sleep(1000)
                    mHandler4.post {

                        // Each tick first hides the countdown panel and tvScan. Only the status
                        // branches below show them again, so any other job_status leaves both
                        // hidden.
                        findViewById<LinearLayout>(R.id.viewRunTime).visibility=View.GONE
                        findViewById<TextView>(R.id.tvScan).visibility=View.GONE

                        // Parses job_date and job_time joined by a space, for example a yyyy-MM-dd
                        // date followed by 18:30:00. A parse failure, like a null model, jumps to
                        // the catch below, which ends this tick before the FINISH BOARD part runs.
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        try {
                            if (model!!.job_status=="CREATE BOARD"){
                                findViewById<LinearLayout>(R.id.viewRunTime).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.tvScan).visibility=View.VISIBLE

                                val d1 = Date()
                                val d2 = sdf.parse(model!!.job_date+" "+model!!.job_time)
                                val c1: Calendar = Calendar.getInstance()
                                c1.time = d2
                                val currentTime = c1.timeInMillis
                                val d2DatetimeToMillisec = d1.time
                                // The difference is the start time minus the current time, so it
                                // is positive before the start. For example, 90061 seconds splits
                                // into days 1, hours 1, min 1 and sec 1, shown as 01:01:01:01.
                                val diffInMillisec = currentTime - d2DatetimeToMillisec

                                val diffInSec = diffInMillisec / 1000
                                val sec: Long = diffInSec % 60
                                val min: Long = diffInSec / 60 % 60
                                val hours: Long = diffInSec / (60 * 60) % 24
                                val days: Long = diffInSec / (60 * 60 * 24)

                                findViewById<TextView>(R.id.tvRunTime1).text=""
                                findViewById<TextView>(R.id.tvRunTime).text = getString(R.string.waiting_work)
                                findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(R.drawable.bg_card_green)
                                findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts,R.color.yellow));
                                findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts,R.color.yellow));
                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(TypedValue.COMPLEX_UNIT_PT, 17F);

                                // Leading zero units are dropped: 3725 seconds gives hours 1, min
                                // 2 and sec 5 and shows 01:02:05, while 42 seconds shows 42. At or
                                // after the start, every part is zero or negative, because
                                // Kotlin's % keeps the sign. The else branch then switches the
                                // panel to the cancel_board text on platinum. Less than one second
                                // left also rounds to 0 and lands there.
                                if (days > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text = String.format("%02d", days) + ":" + String.format("%02d", hours) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec)
                                } else if (hours > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text = String.format("%02d", hours) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec)
                                } else if (min > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text = String.format("%02d", min) + ":" + String.format("%02d", sec)
                                } else if (sec > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text = String.format("%02d", sec)
                                } else {
                                    findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts,R.color.red2));
                                    findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts,R.color.red2));
                                    findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(R.drawable.bg_card_platinum)
                                    findViewById<TextView>(R.id.tvRunTime1).text =getString(R.string.cancel_board)
                                    findViewById<TextView>(R.id.tvRunTime).visibility = View.GONE
                                    findViewById<TextView>(R.id.tvRunTime1).setTextSize(TypedValue.COMPLEX_UNIT_PT, 8F);

                                }
                            }

                            // Before the start time, this branch counts down like CREATE BOARD,
                            // but with the time3 label in blue. After the start, the else branch
                            // below counts toward a second deadline in red with the time1 label.
                            if (model!!.job_status=="CUSTOMER START BOARD"){
                                findViewById<LinearLayout>(R.id.viewRunTime).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.tvScan).visibility=View.VISIBLE

                                val d1 = Date()
                                val d2 = sdf.parse(model!!.job_date+" "+model!!.job_time)

                                val c1: Calendar = Calendar.getInstance()
                                c1.time = d2
                                val currentTime = c1.timeInMillis
                                val d2DatetimeToMillisec = d1.time
                                val diffInMillisec = currentTime - d2DatetimeToMillisec

                                val diffInSec = diffInMillisec / 1000
                                val sec: Long = diffInSec % 60
                                val min: Long = diffInSec / 60 % 60
                                val hours: Long = diffInSec / (60 * 60) % 24
                                val days: Long = diffInSec / (60 * 60 * 24)

                                findViewById<TextView>(R.id.tvRunTime1).text=""
                                findViewById<TextView>(R.id.tvRunTime).text = getString(R.string.time3)
                                findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(R.drawable.bg_card_green)
                                findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts,R.color.blue));
                                findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts,R.color.blue));
                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(TypedValue.COMPLEX_UNIT_PT, 17F);

                                if (days > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        String.format(
                                            "%02d",
                                            days
                                        ) + ":" + String.format(
                                            "%02d",
                                            hours
                                        ) + ":" + String.format(
                                            "%02d",
                                            min
                                        ) + ":" + String.format(
                                            "%02d",
                                            sec
                                        )
                                } else if (hours > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        String.format(
                                            "%02d",
                                            hours
                                        ) + ":" + String.format(
                                            "%02d",
                                            min
                                        ) + ":" + String.format(
                                            "%02d",
                                            sec
                                        )
                                } else if (min > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        String.format(
                                            "%02d",
                                            min
                                        ) + ":" + String.format(
                                            "%02d",
                                            sec
                                        )
                                } else if (sec > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        String.format(
                                            "%02d",
                                            sec
                                        )
                                } else {

                                    findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts,R.color.red2));
                                    findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts,R.color.red2));
                                    findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(R.drawable.bg_card_red2)


                                    findViewById<TextView>(R.id.tvRunTime).visibility=View.VISIBLE
                                    findViewById<TextView>(R.id.tvRunTime).text =getString(R.string.time1)

                                    val d2 = sdf.parse(model!!.job_date+" "+model!!.job_time)
                                    val c1: Calendar = Calendar.getInstance()
                                    c1.time = d2

                                    // The start time is extended by 110 minutes
                                    val c2: Calendar = Calendar.getInstance()
                                    c2.time = c1.time
                                    c2.add(Calendar.MINUTE, 110)

                                    val currentTime = c2.timeInMillis
                                    val d2DatetimeToMillisec = d1.time
                                    // Thirty minutes after the start, 80 minutes remain. 4800
                                    // seconds gives hours 1, min 20 and sec 0 and shows 01:20:00.
                                    val diffInMillisec = currentTime - d2DatetimeToMillisec

                                    val diffInSec = diffInMillisec / 1000
                                    val sec: Long = diffInSec % 60
                                    val min: Long = diffInSec / 60 % 60
                                    val hours: Long = diffInSec / (60 * 60) % 24
                                    // There is no days branch, since the window is under two
                                    // hours. The final else is reached once the seconds remainder
                                    // turns negative past the 110-minute mark. The panel then
                                    // turns black on platinum with time2, tvScan and three button
                                    // rows are hidden, and scan becomes 1. This runs on every such
                                    // tick, so button rows that getData shows again are hidden
                                    // within a second.
                                    if (hours > 0) {
                                        findViewById<TextView>(R.id.tvRunTime1).text =
                                            String.format(
                                                "%02d",
                                                hours
                                            ) + ":" + String.format(
                                                "%02d",
                                                min
                                            ) + ":" + String.format(
                                                "%02d",
                                                sec
                                            )
                                    } else if (min > 0) {
                                        findViewById<TextView>(R.id.tvRunTime1).text =
                                            String.format(
                                                "%02d",
                                                min
                                            ) + ":" + String.format(
                                                "%02d",
                                                sec
                                            )
                                    } else if (sec >= 0) {
                                        findViewById<TextView>(R.id.tvRunTime1).text =
                                            String.format(
                                                "%02d",
                                                sec
                                            )
                                    } else {
                                        findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts,R.color.black));
                                        findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts,R.color.black));
                                        findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(R.drawable.bg_card_platinum)
                                        findViewById<TextView>(R.id.tvRunTime1).text = getString(R.string.time2)
                                        findViewById<TextView>(R.id.tvRunTime).visibility = View.GONE
                                        findViewById<TextView>(R.id.tvScan).visibility = View.GONE
                                        findViewById<TextView>(R.id.tvRunTime1).setTextSize(TypedValue.COMPLEX_UNIT_PT, 8F);
                                        scan=1
                                        findViewById<LinearLayout>(R.id.viewBtn6).visibility=View.GONE
                                        findViewById<LinearLayout>(R.id.viewBtnNew).visibility=View.GONE
                                        findViewById<LinearLayout>(R.id.viewBtn5).visibility=View.GONE

                                        // check2 limits the working adapter redraw to the first
                                        // expired tick. Any exception from that redraw is ignored.
                                        if (!check2){
                                            check2 = true
                                            try{
                                                adapterWorkerListWorking.notifyDataSetChanged()
                                            }catch (e:java.lang.Exception){}
                                        }
                                    }

                                }

                            }
                        }catch (e:java.lang.Exception){
                            // Any exception in the two countdown branches, including model still
                            // being null, is printed. return@post then ends this tick, so the
                            // FINISH BOARD part is skipped as well.
                            e.printStackTrace()
                            return@post
                        }



                        try {
                            // For FINISH BOARD with customer_give_point 0, the panel counts down
                            // to 12 hours after the job start under the can_review label in green.
                            // With any other value, review becomes 1 at once and the panel stays
                            // hidden.
                            if (model!!.job_status=="FINISH BOARD"){
                            if (model!!.customer_give_point=="0"){

                                review=0
                                findViewById<LinearLayout>(R.id.viewRunTime).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.tvScan).visibility=View.GONE


                                val d1 = Date()
                                val d2 = sdf.parse(model!!.job_date+" "+model!!.job_time)

                                val c1: Calendar = Calendar.getInstance()
                                c1.time = d2

                                // Calendar.HOUR adds 12 hours to the start. A start of 20:00:00
                                // gives a deadline of 08:00:00 the next day. At 04:45:00 that day,
                                // 11700 seconds remain, which gives hours 3 and min 15, so
                                // 03:15:00 is shown.
                                c1.add(Calendar.HOUR,12)

                                val currentTime = c1.timeInMillis
                                val d2DatetimeToMillisec = d1.time
                                val diffInMillisec = currentTime - d2DatetimeToMillisec

                                val diffInSec = diffInMillisec / 1000
                                val sec: Long = diffInSec % 60
                                val min: Long = diffInSec / 60 % 60
                                val hours: Long = diffInSec / (60 * 60) % 24
                                val days: Long = diffInSec / (60 * 60 * 24)

                                findViewById<TextView>(R.id.tvRunTime1).text=""
                                findViewById<TextView>(R.id.tvRunTime).text = getString(R.string.can_review)
                                findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(R.drawable.bg_card_green)
                                findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts,R.color.green2));
                                findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts,R.color.green2));
                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(TypedValue.COMPLEX_UNIT_PT, 17F);


                                if (days > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        String.format(
                                            "%02d",
                                            days
                                        ) + ":" + String.format(
                                            "%02d",
                                            hours
                                        ) + ":" + String.format(
                                            "%02d",
                                            min
                                        ) + ":" + String.format(
                                            "%02d",
                                            sec
                                        )
                                } else if (hours > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        String.format(
                                            "%02d",
                                            hours
                                        ) + ":" + String.format(
                                            "%02d",
                                            min
                                        ) + ":" + String.format(
                                            "%02d",
                                            sec
                                        )
                                } else if (min > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        String.format(
                                            "%02d",
                                            min
                                        ) + ":" + String.format(
                                            "%02d",
                                            sec
                                        )
                                } else if (sec > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        String.format(
                                            "%02d",
                                            sec
                                        )
                                } else {
                                    // Past the 12-hour deadline, review becomes 1, the panel and
                                    // tvScan are hidden, and both review adapters are redrawn on
                                    // every tick. The check block adds one more redraw the first
                                    // time after each reload.
                                    review=1
                                    adapterWorkerListReview.notifyDataSetChanged()
                                    adapterWorkerListReview2.notifyDataSetChanged()
                                    findViewById<LinearLayout>(R.id.viewRunTime).visibility=View.GONE
                                    findViewById<TextView>(R.id.tvScan).visibility=View.GONE
                                    if (!check){
                                        check = true
                                        try {
                                            review=1
                                            adapterWorkerListReview.notifyDataSetChanged()
                                            adapterWorkerListReview2.notifyDataSetChanged()
                                        }catch (e:java.lang.Exception){
                                            review=1
                                            adapterWorkerListReview.notifyDataSetChanged()
                                            adapterWorkerListReview2.notifyDataSetChanged()
                                        }
                                    }
                                }

                            }else{

                                // When points have already been given, review ends as 1 right
                                // away. The same redraw and one-time check logic as the expired
                                // case then runs on every tick.
                                review=0
                                review=1
                                adapterWorkerListReview.notifyDataSetChanged()
                                adapterWorkerListReview2.notifyDataSetChanged()
                                findViewById<LinearLayout>(R.id.viewRunTime).visibility=View.GONE
                                findViewById<TextView>(R.id.tvScan).visibility=View.GONE
                                if (!check){
                                    check = true
                                    try {
                                        adapterWorkerListReview.notifyDataSetChanged()
                                        adapterWorkerListReview2.notifyDataSetChanged()
                                    }catch (e:java.lang.Exception){}
                                }
                            }
                            }
                        }catch (e:java.lang.Exception){
                            e.printStackTrace()
                        }

                    }
                }
            } catch (e: InterruptedException) {}
        }
    }

    /**
     * Applies the saved language, resets the static state, builds the nine lists and wires the
     * click listeners. Board data arrives later, through the getData call in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_detail_customer)
        setContext(this)
        // The stored language is written back as EN, ZH or TH, so any other or missing value is
        // saved as TH and the Thai locale is applied. Locale.setDefault changes the process
        // default, and updateConfiguration changes the resources of baseContext.
        if (UtilApps.getLanguage(contexts) == "EN"){
            UtilApps.setLanguage(contexts, "EN")
            val languageToLoad  = "en"
            val locale: Locale = Locale(languageToLoad)
            Locale.setDefault(locale)
            var config = Configuration()
            config.locale = locale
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
        // A fixed English locale keeps the date in file names independent of the language chosen
        // just above.
        dateFormatter = SimpleDateFormat("ddMMyyyy", Locale("en", "en"))

        // Resets the companion values, which still hold whatever the previous instance of this
        // screen left behind, along with the instance flag check.
        tab = 0
        menu = 0
        review = 0
        scan = 0
        check = false

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        val btnCancel = findViewById<LinearLayout>(R.id.btnCancel)
        // The cancel button stays hidden until the selected list is known to be empty (getJob);
        // the start button shows with its row, viewBtn1, while the board takes workers.
        btnCancel.visibility = View.GONE
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().reference

        // The map fragment from the layout reports readiness to onMapReady. getData asks it again
        // on each load to place the board marker.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this@ActivityBoardDetailCustomer)
        mapFragment.getMapAsync { }
        // The tick starts before any board data is loaded. Until getData's response sets model,
        // each tick throws on model!! and is skipped by its catch.
        thread4.start()
        findViewById<TextView>(R.id.tvRunTime1).setTextSize(
            TypedValue.COMPLEX_UNIT_PT,
            17f
        )
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        // Loads the signed-in customer's profile by the stored user id. The failure callback does
        // nothing, leaving infoUserCustomer null.
        val userJson11 = JSONObject()
        userJson11.put("user_id",UtilApps.getUserID(contexts))
        serviceConnection.post(false, Constants.URL_GET_INFO, userJson11,object :
            ServiceApi.CallBackListener {
            override fun callback(result: String) {
                infoUserCustomer = JsonParser.parseInfoUserCustomer(result)
            }

            override fun fail(result: String) {

            }

        } )
        // The chat icon opens the chat route list screen directly. gotoChat is a separate entry
        // point that opens the group chat for this job.
        findViewById<ImageView>(R.id.btnChat).setOnClickListener {
            startActivity(
                Intent(this,ActivityListRoutesToChat::class.java)
            )
        }
        // Each of the nine lists is built the same way: adapter, vertical LinearLayoutManager,
        // nested scrolling, then addAll from its backing list, which is still empty at this point.
        adapterWorkerList = AdapterWorkerListDone(contexts)
        val rvWorkerList = findViewById<RecyclerView>(R.id.list)
        val worker = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerList.setLayoutManager(worker)
        rvWorkerList.setAdapter(adapterWorkerList)
                (rvWorkerList as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerList.addAll(listWorkerInfo)
        adapterWorkerListWait = AdapterWorkerListWait(contexts)
        val rvWorkerListWait = findViewById<RecyclerView>(R.id.list2)
        val workerWait = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerListWait.setLayoutManager(workerWait)
        rvWorkerListWait.setAdapter(adapterWorkerListWait)
                (rvWorkerListWait as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerListWait.addAll(listWorkerInfoWait)
        adapterWorkerListInterested = AdapterWorkerListInterested(contexts)
        val rvWorkerListInterested = findViewById<RecyclerView>(R.id.list21)
        val workerInterested = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerListInterested.setLayoutManager(workerInterested)
        rvWorkerListInterested.setAdapter(adapterWorkerListInterested)
                (rvWorkerListInterested as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerListInterested.addAll(listWorkerInfoInterested)
        adapterWorkerListWaitConfirm = AdapterWorkerListWaitConfirm(contexts)
        val rvWorkerListWaitConfirm = findViewById<RecyclerView>(R.id.list22)
        val workerWaitConfirm = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerListWaitConfirm.setLayoutManager(workerWaitConfirm)
        rvWorkerListWaitConfirm.setAdapter(adapterWorkerListWaitConfirm)
                (rvWorkerListWaitConfirm as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerListWaitConfirm.addAll(listWorkerInfoWaitConfirm)
        adapterWorkerListWorking = AdapterWorkerListWorking(contexts)
        val rvWorkerListWorking = findViewById<RecyclerView>(R.id.list3)
        val workerWorking = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerListWorking.setLayoutManager(workerWorking)
        rvWorkerListWorking.setAdapter(adapterWorkerListWorking)
                (rvWorkerListWorking as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerListWorking.addAll(listWorkerInfoWorking)
        adapterWorkerListReview = AdapterWorkerListReview(contexts)
        val rvWorkerListReview = findViewById<RecyclerView>(R.id.list4)
        val workerReview = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerListReview.setLayoutManager(workerReview)
        rvWorkerListReview.setAdapter(adapterWorkerListReview)
                (rvWorkerListReview as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerListReview.addAll(listWorkerInfoReview)
        adapterWorkerListEnd2 = AdapterWorkerListEnd(contexts)
        val rvWorkerListEnd2 = findViewById<RecyclerView>(R.id.list41)
        val workerEnd2 = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerListEnd2.setLayoutManager(workerEnd2)
        rvWorkerListEnd2.setAdapter(adapterWorkerListEnd2)
                (rvWorkerListEnd2 as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerListEnd2.addAll(listWorkerEnd2)
        adapterWorkerListReview2 = AdapterWorkerListReview(contexts)
        val rvWorkerListReview2 = findViewById<RecyclerView>(R.id.list5)
        val workerReview2 = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerListReview2.setLayoutManager(workerReview2)
        rvWorkerListReview2.setAdapter(adapterWorkerListReview2)
                (rvWorkerListReview2 as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerListReview2.addAll(listWorkerInfoReview2)
        adapterWorkerListEnd = AdapterWorkerListEnd(contexts)
        val rvWorkerListEnd = findViewById<RecyclerView>(R.id.list6)
        val workerEnd = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rvWorkerListEnd.setLayoutManager(workerEnd)
        rvWorkerListEnd.setAdapter(adapterWorkerListEnd)
                (rvWorkerListEnd as RecyclerView).setNestedScrollingEnabled(true)
        adapterWorkerListEnd.addAll(listWorkerEnd)
        // All nine lists start hidden. getData shows the one that matches job_status and menu.
        rvWorkerList.visibility = View.GONE
        rvWorkerListInterested.visibility = View.GONE
        rvWorkerListWaitConfirm.visibility = View.GONE
        rvWorkerListWait.visibility = View.GONE
        rvWorkerListWorking.visibility = View.GONE
        rvWorkerListReview.visibility = View.GONE
        rvWorkerListEnd2.visibility = View.GONE
        rvWorkerListReview2.visibility = View.GONE
        rvWorkerListEnd.visibility = View.GONE
        // Both panel buttons hide every list and reload the whole board through getData instead of
        // only swapping panels. The counts, status and lists are therefore fresh after each
        // switch.
        findViewById<LinearLayout>(R.id.btnCustomer).setOnClickListener {
            findViewById<RecyclerView>(R.id.list).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list21).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list22).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list4).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list41).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list5).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list6).visibility = View.GONE
            // getData then shows the panel for tab and the list for the board's status.
            tab = 0
            getData()
        }
        findViewById<LinearLayout>(R.id.btnInfo).setOnClickListener {
            findViewById<RecyclerView>(R.id.list).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list21).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list22).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list4).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list41).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list5).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list6).visibility = View.GONE
            // getData then shows the panel for tab and the list for the board's status.
            tab = 1
            getData()
        }
        // CREATE BOARD sub-tabs. Each one sets menu to its index, so handleCreateClick saves from
        // the same list that is shown, and then reloads that list. selectStatusTab moves the
        // underline and the orange label to the tapped tab.
        findViewById<LinearLayout>(R.id.btnWait).setOnClickListener {
            rvWorkerList.visibility = View.GONE
            rvWorkerListInterested.visibility = View.GONE
            rvWorkerListWaitConfirm.visibility = View.GONE
            rvWorkerListWait.visibility = View.VISIBLE
            menu = 0
            selectStatusTab(R.id.lineWait, R.id.tvWait)
            getJobWait()
        }
        findViewById<LinearLayout>(R.id.btnInterested).setOnClickListener {
            rvWorkerList.visibility = View.GONE
            rvWorkerListWaitConfirm.visibility = View.GONE
            rvWorkerListWait.visibility = View.GONE
            rvWorkerListInterested.visibility = View.VISIBLE
            menu = 1
            selectStatusTab(R.id.lineInterested, R.id.tvInterested)
            getJobInterested()
        }
        // getJob also shows btnCancel when the selected list comes back empty.
        findViewById<LinearLayout>(R.id.btnSelect).setOnClickListener {
            rvWorkerListInterested.visibility = View.GONE
            rvWorkerListWaitConfirm.visibility = View.GONE
            rvWorkerListWait.visibility = View.GONE
            rvWorkerList.visibility = View.VISIBLE
            menu = 2
            selectStatusTab(R.id.lineSelect, R.id.tvSelect)
            getJob()
        }
        findViewById<LinearLayout>(R.id.btnPendingConfirmation).setOnClickListener {
            rvWorkerList.visibility = View.GONE
            rvWorkerListInterested.visibility = View.GONE
            rvWorkerListWait.visibility = View.GONE
            rvWorkerListWaitConfirm.visibility = View.VISIBLE
            menu = 3
            selectStatusTab(R.id.linePendingConfirmation, R.id.tvPendingConfirmation)
            getJobWaitConfirm()
        }
        // CUSTOMER START BOARD sub-tabs. The working tab (menu 0) styles its bar inline here. The
        // meet and end tabs go through selectMeetTab and selectEndTab, which set menu to 1 and 2.
        findViewById<LinearLayout>(R.id.btnWorking).setOnClickListener {
            rvWorkerListReview.visibility = View.GONE
            rvWorkerListEnd2.visibility = View.GONE
            rvWorkerListWorking.visibility = View.VISIBLE
            menu = 0
            findViewById<View>(R.id.lineWorking).visibility = View.VISIBLE
            findViewById<View>(R.id.lineMeet).visibility = View.GONE
            findViewById<View>(R.id.lineEnd).visibility = View.GONE
            findViewById<TextView>(R.id.tvWorking).setTextColor(ContextCompat.getColor(contexts, R.color.orange))
            findViewById<TextView>(R.id.tvMeet).setTextColor(ContextCompat.getColor(contexts, R.color.gray_progress))
            findViewById<TextView>(R.id.tvEnd).setTextColor(ContextCompat.getColor(contexts, R.color.gray_progress))
            getJobWorking()
        }
        findViewById<LinearLayout>(R.id.btnMeet).setOnClickListener {
            rvWorkerListWorking.visibility = View.GONE
            rvWorkerListEnd2.visibility = View.GONE
            rvWorkerListReview.visibility = View.VISIBLE
            selectMeetTab(rvWorkerListWorking, rvWorkerListReview, rvWorkerListEnd2, it)
        }
        findViewById<LinearLayout>(R.id.btnEnd).setOnClickListener {
            rvWorkerListWorking.visibility = View.GONE
            rvWorkerListReview.visibility = View.GONE
            rvWorkerListEnd2.visibility = View.VISIBLE
            selectEndTab(rvWorkerListWorking, rvWorkerListReview, rvWorkerListEnd2, it)
        }
        // FINISH BOARD sub-tabs. The meeting tab sets menu 0 and reloads list5; the ending tab
        // sets menu 1 and reloads list6 through getJobReject.
        findViewById<LinearLayout>(R.id.btnMeeting).setOnClickListener {
            rvWorkerListEnd.visibility = View.GONE
            rvWorkerListReview2.visibility = View.VISIBLE
            selectMeetingTab(rvWorkerListReview2, rvWorkerListEnd, it)
        }
        findViewById<LinearLayout>(R.id.btnEnding).setOnClickListener {
            rvWorkerListReview2.visibility = View.GONE
            rvWorkerListEnd.visibility = View.VISIBLE
            selectEndingTab(rvWorkerListReview2, rvWorkerListEnd, it)
        }
        // Saves the banner images of the workers in the list now shown (see handleCreateClick).
        findViewById<LinearLayout>(R.id.btnSavePhoto).setOnClickListener {
            handleCreateClick(this@ActivityBoardDetailCustomer, it)
        }
    }

    /**
     * Stops the tick thread first, which otherwise would only be interrupted in onDestroy. What
     * happens next depends on the type extra of the launching intent.
     */
    public override fun onBackPressed() {
        thread4.interrupt()
        val extras = intent.extras
        try {
            // Opened from a notification: go back to the main screen as a fresh task
            if (extras!!.getString("type").equals("noti")) {
                val intent = Intent(getContexts(), ActivityMainCustomer::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } else {
                finish()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Every return to the screen reloads the board, clears check so the review redraw can happen
     * again, and reattaches the Firebase listener that onStop removed. The swipe listener is set
     * again each time, replacing the previous one.
     */
    override fun onResume() {
        super.onResume()
        getData()
        check = false
        getDataChange()
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener {
                // The spinner stops right away rather than when the reload finishes. getData's
                // response redraws the screen when it arrives.
                check = false
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                getData()
            }

    }

    /**
     * Public reload hook that only calls getData.
     */
    fun onUpDateDataBoard() {
        getData()
    }
    /**
     * Public hook that closes the screen.
     */
    fun onUpDateDataBoard2() {
        finish()
    }
    /**
     * Refreshes the customer's profile, then opens the group chat for this job with the user id,
     * job id, first name and profile image as extras. The println lines run before the refreshed
     * profile is stored, so they print values from the earlier request. Both callbacks dismiss the
     * loading dialog through getDia.
     */
    @Throws(JSONException::class)
    fun gotoChat() {
        val extras = intent.extras
        val job_id = extras!!.getInt("job_id")

                val maps = JSONObject()
                maps.put("user_id", UtilApps.getUserID(getContexts()).toInt())

                this.getServiceConnection().post(
                false,
                Constants.URL_GET_INFO_CUSTOMER,
                maps,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        println(UtilApps.getUserID(getContexts()).toInt())
                        println(job_id)
                        println(infoUserCustomer?.first_name)
                        println(infoUserCustomer?.profile_image)
                        infoUserCustomer = JsonParser.parseInfoUserCustomer(result)
                        val intent = Intent(getContexts(), ActivityChatListFCMGroup::class.java)
                        intent.putExtra("user_id", UtilApps.getUserID(getContexts()).toInt())
                        intent.putExtra("job_id", job_id)
                        intent.putExtra("userName", infoUserCustomer!!.first_name)
                        intent.putExtra("profile_image", infoUserCustomer!!.profile_image)
                        startActivity(intent)
                        getContexts().overridePendingTransition(0, 0)
                        getDia()!!.dismiss()
                    }
                    override fun fail(result: String) {
                        getDia()!!.dismiss()
                    }
                })
    }

    // gotoChat reads the dialog through this getter.
    fun getDia(): ProgressDialog? = dia

    // Loads the board by its job id and fills the screen, the worker lists and the buttons from the response.
    fun getData() {

        // The job id extra identifies the board for this request. The click listeners set in the
        // callback also capture it.
        var job_id = intent.extras!!.getInt("job_id")

        // All nine list and adapter pairs are emptied before the request. The lists stay empty
        // until the response arrives and the per-status loaders refill them.
        this.adapterWorkerListEnd.clear()
        this.listWorkerEnd.clear()

        this.adapterWorkerListEnd2.clear()
        this.listWorkerEnd2.clear()

        this.adapterWorkerListReview2.clear()
        this.listWorkerInfoReview2.clear()

        this.adapterWorkerListReview.clear()
        this.listWorkerInfoReview.clear()

        this.adapterWorkerListWorking.clear()
        this.listWorkerInfoWorking.clear()

        this.adapterWorkerListWait.clear()
        this.listWorkerInfoWait.clear()

        this.adapterWorkerListInterested.clear()
        this.listWorkerInfoInterested.clear()

        this.adapterWorkerListWaitConfirm.clear()
        this.listWorkerInfoWaitConfirm.clear()

        this.adapterWorkerList.clear()
        this.listWorkerInfo.clear()

        val maps = JSONObject()
        maps.put("job_id", job_id)

        getServiceConnection().post(false, Constants.URL_CUSTOMER_BOARD_BY_ID, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                // All response handling sits in one try with an empty catch. An exception at any
                // step stops the remaining view updates, but the dialog is still dismissed after
                // the try.
                try {

                    model = JsonParser.parseBoardCustomerDetail(result)

                    findViewById<TextView>(R.id.tvName).text = model!!.job_detail
                    findViewById<TextView>(R.id.tvPlace).text = model!!.job_place
                    findViewById<TextView>(R.id.tvAddress).text = model!!.job_address
                    // Keeps only hours and minutes, so 19:30:00 becomes 19:30. A value shorter
                    // than five characters throws and ends the rest of this callback.
                    findViewById<TextView>(R.id.tvTime).text = model!!.job_time.substring(0, 5)
                    findViewById<TextView>(R.id.tvDetail).text = model!!.job_detail

                    findViewById<TextView>(R.id.tvNumPerson).text = model!!.job_request_people + " " + getContexts().getResources().getString(R.string.person)

                    // Styles 1 and 2 have labels; any other value leaves the previous text in
                    // place.
                    if (model!!.job_style == "1") {
                        findViewById<TextView>(R.id.tvStyle).setText(R.string.private_place)
                    } else if (model!!.job_style == "2") {
                        findViewById<TextView>(R.id.tvStyle).setText(R.string.store)
                    }

                    findViewById<TextView>(R.id.tvHour2).text = model!!.job_hour + " " + getContexts().getResources().getString(R.string.hour)

                    // QR code sized to three quarters of the shorter screen side
                    val manager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val display = manager.defaultDisplay
                    val point = Point()
                    display.getSize(point)
                    val width = point.x
                    val height = point.y
                    // On a 1080 by 2280 display, 1080 is kept and scaled to 810 pixels.
                    var dimen = if (width < height) width else height
                    dimen = dimen * 3 / 4
                    inputValue = job_id.toString() + ",customerBoard"
                    qrgEncoder = QRGEncoder(inputValue, null, QRGContents.Type.TEXT, dimen)

                    try {
                        bitmap = qrgEncoder!!.getBitmap()
                        findViewById<ImageView>(R.id.imgQrCode2).setImageBitmap(bitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // tab 1 shows the info panel with the info button highlighted. Any other value
                    // shows the customer panel.
                    if (tab == 1) {
                        findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.drawable.bg_rec_round_white3)
                        findViewById<LinearLayout>(R.id.btnCustomer).setBackgroundResource(R.color.transparent)
                        findViewById<TextView>(R.id.tvInfo).setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select))
                        findViewById<TextView>(R.id.tvCustomer).setTextColor(ContextCompat.getColor(getContexts(), R.color.white))
                        findViewById<ImageView>(R.id.iconUser).setImageResource(R.drawable.user_white)
                        findViewById<ImageView>(R.id.iconInfo).setImageResource(R.drawable.info_red)
                        findViewById<LinearLayout>(R.id.viewInfo).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.viewCustomer).visibility = View.GONE

                    } else {
                        findViewById<LinearLayout>(R.id.viewInfo).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.viewCustomer).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.btnCustomer).setBackgroundResource(R.drawable.bg_rec_round_white3)
                        findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.color.transparent)
                        findViewById<TextView>(R.id.tvCustomer).setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select))
                        findViewById<TextView>(R.id.tvInfo).setTextColor(ContextCompat.getColor(getContexts(), R.color.white))
                        findViewById<ImageView>(R.id.iconUser).setImageResource(R.drawable.user_red)
                        findViewById<ImageView>(R.id.iconInfo).setImageResource(R.drawable.info_white)
                    }
                    try {
                        // The fragment is asked twice. The first call goes to this activity's
                        // onMapReady, and the lambda turns off all gestures and the location
                        // button so the map only shows the place, and marks it with or without a
                        // location permission or fix.
                        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
                        mapFragment.getMapAsync(this@ActivityBoardDetailCustomer)
                        mapFragment.getMapAsync { googleMap ->
                            googleMap.uiSettings.isAllGesturesEnabled = false
                            googleMap.uiSettings.isMyLocationButtonEnabled = false
                            googleMap.addMarker(MarkerOptions().position(LatLng(lat, lon)))
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 14f))
                        }

                        // A parse failure is swallowed, leaving a coordinate that failed to parse
                        // at its earlier value.
                        lat = java.lang.Double.parseDouble(model!!.job_latitude)
                        lon = java.lang.Double.parseDouble(model!!.job_longitude)

                    } catch (e: Exception) {
                    }

                    // Every button row and list is hidden here, so the status branch below only
                    // has to show what applies to the current status.
                    findViewById<LinearLayout>(R.id.viewBtn1).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewStart).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewStart2).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewWorking).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewEnd).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list21).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list22).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list4).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list41).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list5).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list6).visibility = View.GONE

                    // Seven of the pairs are cleared again. The interested and pending
                    // confirmation pairs were only cleared before the request.
                    listWorkerInfo.clear()
                    listWorkerInfoWait.clear()
                    listWorkerInfoWorking.clear()
                    listWorkerInfoReview.clear()
                    listWorkerInfoReview2.clear()
                    listWorkerEnd.clear()
                    listWorkerEnd2.clear()

                    adapterWorkerList.clear()
                    adapterWorkerListWait.clear()
                    adapterWorkerListWorking.clear()
                    adapterWorkerListReview.clear()
                    adapterWorkerListReview2.clear()
                    adapterWorkerListEnd.clear()
                    adapterWorkerListEnd2.clear()

                    // Only CREATE BOARD, CUSTOMER START BOARD and FINISH BOARD load worker lists.
                    // The other statuses only set the status label, line colour, card background
                    // and badge.
                    if (model!!.job_status == "CREATE BOARD") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.waiting_work)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status1))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status1)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status1)
                        findViewById<LinearLayout>(R.id.viewBtn1).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.viewStart).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.viewStart2).visibility = View.VISIBLE
                        findViewById<View>(R.id.lineSelect).visibility = View.GONE
                        findViewById<View>(R.id.lineWait).visibility = View.VISIBLE
                        findViewById<View>(R.id.lineInterested).visibility = View.GONE
                        findViewById<View>(R.id.linePendingConfirmation).visibility = View.GONE
                        findViewById<TextView>(R.id.tvSelect).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                        findViewById<TextView>(R.id.tvWait).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                        findViewById<TextView>(R.id.tvInterested).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                        findViewById<TextView>(R.id.tvPendingConfirmation).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                        findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.list2).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.list21).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.list22).visibility = View.GONE
                        adapterWorkerListWait.clear()

                        listWorkerInfoWait.clear()
                        // Both the wait and selected lists are requested, and getJob's answer also
                        // decides whether btnCancel shows. The count-based block further down then
                        // picks a sub-tab again and may request one of these lists a second time.
                        getJobWait()
                        getJob()

                    } else if (model!!.job_status == "ADD BOARD") {
                        findViewById<TextView>(R.id.tvStatus).text = resources.getString(R.string.waiting_customers)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status1))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status1)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status1)

                    } else if (model!!.job_status == "WAIT WORKER CONFIRM") {
                        findViewById<TextView>(R.id.tvStatus).text = resources.getString(R.string.wait_for_confirmation)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status1))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status1)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status1)

                    } else if (model!!.job_status == "ADD BOARD SUCCESSFUL") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.appointment_done3)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status3))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)

                    } else if (model!!.job_status == "CUSTOMER REJECTED BOARD") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.cancel_board)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)

                    } else if (model!!.job_status == "WORKER NO RIGHT") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.work_passed)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)

                    } else if (model!!.job_status == "CUSTOMER START BOARD") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.appointment_done3)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status3))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                        findViewById<LinearLayout>(R.id.viewWorking).visibility = View.VISIBLE

                        findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.GONE
                        // is_worker_end 0 shows viewBtnNew. customer_arrived 0 shows viewBtn6; any
                        // other value shows viewBtn5 instead. The tick hides all three rows once
                        // the extended window has expired.
                        if (model!!.is_worker_end == "0") {
                            findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.GONE
                        }

                        if (model!!.customer_arrived == "0") {
                            findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.VISIBLE
                        }

                        findViewById<View>(R.id.lineWorking).visibility = View.VISIBLE
                        findViewById<View>(R.id.lineMeet).visibility = View.GONE
                        findViewById<View>(R.id.lineEnd).visibility = View.GONE
                        findViewById<TextView>(R.id.tvWorking).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                        findViewById<TextView>(R.id.tvMeet).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                        findViewById<TextView>(R.id.tvEnd).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                        findViewById<RecyclerView>(R.id.list3).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.list4).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.list41).visibility = View.GONE
                        adapterWorkerListWorking.clear()

                        listWorkerInfoWorking.clear()
                        getJobWorking()

                    } else if (model!!.job_status == "WORKER REJECTED BOARD") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.board_canceled)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)

                    } else if (model!!.job_status == "FINISH BOARD") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.board_ended)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)

                        findViewById<View>(R.id.lineMeeting).visibility = View.VISIBLE
                        findViewById<View>(R.id.lineEnding).visibility = View.GONE
                        findViewById<TextView>(R.id.tvMeeting).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                        findViewById<TextView>(R.id.tvEnding).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                        findViewById<RecyclerView>(R.id.list5).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.list6).visibility = View.GONE
                        adapterWorkerListReview2.clear()

                        listWorkerInfoReview2.clear()
                        // getJobReview2 fills list5, and viewEnd is shown for this status.
                        getJobReview2()

                        findViewById<LinearLayout>(R.id.viewEnd).visibility = View.VISIBLE

                    } else if (model!!.job_status == "CUSTOMER REJECTED BOARD USER") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.customer_canceled_board)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)

                    }

                    // The nine tab labels add the server counts in parentheses; for example, a
                    // worker_wait of 3 gives the submit_work text followed by (3). The meet and
                    // meeting tabs share worker_review, and the end and ending tabs share
                    // worker_end.
                    findViewById<TextView>(R.id.tvWait).text = resources.getString(R.string.submit_work) + " (" + model!!.worker_wait + ")"
                    findViewById<TextView>(R.id.tvInterested).text = resources.getString(R.string.interested) + " (" + model!!.worker_interested + ")"
                    findViewById<TextView>(R.id.tvSelect).text = resources.getString(R.string.selected) + " (" + model!!.worker_approved + ")"
                    findViewById<TextView>(R.id.tvPendingConfirmation).text = resources.getString(R.string.pending_confirmation) + " (" + model!!.worker_pending_confirmation + ")"
                    findViewById<TextView>(R.id.tvWorking).text = resources.getString(R.string.work) + " (" + model!!.worker_working + ")"
                    findViewById<TextView>(R.id.tvMeet).text = resources.getString(R.string.see_you) + " (" + model!!.worker_review + ")"
                    findViewById<TextView>(R.id.tvEnd).text = resources.getString(R.string.finished_work) + " (" + model!!.worker_end + ")"
                    findViewById<TextView>(R.id.tvMeeting).text = resources.getString(R.string.see_you) + " (" + model!!.worker_review + ")"
                    findViewById<TextView>(R.id.tvEnding).text = resources.getString(R.string.finished_work) + " (" + model!!.worker_end + ")"

                    // Price type 1 and any unknown type both format job_price with
                    // Utils.formatMoney42. Type 2 shows the sisters_offer text instead of a
                    // number. A non-numeric price is skipped and the label keeps its current text.
                    if (model!!.job_price_type == "1") {
                        try {
                            val p = java.lang.Double.parseDouble(model!!.job_price)
                            findViewById<TextView>(R.id.tvPriceType).text = "" + Utils.formatMoney42(p)
                        } catch (e: Exception) {
                        }

                    } else if (model!!.job_price_type == "2") {
                        findViewById<TextView>(R.id.tvPriceType).setText(R.string.sisters_offer)

                    } else {
                        try {
                            val p = java.lang.Double.parseDouble(model!!.job_price)
                            findViewById<TextView>(R.id.tvPriceType).text = Utils.formatMoney42(p)
                        } catch (e: Exception) {
                        }

                    }

                    if (model!!.job_style == "1") {
                        findViewById<TextView>(R.id.tvType).setText(R.string.private_place)
                    } else if (model!!.job_style == "2") {
                        findViewById<TextView>(R.id.tvType).setText(R.string.store)
                    }

                    findViewById<TextView>(R.id.tvHour).text = model!!.job_hour + " " + getContexts().getResources().getString(R.string.hour)
                    findViewById<TextView>(R.id.tvNum).text = model!!.job_request_people + " " + getContexts().getResources().getString(R.string.person)
                    findViewById<TextView>(R.id.tvDate).text = Utils.dateConvert2(model!!.job_date)

                    // btnCancel is hidden on each load, and only getJob's result shows it, when
                    // the selected list is empty. Its dialog receives the job id as a string and
                    // the customerBoard type.
                    findViewById<LinearLayout>(R.id.btnCancel).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.btnCancel).setOnClickListener {
                        val myDialog = DialogRejectBoard()
                        myDialog.jobId = job_id.toString() + ""
                        myDialog.type = "customerBoard"
                        myDialog.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                    }

                    // Confirming the board needs at least one approved worker. A count of 0 only
                    // shows the warn9 alert; any other count opens DialogConfirmBoard with the job
                    // id and type.
                    findViewById<LinearLayout>(R.id.btnApprove).setOnClickListener {
                        if (model!!.worker_approved.toInt() == 0) {
                            UtilApps.alerDialog(getContexts(), resources.getString(R.string.warn9))
                        } else {
                            val myDialog = DialogConfirmBoard()
                            myDialog.jobId = job_id.toString() + ""
                            myDialog.type = "customerBoard"
                            myDialog.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                        }
                    }

                    // The QR thumbnail opens the full QR screen with the same job id and
                    // customerBoard type that the code encodes.
                    findViewById<ImageView>(R.id.imgQrCode).setOnClickListener {
                        val intent = Intent(getContexts(), ActivityQRCode::class.java)
                        intent.putExtra("job_id", job_id.toString() + "")
                        intent.putExtra("type", "customerBoard")
                        getContexts().startActivity(intent)
                    }

                    // The arrival and meet buttons open their dialogs with the job id; the meet
                    // dialog also receives the customerBoard type.
                    findViewById<LinearLayout>(R.id.btnArrived).setOnClickListener {
                        val myDialog = DialogCustomerArrivedAll()
                        myDialog.jobId = job_id.toString() + ""
                        myDialog.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                    }

                    findViewById<LinearLayout>(R.id.btnSubmitWorker).setOnClickListener {
                        val myDialog = DialogCustomerConfirmMeet()
                        myDialog.jobId = job_id.toString() + ""
                        myDialog.type = "customerBoard"
                        myDialog.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                    }

                    // Builds a maps query from the board coordinates, with the place name as its
                    // label, and sends it to the Maps app by class name.
                    findViewById<LinearLayout>(R.id.btnOpenToMap).setOnClickListener {
                        val url = "http://maps.google.com/maps?q=loc:" + model?.job_latitude + "," + model?.job_longitude + " (" + model?.job_place + ")"
                        val intent = Intent(Intent.ACTION_VIEW,
                                Uri.parse(url))
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
                        startActivity(intent)
                    }

                    //Story
                    getJobStory()

                    // The save photo row shows only for the three statuses whose lists
                    // handleCreateClick can save from.
                    findViewById<LinearLayout>(R.id.viewBtnSavePhoto).visibility = View.GONE
                    if (model!!.job_status == "CREATE BOARD") {
                        findViewById<LinearLayout>(R.id.viewBtnSavePhoto).visibility = View.VISIBLE

                        // The first non-zero count picks the tab, in the order wait, interested,
                        // pending confirmation, approved; if all are zero, wait is used. For
                        // example, wait 0, interested 2 and pending 5 select the interested tab
                        // and call getJobInterested. A count that is not a number throws and ends
                        // the callback here.
                        val waitCount = Integer.parseInt(model!!.worker_wait)
                        val interestedCount = Integer.parseInt(model!!.worker_interested)
                        val pendingCount = Integer.parseInt(model!!.worker_pending_confirmation)
                        val approvedCount = Integer.parseInt(model!!.worker_approved)

                        if (waitCount > 0) {
                            findViewById<View>(R.id.lineSelect).visibility = View.GONE
                            findViewById<View>(R.id.lineWait).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineInterested).visibility = View.GONE
                            findViewById<View>(R.id.linePendingConfirmation).visibility = View.GONE
                            findViewById<TextView>(R.id.tvSelect).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvWait).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<TextView>(R.id.tvInterested).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvPendingConfirmation).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list2).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list21).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list22).visibility = View.GONE
                            adapterWorkerListWait.clear()

                            listWorkerInfoWait.clear()
                            getJobWait()

                        } else if (interestedCount > 0) {
                            findViewById<View>(R.id.lineInterested).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineSelect).visibility = View.GONE
                            findViewById<View>(R.id.lineWait).visibility = View.GONE
                            findViewById<View>(R.id.linePendingConfirmation).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list21).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list22).visibility = View.GONE
                            findViewById<TextView>(R.id.tvInterested).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<TextView>(R.id.tvSelect).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvWait).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvPendingConfirmation).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list21).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list22).visibility = View.GONE
                            adapterWorkerListInterested.clear()

                            listWorkerInfoInterested.clear()
                            getJobInterested()

                        } else if (pendingCount > 0) {
                            findViewById<View>(R.id.lineSelect).visibility = View.GONE
                            findViewById<View>(R.id.lineWait).visibility = View.GONE
                            findViewById<View>(R.id.lineInterested).visibility = View.GONE
                            findViewById<View>(R.id.linePendingConfirmation).visibility = View.GONE
                            findViewById<TextView>(R.id.tvSelect).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvWait).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvInterested).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvPendingConfirmation).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list21).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list22).visibility = View.VISIBLE
                            adapterWorkerListWaitConfirm.clear()

                            listWorkerInfoWaitConfirm.clear()
                            getJobWaitConfirm()

                        } else if (approvedCount > 0) {
                            findViewById<View>(R.id.lineSelect).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineWait).visibility = View.GONE
                            findViewById<View>(R.id.lineInterested).visibility = View.GONE
                            findViewById<View>(R.id.linePendingConfirmation).visibility = View.GONE
                            findViewById<TextView>(R.id.tvSelect).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<TextView>(R.id.tvWait).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvInterested).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvPendingConfirmation).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list21).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list22).visibility = View.GONE
                            adapterWorkerList.clear()

                            listWorkerInfo.clear()
                            getJob()

                        } else {
                            findViewById<View>(R.id.lineSelect).visibility = View.GONE
                            findViewById<View>(R.id.lineWait).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineInterested).visibility = View.GONE
                            findViewById<View>(R.id.linePendingConfirmation).visibility = View.GONE
                            findViewById<TextView>(R.id.tvSelect).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvWait).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<TextView>(R.id.tvInterested).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvPendingConfirmation).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list2).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list21).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list22).visibility = View.GONE
                            adapterWorkerListWait.clear()

                            listWorkerInfoWait.clear()
                            getJobWait()

                        }
                    } else if (model!!.job_status == "CUSTOMER START BOARD") {
                        findViewById<LinearLayout>(R.id.viewBtnSavePhoto).visibility = View.VISIBLE

                        // The stored menu restores the sub-tab after a reload: 0 is working, 1 is
                        // meet and 2 is end. A menu of 3 matches no branch and leaves the working
                        // setup made by the status branch above.
                        if (menu == 0) {
                            findViewById<View>(R.id.lineWorking).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineMeet).visibility = View.GONE
                            findViewById<View>(R.id.lineEnd).visibility = View.GONE
                            findViewById<TextView>(R.id.tvWorking).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<TextView>(R.id.tvMeet).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvEnd).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<RecyclerView>(R.id.list3).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list4).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list41).visibility = View.GONE
                            adapterWorkerListWorking.clear()

                            listWorkerInfoWorking.clear()
                            getJobWorking()
                        } else if (menu == 1) {
                            findViewById<View>(R.id.lineWorking).visibility = View.GONE
                            findViewById<View>(R.id.lineMeet).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineEnd).visibility = View.GONE
                            findViewById<TextView>(R.id.tvEnd).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvWorking).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvMeet).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list4).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list41).visibility = View.GONE
                            adapterWorkerListReview.clear()

                            listWorkerInfoReview.clear()
                            getJobReview()
                        } else if (menu == 2) {
                            findViewById<View>(R.id.lineWorking).visibility = View.GONE
                            findViewById<View>(R.id.lineMeet).visibility = View.GONE
                            findViewById<View>(R.id.lineEnd).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvWorking).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvMeet).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvEnd).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list4).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list41).visibility = View.VISIBLE
                            adapterWorkerListEnd2.clear()

                            listWorkerEnd2.clear()
                            getJobReject()
                        }
                    } else if (model!!.job_status == "FINISH BOARD") {
                        findViewById<LinearLayout>(R.id.viewBtnSavePhoto).visibility = View.VISIBLE

                        // menu 0 restores the meeting tab and 1 the ending tab. Any other value,
                        // such as 2 or 3 left over from another status's tabs, falls back to
                        // meeting.
                        if (menu == 0) {
                            findViewById<View>(R.id.lineMeeting).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineEnding).visibility = View.GONE
                            findViewById<TextView>(R.id.tvMeeting).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<TextView>(R.id.tvEnding).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<RecyclerView>(R.id.list5).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list6).visibility = View.GONE
                            adapterWorkerListReview2.clear()

                            listWorkerInfoReview2.clear()
                            getJobReview2()

                        } else if (menu == 1) {
                            findViewById<View>(R.id.lineMeeting).visibility = View.GONE
                            findViewById<View>(R.id.lineEnding).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvMeeting).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvEnding).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<RecyclerView>(R.id.list5).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list6).visibility = View.VISIBLE
                            adapterWorkerListEnd.clear()

                            listWorkerEnd.clear()
                            getJobReject()
                        } else {
                            findViewById<View>(R.id.lineMeeting).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineEnding).visibility = View.GONE
                            findViewById<TextView>(R.id.tvMeeting).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<TextView>(R.id.tvEnding).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<RecyclerView>(R.id.list5).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list6).visibility = View.GONE
                            adapterWorkerListReview2.clear()

                            listWorkerInfoReview2.clear()
                            getJobReview2()
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.viewBtnSavePhoto).visibility = View.GONE
                    }

                } catch (e: Exception) {

                }

                // Runs after the try whether or not it completed, so the dialog is dismissed even
                // when handling failed.
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * Loads the board's story entries and draws a four-step timeline: created, started, finished
     * and rejected. Each step is shown with its converted date only when its action appears;
     * otherwise its text, dot and connector line are hidden.
     */
    @Throws(JSONException::class)
    fun getJobStory() {
        val map = JSONObject()
        map.put("job_id", model!!.id)

        getServiceConnection().post(false, Constants.URL_CUSTOMER_STORY_BOARD, map,
                object : ServiceApi.CallBackListener {
                    @SuppressLint("SetTextI18n")
                    override fun callback(result: String) {
                        listJobStory.clear()
                        listJobStory.addAll(JsonParser.parseJobStoryList(result))
                        var check1 = false
                        var check2 = false
                        var check3 = false
                        var check4 = false
                        var date1 = ""
                        var date2 = ""
                        var date3 = ""
                        var date4 = ""
                        var remark = ""

                        // Each known story action marks its step of the timeline as reached
                        for (i in listJobStory.indices) {
                            // Every entry is checked against all four actions with no break. When
                            // an action appears more than once, the last entry's date wins. Only
                            // the rejected step keeps a remark.
                            if (listJobStory[i].action == "CREATE BOARD") {
                                check1 = true
                                date1 = listJobStory[i].created_at
                            }
                            if (listJobStory[i].action == "CUSTOMER START BOARD") {
                                check2 = true
                                date2 = listJobStory[i].created_at
                            }
                            if (listJobStory[i].action == "FINISH BOARD") {
                                check3 = true
                                date3 = listJobStory[i].created_at
                            }
                            if (listJobStory[i].action == "CUSTOMER REJECTED BOARD") {
                                check4 = true
                                date4 = listJobStory[i].created_at
                                remark = listJobStory[i].remark
                            }
                        }

                        if (check1) {
                            findViewById<TextView>(R.id.tvStatus1).text = resources.getString(R.string.waiting_work) + " " + Utils.dateConvert(date1)
                            findViewById<TextView>(R.id.tvStatus1).setTextColor(resources.getColor(R.color.colorAccent))
                            findViewById<ImageView>(R.id.imgStatus1).setImageResource(R.drawable.dot_orange)

                            findViewById<TextView>(R.id.tvStatus1).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.imgStatus1).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tvStatus1).visibility = View.GONE
                            findViewById<ImageView>(R.id.imgStatus1).visibility = View.GONE
                        }

                        // The connector before a step follows that step's visibility and colour:
                        // line01 before step two and line02 before step three.
                        if (check2) {
                            findViewById<TextView>(R.id.tvStatus2).text = resources.getString(R.string.appointment_done2) + " " + Utils.dateConvert(date2)
                            findViewById<TextView>(R.id.tvStatus2).setTextColor(resources.getColor(R.color.colorAccent))
                            findViewById<View>(R.id.line01).setBackgroundColor(resources.getColor(R.color.colorAccent))
                            findViewById<ImageView>(R.id.imgStatus2).setImageResource(R.drawable.dot_orange)

                            findViewById<TextView>(R.id.tvStatus2).visibility = View.VISIBLE
                            findViewById<View>(R.id.line01).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.imgStatus2).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tvStatus2).visibility = View.GONE
                            findViewById<View>(R.id.line01).visibility = View.GONE
                            findViewById<ImageView>(R.id.imgStatus2).visibility = View.GONE
                        }

                        if (check3) {
                            findViewById<TextView>(R.id.tvStatus3).text = resources.getString(R.string.board_ended) + " " + Utils.dateConvert(date3)
                            findViewById<TextView>(R.id.tvStatus3).setTextColor(resources.getColor(R.color.colorAccent))
                            findViewById<View>(R.id.line02).setBackgroundColor(resources.getColor(R.color.colorAccent))
                            findViewById<ImageView>(R.id.imgStatus3).setImageResource(R.drawable.dot_orange)

                            findViewById<TextView>(R.id.tvStatus3).visibility = View.VISIBLE
                            findViewById<View>(R.id.line02).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.imgStatus3).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tvStatus3).visibility = View.GONE
                            findViewById<View>(R.id.line02).visibility = View.GONE
                            findViewById<ImageView>(R.id.imgStatus3).visibility = View.GONE
                        }

                        if (check4) {
                            findViewById<TextView>(R.id.tvStatus4).text = resources.getString(R.string.cancel_board) + " " + Utils.dateConvert(date4)
                            findViewById<TextView>(R.id.tvStatus4).setTextColor(resources.getColor(R.color.colorAccent))
                            findViewById<ImageView>(R.id.imgStatus4).setImageResource(R.drawable.dot_orange)

                            // The rejected step also shows viewReject. tvRemark is set even when
                            // the remark is empty, which clears an earlier remark.
                            findViewById<LinearLayout>(R.id.viewReject).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvStatus4).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.imgStatus4).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.viewReject).visibility = View.GONE
                            findViewById<TextView>(R.id.tvStatus4).visibility = View.GONE
                            findViewById<ImageView>(R.id.imgStatus4).visibility = View.GONE
                        }

                        findViewById<TextView>(R.id.tvRemark).text = remark

                        dia!!.dismiss()
                    }

                    override fun fail(result: String) {
                        dia!!.dismiss()
                    }
                }
        )
    }

    /**
     * Loads selected workers (status ADD BOARD SUCCESSFUL) for list. Besides refilling the pair,
     * it shows btnCancel only when the list is empty. On failure, the same test runs on whatever
     * the list holds, which is empty after getData's clearing.
     */
    fun getJob() {
        val map = JSONObject()
        map.put("job_id", model!!.id)
        map.put("job_price_type", model!!.job_price_type)
        map.put("status", "ADD BOARD SUCCESSFUL")

        getServiceConnection().post(false, Constants.URL_CUSTOMER_GET_BOARD_WORKER, map,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        listWorkerInfo.clear()
                        listWorkerInfo.addAll(JsonParser.parseWorkerInfoList(result))
                        adapterWorkerList.clear()
                        adapterWorkerList.addAll(listWorkerInfo)

                        if (listWorkerInfo.size == 0) {
                            findViewById<LinearLayout>(R.id.btnCancel).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.btnCancel).visibility = View.GONE
                        }

                        // The click listener is installed again on each load. It reads the tapped
                        // row from the adapter and opens ActivityProfileDetail with that worker's
                        // id, without a transition animation.
                        adapterWorkerList.setOnEventListener { index ->
                            val intent = Intent(getContexts(), ActivityProfileDetail::class.java)
                            intent.putExtra("id", adapterWorkerList.getItem(index).id)
                            startActivity(intent)
                            getContexts().overridePendingTransition(0, 0)
                        }

                        dia!!.dismiss()
                    }

                    override fun fail(result: String) {
                        dia!!.dismiss()

                        if (listWorkerInfo.size == 0) {
                            findViewById<LinearLayout>(R.id.btnCancel).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.btnCancel).visibility = View.GONE
                        }
                    }
                }
        )
    }

    /**
     * Status ADD BOARD with is_interested 0 selects workers who submitted, separate from the
     * interested ones that getJobInterested requests with 1.
     */
    fun getJobWait() {
        val map = JSONObject()
        map.put("job_id", model!!.id)
        map.put("job_price_type", model!!.job_price_type)
        map.put("status", "ADD BOARD")
        map.put("is_interested", "0")

        getServiceConnection().post(false, Constants.URL_CUSTOMER_GET_BOARD_WORKER, map,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        listWorkerInfoWait.clear()
                        listWorkerInfoWait.addAll(JsonParser.parseWorkerInfoList(result))
                        adapterWorkerListWait.clear()
                        adapterWorkerListWait.addAll(listWorkerInfoWait)

                        adapterWorkerListWait.setOnEventListener { index ->
                            val intent = Intent(getContexts(), ActivityProfileDetail::class.java)
                            intent.putExtra("id", adapterWorkerListWait.getItem(index).id)
                            startActivity(intent)
                            getContexts().overridePendingTransition(0, 0)
                        }

                        dia!!.dismiss()
                    }

                    override fun fail(result: String) {
                        dia!!.dismiss()
                    }
                }
        )
    }

    /**
     * One activity holds four worker lists, each with its own adapter. All four reload through the
     * same endpoint and differ only in the status they send.
     */
    // Loads the workers for each job status from the server into the matching adapter;
    // tapping a worker opens that worker's profile.
    fun getJobInterested(){
        val args = JSONObject()
        args.put("job_id", model!!.id)
        args.put("job_price_type", model!!.job_price_type)
        args.put("status", "ADD BOARD")
        // The interested flag of 1 is the only difference from the request in getJobWait.
        args.put("is_interested", "1")
        serviceConnection.post(false, Constants.URL_CUSTOMER_GET_BOARD_WORKER, args, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listWorkerInfoInterested.clear()
                val listData = JsonParser.parseWorkerInfoList(result)
                listWorkerInfoInterested.addAll(listData)
                adapterWorkerListInterested.clear()
                adapterWorkerListInterested.addAll(listWorkerInfoInterested)


                adapterWorkerListInterested.setOnEventListener {
                    val intent = Intent(contexts, ActivityProfileDetail::class.java)
                    intent.putExtra("id", adapterWorkerListInterested.getItem(it).id)
                    startActivity(intent)
                    contexts.overridePendingTransition(0, 0)
                }

                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    fun getJobWaitConfirm(){
        val args = JSONObject()
        args.put("job_id", model!!.id)
        args.put("job_price_type", model!!.job_price_type)
        // Loads workers waiting for their own confirmation, shown in list22.
        args.put("status", "WAIT WORKER CONFIRM")
        serviceConnection.post(false, Constants.URL_CUSTOMER_GET_BOARD_WORKER, args, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listWorkerInfoWaitConfirm.clear()
                val listData = JsonParser.parseWorkerInfoList(result)
                listWorkerInfoWaitConfirm.addAll(listData)
                adapterWorkerListWaitConfirm.clear()
                adapterWorkerListWaitConfirm.addAll(listWorkerInfoWaitConfirm)

                adapterWorkerListWaitConfirm.setOnEventListener {
                    val intent = Intent(contexts, ActivityProfileDetail::class.java)
                    intent.putExtra("id", adapterWorkerListWaitConfirm.getItem(it).id)
                    startActivity(intent)
                    contexts.overridePendingTransition(0, 0)
                }

                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    fun getJobWorking(){
        val args = JSONObject()
        args.put("job_id", model!!.id)
        args.put("job_price_type", model!!.job_price_type)
        // Loads workers on a started board, shown in list3. The tick redraws this adapter once
        // when the extended window expires.
        args.put("status", "CUSTOMER START BOARD")
        serviceConnection.post(false, Constants.URL_CUSTOMER_GET_BOARD_WORKER, args, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listWorkerInfoWorking.clear()
                val listData = JsonParser.parseWorkerInfoList(result)
                listWorkerInfoWorking.addAll(listData)
                adapterWorkerListWorking.clear()
                adapterWorkerListWorking.addAll(listWorkerInfoWorking)

                adapterWorkerListWorking.setOnEventListener {
                    val intent = Intent(contexts, ActivityProfileDetail::class.java)
                    intent.putExtra("id", adapterWorkerListWorking.getItem(it).id)
                    startActivity(intent)
                    contexts.overridePendingTransition(0, 0)
                }

                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * Fills list4 for the meet tab of a started board. It sends the same parameters as
     * getJobReview2 (status FINISH BOARD, customer_give_point 0); only the target pair differs.
     */
    fun getJobReview(){
        val args = JSONObject()
        args.put("job_id", model!!.id)
        args.put("job_price_type", model!!.job_price_type)
        args.put("status", "FINISH BOARD")
        args.put("customer_give_point", "0")
        serviceConnection.post(false, Constants.URL_CUSTOMER_GET_BOARD_WORKER, args, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listWorkerInfoReview.clear()
                val listData = JsonParser.parseWorkerInfoList(result)
                listWorkerInfoReview.addAll(listData)
                adapterWorkerListReview.clear()
                adapterWorkerListReview.addAll(listWorkerInfoReview)

                adapterWorkerListReview.setOnEventListener {
                    val intent = Intent(contexts, ActivityProfileDetail::class.java)
                    intent.putExtra("id", adapterWorkerListReview.getItem(it).id)
                    startActivity(intent)
                    contexts.overridePendingTransition(0, 0)
                }

                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * Fills list5, the meeting tab of a finished board, using the same request as getJobReview.
     */
    fun getJobReview2() {
        val hashMap = JSONObject()
        hashMap.put("job_id", model!!.id)
        hashMap.put("job_price_type", model!!.job_price_type)
        hashMap.put("status", "FINISH BOARD")
        hashMap.put("customer_give_point", "0")
        serviceConnection.post(false, Constants.URL_CUSTOMER_GET_BOARD_WORKER,
                hashMap, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listWorkerInfoReview2.clear()
                listWorkerInfoReview2.addAll(JsonParser.parseWorkerInfoList(result))

                adapterWorkerListReview2.clear()
                adapterWorkerListReview2.addAll(listWorkerInfoReview2)
                adapterWorkerListReview2.setOnEventListener { position ->
                    val intent = Intent(getContexts(), ActivityProfileDetail::class.java)
                    intent.putExtra("id", adapterWorkerListReview2.getItem(position).id)
                    startActivity(intent)
                    getContexts().overridePendingTransition(0, 0)
                }

                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * Sends status END. One response fills both end pairs: list6 for finished boards and list41
     * for started boards, so either end tab reloads both.
     */
    fun getJobReject() {
        val hashMap = JSONObject()
        hashMap.put("job_id", model!!.id)
        hashMap.put("job_price_type", model!!.job_price_type)
        hashMap.put("status", "END")

        serviceConnection.post(false, Constants.URL_CUSTOMER_GET_BOARD_WORKER,
                hashMap, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listWorkerEnd.clear()
                listWorkerEnd2.clear()
                val listData = JsonParser.parseWorkerInfoList(result)
                listWorkerEnd.addAll(listData)
                listWorkerEnd2.addAll(listData)

                adapterWorkerListEnd.clear()
                adapterWorkerListEnd.addAll(listWorkerEnd)
                adapterWorkerListEnd2.clear()
                adapterWorkerListEnd2.addAll(listWorkerEnd2)
                adapterWorkerListEnd.setOnEventListener { position ->
                    val intent = Intent(getContexts(), ActivityProfileDetail::class.java)
                    intent.putExtra("id", adapterWorkerListEnd.getItem(position).id)
                    startActivity(intent)
                    getContexts().overridePendingTransition(0, 0)
                }
                adapterWorkerListEnd2.setOnEventListener { position ->
                    val intent = Intent(getContexts(), ActivityProfileDetail::class.java)
                    intent.putExtra("id", adapterWorkerListEnd2.getItem(position).id)
                    startActivity(intent)
                    getContexts().overridePendingTransition(0, 0)
                }
            }

            override fun fail(result: String) {

            }
        })
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Without either location permission the my-location layer and the camera moves are
        // skipped; the marker is placed where getData requests the map.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // When a location permission is granted, the my-location layer turns on and the listener
        // below fires on the first location fix.
        mMap.isMyLocationEnabled = true
        // The first fix moves the camera to the user at zoom 14 and removes the listener, so later
        // fixes leave the camera alone.
        mMap.setOnMyLocationChangeListener { location ->
            val myPlace = LatLng(location.latitude, location.longitude)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPlace, 14f))
            mMap.setOnMyLocationChangeListener(null)

            // Moves the camera again straight after the first move, so the view ends on the
            // lat/lon marker, not the user's position. If lat and lon are never set, the view
            // ends on 0.0, 0.0.
            val jobPlace = LatLng(lat, lon)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(jobPlace, 14f))
            mMap.setOnMyLocationChangeListener(null)
        }
    }

    /**
     * Detaches the Firebase listener from the board path that getDataChange used, so data changes
     * stop triggering getData while the screen is not visible. onResume attaches it again.
     */
    override fun onStop() {
        if (mFirebaseDatabaseReference != null && valueEventListener != null) {
            val bundle = intent.extras
            val job_id = bundle!!.getInt("job_id")
            val getMessage = mFirebaseDatabaseReference!!.child("board").child("boardList").child(job_id.toString()).child("data")
            getMessage.removeEventListener(valueEventListener!!)
        }
        Log.i("stop", "stop")
        super.onStop()
    }

    /**
     * Interrupts the tick thread so it stops posting work for this activity. onBackPressed may
     * already have interrupted it.
     */
    override fun onDestroy() {
        thread4.interrupt()
        super.onDestroy()
    }

    /**
     * Replaces the value listener on board/boardList/<job_id>/data. The old instance is detached
     * first, so repeated onResume calls keep only one listener. A Firebase value listener also
     * fires once with the current data when attached, so each onResume runs getData both directly
     * and through this listener.
     */
    private fun getDataChange() {
        if (valueEventListener != null)
            mFirebaseDatabaseReference!!.child("board").child("boardList").child(intent.extras!!.getInt("job_id").toString()).child("data")
                .removeEventListener(valueEventListener!!)
        valueEventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                getData()
                println("getDataChangeJobs")
            }

            // Cancellation is ignored, and the screen keeps the last loaded data.
            override fun onCancelled(databaseError: DatabaseError) {

            }

        }
        val bundle = intent.extras
        val job_id = bundle!!.getInt("job_id")

        println("sdadssdsdsfdsdsds $job_id")
        val getMessage = mFirebaseDatabaseReference!!.child("board").child("boardList").child(job_id.toString()).child("data")
        getMessage.addValueEventListener(valueEventListener!!)
    }

    /**
     * Meet tab of a started board. Sets menu 1, underlines the meet tab, shows the meet list and
     * reloads it through getJobReview.
     */
    private fun selectMeetTab(rvWorking: RecyclerView, rvMeet: RecyclerView, rvEnd: RecyclerView, v: View) {
        menu = 1
        findViewById<View>(R.id.lineWorking).visibility = View.GONE
        findViewById<View>(R.id.lineMeet).visibility = View.VISIBLE
        findViewById<View>(R.id.lineEnd).visibility = View.GONE


        findViewById<TextView>(R.id.tvEnd).setTextColor(ContextCompat.getColor(contexts, R.color.gray_progress))
        findViewById<TextView>(R.id.tvWorking).setTextColor(ContextCompat.getColor(contexts, R.color.gray_progress))
        findViewById<TextView>(R.id.tvMeet).setTextColor(ContextCompat.getColor(contexts, R.color.orange))

        rvWorking.visibility = View.GONE
        rvMeet.visibility = View.VISIBLE
        rvEnd.visibility = View.GONE

        adapterWorkerListReview.clear()
        listWorkerInfoReview.clear()

        getJobReview()
    }

    /**
     * End tab of a started board. Sets menu 2, shows the end list and reloads it through
     * getJobReject, which also refills the finished-board end pair.
     */
    private fun selectEndTab(rvWorking: RecyclerView, rvMeet: RecyclerView, rvEnd: RecyclerView, v: View) {
        menu = 2
        findViewById<View>(R.id.lineWorking).visibility = View.GONE
        findViewById<View>(R.id.lineMeet).visibility = View.GONE
        findViewById<View>(R.id.lineEnd).visibility = View.VISIBLE


        findViewById<TextView>(R.id.tvWorking).setTextColor(ContextCompat.getColor(contexts, R.color.gray_progress))
        findViewById<TextView>(R.id.tvMeet).setTextColor(ContextCompat.getColor(contexts, R.color.gray_progress))
        findViewById<TextView>(R.id.tvEnd).setTextColor(ContextCompat.getColor(contexts, R.color.orange))

        rvWorking.visibility = View.GONE
        rvMeet.visibility = View.GONE
        rvEnd.visibility = View.VISIBLE

        adapterWorkerListEnd2.clear()
        listWorkerEnd2.clear()

        getJobReject()
    }

    /**
     * Meeting tab of a finished board. Sets menu 0, shows the first list passed in (list5 from the
     * click listener) and reloads it with getJobReview2.
     */
    private fun selectMeetingTab(rvWorking: RecyclerView, rvEnd: RecyclerView, v: View) {
        menu = 0
        findViewById<View>(R.id.lineMeeting).visibility = View.VISIBLE
        findViewById<View>(R.id.lineEnding).visibility = View.GONE


        findViewById<TextView>(R.id.tvMeeting).setTextColor(ContextCompat.getColor(contexts, R.color.orange))
        findViewById<TextView>(R.id.tvEnding).setTextColor(ContextCompat.getColor(contexts, R.color.gray_progress))

        rvWorking.visibility = View.VISIBLE
        rvEnd.visibility = View.GONE

        adapterWorkerListReview2.clear()
        listWorkerInfoReview2.clear()

        getJobReview2()
    }

    /**
     * Ending tab of a finished board. Sets menu 1, shows list6 and reloads it with getJobReject.
     */
    private fun selectEndingTab(rvWorking: RecyclerView, rvEnd: RecyclerView, v: View) {
        menu = 1
        findViewById<View>(R.id.lineMeeting).visibility = View.GONE
        findViewById<View>(R.id.lineEnding).visibility = View.VISIBLE


        findViewById<TextView>(R.id.tvMeeting).setTextColor(ContextCompat.getColor(contexts, R.color.gray_progress))
        findViewById<TextView>(R.id.tvEnding).setTextColor(ContextCompat.getColor(contexts, R.color.orange))

        rvWorking.visibility = View.GONE
        rvEnd.visibility = View.VISIBLE


        adapterWorkerListEnd.clear()
        listWorkerEnd.clear()

        getJobReject()
    }

    /**
     * Underlines the tapped tab of the status bar and colours its label, as getData does when it
     * picks the sub-tab.
     */
    private fun selectStatusTab(line: Int, label: Int) {
        // Only the ids passed in are shown and coloured orange. For example, passing lineWait and
        // tvWait shows lineWait, hides the other three underlines and turns the other three labels
        // grey.
        for (id in intArrayOf(R.id.lineSelect, R.id.lineWait, R.id.lineInterested, R.id.linePendingConfirmation))
            findViewById<View>(id).visibility = if (id == line) View.VISIBLE else View.GONE
        for (id in intArrayOf(R.id.tvSelect, R.id.tvWait, R.id.tvInterested, R.id.tvPendingConfirmation))
            findViewById<TextView>(id).setTextColor(ContextCompat.getColor(contexts, if (id == label) R.color.orange else R.color.gray_progress))
    }
}
