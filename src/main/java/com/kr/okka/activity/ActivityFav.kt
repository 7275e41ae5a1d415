/*
 * Shows a worker's favourites and reloads them from the server each time the screen resumes, using
 * the worker_id passed in the launching Intent. getData posts that id, parses the reply into
 * listFav and refills the adapter. It then installs a row event listener that toggles a favourite:
 * an unselected row is added and a selected row is removed, each through its own post. A true
 * status reloads the list through getData, and a false status opens DialogContactStaff. One
 * ProgressDialog, created in onCreate, is shown before every request and dismissed in every
 * callback path.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterFav2
import com.kr.okka.dialog.DialogContactStaff
import com.kr.okka.model.Fav
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi

import org.json.JSONObject

class ActivityFav : ActivityMy() {

    /**
     * Starts empty and is filled only in getData's callback, where it is cleared and refilled so
     * repeated loads never duplicate rows.
     */
    var listFav = ArrayList<Fav>()
    private lateinit var adapterFav: AdapterFav2

    /**
     * Shared by the list load and every toggle request, and created in onCreate before onResume
     * can call getData, so the dia!! calls there find it set. Because it is not cancelable, the
     * user cannot dismiss it while a request runs.
     */
    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fav)

        setContext(this)

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        adapterFav = AdapterFav2(contexts)
        val list: RecyclerView = findViewById(R.id.list)
        val layoutManager = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        list.layoutManager = layoutManager
        list.adapter = adapterFav
        list.isNestedScrollingEnabled = true

        // listFav is still empty at this point, so this adds no rows; the rows first appear after
        // the request started from onResume returns.
        adapterFav.addAll(listFav)

        val btnBack: ImageView = findViewById(R.id.btnBack)
        btnBack.setOnClickListener { finish() }

        val btnBack2: LinearLayout = findViewById(R.id.btnBack2)
        btnBack2.setOnClickListener { finish() }

        val btnNew: LinearLayout = findViewById(R.id.btnNew)
        // Opens ActivityFavAdd in "add" mode with no transition animation. On return, onResume
        // calls getData, so the new entry is fetched.
        btnNew.setOnClickListener {
            val intent = Intent(contexts, ActivityFavAdd::class.java)
            intent.putExtra("action", "add")
            startActivity(intent)
            contexts.overridePendingTransition(0, 0)
        }

    }

    /**
     * getData runs on the first resume after onCreate and on every later one, so each time the
     * screen becomes visible the list is refetched.
     */
    override fun onResume() {
        super.onResume()

        getData()
    }

    fun getData(){

        val data = intent.extras
        // The launching Intent must carry extras, because data!! throws if it has none. A missing
        // worker_id key reads as 0, which is the Bundle default for getInt.
        val worker_id = data!!.getInt("worker_id")

        val maps = JSONObject()
        maps.put("worker_id" , worker_id)


        dia!!.show()

        serviceConnection.post(true, Constants.URL_GET_ALL_FAV_WORKER, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String?) {

                listFav.clear()
                listFav.addAll(JsonParser.parseFavList(result))
                // The adapter is cleared before refilling so its contents stay the same as
                // listFav.
                adapterFav.clear()
                adapterFav.addAll(listFav)

                // The listener is reinstalled on every successful load and captures this load's
                // worker_id. Each click reads the row at position from the adapter.
                adapterFav.setOnEventListener { position ->

                    // Not selected yet: add the favourite, otherwise remove it
                    if(adapterFav.getItem(position).select == false) {
                        // The add request sends the worker id under the key "user_id", while the
                        // remove request sends it under "worker_id".
                        val maps1 = JSONObject()
                        maps1.put("fav_id", adapterFav.getItem(position).id)
                        maps1.put("user_id", worker_id)

                        dia!!.show()

                        serviceConnection.post(true, Constants.URL_ADD_USER_FAV, maps1, object : ServiceApi.CallBackListener {
                            override fun callback(result: String?) {
                                try {

                                    val jObj = JSONObject(result)
                                    val status = JsonData.getBooleanData(jObj, "status")
                                    JsonData.getStringData(jObj, "message")

                                    // If status is false, the contact-staff dialog is shown. If it
                                    // is true, getData is called, which refetches the list and
                                    // reinstalls this listener.
                                    if (!status) {
                                        val newFragment = DialogContactStaff()
                                        (contexts as AppCompatActivity).supportFragmentManager
                                            .let { newFragment.show(it, "MyCustomFragment") }
                                    }else{
                                        getData()
                                    }

                                    dia!!.dismiss()

                                } catch (e: Exception) {
                                    dia!!.dismiss()
                                }

                            }

                            override fun fail(result: String?) {
                                // Like callback, a null or non-JSON failure body is caught here
                                // and the dialog is still dismissed.
                                try {
                                val jObj = JSONObject(result)
                                val status = JsonData.getBooleanData(jObj, "status")
                                JsonData.getStringData(jObj, "message")

                                if (!status) {
                                    val newFragment = DialogContactStaff()
                                    (contexts as AppCompatActivity).supportFragmentManager
                                        .let { newFragment.show(it, "MyCustomFragment") }
                                }
                                dia!!.dismiss()
                                } catch (e: Exception) {
                                    dia!!.dismiss()
                                }
                            }

                        })
                    }else{

                        // This is the removal path, taken when the row's select flag is true.
                        val maps1 = JSONObject()
                        maps1.put("fav_id", adapterFav.getItem(position).id)
                        maps1.put("worker_id", worker_id)

                        dia!!.show()

                        serviceConnection.post(true, Constants.URL_REMOVE_USER_FAV, maps1, object : ServiceApi.CallBackListener {
                            override fun callback(result: String?) {
                                try {

                                    val jObj = JSONObject(result)
                                    val status = JsonData.getBooleanData(jObj, "status")
                                    JsonData.getStringData(jObj, "message")

                                    // The handling is the same as in the add path: a false status
                                    // opens the staff dialog, and a true status reloads the list.
                                    if (!status) {
                                        val newFragment = DialogContactStaff()
                                        (contexts as AppCompatActivity).supportFragmentManager
                                            .let { newFragment.show(it, "MyCustomFragment") }
                                    }else{
                                        getData()
                                    }

                                    dia!!.dismiss()

                                } catch (e: Exception) {
                                    dia!!.dismiss()
                                }

                            }

                            // As in the add path, a failure body that carries a false status opens
                            // the staff dialog, and a parse error only dismisses the progress
                            // dialog.
                            override fun fail(result: String?) {
                                try {
                                val jObj = JSONObject(result)
                                val status = JsonData.getBooleanData(jObj, "status")
                                JsonData.getStringData(jObj, "message")

                                if (!status) {
                                    val newFragment = DialogContactStaff()
                                    (contexts as AppCompatActivity).supportFragmentManager
                                        .let { newFragment.show(it, "MyCustomFragment") }
                                }
                                dia!!.dismiss()
                                } catch (e: Exception) {
                                    dia!!.dismiss()
                                }
                            }

                        })

                    }

                }

                // This runs right after the listener is set, ending the loading state of the list
                // fetch. A later toggle shows the dialog again on its own.
                dia!!.dismiss()

            }

            // If the list fetch fails, only the dialog is dismissed, and the adapter keeps
            // whatever rows it showed before.
            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })

    }

}
