/*
 * Lets a worker pick hashtags and properties from two server-supplied lists and save the choices.
 * Creation builds one shared, non-cancelable progress dialog and two wrapping lists, then requests
 * both lists; each reply replaces its adapter's contents. Tapping a hashtag toggles its select
 * flag but refuses a fourth pick, while property taps toggle freely. Save posts the selected
 * hashtag ids, and when that request's success callback runs it calls saveProperty to post the
 * selected property ids. Selection lives on the adapters' items, and the "2" lists are rebuilt
 * from them at save time.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterHashtagSelect
import com.kr.okka.adapter.AdapterPropertySelect
import com.kr.okka.dialog.DialogContactStaff
import com.kr.okka.model.HashtagSelect
import com.kr.okka.model.PropertySelect
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager

import org.json.JSONArray
import org.json.JSONObject

class ActivityMyHashtagWorker : ActivityMy() {

    /**
     * One dialog instance is shown by getHashtag, getProperty and the save request, and each of
     * their callbacks dismisses it.
     */
    var dia:ProgressDialog? = null

    /**
     * Holds the last fetched hashtags copied into the adapter; listHashtagSelect2 holds only the
     * items selected at the latest save.
     */
    var listHashtagSelect = ArrayList<HashtagSelect>()
    var listHashtagSelect2 = ArrayList<HashtagSelect>()
    private lateinit var adapterHashtagSelect: AdapterHashtagSelect
    /**
     * Same split as the hashtag lists: last fetch here, and the selected subset in
     * listPropertySelect2.
     */
    var listPropertySelect = ArrayList<PropertySelect>()
    var listPropertySelect2 = ArrayList<PropertySelect>()
    private lateinit var adapterPropertySelect: AdapterPropertySelect

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_hashtag_worker)
        context = this

        dia = ProgressDialog(getContexts())
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        adapterHashtagSelect = AdapterHashtagSelect(getContexts())
        findViewById<RecyclerView>(R.id.list1).layoutManager = FlowLayoutManager()
        // Flexbox layout wraps the hashtag chips onto as many rows as they need.
        val layoutManager = FlexboxLayoutManager(getContexts())
        findViewById<RecyclerView>(R.id.list1).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.list1).adapter = adapterHashtagSelect
        findViewById<RecyclerView>(R.id.list1).isNestedScrollingEnabled = true

        adapterPropertySelect = AdapterPropertySelect(getContexts())
        findViewById<RecyclerView>(R.id.list2).layoutManager = FlowLayoutManager()
        val layoutManager2 = FlexboxLayoutManager(getContexts())
        findViewById<RecyclerView>(R.id.list2).layoutManager = layoutManager2
        findViewById<RecyclerView>(R.id.list2).adapter = adapterPropertySelect
        findViewById<RecyclerView>(R.id.list2).isNestedScrollingEnabled = true

        findViewById<ImageView>(R.id.btnBack).setOnClickListener(View.OnClickListener {
            finish()
        })
        findViewById<LinearLayout>(R.id.btnSave).setOnClickListener(View.OnClickListener {
            val maps = JSONObject()

            // Cleared first so items deselected since an earlier save are not sent again.
            listHashtagSelect2.clear()
            for (ii in 0 until adapterHashtagSelect.size()) {
                if (adapterHashtagSelect.getItem(ii).select == true) {
                    this.listHashtagSelect2.add(adapterHashtagSelect.getItem(ii))
                }
            }

            // Body shape example: selected ids 4 and 9 give {"hashtag":[{"id":4},{"id":9}]}; with
            // nothing selected an empty array is sent.
            val jsonHashtag = JSONArray()
            for(i in 0 until listHashtagSelect2.size){
                var json = JSONObject()
                json.put("id",listHashtagSelect2.get(i).id)
                jsonHashtag.put(json)
            }
            maps.put("hashtag",jsonHashtag)

            dia!!.show()
            getServiceConnection().post(true,Constants.URL_WORKER_SAVE_HASHTAG,maps,object:ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try{
                        // Status false opens the contact-staff dialog, and true closes the screen;
                        // if the body is not valid JSON, neither happens.
                        val json = JSONObject(result)
                        val status = JsonData.getBooleanData(json,"status")
                        JsonData.getStringData(json,"message")

                        if (status == false) {
                            val fragment = DialogContactStaff()
                            fragment.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                        }else{
                            finish()
                        }

                    }catch (e:Exception){}

                    // Runs after the try block, so properties are posted whenever this success
                    // callback fires, whatever the status was or whether parsing threw.
                    saveProperty()
                    dia!!.dismiss()
                }
                // On failure, the contact-staff dialog appears only if the body parses with status
                // false, and saveProperty is not called.
                override fun fail(result: String) {
                    try{
                        val json = JSONObject(result)
                        val status = JsonData.getBooleanData(json,"status")
                        JsonData.getStringData(json,"message")

                        if (status == false) {
                            val fragment = DialogContactStaff()
                            fragment.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                        }
                    }catch (e:Exception){}
                    dia!!.dismiss()
                }
            })

        })
        // Tapping a selected hashtag clears it; otherwise the currently selected items are counted
        // before selecting.
        adapterHashtagSelect.setOnEventListener { position ->
            if (adapterHashtagSelect.getItem(position).select == true) {
                adapterHashtagSelect.getItem(position).select = false
            } else {

                // at most three hashtags may be selected
                var count = 0
                for (ii in 0 until adapterHashtagSelect.size()) {
                    if (adapterHashtagSelect.getItem(ii).select == true){
                        count++
                    }
                }
                // Example: with 3 already selected, tapping a fourth returns here, leaving it
                // unselected and skipping the redraw since nothing changed.
                if(count>=3){
                    return@setOnEventListener
                }

                adapterHashtagSelect.getItem(position).select = true
            }
            adapterHashtagSelect.notifyDataSetChanged()
        }

        getHashtag()
        getProperty()
    }

    /**
     * Posts an empty body, parses the reply into HashtagSelect items and replaces the adapter's
     * items, so the select flags shown are those parsed from the server.
     */
    fun getHashtag(){
        val url = Constants.URL_WORKER_GET_HASHTAG
        dia!!.show()
        val maps = JSONObject()
        getServiceConnection().post(true,url,maps,object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listHashtagSelect.clear()
                listHashtagSelect.addAll(JsonParser.parseHashtagSelectList2(result))

                adapterHashtagSelect.clear()
                adapterHashtagSelect.addAll(listHashtagSelect)
                dia!!.dismiss()
            }
            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }
    /**
     * Fetches properties the same way as getHashtag, replacing the adapter contents on success.
     */
    fun getProperty(){
        val url = Constants.URL_WORKER_GET_PROPERTY
        dia!!.show()
        val maps = JSONObject()
        getServiceConnection().post(true,url,maps,object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listPropertySelect.clear()
                listPropertySelect.addAll(JsonParser.parsePropertySelectList2(result))

                adapterPropertySelect.clear()
                adapterPropertySelect.addAll(listPropertySelect)
                // The tap listener is attached only once a property fetch succeeds, so before
                // that, property taps are not handled; unlike hashtags, any number may be
                // selected.
                adapterPropertySelect.setOnEventListener { position ->
                    if (adapterPropertySelect.getItem(position).select == true) {
                        adapterPropertySelect.getItem(position).select = false
                    } else {
                        adapterPropertySelect.getItem(position).select = true
                    }
                    adapterPropertySelect.notifyDataSetChanged()
                }
                dia!!.dismiss()
            }
            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * Collects the selected properties from the adapter and posts them as
     * {"property":[{"id":...},...]}, an empty array when none are selected.
     */
    fun saveProperty(){
        val maps = JSONObject()

        listPropertySelect2.clear()
        for (ii in 0 until adapterPropertySelect.size()) {
            if (adapterPropertySelect.getItem(ii).select == true) {
                this.listPropertySelect2.add(adapterPropertySelect.getItem(ii))
            }
        }

        val jsonProperty = JSONArray()
        for(i in 0 until listPropertySelect2.size){
            var json = JSONObject()
            json.put("id",listPropertySelect2.get(i).id)
            jsonProperty.put(json)
        }
        maps.put("property",jsonProperty)

        // Both callbacks are empty, so the reply is not read and the progress dialog is not
        // involved here.
        getServiceConnection().post(true,Constants.URL_WORKER_SAVE_PROPERTY,maps,object:ServiceApi.CallBackListener{
            override fun callback(result: String) {
            }
            override fun fail(result: String) {
            }
        })
    }

}
