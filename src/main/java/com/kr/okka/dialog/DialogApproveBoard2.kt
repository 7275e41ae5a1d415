/*
 * Shows a non-cancelable dialog where the user picks a price, can tick a buddy option and types a
 * remark, then posts them with jobId to the board-add endpoint. The price lives in a companion
 * field that other code can write through setMoney. A background thread started in onStart copies
 * that field every second, through a main-thread handler, into the tvMoney label and the instance
 * field money. onStop interrupts the thread. Submit needs a non-empty money; success makes the
 * host activity refresh and closes the dialog, while a false status shows an error dialog.
 */
package com.kr.okka.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.kr.okka.R
import com.kr.okka.activity.ActivityBoardDetailProvider
import com.kr.okka.select.DialogMoney
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import org.json.JSONObject

@Suppress("NAME_SHADOWING")
class DialogApproveBoard2 : DialogFragment() {
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    var dia: ProgressDialog? = null

    var money = ""
    var check = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // DialogFragment creates its dialog in onCreateDialog before onCreateView, so dialog is
        // already set here.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_approve_board2, container, false)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            /**
             * Tapping outside a focused EditText clears its focus and hides the keyboard. It
             * relies on contexts, which is assigned in onStart, before the shown dialog can
             * receive touches.
             */
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val view: View? = currentFocus
                    if (view is EditText) {
                        val outRect = Rect()
                        view.getGlobalVisibleRect(outRect)
                        // rawX and rawY are screen coordinates, matching the global rect, so the
                        // test works regardless of where the dialog sits.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            view.clearFocus()
                            val inputMethodManager =
                                contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            inputMethodManager.hideSoftInputFromWindow(
                                view.windowToken,
                                0
                            )
                        }
                    }
                }
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    private val mHandler1 = Handler(Looper.getMainLooper())
    private var pollThread: Thread? = null
    var jobId = ""

    @SuppressLint("SetTextI18n")
    override fun onStart() {
        super.onStart()
        // Width is 90% of the screen, so a 1080 px wide display gives 972 px, while the height
        // follows the content.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.3).toInt()
        dialog!!.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog!!.setCancelable(false)
        // contexts, serviceConnection and dia are rebuilt on every onStart, and the listeners
        // below are set again each time.
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        requireView().findViewById<TextView>(R.id.tvMoney).setTextColor(resources.getColor(R.color.black))
        // Overwrites whatever an earlier dialog left in the shared field with this instance's
        // value. Without it, the first tick would show a stale amount, because the companion is
        // shared by every instance.
        DialogApproveBoard2.money = money

        // Polls the shared amount once a second and mirrors it into the view and this dialog
        val t = object : Thread() {
            override fun run() {
                try {
                    while (!isInterrupted) {
                        sleep(1000)  //1000ms = 1 sec
                        mHandler1.post {
                            // If the view is gone when a queued tick runs, requireView throws here
                            // and the catch ignores it.
                            try {

                                requireView().findViewById<TextView>(R.id.tvMoney)
                                    .setTextColor(resources.getColor(R.color.black))
                                requireView().findViewById<TextView>(R.id.tvMoney).text = DialogApproveBoard2.money

                                // The instance field is what submit checks, so a value written to
                                // the companion reaches that check only after the next tick, up to
                                // a second later.
                                money = DialogApproveBoard2.money

                            } catch (e: Exception) {

                            }
                        }
                    }
                } catch (e: InterruptedException) {

                }
            }
        }
        // The thread loops until interrupted; onStop interrupts it, and the next onStart starts a
        // new one.
        t.start()
        pollThread = t

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {

            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.btnBuddy).setOnClickListener {
            // check toggles on each tap, and the checkbox icon is swapped to match; it is sent as
            // is_buddy 1 or 0.
            if (!check) {
                check = true
                requireView().findViewById<ImageView>(R.id.imgBuddy)
                    .setImageResource(R.drawable.icn24_checkbox_active)
            } else {
                check = false
                requireView().findViewById<ImageView>(R.id.imgBuddy)
                    .setImageResource(R.drawable.icn24_checkbox_inactive)
            }
        }


        requireView().findViewById<LinearLayout>(R.id.btnMoney).setOnClickListener {
            val myDialogFragment = DialogMoney()
            // The "boardApprove" type is passed to DialogMoney as given, with no further use in
            // this dialog.
            myDialogFragment.setType("boardApprove")
            myDialogFragment.show(activity!!.supportFragmentManager, "Sample Fragment")
        }

        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {

            // An empty price stops the submit with an alert, and no request is sent.
            if( money == "") {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_rate))
                return@setOnClickListener
            }else{
                val maps = JSONObject()

                // jobId is sent as whatever was assigned before submit, which is an empty string
                // by default.
                maps.put("job_id", jobId)
                maps.put("price", money)
                maps.put("remark", requireView().findViewById<EditText>(R.id.edtRemark).text)
                if (!check) {
                    maps.put("is_buddy", 0)
                }else{
                    maps.put("is_buddy", 1)
                }
                // The progress dialog is not cancelable. Every path through both callbacks
                // dismisses it.
                dia!!.show()

                serviceConnection.post(true, Constants.URL_WORKER_ADD_BOARD ,maps, object : ServiceApi.CallBackListener{
                    override fun callback(result: String?) {
                        try {
                            val obj = JSONObject(result!!)
                            val status = JsonData.getBooleanData(obj, "status")

                            JsonData.getStringData(obj, "message")

                            // A false status keeps this dialog open so the user can retry. A true
                            // status closes it after the host refreshes.
                            if (!status) {
                                val myDialogFragment = DialogError()
                                myDialogFragment.setTxt(contexts.resources.getString(R.string.dialog_reject))
                                myDialogFragment.show(
                                    (contexts as AppCompatActivity).supportFragmentManager,
                                    "MyCustomFragment"
                                )
                            }else{
                                // If the host is not an ActivityBoardDetailProvider, the cast
                                // throws, the catch below only closes the progress dialog, and
                                // this dialog stays open.
                                val act = activity as ActivityBoardDetailProvider?
                                act!!.onUpDateData()
                                dismiss()
                            }

                            dia!!.dismiss()
                        }catch (e: java.lang.Exception){
                            dia!!.dismiss()
                        }

                    }

                    // Unlike callback, fail always dismisses this dialog as well, whatever the
                    // status.
                    override fun fail(result: String?) {
                        // A null or non-JSON result only closes both dialogs.
                        val obj = try { JSONObject(result!!) } catch (e: Exception) { dismiss(); dia!!.dismiss(); return }
                        val status = JsonData.getBooleanData(obj, "status")

                        JsonData.getStringData(obj, "message")

                        if (!status) {
                            val myDialogFragment = DialogError()
                            myDialogFragment.setTxt(contexts.resources.getString(R.string.dialog_reject))
                            myDialogFragment.show(
                                (contexts as AppCompatActivity).supportFragmentManager,
                                "MyCustomFragment"
                            )
                        }
                        dismiss()
                        dia!!.dismiss()
                    }

                })
            }



        }


    }

    /**
     * An interrupt that arrives during sleep raises InterruptedException, which ends run.
     * Otherwise the isInterrupted check stops the loop after the current tick.
     */
    override fun onStop() {
        pollThread?.interrupt()
        pollThread = null
        super.onStop()
    }

    /**
     * These members are static state shared by every DialogApproveBoard2 instance and by any
     * caller of setMoney.
     */
    companion object {
        var money = ""
        // Setter form used by Kotlin callers
        @JvmName("setMoneyOf") fun setMoney(v: String) { money = v }
    }
}
