/*
 * Runs the provider-side settings screen: onCreateView inflates the layout and wires every button
 * to a server request, a dialog or another screen, and onResume refreshes the page each time it
 * returns to the foreground. Replies from ServiceApi callbacks are written straight into views;
 * getInfo chains a profile GET into an info POST, parses the answer into InfoUser with Gson, fills
 * the name, points, class, online state, device, language and notification switch, and then calls
 * getImgBanner. Two flags carry switch state between taps and replies: check for the notification
 * switch and check2 for the passcode switch. The shared ProgressDialog dia is created in
 * onCreateView and dismissed in getInfo's and getImgBanner's handlers, which works because
 * onResume, which starts those requests, runs after onCreateView.
 */
package com.kr.okka.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.kr.okka.FragmentMy
import com.kr.okka.R
import com.kr.okka.activity.ActivityChangePassword
import com.kr.okka.activity.ActivityLogin
import com.kr.okka.activity.ActivityMyHashtagWorker
import com.kr.okka.activity.ActivityMyNotiWorker
import com.kr.okka.activity.ActivityPasscode
import com.kr.okka.activity.SingleShotLocationProvider
import com.kr.okka.dialog.DialogConnectLine
import com.kr.okka.dialog.DialogNotiPopUpWorkerPage1
import com.kr.okka.dialog.DialogUserRef
import com.kr.okka.dialog.DialogWorkerCheckPoint
import com.kr.okka.model.InfoUser
import com.kr.okka.utils.Constants
import com.kr.okka.utils.DateFormatUtils
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

//หน้า SETTING ของ PROVIDER
class FragmentSettingProvider : FragmentMy() {
    /**
     * Created and configured in onCreateView. getInfo and getImgBanner dismiss it through !!, so
     * their replies rely on onCreateView having already run. This holds as long as those requests
     * are only started from onResume or later.
     */
    var dia: ProgressDialog? = null
    /**
     * Mirrors the notification switch: true means drawn on. The viewSwNoti tap handler reads it to
     * pick the value it sends, its reply sets it to the server's notification_status, and getInfo
     * sets it from the same field when that field is exactly "0" or "1".
     */
    var check = false
    /**
     * Mirrors the passcode switch: true means drawn on. It is written by the viewSwNotiPin tap
     * handler, by the close request's reply, by onChangeButton after the passcode screen returns
     * RESULT_OK, and by checkStatus from the server's status.
     */
    var check2 = false
    // Setter form used by Kotlin callers
    @JvmName("setCheckOf") fun setCheck(v: Boolean) { check = v }
    @JvmName("setCheck2Of") fun setCheck2(v: Boolean) { check2 = v }


    /**
     * Stays null until getInfo's second reply parses, and is replaced by every later successful
     * info reply, so it always holds the latest parsed profile. getInfo dereferences it with !!
     * straight after assigning it.
     */
    var infoUser: InfoUser? = null

    //LOAD LAYOUT ของหน้านี้
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself. Attaching it here as well would add it twice.
        val view: View = inflater.inflate(R.layout.fragment_setting_provider, container, false)
        // The host activity is handed to setContext before the first getContexts() call below.
        // Every later step in this method, from the progress dialog to the popups, goes through
        // getContexts().
        var activity: FragmentActivity? = getActivity()
        activity?.let {
            setContext(it)
        }
        // The dialog cannot be cancelled by the user, so only the dismiss calls in getInfo and
        // getImgBanner close it.
        dia = ProgressDialog(getContexts())
        dia!!.setMessage(getResources().getString(R.string.loading))
        dia!!.setCancelable(false)

        // getInfo stores hideNotiWorker from the server, so a change made there only takes effect
        // the next time this view is created. For example, a stored "1" skips the popup request
        // entirely, while "" or "0" sends it.
        if (!UtilApps.getHideNotiWorker(getContexts()).equals("1")) {
            getNotiPopUp()
        }
        // Runs on every view creation. checkLine opens DialogConnectLine whenever its request
        // succeeds.
        checkLine()

        //ดูข้อมูลตัวเอง
        view!!.findViewById<LinearLayout>(R.id.btnDetail).setOnClickListener {
            // The cast to AppCompatActivity throws ClassCastException if the host is any other
            // kind of activity. The same cast is used for every dialog this class shows.
            val pp = DialogUserRef()
            pp.show((getContexts() as AppCompatActivity).supportFragmentManager, "Sample Fragment")
        }

        //เปิด Line
        view.findViewById<LinearLayout>(R.id.btnOpen).setOnClickListener {
            // Opens a fixed external address with ACTION_VIEW. If no installed app can handle the
            // address, startActivity throws ActivityNotFoundException, and nothing in this
            // listener catches it.
            val uris = Uri.parse("https://line.example/official")
            val intents = Intent()
            intents.action = Intent.ACTION_VIEW
            intents.data = uris
            getContexts().startActivity(intents)
        }

        // Same address and the same intent as btnOpen above. Two buttons in the layout lead to one
        // destination.
        view.findViewById<LinearLayout>(R.id.btnOpenLine).setOnClickListener {
            val uris = Uri.parse("https://line.example/official")
            val intents = Intent()
            intents.action = Intent.ACTION_VIEW
            intents.data = uris
            getContexts().startActivity(intents)
        }

        //คัดลอก Link
        view.findViewById<LinearLayout>(R.id.btnLinkCopy).setOnClickListener {
            // infoUser is filled by getInfo. Until that response arrives, a tap does nothing.
            val info = infoUser ?: return@setOnClickListener
            // Builds the fixed sign-up address with the user's id appended as the wid query
            // parameter. For example, user_id "123" gives an address ending in "?wid=123".
            val str = "https://signup.example/register?wid=" + info.user_id
            val clipboardManager: ClipboardManager? =
                ContextCompat.getSystemService(getContexts(), ClipboardManager::class.java)
            // The clip label is an empty string. Only the text is meant to be pasted.
            val clipData = ClipData.newPlainText("", str)
            // If the clipboard service is unavailable, the safe call skips the copy, but the toast
            // on the next statement still reports success.
            clipboardManager?.setPrimaryClip(clipData)

            Toast.makeText(getContexts(), getResources().getString(R.string.successfully_copied), Toast.LENGTH_SHORT)
                .show()
        }

        //ลบบัญชี
        view.findViewById<LinearLayout>(R.id.btnDeleteAccount).setOnClickListener {
            // Only the positive button sends the request. The negative button closes the dialog
            // and does nothing else.
            AlertDialog.Builder(getContexts()).setMessage(getContexts().resources.getString(R.string.warn211))
                    .setPositiveButton(getContexts().resources.getString(R.string.okay), { dialogInterface: DialogInterface, i: Int ->
                        var hashMap = JSONObject()
                        // The delete request carries an empty JSON body. The server works out the
                        // account from the session that getServiceConnection sends.
                        getServiceConnection().post(
                            true,
                            Constants.URL_DELETE_ACCOUNT,
                            hashMap,
                            object : ServiceApi.CallBackListener {
                                override fun callback(result: String?) {
                                    try {
                                        // The parse only acts as a gate: a reply that is not a
                                        // JSON object throws, the catch swallows it, and the user
                                        // stays logged in. Any parseable reply goes on to log out,
                                        // whatever its content.
                                        var json = JSONObject(result)
                                        // Reuses the logout handler by simulating a tap, so the
                                        // list of cleared preferences and the switch to the login
                                        // screen stay in one place. Changes to logout therefore
                                        // also apply after an account is deleted.
                                        view.findViewById<LinearLayout>(R.id.btnLogout).performClick()
                                    } catch (e: Exception) {

                                    }
                                }

                                // On failure nothing happens: no message is shown and the session
                                // stays as it was.
                                override fun fail(result: String?) {

                                }

                            })

                    }).setNegativeButton(getContexts().resources.getString(R.string.cancel), { dialogInterface: DialogInterface, i: Int ->

                    }).show()

        }

