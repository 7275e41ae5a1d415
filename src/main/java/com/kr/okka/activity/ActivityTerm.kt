/*
 * Shows the "term" content fetched from the server as HTML in one text view, and lets the user
 * either go back or accept. onCreate shows a non-cancelable progress dialog and posts a JSON body
 * with content_type "term" through the service connection inherited from ActivityMy. The callback
 * parses the reply into the content field and picks the English, Chinese or Thai text by the app's
 * language setting. Accepting returns RESULT_OK with a "check" extra set to true, so the caller
 * can tell acceptance apart from a back press, which sets no result.
 */
package com.kr.okka.activity

import android.app.Activity
import android.app.ProgressDialog
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.model.Content
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import org.json.JSONObject

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class ActivityTerm : ActivityMy() {

    /**
     * Filled only by the network callback; it stays null if the request fails or parsing throws.
     */
    private var content: Content? = null
    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term)
        setContext(this)

        val maps = JSONObject()
        maps.put("content_type", "term")

        val url = Constants.URL_CONTENT

        // Non-cancelable, so the user cannot interact until the request ends; callback and fail
        // are the only places it is dismissed.
        dia = ProgressDialog(getContexts())
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        dia!!.show()
        val serviceConnection = serviceConnection

        serviceConnection.post(true, url, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                println(result)
                try {
                    // Any exception from parsing or rendering is swallowed below, leaving the text
                    // view as laid out, but the dialog is still dismissed after the try.
                    content = JsonParser.parseContent(result)
                    // Any language other than "EN" or "ZH" falls through to the Thai field; for
                    // example "TH" or an unset value both render content_th.
                    if (UtilApps.getLanguage(getContexts()) == "EN") {
                        findViewById<TextView>(R.id.tvContent).text =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The two-argument overload with FROM_HTML_MODE_COMPACT needs API
                                // 24 (N); older devices use the single-argument form.
                                Html.fromHtml(
                                    content?.content_en,
                                    Html.FROM_HTML_MODE_COMPACT
                                )
                            } else {
                                @Suppress("DEPRECATION")
                                Html.fromHtml(content?.content_en)
                            }
                    } else if (UtilApps.getLanguage(getContexts()) == "ZH") {
                        findViewById<TextView>(R.id.tvContent).text =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Html.fromHtml(
                                    content?.content_zh,
                                    Html.FROM_HTML_MODE_COMPACT
                                )
                            } else {
                                @Suppress("DEPRECATION")
                                Html.fromHtml(content?.content_zh)
                            }
                    } else {
                        findViewById<TextView>(R.id.tvContent).text =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Html.fromHtml(
                                    content?.content_th,
                                    Html.FROM_HTML_MODE_COMPACT
                                )
                            } else {
                                @Suppress("DEPRECATION")
                                Html.fromHtml(content?.content_th)
                            }
                    }
                } catch (e: Exception) {

                }
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            // Reuses the intent that started this activity as the result data, so its original
            // extras go back to the caller along with "check".
            var intent = this@ActivityTerm.intent
            intent.putExtra("check", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


}
