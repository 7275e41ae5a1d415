/*
 * Shows the user's saved addresses in a vertical list and lets them add an address or open one.
 * onCreate builds the loading dialog, the adapter and the buttons. onResume empties the list and
 * calls getAddress, so the list reloads every time the screen comes back, for example after
 * ActivityMapAdd closes. getAddress posts an empty request, parses the reply into Address items,
 * refills listAddress and the adapter, and wires item taps to open ActivityMapAdd in view mode
 * with the tapped address's id.
 */
package com.kr.okka.map

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterAddress
import com.kr.okka.model.Address
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

class ActivityListAddress : ActivityMy() {

    /**
     * Created in onCreate and shown for every request; getAddress relies on it being non-null.
     */
    var dia: ProgressDialog? = null
    /**
     * A backing copy of the rows; onCreate adds it while it is still empty, and the real rows
     * arrive from getAddress.
     */
    var listAddress = ArrayList<Address>()
    private lateinit var adapterAddress: AdapterAddress

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_address)

        setContext(this)
        // The dialog cannot be cancelled, so the user waits until the reply or a failure dismisses
        // it.
        dia = ProgressDialog(getContexts())
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        adapterAddress = AdapterAddress(getContexts())
        val list1 = findViewById<RecyclerView>(R.id.list)
        val layoutManager = LinearLayoutManager(getContexts(), LinearLayoutManager.VERTICAL, false)
        list1.setLayoutManager(layoutManager)
        list1.setAdapter(adapterAddress)
        list1.setNestedScrollingEnabled(true)
        adapterAddress.addAll(listAddress)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
        // Add mode opens the map screen with no id; the new address appears when onResume reloads
        // the list.
        findViewById<LinearLayout>(R.id.btnAdd).setOnClickListener {
            val intent = Intent(getContexts(), ActivityMapAdd::class.java)
            intent.putExtra("action", "add")
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Both are cleared before the fetch, so old rows are not shown while the request is
        // loading.
        adapterAddress.clear()
        listAddress.clear()
        getAddress()
    }

    fun getAddress() {
        dia!!.show()
        val maps = JSONObject()
        // The request body is an empty JSON object.
        getServiceConnection().post(false, Constants.URL_LIST_ADDRESS, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    // A parse error skips the list update but still reaches the dialog dismissal
                    // below.
                    val data = JsonParser.parseAddressList(result)
                    listAddress.clear()
                    listAddress.addAll(data)
                    adapterAddress.clear()
                    adapterAddress.addAll(listAddress)
                    // The value the listener receives is passed to getItem to find the tapped
                    // address's id.
                    adapterAddress.setOnEventListener {
                        val intent = Intent(getContexts(), ActivityMapAdd::class.java)
                        intent.putExtra("action", "view")
                        intent.putExtra("id", adapterAddress.getItem(it).id)
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                }
                dia!!.dismiss()
            }

            // A failure only hides the dialog; the list stays empty, as onResume left it.
            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }
}
