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
import com.kr.okka.utils.UtilApps
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager

class ActivityGender: ActivityMy() {

    var dia: ProgressDialog? = null

    var listSex = ArrayList<Sex>()
    var listSex2 = ArrayList<Sex>()
    private lateinit var adapterSex: AdapterSex
    /**
     * Becomes true after the first tap and is never reset, so submit is allowed from then on.
     */
    var select = false
    var num = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gender)
        setContext(this)

        adapterSex = AdapterSex(contexts)
        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = FlowLayoutManager()
        // This assignment replaces the FlowLayoutManager set just above, so the list is laid out
        // by Flexbox.
        list.layoutManager = FlexboxLayoutManager(contexts)
        list.adapter = adapterSex
        list.isNestedScrollingEnabled = true


        val url = Constants.URL_LIST_SEX
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        dia!!.show()

        serviceConnection.get(true, url, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listSex.clear()
                listSex2.clear()
                // listSex2 holds the full parsed list, and listSex keeps the filtered copy that is
                // shown. For example, parsed ids [1, 2, 3, 4] leave [3, 4].
                listSex2.addAll(JsonParser.parseSexList(result))
                for (ii in 0 until listSex2.size) {
                    if (listSex2[ii].id != 1 && listSex2[ii].id != 2) {
                        listSex.add(listSex2[ii])
                    }

                }
                adapterSex.addAll(listSex)
                dia!!.dismiss()

            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })



        // it is the tapped adapter position. Because every flag is cleared first, at most one item
        // is ever selected.
        adapterSex.setOnEventListener {

            for (ii in 0 until adapterSex.size()) {
                adapterSex.getItem(ii).select = false
            }
            select = true
            // num indexes the filtered adapter list. In the example above, tapping the second chip
            // gives num 1, which is id 4.
            num = it
            adapterSex.getItem(it).select = true
            adapterSex.notifyDataSetChanged()

        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.btnClose).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            if (!select) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.please_select_gender))
                return@setOnClickListener
            }
            // The launching intent is reused as the result, so any extras the caller passed come
            // back along with gender and id.
            val intent = intent
            // "EN" picks the English name and "ZH" the Chinese one; any other language falls back
            // to the Thai name.
            if (UtilApps.getLanguage(contexts) == "EN") {
                intent.putExtra("gender", adapterSex.getItem(num).sex_name_en)
            } else if (UtilApps.getLanguage(contexts) == "ZH") {
                intent.putExtra("gender", adapterSex.getItem(num).sex_name_zh)
            } else {
                intent.putExtra("gender", adapterSex.getItem(num).sex_name_th)
            }
            intent.putExtra("id", adapterSex.getItem(num).id)



            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
