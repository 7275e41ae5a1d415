package com.kr.okka.activity

import android.view.View
import android.widget.Toast
import android.graphics.BitmapFactory
import com.google.android.gms.maps.OnMapReadyCallback
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterWorkerListDone
import com.kr.okka.adapter.AdapterWorkerListEnd
import com.kr.okka.adapter.AdapterWorkerListInterested
import com.kr.okka.adapter.AdapterWorkerListReview
import com.kr.okka.adapter.AdapterWorkerListWait
import com.kr.okka.adapter.AdapterWorkerListWaitConfirm
import com.kr.okka.adapter.AdapterWorkerListWorking
import com.kr.okka.model.BoardCustomerDetail
import com.kr.okka.utils.Constants
import com.kr.okka.utils.UtilApps
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Screen showing one board's detail to the customer. Worker lists are split across several
 * adapters, and which one applies depends on the board's job_status and the selected tab index in
 * menu.
 */
class ActivityBoardDetailCustomer : ActivityMy(), OnMapReadyCallback {

    /**
     * Lists the workers on tab 2 while job_status is "CREATE BOARD".
     */
    private lateinit var adapterWorkerList: AdapterWorkerListDone
    /**
     * Lists the workers on tab 1 while job_status is "CREATE BOARD".
     */
    private lateinit var adapterWorkerListInterested: AdapterWorkerListInterested
    /**
     * Lists the workers on tab 3 while job_status is "CREATE BOARD".
     */
    private lateinit var adapterWorkerListWaitConfirm: AdapterWorkerListWaitConfirm
    /**
     * Lists the workers on tab 0 while job_status is "CREATE BOARD".
     */
    private lateinit var adapterWorkerListWait: AdapterWorkerListWait
    /**
     * Lists the workers on tab 1 while job_status is "CUSTOMER START BOARD". This is a separate
     * instance from adapterWorkerListReview2, so the two lists never share items.
     */
    private lateinit var adapterWorkerListReview: AdapterWorkerListReview
    /**
     * Lists the workers on tab 0 while job_status is "FINISH BOARD". It has the same type as
     * adapterWorkerListReview but is kept apart from it.
     */
    private lateinit var adapterWorkerListReview2: AdapterWorkerListReview
    /**
     * Lists the workers on tab 1 while job_status is "FINISH BOARD".
     */
    private lateinit var adapterWorkerListEnd: AdapterWorkerListEnd
    /**
     * Lists the workers on tab 2 while job_status is "CUSTOMER START BOARD". It has the same type
     * as adapterWorkerListEnd but is a distinct instance.
     */
    private lateinit var adapterWorkerListEnd2: AdapterWorkerListEnd
    /**
     * Lists the workers on tab 0 while job_status is "CUSTOMER START BOARD".
     */
    private lateinit var adapterWorkerListWorking: AdapterWorkerListWorking

    /**
     * The job_status held here picks the branch in handleCreateClick. It must be non-null before
     * that method runs, because it is read with !! there.
     */
    private var model: BoardCustomerDetail? = null

    /**
     * Produces the time part of each saved file name. It must be set before saving from any
     * non-empty list, because it is dereferenced with !! inside the loops.
     */
    private var dateFormatter: SimpleDateFormat? = null

