/*
 * Shows a province picker in a dialog. On the first start of each view it fetches the province
 * list, marks entries already chosen in ActivityFilter.listProvince, and fills the adapter. Taps
 * then update each entry's select flag. Selecting the item with id 78 also selects ids 1 to 4, and
 * the reverse holds too. A select-all checkbox follows the count of selected non-main items.
 * Submit copies the selected entries back into ActivityFilter.listProvince and calls the host's
 * onSelectValue.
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
import com.kr.okka.activity.ActivityFilter
import com.kr.okka.adapter.AdapterProvince
import com.kr.okka.model.Province
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi

class DialogProvince : DialogFragment()
{
    /**
     * Host activity, assigned in onStart on every start; the touch handler, service, progress
     * dialog and adapter all read it.
     */
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    /**
     * Full list from the server; its select flags are the working state that taps and the checkbox
     * edit until submit.
     */
    var listProvince = ArrayList<Province>()
    /**
     * Rebuilt on submit from the selected entries and handed to ActivityFilter as that same list
     * object.
     */
    var listProvinceSelect = ArrayList<Province>()
    private lateinit var adapterProvince: AdapterProvince
    /**
     * Mirrors the checkbox image: true when exactly 78 non-main entries are selected or after
     * select-all.
     */
    var check: Boolean = false
    /**
     * Null until the first fetch starts; onDestroyView uses ?. on it, so a view destroyed before
     * any fetch skips it.
     */
    var dia: ProgressDialog? = null
    var type = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        // DialogFragment has already created the dialog in onCreateDialog by now; the rounded
        // white drawable replaces the default window background.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_province, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        // An anonymous Dialog subclass so every touch in the dialog passes through
        // dispatchTouchEvent below.
        return object : Dialog(requireContext())
        {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean
            {
                // Only the first finger-down of a gesture is checked, so a drag does not clear
                // focus on each move.
                if (ev.action == MotionEvent.ACTION_DOWN)
                {
                    val v = currentFocus
                    if (v is EditText)
                    {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // rawX/rawY are screen coordinates, matching the global rect; a tap inside
                        // the focused EditText leaves focus and keyboard alone.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt()))
                        {
                            v.clearFocus()
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                // The event is always passed on, so the tapped view still gets the tap after the
                // keyboard is hidden.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart()
    {
        super.onStart()

        // For example, a 1080 x 2000 px screen gives a 918 x 1800 px dialog.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.9).toInt()

        dialog!!.window?.setLayout(width, height)
        // Back presses and outside taps do not close it; only btnCancel, submit or a failed fetch
        // do.
        dialog!!.setCancelable(false)

        // Set before the early return below, since the touch handler needs it on every start.
        contexts = (activity!!)

        // The list is set up once per view, so returning from the background keeps the picks
        // that have not been submitted yet.
        if (requireView().findViewById<RecyclerView>(R.id.list).adapter != null)
            return

        // Created only for a fresh view, together with the loading dialog that the callback or
        // fail later dismisses.
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        dia!!.show()

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        adapterProvince = AdapterProvince(contexts)

        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapterProvince
        requireView().findViewById<RecyclerView>(R.id.list).isNestedScrollingEnabled = true

        var url = Constants.URL_PROVINCE
        serviceConnection.get(true, url, object : ServiceApi.CallBackListener
        {
            override fun callback(result: String)
            {
                // The reply can arrive after the view is gone; requireView would then throw, so
                // the callback stops here.
                if (this@DialogProvince.view == null)
                    return
                // Cleared first so the entries are not added twice to what is already in the list.
                listProvince.clear()
                listProvince.addAll(JsonParser.parseProvinceList(result))

                // Copies earlier picks by id: an entry is marked if any selected entry in
                // ActivityFilter.listProvince has the same id.
                for (i in listProvince.indices)
                {
                    for (ii in ActivityFilter.listProvince.indices)
                    {
                        if (listProvince[i].id == ActivityFilter.listProvince[ii].id && ActivityFilter.listProvince[ii].select == true)
                            listProvince[i].select = true
                    }
                }

                // Sets the starting checkbox state; with 78 selected non-main entries it opens
                // checked, otherwise it keeps its default image.
                var numMain = 0
                for (i in listProvince.indices)
                {
                    if (listProvince[i].is_main == "0" && listProvince[i].select == true)
                        numMain += 1
                }
                if (numMain == 78)
                {
                    check = true
                    requireView().findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.icn24_checkbox_active)
                }

                adapterProvince.clear()
                adapterProvince.addAll(listProvince)
                adapterProvince.setOnEventListener { position ->

                    if (adapterProvince.getItem(position).is_main == "1")
                    {
                        // Entries with is_main "1" cannot be picked; the tap clears the flag and
                        // returns before any recount or redraw.
                        listProvince[position].select = false
                        return@setOnEventListener
                    }
                    else
                    {
                        // The item with id 78 stands for the group of ids 1 to 4
                        if (adapterProvince.getItem(position).select == false)
                        {
                            // Selecting id 78 also selects every entry whose id is 1, 2, 3 or 4.
                            if (adapterProvince.getItem(position).id == 78)
                            {
                                listProvince[position].select = true
                                adapterProvince.getItem(position).select = true
                                for (i in listProvince.indices)
                                {
                                    if (listProvince[i].id == 1 || listProvince[i].id == 2 || listProvince[i].id == 3 || listProvince[i].id == 4)
                                        listProvince[i].select = true
                                }
                            }
                            else {
                                // Both the list entry and the adapter item are set, so the flag
                                // changes whether or not the adapter holds the same objects.
                                listProvince[position].select = true
                                adapterProvince.getItem(position).select = true
                            }
                        }
                        else
                        {
                            // Dropping any of ids 1 to 4 also clears id 78, since the group is no
                            // longer complete.
                            if (adapterProvince.getItem(position).id == 1 || adapterProvince.getItem(position).id == 2 || adapterProvince.getItem(position).id == 3 || adapterProvince.getItem(position).id == 4)
                            {
                                listProvince[position].select = false
                                adapterProvince.getItem(position).select = false
                                for (i in listProvince.indices)
                                {
                                    if (listProvince[i].id == 78)
                                        listProvince[i].select = false
                                }
                            }
                            else if (adapterProvince.getItem(position).id == 78)
                            {
                                // Dropping id 78 clears ids 1 to 4 with it.
                                listProvince[position].select = false
                                adapterProvince.getItem(position).select = false
                                for (i in listProvince.indices)
                                {
                                    if (listProvince[i].id == 1 || listProvince[i].id == 2 || listProvince[i].id == 3 || listProvince[i].id == 4)
                                        listProvince[i].select = false
                                }
                            }
                            else {
                                listProvince[position].select = false
                                adapterProvince.getItem(position).select = false
                            }
                        }
                    }

                    // Counts selected entries with ids 1 to 4. For example, picking 1, 2, 3 and
                    // then 4 makes num 4 on the last tap, and id 78 is then selected
                    // automatically.
                    var num = 0
                    for (i in listProvince.indices)
                    {
                        if (listProvince[i].id == 1 || listProvince[i].id == 2 || listProvince[i].id == 3 || listProvince[i].id == 4)
                        {
                            if (listProvince[i].select == true)
                                num += 1
                        }
                    }

                    if (num == 4)
                    {
                        for (i in listProvince.indices)
                        {
                            if (listProvince[i].id == 78)
                                listProvince[i].select = true
                        }
                    }

                    // Recounts selected non-main entries after each tap; 78 ticks the checkbox and
                    // any other count unticks it.
                    var num2 = 0
                    for (i in listProvince.indices)
                    {
                        if (listProvince[i].is_main == "0" && listProvince[i].select == true)
                            num2 += 1
                    }

                    if (num2 == 78)
                    {
                        check = true
                        requireView().findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.icn24_checkbox_active)
                    }
                    else
                    {
                        check = false
                        requireView().findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.icn24_checkbox_inactive)
                    }

                    // The whole list is redrawn because the group rules can change rows other than
                    // the tapped one.
                    adapterProvince.notifyDataSetChanged()
                }
                // Hidden only after the list and the tap handler are in place.
                dia!!.dismiss()
            }
            override fun fail(result: String)
            {
                dia!!.dismiss()
                // The picker closes too, so the selection is not replaced from an empty list.
                dismiss()
            }
        })

        // Select-all sets or clears every is_main "0" entry and leaves is_main "1" entries as they
        // are.
        requireView().findViewById<ImageView>(R.id.imgCheckBox).setOnClickListener {
            if (!check)
            {
                check = true
                requireView().findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.icn24_checkbox_active)
                for (i in listProvince.indices)
                {
                    if (listProvince[i].is_main == "0")
                        listProvince[i].select = true
                }
                adapterProvince.notifyDataSetChanged()
            }
            else
            {
                for (i in listProvince.indices)
                {
                    if (listProvince[i].is_main == "0")
                        listProvince[i].select = false
                }
                adapterProvince.notifyDataSetChanged()
                check = false
                requireView().findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.icn24_checkbox_inactive)
            }
        }

        // Gathers selected entries in list order; unsubmitted changes are lost if the dialog is
        // cancelled.
        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {

            listProvinceSelect.clear()
            for (iii in listProvince.indices)
            {
                if (listProvince[iii].select == true)
                {
                    listProvinceSelect.add(listProvince[iii])
                }
            }
            // ActivityFilter.listProvince is read by class name, so it is shared state; the next
            // opening of this picker marks its entries from it.
            ActivityFilter.listProvince = listProvinceSelect
            (activity as ActivityFilter).onSelectValue()
            // Closed only after the host has been told about the new selection.
            dialog!!.dismiss()
        }
    }

    override fun onDestroyView()
    {
        // If the view goes away while a fetch is pending, the callback returns early without
        // dismissing the loading dialog, so it is dismissed here.
        dia?.dismiss()
        super.onDestroyView()
    }
}
