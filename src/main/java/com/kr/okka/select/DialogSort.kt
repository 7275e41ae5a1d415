/*
 * Shows a fixed list of customer sort options in a dialog. Tapping a row posts its id to the
 * server and then reloads the customer filter. The chosen label is passed back to the target
 * fragment. onStart builds the list and wires the tap handler, the save callback chains into
 * getFilter, and the progress dialog stays up from the tap until either request finishes or fails.
 */
package com.kr.okka.select

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kr.okka.R
import com.kr.okka.adapter.AdapterSelectValue3
import com.kr.okka.model.SelectValue3
import com.kr.okka.utils.Constants
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import java.util.ArrayList

import org.json.JSONObject

class DialogSort : DialogFragment() {

    /**
     * Assigned in onStart and used by the touch handler and the network callbacks.
     */
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    var dia: ProgressDialog? = null
    private lateinit var adapterSelectValue : AdapterSelectValue3
    /**
     * Cleared on each onStart and appended after the fixed rows.
     */
    var listSelectValue = ArrayList<SelectValue3>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // DialogFragment creates the dialog before onCreateView, so dialog is already set here and
        // the rounded background applies before the layout is inflated.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_sort, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Hide the keyboard when touching outside the focused text field
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Only a press that lands outside the focused EditText's visible bounds clears
                // focus and closes the keyboard. Raw touch coordinates are compared with the
                // field's global rect, so both use window-wide rather than view-local positions.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                // The event is always passed on, so the tap still reaches whatever view it hit.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Sizes are fractions of the display, e.g. a 1080x1920 screen gives a 918x1728 dialog
        // window.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.9).toInt()

        dialog!!.window?.setLayout(width, height)
        // Back presses and outside taps no longer close the dialog; only btnCancel or a successful
        // result dismisses it.
        dialog!!.setCancelable(false)

        // Setup runs on every onStart, so the service, progress dialog and rows are rebuilt each
        // time the dialog starts.
        contexts = requireActivity()
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener { dismiss() }

        adapterSelectValue = AdapterSelectValue3(contexts)
        val list = dialog!!.findViewById<RecyclerView>(R.id.rvList)
        val layoutManager3 = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        list.layoutManager = layoutManager3
        list.adapter = adapterSelectValue
        list.isNestedScrollingEnabled = true

        listSelectValue.clear()

        // Emptying the adapter first keeps a restart from duplicating the rows added below.
        adapterSelectValue.clear()

        // The id is what gets sent to the server and the value is the shown label. The rows come
        // out as ids 13 and 15, then 2, 3, 4, 5, 7, 8, 9, 10, 11 from the loop, 11 rows in all.
        var selectValue = SelectValue3()
        selectValue.id = 13
        selectValue.value = contexts.resources.getString(R.string.sort_customer_0)
        adapterSelectValue.add(selectValue)

        selectValue = SelectValue3()
        selectValue.id = 15
        selectValue.value = contexts.resources.getString(R.string.sort_customer_16)
        adapterSelectValue.add(selectValue)

        for (ii in 0 until 9) {
            // A new object on each pass keeps rows from sharing one instance.
            selectValue = SelectValue3()
            when (ii) {
                0 -> {
                    selectValue.id = 2
                    selectValue.value = contexts.resources.getString(R.string.sort_customer_2)
                }
                1 -> {
                    selectValue.id = 3
                    selectValue.value = contexts.resources.getString(R.string.sort_customer_3)
                }
                2 -> {
                    selectValue.id = 4
                    selectValue.value = contexts.resources.getString(R.string.sort_customer_4)
                }
                3 -> {
                    selectValue.id = 5
                    selectValue.value = contexts.resources.getString(R.string.sort_customer_5)
                }
                4 -> {
                    selectValue.id = 7
                    selectValue.value = contexts.resources.getString(R.string.sort_customer_7)
                }
                5 -> {
                    selectValue.id = 8
                    selectValue.value = contexts.resources.getString(R.string.sort_customer_8)
                }
                6 -> {
                    selectValue.id = 9
                    selectValue.value = contexts.resources.getString(R.string.sort_customer_9)
                }
                7 -> {
                    selectValue.id = 10
                    selectValue.value = contexts.resources.getString(R.string.sort_customer_10)
                }
                8 -> {
                    selectValue.id = 11
                    selectValue.value = contexts.resources.getString(R.string.sort_customer_11)
                }
            }
            adapterSelectValue.add(selectValue)
        }

        adapterSelectValue.addAll(listSelectValue)

        // it is the tapped position; it is handed on to getFilter so the same row's label is
        // returned after both requests.
        adapterSelectValue.setOnEventListener {
            dia!!.show()
            val maps = JSONObject()
            maps.put("sort", adapterSelectValue.getItem(it).id)
            val url: String = Constants.URL_SAVE_FILTER_CUSTOMER_SORT

            serviceConnection.post(
                false,
                url,
                maps,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        // The filter is fetched again only after the save succeeds, so the stored
                        // filter includes the new sort.
                        getFilter(it)
                    }

                    override fun fail(result: String?) {
                        dia!!.dismiss()
                    }
                })

        }
    }

    /**
     * Posts an empty JSON body to fetch the customer filter and stores the raw response through
     * UtilApps. It then returns the row's label as the "value" extra with RESULT_OK to the target
     * fragment and closes the dialog.
     */
    fun getFilter(it : Int) {

        val maps = JSONObject()
        serviceConnection.post(
            false,
            Constants.URL_GET_FILTER_CUSTOMER,
            maps,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    UtilApps.setFilterCustomer(contexts, result)

                    // If there is no target fragment, the !! throws, the catch swallows it and the
                    // dialog stays open.
                    try {
                        val i = Intent()
                        i.putExtra("value", adapterSelectValue.getItem(it).value)
                        targetFragment!!.onActivityResult(
                            targetRequestCode,
                            Activity.RESULT_OK,
                            i
                        )
                        dialog!!.dismiss()
                    } catch (ex: Exception) {

                    }

                    // Runs whether or not delivering the result threw, so the progress dialog
                    // never stays on screen after a response.
                    dia!!.dismiss()
                }

                override fun fail(result: String?) {
                    dia!!.dismiss()
                }
            })

    }

}
