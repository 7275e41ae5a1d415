/*
 * A dialog fragment that lets the user pick or type a tip amount and posts it with the worker's id
 * to the give-tip endpoint. onCreateDialog builds a dialog that hides the keyboard on outside
 * taps, onCreateView inflates the layout, and onStart does all the wiring: window size, service
 * and progress dialog, preset amount chips, plus and minus buttons, a text watcher and submit. The
 * chips and the amount field stay in sync because every path that changes the field ends by
 * highlighting the preset whose name equals its text. workerId must be set before submit, and a
 * successful tip calls back into the host ActivityProfileDetail.
 */
package com.kr.okka.dialog

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.kr.okka.R
import com.kr.okka.activity.ActivityProfileDetail
import com.kr.okka.adapter.AdapterGender
import com.kr.okka.model.Gender
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager

import org.json.JSONObject

class DialogTip : DialogFragment() {
    lateinit var serviceConnection: ServiceApi
    private lateinit var adapterGender: AdapterGender
    /**
     * Set from requireActivity in onStart and read by the touch handler and the network callbacks;
     * being lateinit, any read before onStart throws UninitializedPropertyAccessException.
     */
    lateinit var contexts: Activity
    /**
     * Kept nullable so the null check in onStart creates one progress dialog and reuses it when
     * onStart runs again.
     */
    var dia: ProgressDialog? = null
    /**
     * Sent as "worker_id" on submit; stays empty unless a caller sets it first.
     */
    var workerId = ""
    // Setter form used by Kotlin callers
    @JvmName("setWorkerIdOf") fun setWorkerId(v: String) { workerId = v }
    /**
     * Preset amounts, cleared and rebuilt on every onStart.
     */
    var listGender = ArrayList<Gender>()
    /**
     * select becomes true and num takes the tapped position whenever a preset chip is tapped.
     */
    var select = false
    var num = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onCreateView runs after onCreateDialog, so dialog is already built here; the rounded
        // white drawable replaces the default window background.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_tip, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Hide the keyboard when tapping outside the focused text field
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        // getGlobalVisibleRect gives screen coordinates, matching rawX and rawY; a
                        // field at (0,100)-(1080,250) tapped at y=400 counts as outside, so focus
                        // and keyboard are dropped.
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm =
                                contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                // The event is still passed on, so the tap reaches its target after the keyboard
                // closes.
                return super.dispatchTouchEvent(ev)
            }
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()

        val displayMetrics = resources.displayMetrics
        val displayWidth = displayMetrics.widthPixels
        val displayHeight = displayMetrics.heightPixels
        // The width is 99% of the screen, so 1080 px gives 1069; the height is left to wrap the
        // content.
        val dialogWindowWidth = (displayWidth * 0.99).toInt()
        val dialogWindowHeight = (displayHeight * 0.4).toInt()
        dialog!!.window?.setLayout(dialogWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Back presses and outside taps no longer close the dialog; only btnCancel or a successful
        // submit dismisses it.
        dialog!!.setCancelable(false)

        this.contexts = requireActivity()
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        if (dia == null) dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }


        // A new adapter is made on each onStart, so the listeners below are attached again to the
        // fresh instance.
        adapterGender = AdapterGender(contexts)
        requireView().findViewById<RecyclerView>(R.id.list)
            .setLayoutManager(FlowLayoutManager())
        val layoutManager = FlexboxLayoutManager(contexts)
        requireView().findViewById<RecyclerView>(R.id.list)
            .setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapterGender
        requireView().findViewById<RecyclerView>(R.id.list).isNestedScrollingEnabled = true

        // Clearing both the list and the adapter stops presets from being added twice when onStart
        // repeats.
        listGender.clear()
        adapterGender.clear()
        // Each id is the array index and each name the amount string, later compared as text with
        // the amount field.
        val listNum: Array<String> = arrayOf("20", "50", "100", "200", "500", "750", "1000","1500","2000","5000");
        for (i in listNum.indices) {
            val gen = Gender()
            gen.id = i
            gen.name = listNum[i]
            gen.select = false
            listGender.add(gen)
        }
        adapterGender.addAll(listGender)
        // Clears every selection, marks the tapped chip and copies its name into the field; that
        // setText also fires afterTextChanged, which finds the same chip again.
        adapterGender.setOnEventListener { position ->
            val listsize: Int = adapterGender.size()
            for (i in 0 until listsize) {
                adapterGender.getItem(i).select = false
            }
            select = true
            num = position
            requireView().findViewById<EditText>(R.id.edtAmount).setText(adapterGender.getItem(position).name)
            adapterGender.getItem(position).select = true
            adapterGender.notifyDataSetChanged()
        }

        // Minus lowers the amount by 10 and never below 0: empty gives "0", 5 gives "0", 25 gives
        // 15.
        requireView().findViewById<LinearLayout>(R.id.btnMinus).setOnClickListener {
            val listsize: Int = adapterGender.size()
            for (i in 0 until listsize) {
                adapterGender.getItem(i).select = false
            }
            if (requireView().findViewById<EditText>(R.id.edtAmount).text.isEmpty()) {
                requireView().findViewById<EditText>(R.id.edtAmount).setText("0")
            } else {
                var a = requireView().findViewById<EditText>(R.id.edtAmount).text.toString()
                val aa = a.toInt()
                // Values under 10 snap to 0 instead of going negative.
                if (aa < 10) {
                    requireView().findViewById<EditText>(R.id.edtAmount).setText("0")
                } else {
                    val subMa = aa - 10
                    requireView().findViewById<EditText>(R.id.edtAmount).setText(subMa.toString())
                    var ss: String
                    var nums = 0
                    var check = false
                    val listSize: Int = adapterGender.size()
                    // Looks for a preset whose name matches the new text exactly, so 110 minus 10
                    // gives "100" and highlights that chip; a text like "050" would match no chip.
                    for (y in 0 until listSize) {
                        adapterGender.getItem(y).select = false
                        ss = requireView().findViewById<EditText>(R.id.edtAmount).text.toString()
                        if (ss == adapterGender.getItem(y).name) {
                            nums = y
                            check = true
                        }
                    }
                    // notifyDataSetChanged is only called when a preset matched.
                    if (check) {
                        adapterGender.getItem(nums).select = true
                        adapterGender.notifyDataSetChanged()
                    }
                }
            }
        }
        // Plus raises the amount by 10 and writes "10" when the field is empty; for example 190
        // becomes 200 and the "200" chip is highlighted.
        requireView().findViewById<LinearLayout>(R.id.btnPlus).setOnClickListener {
            val listsize: Int = adapterGender.size()
            for (i in 0 until listsize) {
                adapterGender.getItem(i).select = false
            }
            if (requireView().findViewById<EditText>(R.id.edtAmount).text.isEmpty()) {
                requireView().findViewById<EditText>(R.id.edtAmount).setText("10")
            } else {
                var a = requireView().findViewById<EditText>(R.id.edtAmount).text.toString()
                val aa = a.toInt()
                val subMa = aa + 10
                requireView().findViewById<EditText>(R.id.edtAmount).setText(subMa.toString())
                var ss: String
                var nums = 0
                var check = false
                val listSize: Int = adapterGender.size()
                for (y in 0 until listSize) {
                    adapterGender.getItem(y).select = false
                    ss = requireView().findViewById<EditText>(R.id.edtAmount).text.toString()
                    if (ss == adapterGender.getItem(y).name) {
                        nums = y
                        check = true
                    }
                }
                if (check) {
                    adapterGender.getItem(nums).select = true
                    adapterGender.notifyDataSetChanged()
                }
            }
        }

        // Keeps the chip highlight in step with typed input as well as with the text set by the
        // buttons and chip taps.
        requireView().findViewById<EditText>(R.id.edtAmount).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    var nums = 0
                    var check = false
                    val listSize: Int = adapterGender.size()
                    // The loop clears every chip while searching; preset names are distinct, so at
                    // most one chip matches.
                    for (y in 0 until listSize) {
                        adapterGender.getItem(y).select = false
                        if (s.toString() == adapterGender.getItem(y).name) {
                            nums = y
                            check = true
                        }
                    }
                    if (check) {
                        adapterGender.getItem(nums).select = true
                        adapterGender.notifyDataSetChanged()
                    }
                }
            })


        // An empty field only shows an alert; otherwise the field's current text goes out as
        // "amount".
        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            if (requireView().findViewById<EditText>(R.id.edtAmount).text.isEmpty()) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_amount))
            } else {
                val data = JSONObject()
                data.put("worker_id", workerId)
                data.put("amount", requireView().findViewById<EditText>(R.id.edtAmount).text)
                // The progress dialog is shown before the request and dismissed in both callbacks,
                // also when parsing the response throws.
                dia!!.show()
                val url =  Constants.URL_GIVE_TIP
                serviceConnection.post(true, url, data, object : ServiceApi.CallBackListener {
                    override fun callback(response: String) {
                        try {
                            val searchRes = JSONObject(response)
                            val status = JsonData.getBooleanData(searchRes, "status")
                            val msg = JsonData.getStringData(searchRes, "message")
                            // On success the host is cast to ActivityProfileDetail so it can
                            // refresh; any other host throws ClassCastException, which the catch
                            // handles by only dismissing the progress dialog.
                            if (status) {
                                val register = activity as ActivityProfileDetail
                                register.onUpDateData()
                                dismiss()
                            } else {
                                // The message "money" leads to a top-up alert; any other failure
                                // opens DialogContactStaff.
                                if(msg == "money"){
                                    UtilApps.alerDialog(contexts,resources.getString(R.string.please_top_up))
                                }else{
                                    val dialogFragmentProfile: DialogFragment = DialogContactStaff()
                                    dialogFragmentProfile.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                                }
                            }
                            dia!!.dismiss()
                        } catch (e: Exception) {
                            dia?.dismiss()
                        }
                    }

                    // Handles a failed request the same way as a false status in callback; if the
                    // body still reports status true, only the progress dialog is dismissed.
                    override fun fail(response: String) {
                        try {
                            val searchRes = JSONObject(response)
                            val status = JsonData.getBooleanData(searchRes, "status")
                            val msg = JsonData.getStringData(searchRes, "message")
                            if (!status) {
                                if(msg == "money"){
                                    UtilApps.alerDialog(contexts,resources.getString(R.string.please_top_up))
                                }else{
                                    val dialogFragmentProfile: DialogFragment = DialogContactStaff()
                                    dialogFragmentProfile.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                                }
                            }
                            dia!!.dismiss()
                        } catch (e: Exception) {
                            dia?.dismiss()
                        }
                    }
                })
            }
        }
    }

}
