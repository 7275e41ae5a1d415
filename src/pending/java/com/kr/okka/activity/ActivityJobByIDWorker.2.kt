package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.model.HashtagData
import com.kr.okka.utils.UtilApps
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Screen showing one job to a worker, with a static map of the job location.
 */
class ActivityJobByIDWorker : ActivityMy(), OnMapReadyCallback {
    var dia: ProgressDialog? = null
    private var dateFormatter: SimpleDateFormat? = null
    private var mFirebaseDatabaseReference: DatabaseReference? = null

    var listHashtagData: ArrayList<HashtagData> = ArrayList()

    var job_latitude = 0.0
    var job_longitude = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_by_id_worker)
        setContext(this)
        // Any stored value other than EN or ZH falls through to TH, and that value is written
        // back. Later resources.getString calls, such as the loading message, use this locale.
        if (UtilApps.getLanguage(contexts!!).equals("EN")) {
            UtilApps.setLanguage(contexts!!, "EN")
            val language = "en" //your language code
            val locale = Locale(language)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            baseContext.resources.updateConfiguration(
                config,
                baseContext.resources.displayMetrics
            )
        } else if (UtilApps.getLanguage(contexts!!).equals("ZH")) {
            UtilApps.setLanguage(contexts!!, "ZH")
            val language = "zh" //your language code
            val locale = Locale(language)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            baseContext.resources.updateConfiguration(
                config,
                baseContext.resources.displayMetrics
            )
        } else {
            UtilApps.setLanguage(contexts!!, "TH")
            val language = "th" //your language code
            val locale = Locale(language)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            baseContext.resources.updateConfiguration(
                config,
                baseContext.resources.displayMetrics
            )
        }
        // The fixed English locale keeps date text the same whatever the interface language is.
        dateFormatter =
            SimpleDateFormat("dd/MM/yyyy", Locale("en", "en"))
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        thread1.start()
        val simpleExoPlayer = findViewById<TextView>(R.id.tvRunTime1)
        simpleExoPlayer.setTextSize(3, 17f)
        val databaseReference = FirebaseDatabase.getInstance()
        mFirebaseDatabaseReference = databaseReference.reference

        val btnBack = findViewById<ImageView>(R.id.btnBack)
        btnBack.setOnClickListener {
            // Stop the background thread before leaving so it does not outlive the screen.
            thread1.interrupt()
            val mBundle = intent.extras
            try {
                // A "noti" type means the screen was opened from a notification. Restart the
                // provider main screen on a fresh task instead of finishing into nothing. If there
                // are no extras, the exception is swallowed and the tap does nothing.
                if ("noti" == mBundle!!.getString("type")) {
                    val i = Intent(contexts, ActivityMainProvider::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(i)
                } else {
                    finish()
                }
            } catch (ignored: Exception) {
            }
        }
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        // This second callback only locks the map: no gestures and no location button, so it stays
        // a fixed preview.
        mapFragment.getMapAsync { googleMap ->
            googleMap.uiSettings.setAllGesturesEnabled(false)
            googleMap.uiSettings.isMyLocationButtonEnabled = false
        }
    }

    public override fun onBackPressed() {
        // The same exit rules apply as for the back button.
        thread1.interrupt()
        val mBundle = intent.extras
        try {
            if ("noti" == mBundle!!.getString("type")) {
                val i = Intent(contexts, ActivityMainProvider::class.java)
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(i)
            } else {
                finish()
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Data is reloaded on every resume, so returning to the screen shows current values.
        getData()
        getDataChange()

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Each resume installs a new listener that replaces the previous one. The spinner is
        // cleared at once rather than waiting for getData.
        swipeRefreshLayout.setOnRefreshListener {
            swipeRefreshLayout.isRefreshing = false
            getData()
        }
    }
}