        //แนะนำเพื่อน
        view.findViewById<TextView>(R.id.tvRecommend).setVisibility(View.GONE)

        //แนะนำแอพ
        view.findViewById<LinearLayout>(R.id.btnShare).setOnClickListener {
            try {
                // A plain-text ACTION_SEND intent. EXTRA_SUBJECT is used by apps such as mail
                // clients, and EXTRA_TEXT carries the body.
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.setType("text/plain")
                val shareBody = "OKKA"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody)
                var shareMessage = "\n"+"Let me recommend you this application" + "\n\n"
                // After interpolation the message's lines start at column zero, so trimIndent
                // removes no indentation from them. It only drops the blank first and last lines
                // of the raw string around the recommendation sentence and the store link.
                shareMessage = """
                    ${shareMessage}https://play.google.com/store/apps/details?id=com.kr.okka
                    """.trimIndent()
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                // The chooser lets the user pick the target app every time. The surrounding catch
                // swallows any exception from building or starting it, so a failed share leaves no
                // trace.
                startActivity(Intent.createChooser(sharingIntent, "choose one"))
            } catch (e: Exception) {
            }
        }

        // On this provider page btnType2 is drawn selected (orange text, selected background) and
        // btnType1 unselected. Tapping btnType1 is the way to the customer mode.
        view!!.findViewById<TextView>(R.id.btnType1).setTextColor(ContextCompat.getColor(getContexts(), R.color.black));
        view!!.findViewById<TextView>(R.id.btnType1).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select);


        view!!.findViewById<TextView>(R.id.btnType2).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange));
        view!!.findViewById<TextView>(R.id.btnType2).setBackgroundResource(R.drawable.bg_rec_round_btn_select);


        //กดเปลี่ยนเป็นโหมด Customer
        view!!.findViewById<TextView>(R.id.btnType1).setOnClickListener {

            // The mode switch is requested with an empty body. LoginResultCallback is given this
            // fragment so that it can reach its context once the reply comes back.
            var hashMap = JSONObject()
            getServiceConnection().post(
                true,
                Constants.URL_WORKER_TRANFER,
                hashMap,
                // stores the customer session the answer carries, then opens the customer main screen
                LoginResultCallback(this))

        }

        //เพิ่ม HashTag งาน
        view!!.findViewById<LinearLayout>(R.id.btnHashtag).setOnClickListener {
            // overridePendingTransition(0, 0) is called right after startActivity, so the opening
            // transition is shown without animation. The same pattern is used for the notification
            // and passcode screens.
            val intents = Intent(getContexts(), ActivityMyHashtagWorker::class.java)
            startActivity(intents)
            getContexts().overridePendingTransition(0, 0)
        }

        //Logout
        view!!.findViewById<LinearLayout>(R.id.btnLogout).setOnClickListener {
            // Each stored session value is overwritten with an empty string, and the page index is
            // reset to 1. Everything is cleared before the login screen starts, so that screen
            // finds no user or token.
            UtilApps.setUserType(getContext(), "")
            UtilApps.setUserName(getContext(), "")
            UtilApps.setPhoneNumber(getContext(), "")
            UtilApps.setFilterCustomer(getContext(), "")
            UtilApps.setFilterWorker(getContext(), "")
            UtilApps.setUserID(getContext(), "")
            UtilApps.setToken(getContext(), "")
            UtilApps.setBannerWorker(getContext(), "")
            UtilApps.setBannerCustomer(getContexts(), "")
            UtilApps.setHideNotiCustmer(getContexts(), "")
            UtilApps.setHideNotiWorker(getContexts(), "")
            UtilApps.setTabChatCustomer(getContexts(), "")
            UtilApps.setTabChatWorker(getContexts(), "")
            UtilApps.setPage(getContexts(), 1);
            var intent = Intent(getContexts(), ActivityLogin::class.java)
            // CLEAR_TASK together with NEW_TASK removes every activity of the current task. Back
            // from the login screen therefore cannot return to this logged-in screen.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            // Finishes the host activity explicitly as well, so it does not stay behind once the
            // new task starts.
            getContexts().finish()
        }

        //เปิดหน้า Notification
        view!!.findViewById<FrameLayout>(R.id.btnNoti).setOnClickListener {
            // Opens the notification list without a transition animation. The badge count shown on
            // this page is reloaded in onResume when the user comes back.
            val intents = Intent(getContexts(), ActivityMyNotiWorker::class.java)
            startActivity(intents)
            getContexts().overridePendingTransition(0, 0)
        }

        //Change Password
        view!!.findViewById<LinearLayout>(R.id.btnChangePassword).setOnClickListener {
            // Unlike the other screens opened here, this one keeps the default transition
            // animation.
            var intent = Intent(getContexts(), ActivityChangePassword::class.java)
            startActivity(intent)
        }

        //ChangeClass
        view!!.findViewById<LinearLayout>(R.id.viewClass1).setOnClickListener {
            // The five class boxes are shown one at a time. Each handler sends its own class value
            // (viewClass1 to viewClass4 send "1" to "4", viewClass5 sends "0"), and when the reply
            // carries non-empty data it shows only the tapped box and refreshes the profile image
            // and the points.
            var hashMap = JSONObject()
            hashMap.put("class_customer", "1")
            getServiceConnection().post(
                true,
                Constants.URL_WORKER_UPDATE_CLASS,
                hashMap,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        try {
                            var json = JSONObject(result)
                            // A missing or empty data field leaves everything unchanged. The
                            // server's refusal is not shown to the user.
                            if (JsonData.getStringData(json, "data").length > 0) {
                                // The image name comes from the locally stored customer profile
                                // image, not from this reply, so the picture only changes if
                                // something else has already updated that stored value.
                                Glide.with(getContexts()).load(Constants.HEAD_IMG + UtilApps.getImageProfileCustomer(getContexts()))
                                    .placeholder(R.drawable.img_logo_okka).into(requireView().findViewById<CircleImageView>(R.id.imgProfile))
                                requireView().findViewById<LinearLayout>(R.id.viewClass1).visibility =
                                    View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.viewClass2).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.viewClass3).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.viewClass4).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.viewClass5).visibility =
                                    View.GONE
                                // Points arrive as a string. An empty value shows the label as
                                // zero points.
                                var point = JsonData.getStringData(json, "point")
                                if (point.length > 0) {
                                    // The check dialog opens when the points are an exact multiple
                                    // of 1000. For example, "3000" gives 3000 % 1000 = 0 and opens
                                    // it, "2500" gives 500 and does not, and "0" opens it. A
                                    // non-numeric value makes toInt throw, and the catch skips the
                                    // label update after the boxes have already switched.
                                    if ((point.toInt() % 1000) == 0 || point.toInt() == 0) {
                                        var dialog: DialogWorkerCheckPoint = DialogWorkerCheckPoint()
                                        dialog.show(
                                            (getContexts() as AppCompatActivity).supportFragmentManager,
                                            "fragmentdialog"
                                        )
                                    }
                                    // The points label shows the raw string followed by a fixed
                                    // suffix. For example, "3000" is shown as "3000" plus that
                                    // suffix.
                                    requireView().findViewById<TextView>(R.id.tvPoint).setText(point + " OKKA Points")
                                } else {
                                    requireView().findViewById<TextView>(R.id.tvPoint).setText("0 OKKA Points")

                                }

                            }
                        } catch (e: Exception) {

                        }
                    }

                    // A failed request leaves the box selection and the points as they were.
                    override fun fail(result: String?) {
                    }

                })
        }


        //ChangeClass
        view!!.findViewById<LinearLayout>(R.id.viewClass2).setOnClickListener {
            // Same flow as viewClass1, with class "2" sent and viewClass2 shown on success.
            var hashMap = JSONObject()
            hashMap.put("class_customer", "2")
            getServiceConnection().post(
                true,
                Constants.URL_WORKER_UPDATE_CLASS,
                hashMap,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        try {
                            var json = JSONObject(result)
                            if (JsonData.getStringData(json, "data").length > 0) {
                                Glide.with(getContexts()).load(Constants.HEAD_IMG + UtilApps.getImageProfileCustomer(getContexts()))
                                    .placeholder(R.drawable.img_logo_okka).into(requireView().findViewById<CircleImageView>(R.id.imgProfile))
                                requireView().findViewById<LinearLayout>(R.id.viewClass1).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.viewClass2).visibility =
                                    View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.viewClass3).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.viewClass4).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.viewClass5).visibility =
                                    View.GONE
                                var point = JsonData.getStringData(json, "point")
                                if (point.length > 0) {
                                    if ((point.toInt() % 1000) == 0 || point.toInt() == 0) {
                                        var dialog: DialogWorkerCheckPoint = DialogWorkerCheckPoint()
                                        dialog.show(
                                            (getContexts() as AppCompatActivity).supportFragmentManager,
                                            "fragmentdialog"
                                        )
                                    }
                                    requireView().findViewById<TextView>(R.id.tvPoint).setText(point + " OKKA Points")

                                } else {
                                    requireView().findViewById<TextView>(R.id.tvPoint).setText("0 OKKA Points")

                                }

                            }
                        } catch (e: Exception) {

                        }
                    }

                    override fun fail(result: String?) {
                    }

                })
        }


        //ChangeClass
        view!!.findViewById<LinearLayout>(R.id.viewClass3).setOnClickListener {
            // Same flow as viewClass1, with class "3" sent and viewClass3 shown on success.
            var hashMap = JSONObject()
            hashMap.put("class_customer", "3")
            getServiceConnection().post(
                true,
                Constants.URL_WORKER_UPDATE_CLASS,
                hashMap,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        try {
                            var json = JSONObject(result)
                            if (JsonData.getStringData(json, "data").length > 0) {
                                Glide.with(getContexts()).load(Constants.HEAD_IMG + UtilApps.getImageProfileCustomer(getContexts()))
                                    .placeholder(R.drawable.img_logo_okka).into(requireView().findViewById<CircleImageView>(R.id.imgProfile))
                                requireView().findViewById<LinearLayout>(R.id.viewClass1).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.viewClass2).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.viewClass3).visibility =
                                    View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.viewClass4).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.viewClass5).visibility =
                                    View.GONE
                                var point = JsonData.getStringData(json, "point")
                                if (point.length > 0) {
                                    if ((point.toInt() % 1000) == 0 || point.toInt() == 0) {
                                        var dialog: DialogWorkerCheckPoint = DialogWorkerCheckPoint()
                                        dialog.show(
                                            (getContexts() as AppCompatActivity).supportFragmentManager,
                                            "fragmentdialog"
                                        )
                                    }
                                    requireView().findViewById<TextView>(R.id.tvPoint).setText(point + " OKKA Points")

                                } else {
                                    requireView().findViewById<TextView>(R.id.tvPoint).setText("0 OKKA Points")

                                }

                            }
                        } catch (e: Exception) {

                        }
                    }

                    override fun fail(result: String?) {
                    }

                })
        }


        //ChangeClass
        view!!.findViewById<LinearLayout>(R.id.viewClass4).setOnClickListener {
            // Same flow as viewClass1, with class "4" sent and viewClass4 shown on success.
            var hashMap = JSONObject()
            hashMap.put("class_customer", "4")
            getServiceConnection().post(
                true,
                Constants.URL_WORKER_UPDATE_CLASS,
                hashMap,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        try {
                            var json = JSONObject(result)
                            if (JsonData.getStringData(json, "data").length > 0) {
                                Glide.with(getContexts()).load(Constants.HEAD_IMG + UtilApps.getImageProfileCustomer(getContexts()))
                                    .placeholder(R.drawable.img_logo_okka).into(requireView().findViewById<CircleImageView>(R.id.imgProfile))
                                requireView().findViewById<LinearLayout>(R.id.viewClass1).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.viewClass2).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.viewClass3).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.viewClass4).visibility =
                                    View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.viewClass5).visibility =
                                    View.GONE
                                var point = JsonData.getStringData(json, "point")
                                if (point.length > 0) {
                                    if ((point.toInt() % 1000) == 0 || point.toInt() == 0) {
                                        var dialog: DialogWorkerCheckPoint = DialogWorkerCheckPoint()
                                        dialog.show(
                                            (getContexts() as AppCompatActivity).supportFragmentManager,
                                            "fragmentdialog"
                                        )
                                    }
                                    requireView().findViewById<TextView>(R.id.tvPoint).setText(point + " OKKA Points")

                                } else {
                                    requireView().findViewById<TextView>(R.id.tvPoint).setText("0 OKKA Points")

                                }

                            }
                        } catch (e: Exception) {

                        }
                    }

                    override fun fail(result: String?) {
                    }

                })
        }


        //ChangeClass
        view!!.findViewById<LinearLayout>(R.id.viewClass5).setOnClickListener {
            var hashMap = JSONObject()
            // viewClass5 sends "0". getInfo maps 0, any value other than 1 to 4, and an empty
            // class to this same box.
            hashMap.put("class_customer", "0")
            getServiceConnection().post(
                true,
                Constants.URL_WORKER_UPDATE_CLASS,
                hashMap,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        try {
                            var json = JSONObject(result)
                            if (JsonData.getStringData(json, "data").length > 0) {
                                Glide.with(getContexts()).load(Constants.HEAD_IMG + UtilApps.getImageProfileCustomer(getContexts()))
                                    .placeholder(R.drawable.img_logo_okka).into(requireView().findViewById<CircleImageView>(R.id.imgProfile))
                                requireView().findViewById<LinearLayout>(R.id.viewClass1).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.viewClass2).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.viewClass3).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.viewClass4).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.viewClass5).visibility =
                                    View.VISIBLE
                                var point = JsonData.getStringData(json, "point")
                                if (point.length > 0) {
                                    if ((point.toInt() % 1000) == 0 || point.toInt() == 0) {
                                        var dialog: DialogWorkerCheckPoint = DialogWorkerCheckPoint()
                                        dialog.show(
                                            (getContexts() as AppCompatActivity).supportFragmentManager,
                                            "fragmentdialog"
                                        )
                                    }
                                    requireView().findViewById<TextView>(R.id.tvPoint).setText(point + " OKKA Points")

                                } else {
                                    requireView().findViewById<TextView>(R.id.tvPoint).setText("0 OKKA Points")

                                }

                            }
                        } catch (e: Exception) {

                        }
                    }

                    override fun fail(result: String?) {
                    }

                })
        }


        //เปลี่ยนไอคอนเป็น Offline
        view!!.findViewById<TextView>(R.id.btnOffLine).setOnClickListener {

            // The visible button always offers the opposite state. btnOffLine is shown while the
            // user is online, and a successful request to go offline ("0") swaps it for btnOnline.
            var hashMap = JSONObject()
            hashMap.put("online", "0")
            getServiceConnection().post(
                true,
                Constants.URL_UPDATE_ONLINE,
                hashMap,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        try {
                            var json = JSONObject(result)
                            // Only non-empty data counts as success. Otherwise the buttons stay as
                            // they were, so the screen never shows a state the server did not
                            // confirm.
                            if (JsonData.getStringData(json, "data").length > 0) {
                                requireView().findViewById<TextView>(R.id.btnOnline).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.btnOffLine).visibility =
                                    View.GONE
                            }
                        } catch (e: Exception) {
                        }
                    }

                    override fun fail(result: String?) {
                    }

                })


        }

        //เปลี่ยนไอคอนเป็น Online
        view!!.findViewById<TextView>(R.id.btnOnline).setOnClickListener {

            // Mirror of the offline handler: it sends "1", and on success it hides btnOnline and
            // shows btnOffLine.
            var hashMap = JSONObject()
            hashMap.put("online", "1")
            getServiceConnection().post(
                true,
                Constants.URL_UPDATE_ONLINE,
                hashMap,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        try {
                            var json = JSONObject(result)
                            if (JsonData.getStringData(json, "data").length > 0) {
                                requireView().findViewById<TextView>(R.id.btnOnline).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.btnOffLine).visibility =
                                    View.VISIBLE
                            }
                        } catch (e: Exception) {
                        }
                    }

                    override fun fail(result: String?) {
                    }

                })

        }


        //อัพเดทสถานะ Online
        view!!.findViewById<ImageView>(R.id.imgUpdate).setOnClickListener {

            var hashMap = JSONObject()
            hashMap.put("update_type", "online_status")

            // The timestamp uses a 24-hour "year-month-day hour:minute:second" pattern, built with
            // a Thai-language locale and the "EN" variant. Calendar.getInstance() gives the
            // device's current time in its default time zone.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale("th", "TH", "EN"))
            val myCalendar = Calendar.getInstance()
            hashMap.put("online_at", simpleDateFormat.format(myCalendar.time))

            getServiceConnection().post(
                true,
                Constants.URL_UPDATE_STATUS,
                hashMap,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        try {
                            var json = JSONObject(result)
                            // Shows the time the server sends back, not the time just sent. An
                            // empty value hides the label instead.
                            var online_at = JsonData.getStringData(json, "online_at")
                            if (online_at.length > 0) {
                                requireView().findViewById<TextView>(R.id.tvTimeOnline).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tvTimeOnline).setText(
                                    DateFormatUtils.getdate(
                                        online_at,
                                        "yyyy-MM-dd HH:mm:ss"
                                    )
                                )
                            } else {
                                requireView().findViewById<TextView>(R.id.tvTimeOnline).visibility =
                                    View.GONE
                            }

                        } catch (e: Exception) {
                        }
                    }

                    override fun fail(result: String?) {
                    }

                })

        }


        //ภาษาไทย
        view!!.findViewById<TextView>(R.id.btnTh).setOnClickListener {

            // The language is changed on the server first. The callback then stores it, applies
            // the locale and restarts the main screen on this page, as the customer side does.
            var hashMap = JSONObject()
            // The request is tagged with update_type "language" on the shared status address,
            // which the noti switch and the online-time button also use, each with its own
            // update_type.
            hashMap.put("update_type", "language")
            hashMap.put("language", "TH")
            getServiceConnection().post(
                true,
                Constants.URL_UPDATE_STATUS,
                hashMap,
                ThaiLanguageCallback(this)
            )

        }


        //ภาษาอังกฤษ
        view!!.findViewById<TextView>(R.id.btnEn).setOnClickListener {

            // Same server-first flow as the Thai button, with "EN" sent and
            // EnglishLanguageCallback handling the reply.
            var hashMap = JSONObject()
            hashMap.put("update_type", "language")
            hashMap.put("language", "EN")
            getServiceConnection().post(
                true,
                Constants.URL_UPDATE_STATUS,
                hashMap,
                EnglishLanguageCallback(this)
            )

        }


        //ภาษาจีน
        view!!.findViewById<TextView>(R.id.btnZh).setOnClickListener {

            // Same server-first flow as the Thai button, with "ZH" sent and
            // ChineseLanguageCallback handling the reply.
            var hashMap = JSONObject()
            hashMap.put("update_type", "language")
            hashMap.put("language", "ZH")
            getServiceConnection().post(
                true,
                Constants.URL_UPDATE_STATUS,
                hashMap,
                ChineseLanguageCallback(this)
            )

        }


        //ปิด-เปิด Noti
        view!!.findViewById<LinearLayout>(R.id.viewSwNoti).setOnClickListener {

            var hashMap = JSONObject()
            hashMap.put("update_type", "notification_status")

            // The value sent is the opposite of the current flag. For example, with check false
            // the request asks for "1" (on), and with check true it asks for "0".
            if (!check) {

                hashMap.put("notification_status", "1")
            } else {
                hashMap.put("notification_status", "0")
            }

            getServiceConnection().post(
                true,
                Constants.URL_UPDATE_STATUS,
                hashMap,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        try {
                            var json = JSONObject(result)
                            // The switch follows the server's answer, not the value sent. A reply
                            // of 1 draws it on, and any other number draws it off.
                            var notification_status = JsonData.getIntData(json, "notification_status")

                            if (notification_status == 1) {
                                check = true
                                // Also stores the state locally as "1" or "0", so it outlives this
                                // screen. view1 and view2 are the two halves of the switch: the
                                // white half marks the knob's side.
                                UtilApps.setNoti(getContexts(), "1")
                                requireView().findViewById<LinearLayout>(R.id.viewSwNoti)
                                    .setBackgroundResource(R.drawable.bg_rec_round_orange)
                                requireView().findViewById<View>(R.id.view1).setBackgroundResource(R.color.transparent)
                                requireView().findViewById<View>(R.id.view2).setBackgroundResource(R.color.white)
                            } else {
                                check = false
                                UtilApps.setNoti(getContexts(), "0")
                                requireView().findViewById<LinearLayout>(R.id.viewSwNoti)
                                    .setBackgroundResource(R.drawable.bg_rec_round_gray2)
                                requireView().findViewById<View>(R.id.view1).setBackgroundResource(R.color.white)
                                requireView().findViewById<View>(R.id.view2).setBackgroundResource(R.color.transparent)
                            }


                        } catch (e: Exception) {
                        }
                    }

                    override fun fail(result: String?) {
                    }

                })

        }



        //ปิด-เปิด Pincode
        view.findViewById<LinearLayout>(R.id.viewSwNotiPin)
            .setBackgroundResource(R.drawable.bg_rec_round_gray2)
        // The passcode switch starts drawn off with check2 false. checkStatus, which runs in
        // onResume, later redraws it from the server's status.
        view.findViewById<View>(R.id.view1Pin).setBackgroundResource(R.color.white)
        view.findViewById<View>(R.id.view2Pin).setBackgroundResource(R.color.transparent)


        view.findViewById<LinearLayout>(R.id.viewSwNotiPin).setOnClickListener {

       //เปิด
            if (!check2) {

                // The switch is drawn on and check2 set to true before the passcode screen opens.
                // If that screen returns anything but RESULT_OK, it stays drawn on until
                // checkStatus next redraws it.
                check2 = true
                view.findViewById<LinearLayout>(R.id.viewSwNotiPin).setBackgroundResource(R.drawable.bg_rec_round_orange)
                view.findViewById<View>(R.id.view1Pin).setBackgroundResource(R.color.transparent)
                view.findViewById<View>(R.id.view2Pin).setBackgroundResource(R.color.white)

                var intents = Intent(getContexts(), ActivityPasscode::class.java)
                intents.putExtra("type", "settingWorker")
                // Request code 1000 is the one onActivityResult matches. The "type" extra tells
                // ActivityPasscode it was opened from this worker settings page.
                startActivityForResult(intents, 1000);
                getContexts().overridePendingTransition(0, 0)


            }

            //ปิด
            else {

                // The close request sends an empty body. On success the switch is drawn off (and
                // check2 cleared, so the next tap turns it on again); on failure it is drawn on again.
                var hashMap = JSONObject()
                getServiceConnection().post(
                    true,
                    Constants.URL_CLOSE_PASSCODE,
                    hashMap,
                    object : ServiceApi.CallBackListener {
                        override fun callback(result: String?) {
                            try {
                                check2 = false
                                view.findViewById<LinearLayout>(R.id.viewSwNotiPin)
                                    .setBackgroundResource(R.drawable.bg_rec_round_gray2)
                                view.findViewById<View>(R.id.view1Pin).setBackgroundResource(R.color.white)
                                view.findViewById<View>(R.id.view2Pin).setBackgroundResource(R.color.transparent)

                            } catch (e: Exception) {

                            }
                        }

                        override fun fail(result: String?) {
                            // check2 is not touched on failure, because it is still true from
                            // before the tap, so the next tap sends the close request again.
                            view.findViewById<LinearLayout>(R.id.viewSwNotiPin)
                                .setBackgroundResource(R.drawable.bg_rec_round_orange)
                            view.findViewById<View>(R.id.view1Pin).setBackgroundResource(R.color.transparent)
                            view.findViewById<View>(R.id.view2Pin).setBackgroundResource(R.color.white)
                        }

                    })


            }

        }


        return view
    }


    /**
     * Runs before onResume when the fragment comes back from the passcode screen. onResume's
     * checkStatus then sends a request whose reply redraws the switch once more from the server's
     * status.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1000 with RESULT_OK calls onChangeButton. For example, a back press that
        // returns RESULT_CANCELED leaves the switch drawn on with check2 true.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                onChangeButton()
            }
        }

    }

    /**
     * Resets the passcode switch to off: check2 false, a gray background, and the white half on
     * view1Pin. It uses requireView(), so it must only run while the fragment has a view.
     */
    fun onChangeButton() {

        check2 = false
        requireView().findViewById<LinearLayout>(R.id.viewSwNotiPin).setBackgroundResource(R.drawable.bg_rec_round_gray2)
        requireView().findViewById<View>(R.id.view1Pin).setBackgroundResource(R.color.white)
        requireView().findViewById<View>(R.id.view2Pin).setBackgroundResource(R.color.transparent)
    }


    //ดึงข้อมูลตัวเอง
    fun getInfo() {
        // Two requests run in a chain: the profile GET supplies the user's id, which the info POST
        // needs. Only the second reply fills the screen. Each failure or exception path on the way
        // dismisses dia.
        getServiceConnection().get(
            true,
            Constants.URL_GET_PROFILE,
            object : ServiceApi.CallBackListener {

                override fun callback(result: String?) {
                    try {
                        var json = JSONObject(result)
                        var data = JsonData.getStringData(json, "data")

                        if (data.length > 0) {
                            var json2 = JSONObject(data)

                            val hashMap: MutableMap<String, Any> = HashMap()
                            // The server's "id" field is sent as "user_id". If the profile data is
                            // empty, the info request is never sent.
                            hashMap.put("user_id", JsonData.getStringData(json2, "id"))

                            getServiceConnection().post(
                                true,
                                Constants.URL_GET_INFO,
                                JSONObject(hashMap as Map<String, *>),
                                object : ServiceApi.CallBackListener {

                                    override fun callback(result: String?) {
                                        try {

                                            var json = JSONObject(result)
                                            var data = JsonData.getStringData(json, "data")
                                            infoUser = InfoUser()
                                            // Gson maps the data object's fields onto InfoUser.
                                            // The fresh InfoUser assigned just before is replaced
                                            // straight away. If data is not a JSON object,
                                            // JSONObject throws and the catch only dismisses dia.
                                            infoUser = Gson().fromJson<InfoUser>(
                                                JSONObject(data).toString(),
                                                InfoUser::class.java
                                            )

                                            //FIRST
                                            requireView().findViewById<TextView>(R.id.tvNameUser).setText(
                                                (infoUser!!.firstname + " " + infoUser!!.lastname) ?: getResources().getString(
                                                    R.string.unknown
                                                )
                                            );
                                            // The label is filled with the type name, or a fixed
                                            // fallback when it is null, and then hidden by the
                                            // next statement, so it only shows if that call is
                                            // removed.
                                            requireView().findViewById<TextView>(R.id.tvRefer).setText(
                                                getResources().getString(
                                                    R.string.refer,
                                                    (infoUser!!.user_type_name ?: "Worker")
                                                )
                                            );
                                            requireView().findViewById<TextView>(R.id.tvRefer).setVisibility(
                                                View.GONE
                                            );
                                            // Shows the profit percentage followed by " %". For
                                            // example, "15" is shown as "15 %". A null value falls
                                            // back to the same word used by the refer label.
                                            requireView().findViewById<TextView>(R.id.tvpercen).setText(
                                                "" + (infoUser!!.net_profit_worker
                                                    ?: "Worker") + " %"
                                            );


                                            // toString() turns a null field into the text "null",
                                            // so the refer block is hidden both when
                                            // user_type_name is missing and when the server sends
                                            // the literal text.
                                            if (infoUser!!.user_type_name.toString().equals("null")) {
                                                requireView().findViewById<LinearLayout>(R.id.viewReferCus)
                                                    .setVisibility(View.GONE)
                                            }

                                            // The profile image is loaded from the image base
                                            // address plus profile_img_url, with the logo as
                                            // placeholder while it loads or if the load fails.
                                            Glide.with(getContexts())
                                                .load(Constants.HEAD_IMG + infoUser!!.profile_img_url)
                                                .placeholder(R.drawable.img_logo_okka)
                                                .into(requireView().findViewById<CircleImageView>(R.id.imgProfile))

                                            requireView().findViewById<TextView>(R.id.tvID)
                                                .setText(getResources().getString(R.string.wid1) + " " + infoUser!!.user_id);
                                            requireView().findViewById<TextView>(R.id.tvPoint)
                                                .setText(infoUser!!.point + " OKKA Points");

                                            // Selects which class box to show. Values 1 to 4 show
                                            // viewClass1 to viewClass4. Any other number, such as
                                            // 0 or 7, and an empty value show viewClass5. A
                                            // non-numeric value makes toInt throw, which skips
                                            // every later update in this reply.
                                            if (infoUser!!.class_customer.length > 0) {

                                                when ((infoUser!!.class_customer).toInt()) {
                                                    1 -> {
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass1).visibility =
                                                            View.VISIBLE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass2).visibility =
                                                            View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass3).visibility =
                                                            View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass4).visibility =
                                                            View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass5).visibility =
                                                            View.GONE
                                                    }
                                                    2 -> {
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass1).visibility =
                                                            View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass2).visibility =
                                                            View.VISIBLE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass3).visibility =
                                                            View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass4).visibility =
                                                            View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass5).visibility =
                                                            View.GONE
                                                    }
                                                    3 -> {
                                                            requireView().findViewById<LinearLayout>(R.id.viewClass1).visibility =
                                                            View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass2).visibility =
                                                            View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass3).visibility =
                                                            View.VISIBLE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass4).visibility =
                                                            View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass5).visibility =
                                                            View.GONE
                                                    }
                                                    4 -> {
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass1).visibility =
                                                            View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass2).visibility =
                                                            View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass3).visibility =
                                                            View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass4).visibility =
                                                            View.VISIBLE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass5).visibility =
                                                            View.GONE
                                                    }
                                                    else -> {
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass1).visibility =
                                                            View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass2).visibility =
                                                            View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass3).visibility =
                                                            View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass4).visibility =
                                                            View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.viewClass5).visibility =
                                                            View.VISIBLE
                                                    }
                                                }
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.viewClass1).visibility =
                                                    View.GONE
                                                requireView().findViewById<LinearLayout>(R.id.viewClass2).visibility =
                                                    View.GONE
                                                requireView().findViewById<LinearLayout>(R.id.viewClass3).visibility =
                                                    View.GONE
                                                requireView().findViewById<LinearLayout>(R.id.viewClass4).visibility =
                                                    View.GONE
                                                requireView().findViewById<LinearLayout>(R.id.viewClass5).visibility =
                                                    View.VISIBLE
                                            }
                                            //TWO
                                            if (infoUser!!.online_status.length == 1) {


                                                // Only single-character values are matched. "0"
                                                // shows btnOnline (offering to go online) and "1"
                                                // shows btnOffLine. Any other single character, such
                                                // as "2", leaves both buttons as they were.
                                                when ((infoUser!!.online_status)) {
                                                    "0" -> {
                                                        requireView().findViewById<TextView>(R.id.btnOnline).visibility =
                                                            View.VISIBLE
                                                        requireView().findViewById<TextView>(R.id.btnOffLine).visibility =
                                                            View.GONE
                                                    }
                                                    "1" -> {
                                                        requireView().findViewById<TextView>(R.id.btnOnline).visibility =
                                                            View.GONE
                                                        requireView().findViewById<TextView>(R.id.btnOffLine).visibility =
                                                            View.VISIBLE
                                                    }
                                                }
                                            } else {
                                                // Any value not exactly one character long,
                                                // including an empty one, is drawn as online, with
                                                // btnOffLine showing.
                                                requireView().findViewById<TextView>(R.id.btnOnline).visibility =
                                                    View.GONE
                                                requireView().findViewById<TextView>(R.id.btnOffLine).visibility =
                                                    View.VISIBLE
                                            }
                                            //อุปกรณ์
                                            if (infoUser!!.os_type.length == 1) {

                                                // A one-character os_type gets the Android icon,
                                                // with the value printed as it is. Any other length,
                                                // including empty, gets the desktop icon and a fixed
                                                // label.
                                                requireView().findViewById<LinearLayout>(R.id.viewDf).visibility =
                                                    View.VISIBLE

                                                requireView().findViewById<ImageView>(R.id.imgDf)?.setImageDrawable(
                                                    resources.getDrawable(R.drawable.ic_baseline_android_24)
                                                )
                                                requireView().findViewById<TextView>(R.id.tvDf)
                                                    .setText(resources.getString(R.string.device) + ": " + infoUser!!.os_type);

                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.viewDf).visibility =
                                                    View.VISIBLE

                                                requireView().findViewById<ImageView>(R.id.imgDf)?.setImageDrawable(
                                                    resources.getDrawable(R.drawable.ic_baseline_desktop_windows_24)
                                                )
                                                requireView().findViewById<TextView>(R.id.tvDf)
                                                    .setText(resources.getString(R.string.device) + ": PC");
                                            }

                                            // The last-online label is shown only for a non-empty
                                            // value. Its text is also set once more further down,
                                            // after the notification switch, whatever the length.
                                            if (infoUser!!.online_at.length > 0) {
                                                requireView().findViewById<TextView>(R.id.tvTimeOnline).visibility =
                                                    View.VISIBLE
                                                requireView().findViewById<TextView>(R.id.tvTimeOnline)
                                                    .setText(
                                                        DateFormatUtils.getdate(
                                                            infoUser!!.online_at,
                                                            "yyyy-MM-dd HH:mm:ss"
                                                        )
                                                    )
                                            } else {
                                                requireView().findViewById<TextView>(R.id.tvTimeOnline).visibility =
                                                    View.GONE
                                            }


                                            //ภาษา
                                            if (infoUser!!.language.length > 0) {
                                                // The chosen language button gets the txt_login text
                                                // color on an orange background, and the other two
                                                // get black text on a gray outline. A non-empty
                                                // value other than TH, EN or ZH leaves all three as
                                                // they were.
                                                when (infoUser!!.language) {
                                                    "TH" -> {
                                                        requireView().findViewById<TextView>(R.id.btnTh)
                                                            .setTextColor(
                                                                ContextCompat.getColor(
                                                                    getContexts(),
                                                                    R.color.txt_login
                                                                )
                                                            )
                                                        requireView().findViewById<TextView>(R.id.btnTh)
                                                            .setBackgroundResource(R.drawable.bg_rec_round_orange)

                                                        requireView().findViewById<TextView>(R.id.btnEn)
                                                            .setTextColor(
                                                                ContextCompat.getColor(
                                                                    getContexts(),
                                                                    R.color.black
                                                                )
                                                            )
                                                        requireView().findViewById<TextView>(R.id.btnEn)
                                                            .setBackgroundResource(R.drawable.bg_rec_gray_round_no_color)

                                                        requireView().findViewById<TextView>(R.id.btnZh)
                                                            .setTextColor(
                                                                ContextCompat.getColor(
                                                                    getContexts(),
                                                                    R.color.black
                                                                )
                                                            )
                                                        requireView().findViewById<TextView>(R.id.btnZh)
                                                            .setBackgroundResource(R.drawable.bg_rec_gray_round_no_color)
                                                    }
                                                    "EN" -> {
                                                        requireView().findViewById<TextView>(R.id.btnTh)
                                                            .setTextColor(
                                                                ContextCompat.getColor(
                                                                    getContexts(),
                                                                    R.color.black
                                                                )
                                                            )
                                                        requireView().findViewById<TextView>(R.id.btnTh)
                                                            .setBackgroundResource(R.drawable.bg_rec_gray_round_no_color)

                                                        requireView().findViewById<TextView>(R.id.btnEn)
                                                            .setTextColor(
                                                                ContextCompat.getColor(
                                                                    getContexts(),
                                                                    R.color.txt_login
                                                                )
                                                            )
                                                        requireView().findViewById<TextView>(R.id.btnEn)
                                                            .setBackgroundResource(R.drawable.bg_rec_round_orange)

                                                        requireView().findViewById<TextView>(R.id.btnZh)
                                                            .setTextColor(
                                                                ContextCompat.getColor(
                                                                    getContexts(),
                                                                    R.color.black
                                                                )
                                                            )
                                                        requireView().findViewById<TextView>(R.id.btnZh)
                                                            .setBackgroundResource(R.drawable.bg_rec_gray_round_no_color)

                                                    }
                                                    "ZH" -> {
                                                        requireView().findViewById<TextView>(R.id.btnTh)
                                                            .setTextColor(
                                                                ContextCompat.getColor(
                                                                    getContexts(),
                                                                    R.color.black
                                                                )
                                                            )
                                                        requireView().findViewById<TextView>(R.id.btnTh)
                                                            .setBackgroundResource(R.drawable.bg_rec_gray_round_no_color)

                                                        requireView().findViewById<TextView>(R.id.btnEn)
                                                            .setTextColor(
                                                                ContextCompat.getColor(
                                                                    getContexts(),
                                                                    R.color.black
                                                                )
                                                            )
                                                        requireView().findViewById<TextView>(R.id.btnEn)
                                                            .setBackgroundResource(R.drawable.bg_rec_gray_round_no_color)

                                                        requireView().findViewById<TextView>(R.id.btnZh)
                                                            .setTextColor(
                                                                ContextCompat.getColor(
                                                                    getContexts(),
                                                                    R.color.txt_login
                                                                )
                                                            )
                                                        requireView().findViewById<TextView>(R.id.btnZh)
                                                            .setBackgroundResource(R.drawable.bg_rec_round_orange)

                                                    }
                                                }
                                            } else {

                                                // An empty language is drawn as Thai.
                                                requireView().findViewById<TextView>(R.id.btnTh).setTextColor(
                                                    ContextCompat.getColor(
                                                        getContexts(),
                                                        R.color.txt_login
                                                    )
                                                )
                                                requireView().findViewById<TextView>(R.id.btnTh)
                                                    .setBackgroundResource(R.drawable.bg_rec_round_orange)

                                                requireView().findViewById<TextView>(R.id.btnEn).setTextColor(
                                                    ContextCompat.getColor(
                                                        getContexts(),
                                                        R.color.black
                                                    )
                                                )
                                                requireView().findViewById<TextView>(R.id.btnEn)
                                                    .setBackgroundResource(R.drawable.bg_rec_gray_round_no_color)

                                                requireView().findViewById<TextView>(R.id.btnZh).setTextColor(
                                                    ContextCompat.getColor(
                                                        getContexts(),
                                                        R.color.black
                                                    )
                                                )
                                                requireView().findViewById<TextView>(R.id.btnZh)
                                                    .setBackgroundResource(R.drawable.bg_rec_gray_round_no_color)
                                            }


                                            //Noti
                                            UtilApps.setHideNotiCustmer(getContexts(), infoUser!!.hideNotiCustmer);
                                            // Both hide flags are stored locally. onCreateView
                                            // reads hideNotiWorker to decide whether to request
                                            // the popup, so the value stored here applies the next
                                            // time the view is created.
                                            UtilApps.setHideNotiWorker(getContexts(), infoUser!!.hideNotiWorker)

                                            //Banner
                                            UtilApps.setBannerCustomer(getContexts(), infoUser!!.banner_cus_url)
                                            // The stored customer banner is updated before the
                                            // settings banner request starts. getImgBanner runs in
                                            // parallel with the rest of this reply.
                                            getImgBanner()
                                            //แจ้งเตือน
                                            if (infoUser!!.notification_status.length == 1) {

                                                // Only "0" and "1" move the check flag. Any other
                                                // single character leaves both the flag and the
                                                // switch drawing as they were.
                                                when ((infoUser!!.notification_status)) {
                                                    "0" -> {
                                                        check = false
                                                        requireView().findViewById<LinearLayout>(R.id.viewSwNoti).setBackgroundResource(R.drawable.bg_rec_round_gray2);
                                                        requireView().findViewById<View>(R.id.view1).setBackgroundResource(R.color.white)
                                                        requireView().findViewById<View>(R.id.view2).setBackgroundResource(R.color.transparent)
                                                    }
                                                    "1" -> {
                                                        check = true
                                                        requireView().findViewById<LinearLayout>(R.id.viewSwNoti).setBackgroundResource(R.drawable.bg_rec_round_orange);
                                                        requireView().findViewById<View>(R.id.view1).setBackgroundResource(R.color.transparent)
                                                        requireView().findViewById<View>(R.id.view2).setBackgroundResource(R.color.white)
                                                    }
                                                }
                                            } else {
                                                // A value not exactly one character long draws the
                                                // switch off but leaves check unchanged. The next
                                                // tap's request therefore depends on whatever check
                                                // held before this reply.
                                                requireView().findViewById<LinearLayout>(R.id.viewSwNoti).setBackgroundResource(R.drawable.bg_rec_round_gray2);
                                                requireView().findViewById<View>(R.id.view1).setBackgroundResource(R.color.white)
                                                requireView().findViewById<View>(R.id.view2).setBackgroundResource(R.color.transparent)

                                            }


                                            //อัพเดทออนไลน์
                                            requireView().findViewById<TextView>(R.id.tvTimeOnline)
                                                .setText(
                                                    DateFormatUtils.getdate(
                                                        infoUser!!.online_at,
                                                        "yyyy-MM-dd HH:mm:ss"
                                                    )
                                                )
                                            // Dismissal comes after every update. Any exception
                                            // thrown earlier in this reply jumps to the catch,
                                            // which dismisses dia too, so the dialog closes
                                            // whether or not the parse succeeds.
                                            dia!!.dismiss()

                                        } catch (e: Exception) {
                                            dia!!.dismiss()

                                        }
                                    }

                                    // A failed info request only closes the dialog. The screen
                                    // keeps the values from its last successful load, or the
                                    // layout defaults.
                                    override fun fail(result: String?) {
                                        dia!!.dismiss()

                                    }
                                })

                        } else {

                        }

                    } catch (e: Exception) {
                        // Reached when the profile reply does not parse. The info request is then
                        // never sent.
                        dia!!.dismiss()
                    }
                }

                override fun fail(result: String?) {
                    dia!!.dismiss()
                }

            })


    }


    /**
     * Asks the server for the banner at the "SETTING" position and shows it in imgBanner. A click
     * on it opens the banner's link. When there is no banner, or the request fails, an empty load
     * is made so only the white placeholder shows.
     */
    @Throws(JSONException::class)
    fun getImgBanner() {



        var hashMap: MutableMap<String, Any> = java.util.HashMap()
        // The position key decides which banner the server returns. The value must match the one
        // the server knows for this screen.
        hashMap.put("position", "SETTING");
        getServiceConnection().post(
            true,
            Constants.URL_GET_BANNER,
            JSONObject(hashMap as MutableMap<String, Any>),
            object : ServiceApi.CallBackListener {

                override fun callback(result: String?) {
                    try {
                        var json = JSONObject(result)
                        var data = JsonData.getStringData(json, "data")

                        if (data.length > 0) {


                            var json = JSONObject(data)
                            var banner_url = JsonData.getStringData(json, "banner_url")
                            var link = JsonData.getStringData(json, "link")

                            // The image address is the image base address plus banner_url, with a
                            // white placeholder while it loads.
                            Glide.with(getContexts())
                                .load(Constants.HEAD_IMG + banner_url)
                                .placeholder(R.drawable.background_white)
                                .into(requireView().findViewById<ImageView>(R.id.imgBanner))



                            // Each successful reply replaces the click listener, so only the
                            // latest link is opened. An empty link makes the click do nothing.
                            requireView().findViewById<ImageView>(R.id.imgBanner).setOnClickListener {
                                if (link!!.length > 0) {
                                    val uris = Uri.parse(link)
                                    val intents = Intent()
                                    intents.action = Intent.ACTION_VIEW
                                    intents.data = uris
                                    getContexts().startActivity(intents)

                                }
                            }


                            // Dismissed only on the success path, in addition to getInfo's own
                            // dismiss, which runs first.
                            dia!!.dismiss()

                        } else {
                            // Loading an empty address makes Glide show the placeholder, which
                            // clears any banner left from an earlier load.
                            Glide.with(getContexts())
                                .load("")
                                .placeholder(R.drawable.background_white)
                                .into(requireView().findViewById<ImageView>(R.id.imgBanner))
                        }

                    } catch (e: Exception) {

                    }
                }

                // Same blank placeholder as the empty-data case, so a failed request also clears
                // any earlier banner.
                override fun fail(result: String?) {
                    Glide.with(getContexts())
                        .load("")
                        .placeholder(R.drawable.background_white)
                        .into(requireView().findViewById<ImageView>(R.id.imgBanner))
                }

            })

    }


    //เช็คคะแนนแนะนำเพื่อน
    fun getRecommendPoint() {
        // Reads recommend_point from the reply's data and builds the label text from the
        // refer_friend2 string, the amount and the baht string. Every path leaves the label's
        // visibility GONE, as onCreateView also set it.
        var hashMap = JSONObject()
        getServiceConnection().post(
            true,
            Constants.URL_GET_RECOMMEND_POINT,
            hashMap,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    try {
                        var json = JSONObject(result)
                        var data = JsonData.getStringData(json, "data")
                        if (data.length > 0) {
                            var recommend_point = JsonData.getStringData(JSONObject(data), "recommend_point")

                            requireView().findViewById<TextView>(R.id.tvRecommend).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tvRecommend)
                                .setText(getResources().getString(R.string.refer_friend2) + " " + recommend_point + " " + getResources().getString(R.string.baht))

                        } else {
                            requireView().findViewById<TextView>(R.id.tvRecommend).visibility = View.GONE
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun fail(result: String?) {
                    requireView().findViewById<TextView>(R.id.tvRecommend).visibility = View.GONE

                }
            })
    }

    /**
     * Asks the server whether the passcode is active and redraws the switch to match. Unlike most
     * requests here, the first argument to post is false.
     */
    fun checkStatus(){
        var hashMap = JSONObject()
        getServiceConnection().post(
            false,
            Constants.URL_CHECK_PASSCODE_STATUS,
            hashMap,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    try {
                        var json = JSONObject(result)
                        var data = JsonData.getStringData(json, "data")
                        if (data.length > 0) {
                            var status = JsonData.getIntData(JSONObject(data), "status")


                            // The switch is first reset to off and then drawn again from the
                            // status, so any state the reply does not cover ends up drawn off.
                            requireView().findViewById<LinearLayout>(R.id.viewSwNotiPin).setBackgroundResource(R.drawable.bg_rec_round_gray2)
                            requireView().findViewById<View>(R.id.view1Pin).setBackgroundResource(R.color.white)
                            requireView().findViewById<View>(R.id.view2Pin).setBackgroundResource(R.color.transparent)

                            // Status 1 draws the switch on and sets check2 true. Any other number,
                            // such as 0 or 2, draws it off with check2 false, so the next tap
                            // follows the server's state.
                            if(status==1){
                                check2 = true
                                requireView().findViewById<LinearLayout>(R.id.viewSwNotiPin).setBackgroundResource(R.drawable.bg_rec_round_orange)
                                requireView().findViewById<View>(R.id.view1Pin).setBackgroundResource(R.color.transparent)
                                requireView().findViewById<View>(R.id.view2Pin).setBackgroundResource(R.color.white)

                            }else{

                                check2 = false
                                requireView().findViewById<LinearLayout>(R.id.viewSwNotiPin).setBackgroundResource(R.drawable.bg_rec_round_gray2)
                                requireView().findViewById<View>(R.id.view1Pin).setBackgroundResource(R.color.white)
                                requireView().findViewById<View>(R.id.view2Pin).setBackgroundResource(R.color.transparent)

                            }

                        } else {
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun fail(result: String?) {

                }
            })
    }


    //เช็ค GPS
    @SuppressLint("MissingPermission")
    private fun showGPSDisabledAlertToUser() {
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(getContexts())
        alertDialogBuilder.setMessage(getContexts().resources.getString(R.string.warn14))
            .setCancelable(false)
            .setPositiveButton(getContexts().resources.getString(R.string.warn15),
                DialogInterface.OnClickListener { dialog, id ->
                    val callGPSSettingIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(callGPSSettingIntent)
                })

        val alert: AlertDialog = alertDialogBuilder.create()
        alert.show()
    }


    /**
     * Runs each time the page returns to the foreground: the GPS check, the badge count, the
     * location permissions, then getInfo and checkStatus. The four requests run asynchronously, so
     * their replies may arrive in any order.
     */
    override fun onResume() {
        super.onResume()

        // Only the GPS provider is checked. A device that uses network location alone still gets
        // the alert on every resume until GPS is turned on.
        var manager = getContexts().getSystemService(AppCompatActivity.LOCATION_SERVICE) as LocationManager
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        }

        var hashMap = JSONObject()
        // Reads count from the reply's data for the job badge. An empty or malformed data field
        // makes JSONObject throw, and the catch leaves the badge as it was.
        getServiceConnection().post(
            false,
            Constants.URL_NOTI_COUNT,
            hashMap,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    try {
                        var json = JSONObject(result)
                        var data = JsonData.getStringData(json, "data")

                        var count = JsonData.getIntData(JSONObject(data), "count")

                        requireView().findViewById<TextView>(R.id.tvCountJob).setText(count.toString())

                        // Zero hides the badge. Any other number, negative ones included, shows it
                        // with the number as text. For example, 3 shows "3".
                        if(count==0){
                            requireView().findViewById<LinearLayout>(R.id.viewCountJob).visibility = View.GONE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.viewCountJob).visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun fail(result: String?) {
                }
            })


        // Location permissions are requested on every resume. When both are granted, one location
        // update is requested and reported to the server.
        Dexter.withContext(getContexts())
            .withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ).withListener(object :
                MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // Both location permissions must be granted before the single location request
                    // is made. If either is denied, only a line is printed to standard output.
                    if (report.areAllPermissionsGranted()) {
                        println("AAAAA")
                        SingleShotLocationProvider.requestSingleUpdate(getContext(), SettingLocationCallback(this@FragmentSettingProvider))

                    } else {
                        println("AAAAA2222")

                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    TODO("Not yet implemented")
                }
            }).check()


        // Called on every resume, so the whole profile, banner and class state is reloaded each
        // time the user comes back from another screen.
        getInfo()
        checkStatus()

    }


    /**
     * Any successful reply opens the popup dialog, whatever the body says. A failure shows
     * nothing. onCreateView only calls this when the stored hide flag is not "1".
     */
    fun getNotiPopUp() {
        getServiceConnection().get(
            true,
            Constants.URL_CHECK_MY_NOTI_POPUP,
            object : ServiceApi.CallBackListener {

                override fun callback(result: String?) {
                    // A new dialog instance is created for each successful reply, under the tag
                    // also used by checkLine.
                    var pp = DialogNotiPopUpWorkerPage1()
                    pp.show(
                        (getContexts() as AppCompatActivity).supportFragmentManager,
                        "MyCustomFragment"
                    )
                }

                override fun fail(result: String?) {
                }
            })

    }


    /**
     * Any successful reply from the connection-check address opens DialogConnectLine, whatever the
     * body contains. A failure shows nothing.
     */
    fun checkLine() {
        getServiceConnection().get(
            true,
            Constants.URL_CHECK_LINE,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    // Shown through the activity's fragment manager under the same tag as the
                    // notification popup, so both dialogs can be on screen together.
                    var pp = DialogConnectLine()
                    pp.show(
                        (getContexts() as AppCompatActivity).supportFragmentManager,
                        "MyCustomFragment"
                    )

                }

                override fun fail(result: String?) {

                }
            })

    }
}
