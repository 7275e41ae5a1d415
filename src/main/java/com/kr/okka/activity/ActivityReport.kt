/*
 * Collects a written report about a worker and sends it to the server. The worker id comes from
 * the launching intent, and the Save button only proceeds when the remark field has text. It then
 * shows a progress dialog and posts the worker id and message as JSON. On success, a confirmation
 * dialog appears and its OK button closes the screen; on failure, only the progress dialog is
 * dismissed.
 */
package com.kr.okka.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.utils.Constants
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject

class ActivityReport : ActivityMy() {

    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)

        setContext(this)

        // The `!!` throws if the activity was started with no extras at all; if the key is
        // missing, getInt yields 0 and that id is sent.
        val extras = intent.extras!!
        val id = extras.getInt("worker_id")

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        // Not cancelable, so it stays up until one of the request callbacks below dismisses it.
        dia!!.setCancelable(false)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            this@ActivityReport.finish()
        }

        findViewById<LinearLayout>(R.id.btnSave).setOnClickListener {

            // Only a truly empty field is rejected; text made only of spaces passes this check.
            if(findViewById<EditText>(R.id.edtRemark).text.toString().isEmpty()){
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_message))
                return@setOnClickListener
            }


            dia!!.show()


            val maps = JSONObject()
            maps.put("worker_id", id)
            maps.put("message", findViewById<EditText>(R.id.edtRemark).text.toString())

            getServiceConnection().post(true, Constants.URL_REPORT_WORKER, maps, object : ServiceApi.CallBackListener{
                override fun callback(result: String) {
                    // The screen closes only when the user taps OK, not when the request finishes.
                    AlertDialog.Builder(contexts)
                        .setMessage("ขอบคุณสำหรับการรายงาน เจ้าหน้ากำลังตรวจสอบข้อมูล หากผู้ใช้งานทำพฤติกรรมไม่เหมาะสมหรือละเมิดสิทธิ เราจะทำการบล็อคทันที")
                        .setPositiveButton(contexts.resources.getString(R.string.okay)){
                                _, _ ->
                            finish()
                        }.show()

                    dia!!.dismiss()
                }

                // On failure the screen stays open with the typed message still in place, so Save
                // can be pressed again.
                override fun fail(result: String) {
                    dia!!.dismiss()
                }

            })

        }
    }

}
