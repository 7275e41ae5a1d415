/*
 * Multi-select picker for sex options that shares its state with ActivityRegister.listSex. After
 * loading the options it marks those whose id is selected in that list, and each tap toggles one
 * item. Submit replaces ActivityRegister.listSex with only the selected items and returns
 * RESULT_OK with no extras, so the caller reads the choice from that shared list.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterSex
import com.kr.okka.model.Sex
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi

class ActivityGender2 : ActivityMy() {

    var dia: ProgressDialog? = null

    var listSex = ArrayList<Sex>()
    var listSexSelect = ArrayList<Sex>()
    private lateinit var adapterSex: AdapterSex


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the province layout, so it needs that layout to have the list, btnBack and
        // btnSubmit ids.
        setContentView(R.layout.activity_province)
        setContext(this)

        adapterSex = AdapterSex(contexts)
        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = FlexboxLayoutManager(contexts)
        list.adapter = adapterSex
        list.isNestedScrollingEnabled = true

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        dia!!.show()

        serviceConnection.get(true, Constants.URL_LIST_SEX, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listSex.clear()
                listSex.addAll(JsonParser.parseSexList(result))

                // Preselects every option whose id matches a selected entry in the shared list.
                // For example, if id 3 is selected there, the parsed item with id 3 starts
                // selected.
                for (i in 0 until listSex.size) {
                    for (ii in 0 until ActivityRegister.listSex.size) {
                        if (listSex[i].id == ActivityRegister.listSex[ii].id) {
                            if (ActivityRegister.listSex[ii].select) {
                                listSex[i].select = true
                            }
                        }
                    }
                }
                adapterSex.clear()
                adapterSex.addAll(listSex)

                // The listener is set only after the data arrives. It toggles both listSex and the
                // adapter item at the same position; the positions match because the adapter was
                // filled from listSex in the same order.
                adapterSex.setOnEventListener {
                    if (!adapterSex.getItem(it).select) {
                        listSex[it].select = true
                        adapterSex.getItem(it).select = true
                    } else {
                        listSex[it].select = false
                        adapterSex.getItem(it).select = false
                    }
                    adapterSex.notifyDataSetChanged()

                }
                dia!!.dismiss()

            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })

        var back = findViewById<ImageView>(R.id.btnBack)
        back.setOnClickListener {
            finish()
        }
        var submit = findViewById<LinearLayout>(R.id.btnSubmit)
        submit.setOnClickListener {
            // The selection is rebuilt from scratch on each submit, so items that were deselected
            // drop out.
            listSexSelect.clear()

            for (iii in 0 until listSex.size) {
                if (listSex[iii].select) {
                    listSexSelect.add(listSex[iii])
                }
            }
            // The shared field now refers to this activity's own list. If submit is pressed before
            // loading, or with nothing selected, the shared selection becomes empty.
            ActivityRegister.listSex = listSexSelect

            // No extras are added; the caller gets the selection from the shared list.
            val intent = intent
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
