/*
 * Shows a fixed list of ten sort choices in a dialog. When one is tapped, it saves that choice to
 * the server, reloads the worker filter and hands the chosen label back to the target fragment.
 * onStart does all the setup: it sizes the window, creates the ServiceApi and the progress dialog,
 * and fills the adapter, so every tap relies on those fields being set there. A tap runs two posts
 * in order, the save and then getFilter, and the progress dialog stays up across both until one of
 * them ends.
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

import org.json.JSONObject

class DialogSort2 : DialogFragment(){
    /**
     * Assigned in onStart from the host activity; the touch handler and the network callbacks read
     * it, so they depend on onStart having run.
     */
    lateinit var contexts: Activity
    var listSelectValue = ArrayList<SelectValue3>()
    private lateinit var adapterSelectValue: AdapterSelectValue3
    lateinit var serviceConnection: ServiceApi
    var dia: ProgressDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        // The dialog built in onCreateDialog already exists when the view is inflated, so its
        // window background can be set here.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_sort, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Hide the keyboard when touching outside the focused EditText
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Only a press outside the focused EditText's on-screen bounds clears focus and
                // hides the keyboard; every event still goes on to the normal dispatch.
                if (ev.action === MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm: InputMethodManager =
                                contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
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

        // Sizes the window relative to the screen, so a 1080 by 2400 pixel display gives 918 by
        // 2160.
        val width =  (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height =  (resources.displayMetrics.heightPixels*0.90).toInt()
        dialog!!.window?.setLayout(width, height)
        // Back presses and outside taps do not close the dialog; only the cancel button or a
        // completed selection does.
        dialog!!.setCancelable(false)

        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        adapterSelectValue = AdapterSelectValue3(contexts)
        val rcView = dialog!!.findViewById<RecyclerView>(R.id.rcSelect)
        rcView.layoutManager = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL,false)
        rcView.adapter = adapterSelectValue
        rcView.isNestedScrollingEnabled = true
        // onStart runs again each time the dialog becomes visible, so the lists are emptied before
        // refilling to stop the rows from doubling.
        listSelectValue.clear()
        adapterSelectValue.clear()
        // The row at position ii gets id ii + 1, which is sent as the sort key. The labels jump
        // from sort_customer_6 to sort_customer_13, so position 6 sends id 7 with the
        // sort_customer_13 text.
        for(ii in 0 until 10){
            val obj = SelectValue3()
            when (ii) {
                0 -> {
                    obj.id = 1
                    obj.value = resources.getString(R.string.sort_customer_1)
                }
                1 -> {
                    obj.id = 2
                    obj.value = resources.getString(R.string.sort_customer_2)
                }
                2 -> {
                    obj.id = 3
                    obj.value = resources.getString(R.string.sort_customer_3)
                }
                3 -> {
                    obj.id = 4
                    obj.value = resources.getString(R.string.sort_customer_4)
                }
                4 -> {
                    obj.id = 5
                    obj.value = resources.getString(R.string.sort_customer_5)
                }
                5 -> {
                    obj.id = 6
                    obj.value = resources.getString(R.string.sort_customer_6)
                }
                6 -> {
                    obj.id = 7
                    obj.value = resources.getString(R.string.sort_customer_13)
                }
                7 -> {
                    obj.id = 8
                    obj.value = resources.getString(R.string.sort_customer_14)
                }
                8 -> {
                    obj.id = 9
                    obj.value = resources.getString(R.string.sort_customer_15)
                }
                9 -> {
                    obj.id = 10
                    obj.value = resources.getString(R.string.sort_customer_16)
                }
            }
            adapterSelectValue.add(obj)
        }
        adapterSelectValue.addAll(listSelectValue)
        adapterSelectValue.setOnEventListener(object : AdapterSelectValue3.OnEventListener{
            override fun onEvent(position: Int) {
                // Position 0 sends sort 1. Only a successful save goes on to refresh the filter; a
                // failure just hides the progress dialog.
                dia!!.show()
                val maps = JSONObject()
                maps.put("sort",adapterSelectValue.getItem(position).id)
                serviceConnection.post(false, Constants.URL_SAVE_FILTER_WORKER_SORT, maps, object : ServiceApi.CallBackListener{
                    override fun callback(result: String?) {
                        getFilter(position)
                    }
                    override fun fail(result: String?) {
                        dia!!.dismiss()
                    }
                })
            }
        })
    }

    /**
     * Fetches the worker filter with an empty body after the sort is saved and stores the raw
     * response through UtilApps. It then returns the tapped row's label to the target fragment
     * under the "value" extra with RESULT_OK.
     */
    fun getFilter(position: Int){
        val maps = JSONObject()
        serviceConnection.post(false, Constants.URL_GET_FILTER_WORKER, maps, object : ServiceApi.CallBackListener{
            override fun callback(result: String?) {
                UtilApps.setFilterWorker(contexts,result)
                try{
                    val intent = Intent()
                    intent.putExtra("value", adapterSelectValue.getItem(position).value)
                    // Any exception in this block, including a missing target fragment, is caught
                    // silently, so the progress indicator below is still dismissed.
                    targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK,intent)
                    dialog!!.dismiss()
                }catch (e: Exception){ }
                dia!!.dismiss()
            }
            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })
    }
}
