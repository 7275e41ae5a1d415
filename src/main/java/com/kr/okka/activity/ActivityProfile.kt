/*
 * Shows the signed-in customer's profile screen and refreshes it on every resume. getInfo chains
 * two requests: the profile request supplies an id, and that id is posted to the customer-info
 * request. The parsed InfoUserCustomer fills the name, sex, age, credits, score, level, ids and
 * images. It is kept in a field that the copy button and the image tap handlers read later. One
 * ProgressDialog is shown before the first request, and each success, failure or empty-data path
 * closes it. The edit and transaction buttons open other screens with the transition animation
 * turned off.
 */
package com.kr.okka.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.draggable.library.extension.ImageViewerHelper
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.model.InfoUserCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONObject

class ActivityProfile : ActivityMy() {
    /**
     * Reassigned on each getInfo call. The callbacks dismiss whichever dialog this field holds
     * when they run.
     */
    var dia: ProgressDialog? = null
    /**
     * Stays null until the customer-info request succeeds. The copy button and the image tap
     * listeners read it after that.
     */
    var infoUserCustomer: InfoUserCustomer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView. Requesting one after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_profile)
        setContext(this)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        // Both edit buttons open the same screen. overridePendingTransition(0, 0) turns off the
        // enter and exit animations.
        findViewById<ImageView>(R.id.btnEditProfile).setOnClickListener {
            val intent = Intent(getContexts(), ActivityEditProfileCustomer::class.java)
            startActivity(intent)
            getContexts().overridePendingTransition(0, 0)
        }
        findViewById<ImageView>(R.id.btnEdit).setOnClickListener {
            val intent = Intent(getContexts(), ActivityEditProfileCustomer::class.java)
            startActivity(intent)
            getContexts().overridePendingTransition(0, 0)
        }
        findViewById<LinearLayout>(R.id.btnAdd).setOnClickListener {
            val intent = Intent(getContexts(), ActivityTransaction::class.java)
            startActivity(intent)
            getContexts().overridePendingTransition(0, 0)
        }

        findViewById<TextView>(R.id.btnCopy).setOnClickListener {
            // If the info has not loaded or has no id, the handler returns without copying
            // anything and without showing the toast.
            val id = infoUserCustomer?.id?.toString() ?: return@setOnClickListener
            val clipboard = ContextCompat.getSystemService(
                this,
                ClipboardManager::class.java
            )
            // The clip has an empty label, so only the id text goes to the clipboard.
            val clip = ClipData.newPlainText("", id)
            clipboard?.setPrimaryClip(clip)
            Toast.makeText(
                getApplicationContext(),
                resources.getString(R.string.successfully_copied),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here, rather than once in onCreate, lets changes made on the edit screen
        // appear when the user comes back.
        getInfo()
    }

    @SuppressLint("SetTextI18n")
    fun getInfo() {
        // The dialog cannot be cancelled, so it stays up until one of the callbacks below
        // dismisses it.
        dia = ProgressDialog(getContexts())
        dia!!.setMessage(getResources().getString(R.string.loading))
        dia!!.setCancelable(false)
        dia!!.show()
        getServiceConnection().get(
            false,
            Constants.URL_GET_PROFILE,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        // The "data" field is read as a string and parsed again to get its "id".
                        // An empty string means there is no profile, so only the dialog is closed.
                        val userProfile = JsonData.getStringData(JSONObject(result), "data")
                        if (userProfile.length != 0) {
                            val maps = JSONObject()
                            maps.put("user_id", JsonData.getStringData(JSONObject(userProfile), "id"))
                            getServiceConnection().post(
                                false,
                                Constants.URL_GET_INFO_CUSTOMER,
                                maps,
                                object : ServiceApi.CallBackListener {
                                    override fun callback(result: String) {
                                        // The field is replaced before any view is filled. Every
                                        // view update below reads this new value.
                                        infoUserCustomer = JsonParser.parseInfoUserCustomer(result)
                                        findViewById<TextView>(R.id.tvName).setText(infoUserCustomer?.first_name)
                                        findViewById<TextView>(R.id.tvUsername).setText(infoUserCustomer?.username)

                                        // The language code picks the localized sex name. Any
                                        // value other than "EN" or "ZH", including null, falls
                                        // through to sex_name_th.
                                        if (infoUserCustomer?.language.equals("EN")) {
                                            findViewById<TextView>(R.id.tvSex).setText(infoUserCustomer?.sex_id?.sex_name_en)
                                        } else if (infoUserCustomer?.language.equals("ZH")) {
                                            findViewById<TextView>(R.id.tvSex).setText(infoUserCustomer?.sex_id?.sex_name_zh)
                                        } else {
                                            findViewById<TextView>(R.id.tvSex).setText(infoUserCustomer?.sex_id?.sex_name_th)
                                        }
                                        // If the age cannot be computed, the exception is
                                        // swallowed and tvAge keeps its previous text.
                                        try {
                                            findViewById<TextView>(R.id.tvAge).setText(Utils.getAge(infoUserCustomer?.birthdate).toString())
                                        }catch (e:Exception){

                                        }
                                        // The point text is reset to "0" first, so every branch
                                        // below starts from a known value.
                                        findViewById<TextView>(R.id.tvPoint).text =
                                            "0"

                                        // With null info, credits_remaining == 0 is false, so the
                                        // null case needs its own branch. Otherwise, 1234 credits
                                        // formats as "1,234.00" in an English default locale.
                                        if (infoUserCustomer?.credits_remaining == 0) {
                                            findViewById<TextView>(R.id.tvPoint).text =
                                                "0"
                                        } else if (infoUserCustomer == null) {
                                            findViewById<TextView>(R.id.tvPoint).text =
                                                "0"

                                        } else {
                                            val number = 1.0 * infoUserCustomer!!.credits_remaining
                                            findViewById<TextView>(R.id.tvPoint).text =
                                                String.format("%,.2f", number)
                                        }

                                        // With at least one review, the score is shown to one
                                        // decimal, for example 4.67 becomes "4.7". With zero
                                        // reviews, "-" is shown whatever the score is.
                                        var score =
                                            1.0 * (infoUserCustomer!!.score.toDouble())
                                        if (infoUserCustomer!!.num_review != 0) {
                                            findViewById<TextView>(R.id.tvScore).text =
                                                String.format("%,.1f", score)
                                        } else {
                                            findViewById<TextView>(R.id.tvScore).text = "-"
                                        }

                                        // The rank is not read from the response. It is set to "-"
                                        // on each load.
                                        findViewById<TextView>(R.id.tvRank).setText("-")

                                        // An empty level string is shown as "-".
                                        if (infoUserCustomer?.level!!.isEmpty()) {
                                            findViewById<TextView>(R.id.tvLevel).setText("-")
                                        } else {
                                            findViewById<TextView>(R.id.tvLevel).setText(
                                                infoUserCustomer?.level
                                            )
                                        }

                                        // The id label and user_id are joined with " : ". The ref
                                        // no label and refNo below are joined with a single space.
                                        findViewById<TextView>(R.id.tvId).text =
                                            resources.getString(R.string.id) + " : " + infoUserCustomer?.user_id
                                        findViewById<TextView>(R.id.tvRefNo).text =
                                            resources.getString(R.string.ref_no) + " " + infoUserCustomer?.refNo

                                        // The placeholder drawable shows until Glide finishes
                                        // loading the URL into the view.
                                        Glide.with(getContexts()!!)
                                            .load(infoUserCustomer?.profile_image)
                                            .placeholder(R.drawable.icon)
                                            .into(findViewById<CircleImageView>(R.id.img))

                                        Glide.with(getContexts()!!)
                                            .load(infoUserCustomer?.bg_image)
                                            .placeholder(R.drawable.dot_background)
                                            .into(findViewById<ImageView>(R.id.imgBackground))

                                        // These tap listeners are attached again on each
                                        // successful load, replacing the previous ones. An empty
                                        // URL does nothing. Otherwise the viewer opens on a
                                        // one-item list at index 0.
                                        findViewById<CircleImageView>(R.id.img).setOnClickListener {
                                            if(infoUserCustomer?.profile_image!!.isEmpty()){

                                            }else{
                                                val images = ArrayList<String>()
                                                images.add("${infoUserCustomer?.profile_image}")
                                                ImageViewerHelper.showImages(
                                                    getContexts(),
                                                    images,
                                                    0
                                                )
                                            }

                                        }

                                        // This works the same way as the profile image, but uses
                                        // bg_image.
                                        findViewById<ImageView>(R.id.imgBackground).setOnClickListener {
                                            if(infoUserCustomer?.bg_image!!.isEmpty()){

                                            }else{
                                                val images = ArrayList<String>()
                                                images.add("${infoUserCustomer?.bg_image}")
                                                ImageViewerHelper.showImages(
                                                    getContexts(),
                                                    images,
                                                    0
                                                )
                                            }
                                        }

                                        // The dialog is dismissed only after every view has been
                                        // filled from the new data.
                                        dia!!.dismiss()
                                    }

                                    // If the info request fails, only the dialog is closed, and
                                    // the views keep the values from the last successful load.
                                    override fun fail(result: String) {
                                        dia!!.dismiss()
                                    }
                                })
                        } else {
                            dia!!.dismiss()
                        }

                    } catch (e: Exception) {
                        // An exception while reading the profile response, such as invalid JSON,
                        // only closes the dialog.
                        dia!!.dismiss()
                    }
                }

                override fun fail(result: String) {
                    // If the profile request fails, the second request is never made and the
                    // current views are left as they are.
                    dia!!.dismiss()
                }
            })
    }
}
