/*
 * Shows the customer's favorites list and links to adding favorites, viewing a favorite and
 * viewing notifications. onCreateView builds a non-cancelable progress dialog and the RecyclerView
 * adapter, then starts the notification-popup and Line checks. onResume refreshes the notification
 * badge and reloads favorites from the server, replacing both listFav and the adapter contents.
 * listFav outlives the view, so a recreated view is first filled with the last loaded items until
 * the next reload returns.
 */
package com.kr.okka.fragment

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kr.okka.FragmentMy
import com.kr.okka.R
import com.kr.okka.activity.ActivityFavAdd
import com.kr.okka.activity.ActivityFavDetail
import com.kr.okka.activity.ActivityMyNotiCustomer
import com.kr.okka.adapter.AdapterFav
import com.kr.okka.dialog.DialogConnectLine
import com.kr.okka.dialog.DialogNotiPopUpCustomerPage1
import com.kr.okka.model.Fav
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject

class FragmentFavCustomer : FragmentMy() {

    /**
     * Assigned in onCreateView; the onResume callbacks depend on it, which holds because the
     * fragment lifecycle runs onCreateView before onResume.
     */
    private lateinit var adapterFav : AdapterFav
    /**
     * Last favorites received from the server; onCreateView seeds the adapter from it, so an empty
     * list just means nothing has loaded yet.
     */
    var listFav: ArrayList<Fav> = ArrayList()
    /**
     * Built in onCreateView and dismissed by both outcomes of the favorites request; the non-null
     * assertions there rely on onCreateView having run.
     */
    var dia: ProgressDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_fav_customer, container, false)

        // Context is stored only while attached to an activity; every later use goes through
        // getContexts().
        activity?.let {
            setContext(it)
        }

        dia = ProgressDialog(getContexts())
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        adapterFav      = AdapterFav(getContexts())
        val listView    = view.findViewById<RecyclerView>(R.id.listView)
        val linearLayoutManager = LinearLayoutManager(getContexts(), RecyclerView.VERTICAL, false)
        listView.layoutManager = linearLayoutManager
        listView.adapter = adapterFav
        listView.isNestedScrollingEnabled = true

        adapterFav.addAll(listFav)

        // Show the notification popup unless the user has chosen to hide it
        if (!UtilApps.getHideNotiCustmer(getContexts()).equals("1")) {
            getNotiPopUp()
        }
        // Unlike the popup check, the Line check runs every time the view is created, whatever the
        // hide setting is.
        checkLine()

        view.findViewById<LinearLayout>(R.id.btnNew).setOnClickListener {
            val intent = Intent(getContexts(), ActivityFavAdd::class.java)
            intent.putExtra("action", "add")
            startActivity(intent)
            // Passing zero for both animation resources switches off the activity transition
            // animation.
            getContexts().overridePendingTransition(0, 0)
        }


        view.findViewById<FrameLayout>(R.id.btnNoti).setOnClickListener {
            val intent = Intent(getContexts(), ActivityMyNotiCustomer::class.java)
            startActivity(intent)
            getContexts().overridePendingTransition(0, 0)
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        var postData        = JSONObject()
        // Badge update: a count of 0 hides viewCountJob, and a count of 3 shows "3" and makes it
        // visible. A parse error or a missing view is caught silently, so the badge keeps its
        // previous state.
        serviceConnection.post(false, Constants.URL_NOTI_COUNT, postData, object: ServiceApi.CallBackListener{
            override fun callback(result: String) {
                try {
                    val data        = JSONObject(result)
                    val recordList  = JSONObject(JsonData.getStringData(data, "data"))
                    val count       = JsonData.getIntData(recordList, "count")

                    view!!.findViewById<TextView>(R.id.tvCountJob).setText("$count")

                    if (count == 0) {
                        view!!.findViewById<LinearLayout>(R.id.viewCountJob).visibility = View.GONE
                    }else {
                        view!!.findViewById<LinearLayout>(R.id.viewCountJob).visibility = View.VISIBLE
                    }
                }catch (e: Exception) { }
            }
            override fun fail(result: String) {  }
        })

        // A fresh empty body; the two requests are independent and may complete in either order.
        postData        = JSONObject()
        serviceConnection.post(true, Constants.URL_GET_ALL_FAV, postData, object: ServiceApi.CallBackListener{
            override fun callback(result: String) {
                // Clearing before adding replaces the list; without it each resume would append
                // duplicate favorites.
                listFav.clear()
                listFav.addAll(JsonParser.parseFavList(result))
                adapterFav.clear()
                adapterFav.addAll(listFav)
                // The listener is reattached on every load and reads the item from the adapter at
                // click time, so the id sent to ActivityFavDetail matches the current contents.
                adapterFav.setOnEventListener { position ->
                    val intent = Intent(getContexts(), ActivityFavDetail::class.java)
                    intent.putExtra("id",adapterFav.getItem(position).id)
                    startActivity(intent)
                    getContexts().overridePendingTransition(0, 0)
                }
                // Dismissed on both success and failure so the loading dialog cannot stay on
                // screen.
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }

        })

    }

    /**
     * Any successful response opens the popup without inspecting the result. The cast requires the
     * host to be an AppCompatActivity, or it throws ClassCastException.
     */
    fun getNotiPopUp() {
        serviceConnection.get(true, Constants.URL_CHECK_MY_NOTI_POPUP, object: ServiceApi.CallBackListener{
            override fun callback(result: String) {
                val dialogFragment = DialogNotiPopUpCustomerPage1()
                dialogFragment.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
            }
            override fun fail(result: String) { }
        })
    }

    /**
     * Same pattern as getNotiPopUp: any successful response shows DialogConnectLine under the same
     * fragment tag.
     */
    fun checkLine() {
        serviceConnection.get(true, Constants.URL_CHECK_LINE, object: ServiceApi.CallBackListener{
            override fun callback(result: String) {
                val dialogFragment = DialogConnectLine()
                dialogFragment.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
            }

            override fun fail(result: String) {
            }

        })
    }
}
