/*
 * Shows a dialog where the user ticks one or more sex entries fetched from the server, with
 * earlier choices pre-ticked. All setup happens in onStart. It sizes the dialog, builds a
 * ServiceApi and the list adapter, shows a progress dialog and requests the list. The callback
 * parses the reply, restores earlier selections and fills the adapter. Item taps flip each entry's
 * select flag, and submit stores the ticked entries in ActivityRegister.listSex before calling
 * back the hosting activity, which must be an ActivityRegister.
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
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kr.okka.R
import com.kr.okka.activity.ActivityRegister
import com.kr.okka.adapter.AdapterSex2
import com.kr.okka.model.Sex
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi

class DialogSex : DialogFragment() {
    private lateinit var adapterSex: AdapterSex2
    /**
     * Assigned in onStart and read by the touch handler in onCreateDialog, so it must be set
     * before the first touch reaches the dialog.
     */
    lateinit var contexts: Activity
    /**
     * Kept across onStart calls, so a restart reuses the existing progress dialog instead of
     * creating another.
     */
    var dia: ProgressDialog? = null

    lateinit var serviceConnection: ServiceApi
    /**
     * Holds the full server list with each entry's select flag; on a reload it also serves as the
     * saved choices.
     */
    var listSex: java.util.ArrayList<Sex> = java.util.ArrayList<Sex>()
    /**
     * Submit clears and refills this same instance, and ActivityRegister.listSex is then set to
     * refer to it.
     */
    var listSexSelect: java.util.ArrayList<Sex> = java.util.ArrayList<Sex>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Non-null here because a DialogFragment shown as a dialog creates its Dialog before
        // inflating its view.
        val dialog: Dialog = getDialog()!!
        val window: Window? = dialog.window
        window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_sex, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Tapping outside the focused EditText clears focus and hides the keyboard
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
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
        // For example, a 1080x1920 screen gives a 918x1728 dialog.
        val width = (resources.displayMetrics.widthPixels * .85).toInt()
        val height = (resources.displayMetrics.heightPixels * .9).toInt()
        this.dialog!!.window?.setLayout(width, height)

        // Back presses and outside taps do nothing, so only btnCancel, submit or a failed request
        // closes the dialog.
        dialog!!.setCancelable(false)
        contexts = activity!!

        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        adapterSex = AdapterSex2(contexts)

        requireView().findViewById<RecyclerView>(R.id.list).layoutManager =
            LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapterSex
        requireView().findViewById<RecyclerView>(R.id.list).isNestedScrollingEnabled = true

        // Not cancelable, so both request callbacks must dismiss it or it stays on screen.
        if (dia == null) dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        dia!!.show()
        serviceConnection.get(
            true, Constants.URL_LIST_SEX,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    // The copy is taken before the clear on the next line; otherwise saved would
                    // be emptied along with listSex.
                    val saved = if (listSex.isEmpty()) ActivityRegister.listSex else ArrayList(listSex)
                    listSex.clear()
                    listSex.addAll(JsonParser.parseSexList(result))
                    // Flags are only ever set to true here, so a single matching saved entry
                    // flagged select is enough to tick an item.
                    for (i in 0 until listSex.size) {
                        for (ii in 0 until saved.size) {
                            // Restores earlier choices by matching ids against this dialog's own
                            // picks on a reload, else ActivityRegister.listSex; only entries flagged
                            // select there are re-ticked, so an empty list leaves everything
                            // unselected.
                            if (listSex[i].id == saved[ii].id && saved[ii].select) {
                                listSex[i].select = true
                            }
                        }
                    }
                    adapterSex.clear()
                    adapterSex.addAll(listSex)
                    // Flips the flag in listSex, which submit reads, and in the adapter item,
                    // which drives the display. This assumes position it indexes both lists the
                    // same way.
                    adapterSex.setOnEventListener {
                        if (!adapterSex.getItem(it).select) {
                            listSex[it].select = true
                            adapterSex.getItem(it).select = true
                        } else {
                            listSex[it].select = false
                            adapterSex.getItem(it).select = false
                        }
                        // Redraws every row so the changed tick shows.
                        adapterSex.notifyDataSetChanged()
                    }

                    dia!!.dismiss()
                }

                override fun fail(result: String?) {
                    dia!!.dismiss()
                    // The picker closes too, so the selection is not replaced from an empty list.
                    dismiss()
                }
            }
        )

        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            // If entries 0 and 2 of three are ticked, listSexSelect ends up holding those two.
            listSexSelect.clear()
            for (iii in 0 until listSex.size) {
                if (listSex[iii].select) {
                    listSexSelect.add(listSex[iii])
                }
            }
            // Assigned before the activity callback so onSelectSexValue sees the new list. The
            // cast that follows throws if the host is not an ActivityRegister.
            ActivityRegister.listSex = listSexSelect
            (activity as ActivityRegister).onSelectSexValue()
            getDialog()!!.dismiss()
        }
    }
}
