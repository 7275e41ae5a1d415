/*
 * Shows a fixed-size, non-cancelable dialog that fetches buddy workers for a job and lets the user
 * toggle a selection on each row. On start it sets up a ServiceApi, builds the RecyclerView with
 * AdapterBuddyList, shows a progress dialog and posts job_id and job_worker_id. The callback fills
 * both listWorkerInfo and the adapter and installs the toggle listener. Submit needs at least one
 * selected item, copies the selected items into listWorkerInfo2, closes this dialog and opens
 * DialogListUserBuddy2 with the same job fields. Callers set the job fields before showing, since
 * onStart reads them.
 */
package com.kr.okka.select

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kr.okka.R
import com.kr.okka.activity.ActivityBoardDetailCustomer
import com.kr.okka.adapter.AdapterBuddyList
import com.kr.okka.dialog.DialogListUserBuddy2
import com.kr.okka.model.WorkerInfo
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject

class DialogListUserBuddy : DialogFragment() {
    var dia: ProgressDialog? = null
    /**
     * Set by the caller before show. Like the other job fields, it is sent in the request and
     * passed unchanged to DialogListUserBuddy2.
     */
    var job_id: String = ""
    var job_worker_id: String = ""
    var job_price: String = ""
    var job_price_type: String = ""
    /**
     * Holds the fetched workers in adapter order, so a row index from the adapter listener also
     * indexes this list.
     */
    var listWorkerInfo: ArrayList<WorkerInfo> = arrayListOf()
    /**
     * Rebuilt on every submit with only the selected workers and handed to the next dialog as its
     * list.
     */
    var listWorkerInfo2: ArrayList<WorkerInfo> = arrayListOf()
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    private lateinit var adapterBuddyList: AdapterBuddyList

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The window gets a rounded white background before the layout is inflated.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_list_user_buddy, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A plain Dialog subclass is returned so touch dispatch can be intercepted.
        return object : Dialog(requireContext()) {
            // Hides the keyboard when touching outside the focused EditText
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // rawX and rawY are screen coordinates, matching the global visible rect,
                        // so a tap anywhere outside the field clears focus and hides the keyboard.
                        // The event is still passed on below.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm = contexts
                                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // The window takes 90 percent of the screen each way, e.g. a 1080 by 2340 screen gives 972
        // by 2106 pixels.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.9).toInt()
        dialog!!.window?.setLayout(width, height)

        // Back presses and outside taps do not close it; only btnCancel or a passing submit does.
        dialog!!.setCancelable(false)


        // contexts is assigned here, so the touch handler above relies on onStart having run.
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        adapterBuddyList = AdapterBuddyList(contexts)
        val layoutManager3 = LinearLayoutManager(
                contexts,
                LinearLayoutManager.VERTICAL,
                false
        )
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = layoutManager3
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapterBuddyList
        requireView().findViewById<RecyclerView>(R.id.list).isNestedScrollingEnabled = true

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        // The progress dialog blocks input until the request returns, and both callback and fail
        // dismiss it.
        dia!!.show()

        val maps = JSONObject()
        maps.put("job_id", job_id)
        maps.put("job_worker_id", job_worker_id)
        serviceConnection.post(
                true,
                Constants.URL_CUSTOMER_GET_IS_BUDDY,
                maps,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {

                        // The list is cleared before adding, so running onStart again does not
                        // duplicate rows.
                        listWorkerInfo.clear()
                        val listData = JsonParser.parseWorkerInfoList(result)
                        listWorkerInfo.addAll(listData!!)
                        adapterBuddyList.clear()
                        adapterBuddyList.addAll(listWorkerInfo)

                        // it is the tapped row index. A false flag becomes true and any other
                        // value becomes false. The flag is set on both the list entry and the
                        // adapter item so they agree, then the whole list redraws.
                        adapterBuddyList.setOnEventListener {
                            if (adapterBuddyList.getItem(it).select == false) {
                                listWorkerInfo[it].select = true
                                adapterBuddyList.getItem(it).select = true
                            } else {
                                listWorkerInfo[it].select = false
                                adapterBuddyList.getItem(it).select = false
                            }
                            adapterBuddyList.notifyDataSetChanged()
                        }



                        dia!!.dismiss()
                    }

                    override fun fail(result: String?) {
                        dia!!.dismiss()
                    }
                }
        )



        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener { dismiss() }

        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {

            var checkData = false
            // A single selected row is enough to pass the check.
            for (ii in 0 until adapterBuddyList.size()) {
                if (adapterBuddyList.getItem(ii).select == true) {
                    checkData = true
                }
            }

            if (!checkData) {
                UtilApps.alerDialog(
                        contexts,
                        resources.getString(R.string.please_select_buddy)
                )
                return@setOnClickListener
            }

            listWorkerInfo2.clear()
            for (ii in 0 until adapterBuddyList.size()) {
                if (adapterBuddyList.getItem(ii).select == true) {
                    listWorkerInfo2.add(adapterBuddyList.getItem(ii))
                }
            }

            // This dialog is dismissed before the next one is shown, so only one is on screen.
            dismiss()
            val dialogFragment =
                    DialogListUserBuddy2()

            dialogFragment.job_id = job_id
            dialogFragment.job_worker_id = job_worker_id
            dialogFragment.listWorkerInfo = listWorkerInfo2
            dialogFragment.job_price = job_price
            dialogFragment.job_price_type = job_price_type
            // The context is cast to ActivityBoardDetailCustomer, so the next dialog opens only
            // when this one is hosted by that activity.
            dialogFragment.show(
                    (context as ActivityBoardDetailCustomer?)!!.supportFragmentManager,
                    "MyCustomFragment"
            )
        }
    }
}
