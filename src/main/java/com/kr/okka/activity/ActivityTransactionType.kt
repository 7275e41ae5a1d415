/*
 * A picker screen that lists TransactionSelect items and returns the chosen one to its caller. The
 * selected item's id and its name in the current app language are placed on the activity's own
 * intent. That intent is returned with RESULT_OK, and the activity finishes. Leaving through the
 * back button calls finish without any setResult.
 */
package com.kr.okka.activity

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterTransactionSelect
import com.kr.okka.model.TransactionSelect
import com.kr.okka.utils.UtilApps

class ActivityTransactionType : ActivityMy() {

    var listTransactionSelect = ArrayList<TransactionSelect>()
    private lateinit var adapterTransactionSelect: AdapterTransactionSelect

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_type)
        setContext(this@ActivityTransactionType)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        adapterTransactionSelect = AdapterTransactionSelect(contexts)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapterTransactionSelect
        recyclerView.isNestedScrollingEnabled = true
        adapterTransactionSelect.addAll(listTransactionSelect)

        // The lambda's it is the position the adapter passes in. getItem uses it to read both the
        // name and the id.
        adapterTransactionSelect.setOnEventListener {
            // Returns the selected item's name in the current language along with its id
            if(UtilApps.getLanguage(contexts) == "EN"){
                intent.putExtra("name", adapterTransactionSelect.getItem(it).name_en)
            }else if(UtilApps.getLanguage(contexts) == "ZH"){
                intent.putExtra("name", adapterTransactionSelect.getItem(it).name_zh)
            }else{
                intent.putExtra("name", adapterTransactionSelect.getItem(it).name_th)
            }
            intent.putExtra("id", adapterTransactionSelect.getItem(it).id)
            // Because the returned intent is the launching one, extras the caller supplied come
            // back as well, with name and id set on top.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