    /**
     * State kept in the companion is shared by every instance of this activity, not held per
     * screen.
     */
    companion object {
        /**
         * Index of the selected tab. Only 0 to 3 are acted on, and which values do anything
         * depends on job_status. Because it lives in the companion, it keeps its value across
         * instances of the activity.
         */
        private var menu = 0

        /* Saves the banner images of the workers in the list shown for the board's job status and selected tab */
        private fun handleCreateClick(activity: ActivityBoardDetailCustomer, view: View) {
            // job_status is compared as an exact, case-sensitive string. A status other than the
            // three handled below makes the whole call do nothing, and no toast is shown.
            if (activity.model!!.job_status == "CREATE BOARD") {

                // With "CREATE BOARD", tabs 0, 1, 2 and 3 map to the Wait, Interested, Done and
                // WaitConfirm adapters. Any other menu value falls through silently.
                if (menu == 0) {
                    // An empty list shows warn7 and saves nothing. The same check opens every
                    // branch below.
                    if (activity.adapterWorkerListWait.size() == 0) {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn7), Toast.LENGTH_LONG).show()
                    } else {
                        // warn8 is shown before any download starts, so it appears even if every
                        // image later fails.
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn8), Toast.LENGTH_LONG).show()
                        // Items are handled in adapter order, and each index x becomes part of
                        // that worker's file names.
                        for (x in 0 until activity.adapterWorkerListWait.size()) {
                            // The formatter runs again for each worker, so workers handled at
                            // different moments can get different time parts. Appending x keeps
                            // names distinct when the time part repeats. For example, a time part
                            // T and x = 2 give "OKKAT2", and the images then become
                            // "OKKAT2banner1" through "OKKAT2banner4" and "OKKAT2banner".
                            val strFileName = ("OKKA" + activity.dateFormatter!!.format(Date().time)
                                    + x)

                            // The !! sits outside the try. A null item or a null banner_1 throws
                            // here, ends the loop, and leaves any later workers unsaved. An empty
                            // string skips only this image.
                            if (activity.adapterWorkerListWait.getItem(x)?.banner_1!!.length != 0) {
                                // Any exception here, such as a malformed URL, a failed connection
                                // or a failed decode or save, is caught and ignored. The remaining
                                // images and workers are still processed.
                                try {
                                    // banner_1 through banner_4 are used as complete URLs as they
                                    // stand.
                                    val url = URL(activity.adapterWorkerListWait.getItem(x)?.banner_1)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    // The suffix keeps each worker's five images from overwriting
                                    // one another under the shared prefix.
                                    UtilApps.saveImage(bmp, strFileName + "banner1", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            // Same rule as banner_1: a null value aborts the loop, and an empty
                            // string skips only this image.
                            if (activity.adapterWorkerListWait.getItem(x)?.banner_2!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListWait.getItem(x)?.banner_2)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner2", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            // Same rule as banner_1: a null value aborts the loop, and an empty
                            // string skips only this image.
                            if (activity.adapterWorkerListWait.getItem(x)?.banner_3!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListWait.getItem(x)?.banner_3)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner3", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            // Same rule as banner_1: a null value aborts the loop, and an empty
                            // string skips only this image.
                            if (activity.adapterWorkerListWait.getItem(x)?.banner_4!!.length != 0) {
                                try {
                                    val url = URL(activity.adapterWorkerListWait.getItem(x)?.banner_4)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    UtilApps.saveImage(bmp, strFileName + "banner4", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }

                            // banner is handled differently from the numbered banners, and a null
                            // value here also aborts the loop.
                            if (activity.adapterWorkerListWait.getItem(x)?.banner!!.length != 0) {
                                try {
                                    // banner is a path, not a full URL, so it is prefixed with
                                    // Constants.HEAD_IMG. The numbered banners get no prefix.
                                    val url = URL(Constants.HEAD_IMG + activity.adapterWorkerListWait.getItem(x)?.banner)
                                    val bmp = BitmapFactory.decodeStream(
                                            url.openConnection().getInputStream())
                                    // The plain "banner" suffix differs from "banner1" to
                                    // "banner4" only by the missing digit, so those names stay
                                    // distinct.
                                    UtilApps.saveImage(bmp, strFileName + "banner", activity.getContexts())
                                } catch (e: Exception) {

                                }
                            }
                        }
                    }
                } else if (menu == 1) {
                    // Tab 1 of "CREATE BOARD" uses the Interested list and follows the same steps
                    // and rules as tab 0.
                    if (activity.adapterWorkerListInterested.size() == 0) {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn7), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn8), Toast.LENGTH_LONG).show()
                        for (x in 0 until activity.adapterWorkerListInterested.size()) {
                            // The name is built the same way as for tab 0, with the time part plus
                            // the index within this list.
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
                                    // The HEAD_IMG prefix applies only to banner here as well.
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
                    // Tab 2 of "CREATE BOARD" uses adapterWorkerList, the Done adapter, and
                    // follows the same steps and rules.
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
                                    // The HEAD_IMG prefix applies only to banner here as well.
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
                    // Tab 3 of "CREATE BOARD" uses the WaitConfirm list and follows the same steps
                    // and rules.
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
                                    // The HEAD_IMG prefix applies only to banner here as well.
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

                // With "CUSTOMER START BOARD", tabs 0, 1 and 2 map to the Working, Review and End2
                // adapters. Tab 3 and any other value do nothing.
                if (menu == 0) {
                    // An empty Working list shows warn7 and saves nothing.
                    if (activity.adapterWorkerListWorking.size() == 0) {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn7), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn8), Toast.LENGTH_LONG).show()
                        for (x in 0 until activity.adapterWorkerListWorking.size()) {
                            // The per-worker name prefix here follows the same pattern, "OKKA"
                            // plus the time part plus the index.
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
                                    // The HEAD_IMG prefix applies only to banner here as well.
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
                    // This is adapterWorkerListReview, not the Review2 list used after the board
                    // finishes.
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
                                    // The HEAD_IMG prefix applies only to banner here as well.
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
                    // This is adapterWorkerListEnd2, not the End list used under "FINISH BOARD".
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
                                    // The HEAD_IMG prefix applies only to banner here as well.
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

                // With "FINISH BOARD", only tabs 0 and 1 are handled, using the Review2 and End
                // adapters. Tabs 2 and 3 do nothing and show no toast.
                if (menu == 0) {
                    // An empty Review2 list shows warn7 and saves nothing.
                    if (activity.adapterWorkerListReview2.size() == 0) {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn7), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn8), Toast.LENGTH_LONG).show()
                        for (x in 0 until activity.adapterWorkerListReview2.size()) {
                            // The name prefix is rebuilt for each worker, as in the other
                            // branches.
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
                                    // The HEAD_IMG prefix applies only to banner here as well.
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
                    // This is adapterWorkerListEnd, distinct from the End2 list used while the
                    // board is started.
                    if (activity.adapterWorkerListEnd.size() == 0) {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn7), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity.getContexts(), activity.resources.getString(R.string.warn8), Toast.LENGTH_LONG).show()
                        for (x in 0 until activity.adapterWorkerListEnd.size()) {
                            // The name prefix is rebuilt for each worker, as in the other
                            // branches.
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
                                    // The HEAD_IMG prefix applies only to banner here as well.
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
}
