/*
 * Lets the user toggle provinces fetched from the server and writes the chosen ones into
 * ActivityFilter's static listProvince. onCreate shows a non-cancelable progress dialog and
 * requests Constants.URL_PROVINCE. The callback parses the response, marks provinces already
 * selected in the filter, fills the adapter and wires tap toggling, then dismisses the dialog.
 * Submit collects every selected province, assigns them to ActivityFilter.listProvince and returns
 * RESULT_OK.
 */
package com.kr.okka.select

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.activity.ActivityFilter
import com.kr.okka.adapter.AdapterProvince
import com.kr.okka.model.Province
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi

class ActivityProvince : ActivityMy() {
    private lateinit var adapterProvince: AdapterProvince
    var listProvince = ArrayList<Province>()
    /**
     * Rebuilt on each submit and handed to ActivityFilter by reference, so
     * ActivityFilter.listProvince afterwards holds only selected provinces.
     */
    var listProvinceSelect = ArrayList<Province>()

    var dia: ProgressDialog? = null

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_province)
        setContext(this)

        adapterProvince = AdapterProvince(contexts)
        findViewById<RecyclerView>(R.id.listView).apply {
            layoutManager = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
            adapter = adapterProvince
            isNestedScrollingEnabled = true
        }

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        dia!!.show()

        // On failure the list stays empty, so a later submit stores an empty selection in
        // ActivityFilter.
        serviceConnection.get(true, Constants.URL_PROVINCE, object : ServiceApi.CallBackListener {
            override fun callback(result: String?) {
                listProvince.clear()
                listProvince.addAll(JsonParser.parseProvinceList(result))

                // Keep provinces already chosen in the filter selected
                for (i in 0 until listProvince.size) {
                    // Matching is by id, so n fetched and m earlier provinces cost n×m checks; for
                    // example, 10×3 gives 30.
                    for (ii in 0 until ActivityFilter.listProvince.size) {
                        if (listProvince[i].id == ActivityFilter.listProvince[ii].id && ActivityFilter.listProvince[ii].select == true) {
                            listProvince[i].select = true
                        }
                    }
                }

                adapterProvince.clear()
                adapterProvince.addAll(listProvince)

                adapterProvince.setOnEventListener {
                    // Flips select on both the listProvince entry and the adapter item at the
                    // tapped position, then redraws the whole list.
                    if (adapterProvince.getItem(it).select == false) {
                        listProvince[it].select = true
                        adapterProvince.getItem(it).select = true
                    } else {
                        listProvince[it].select = false
                        adapterProvince.getItem(it).select = false
                    }
                    adapterProvince.notifyDataSetChanged()
                }

                dia!!.dismiss()
            }

            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            listProvinceSelect.clear()
            for (i in 0 until listProvince.size) {
                if (listProvince[i].select == true) {
                    listProvinceSelect.add(listProvince[i])
                }
            }

            ActivityFilter.listProvince = listProvinceSelect
            val intent = intent
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
