/*
 * Shows one favorite group with its name, member count and member list, loaded from the server by
 * the "id" extra. getData runs on every onResume, so the screen refreshes when it first opens and
 * again when the user comes back from a member's profile. Each successful response is parsed into
 * a Fav and attached to a new adapter. Tapping a row opens that member's ActivityProfileDetail.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterFavList
import com.kr.okka.model.Fav
import com.kr.okka.model.FavUserList
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

class ActivityFavDetail: ActivityMy() {

    var dia: ProgressDialog? = null

    private lateinit var adapterFavList: AdapterFavList
    /**
     * Holds the members from the latest response; it is cleared and refilled on each load, so
     * repeated reloads do not duplicate rows.
     */
    var listFavUserList = arrayListOf<FavUserList>()
    private var fav: Fav? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fav_detail)
        setContext(this)

        dia = ProgressDialog(contexts).apply {
            setMessage(resources.getString(R.string.loading))
            setCancelable(false)
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

    }

    /**
     * onResume runs after onCreate, so dia already exists when getData shows it.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * Runs the same reload that onResume performs.
     */
    fun onSelectMoneyValue() {
        getData()
    }

    fun getData() {
        val bundle = intent.extras!!
        val id = bundle.getInt("id")
        val map = JSONObject()
        map.put("id", id)
        dia!!.show()
        serviceConnection.post(
            true,
            Constants.URL_GET_FAV_BY_ID,
            map,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        fav = JsonParser.parseFavByID(result)
                        // A new adapter and layout manager are attached on every successful load,
                        // replacing the previous adapter and its click listener.
                        adapterFavList = AdapterFavList(contexts, fav!!.id)
                        val linearLayoutManager = LinearLayoutManager(contexts as Context,
                            LinearLayoutManager.VERTICAL, false)
                        findViewById<RecyclerView>(R.id.list).layoutManager = linearLayoutManager
                        findViewById<RecyclerView>(R.id.list).adapter = adapterFavList
                        findViewById<RecyclerView>(R.id.list).isNestedScrollingEnabled = true
                        findViewById<TextView>(R.id.tvName).text = fav!!.fav_name
                        // The count reads as the amount2 label, then the number, then the person
                        // label; for example, cnt 3 gives "<amount2> 3 <person>".
                        findViewById<TextView>(R.id.tvCnt).text = contexts.resources.
                        getString(R.string.amount2) +
                                " " + fav!!.cnt + " " +
                                contexts.resources.getString(R.string.person)

                        listFavUserList.clear()
                        listFavUserList.addAll(fav!!.user)
                        adapterFavList.clear()
                        adapterFavList.addAll(listFavUserList)
                        // The value the listener receives is used as the getItem index to find the
                        // tapped member.
                        adapterFavList.setOnEventListener { id ->
                            val intentItem = Intent(contexts as Context, ActivityProfileDetail::class.java)
                            val id2 = adapterFavList.getItem(id).id
                            // The member's id is stored as a string and converted to Int for the
                            // profile screen's "id" extra, so it must be numeric.
                            intentItem.putExtra("id", Integer.parseInt(id2))
                            startActivity(intentItem)
                            // Zero resource ids turn off the open animation for the profile
                            // screen.
                            contexts.overridePendingTransition(0, 0)
                        }
                        dia!!.dismiss()
                    } catch (e: Exception) {
                        dia!!.dismiss()
                    }
                }

                // On failure the previous list and labels stay on screen; only the dialog is
                // closed.
                override fun fail(result: String?) {
                    dia!!.dismiss()
                }
            })
    }

}
