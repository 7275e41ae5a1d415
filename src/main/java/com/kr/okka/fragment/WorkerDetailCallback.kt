/*
 * Turns a worker profile response into screen state on FragmentProfileProvider: the parsed
 * infoUser feeds the avatar, the banner slider, the stats and the body fields. The static
 * FragmentProfileProvider.manu and tab then choose which section is shown and which list the
 * fragment is asked to load. Afterwards it clears ActivityMainProvider.tab when it is 1, counts
 * eleven profile items to toggle the warning, and finally calls getImgBanner. Everything it
 * touches lives on the fragment, such as infoUser, sliderItemList, adapter, listPost, currentPage2
 * and dia, and the view calls expect the main thread.
 */
package com.kr.okka.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.draggable.library.extension.ImageViewerHelper
import com.kr.okka.R
import com.kr.okka.activity.ActivityMainProvider
import com.kr.okka.activity.ActivityReviewWorker
import com.kr.okka.model.SliderItem
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Binds the worker detail JSON to the profile screen. Nearly every step has its own try, so a
 * missing view or a null field hit by !! skips only that step and the rest still run.
 */
class WorkerDetailCallback(val provider: FragmentProfileProvider): ServiceApi.CallBackListener {
    /**
     * The raw result is read only by JsonParser.parseWorkerInfoDetail. Every later step works from
     * provider.infoUser, and fail below is the other path that closes dia.
     */
    override fun callback(result: String) {
        // infoUser is replaced before any view is read, so every step below sees this response,
        // not the previous one.
        provider.infoUser = JsonParser.parseWorkerInfoDetail(result)
        try {
            // Glide binds profile_image to the round avatar, with the app icon as the placeholder
            // until the image arrives.
            Glide.with(provider.context!!).load(provider.infoUser?.profile_image).placeholder(R.drawable.icon).into(provider.requireView().findViewById<CircleImageView>(R.id.img))
        }catch (e: Exception){}
        try {
            // The listener reads infoUser when tapped, not when attached, so a tap always uses the
            // latest response. A null or empty profile_image makes the tap do nothing; otherwise
            // the viewer opens on that single image at index 0.
            provider.requireView().findViewById<CircleImageView>(R.id.img).setOnClickListener {
                if(provider.infoUser?.profile_image.isNullOrEmpty())return@setOnClickListener
                val imgs = ArrayList<String>();
                imgs.add(provider.infoUser?.profile_image.toString());
                ImageViewerHelper.showImages(provider.contexts,imgs,0)
            }
        }catch (e: Exception){}
        try {
            // The reject panel is hidden first and shown again only when both conditions hold, so
            // a panel from an earlier response does not stay on screen.
            provider.requireView().findViewById<LinearLayout>(R.id.viewReject).setVisibility(View.GONE)
            // The remark text is set before the check, even when the panel will stay hidden. A
            // null remark with status_card "0" throws at !! and likewise leaves the panel hidden.
            provider.requireView().findViewById<TextView>(R.id.tvReject).setText(provider.infoUser?.remark_reject)
            // Shown only when status_card is "0" and a non-empty remark exists.
            if(provider.infoUser?.status_card=="0" && provider.infoUser?.remark_reject!!.isNotEmpty()){
                provider.requireView().findViewById<LinearLayout>(R.id.viewReject).setVisibility(View.VISIBLE)
            }
        }catch (e: Exception){}
        try {
            // banner_1 doubles as the header background, with the dot drawable as its placeholder.
            Glide.with(provider.context!!).load(provider.infoUser?.banner_1).placeholder(R.drawable.dot_background).into(provider.requireView().findViewById<ImageView>(R.id.imgBackground))
        }catch (e: Exception){}
        try {
            // As with the avatar, a tap opens banner_1 in the viewer only when it is non-empty.
            // This listener shares a try with the slider clear, so if the imgBackground lookup
            // throws, the clear is skipped and the refill below appends to the earlier slides.
            provider.requireView().findViewById<ImageView>(R.id.imgBackground).setOnClickListener {
                if(provider.infoUser?.banner_1.isNullOrEmpty())return@setOnClickListener
                val imgs = ArrayList<String>();
                imgs.add(provider.infoUser?.banner_1.toString());
                ImageViewerHelper.showImages(provider.contexts,imgs,0)
            }
            // The slider list is emptied before it is refilled below, so repeated callbacks do not
            // pile up slides.
            provider.sliderItemList!!.clear()
        }catch (e: Exception){}
        try {
            // Slides keep banner order 1 to 4, and empty URLs are skipped. A null banner throws
            // out of this block, so later banners and renewItems are skipped for this response.
            if (provider.infoUser?.banner_1!!.isNotEmpty()) {
                val sliderItem= SliderItem()
                sliderItem.setImageUrl(provider.infoUser?.banner_1)
                provider.sliderItemList!!.add(sliderItem)
            }
            if (provider.infoUser?.banner_2!!.isNotEmpty()) {
                val sliderItem= SliderItem()
                sliderItem.setImageUrl(provider.infoUser?.banner_2)
                provider.sliderItemList!!.add(sliderItem)
            }
            if (provider.infoUser?.banner_3!!.isNotEmpty()) {
                val sliderItem= SliderItem()
                sliderItem.setImageUrl(provider.infoUser?.banner_3)
                provider.sliderItemList!!.add(sliderItem)
            }
            if (provider.infoUser?.banner_4!!.isNotEmpty()) {
                val sliderItem= SliderItem()
                sliderItem.setImageUrl(provider.infoUser?.banner_4)
                provider.sliderItemList!!.add(sliderItem)
            }
            // For example, with banner_1 and banner_3 set and banner_2 and banner_4 empty, the
            // fragment's list holds two slides and that list is passed to renewItems.
            provider.adapter!!.renewItems(provider.sliderItemList!!)
        }catch (e: Exception){}
        try {
            // A null first_name or mobile clears the field, because TextView shows a null text as
            // empty. The same holds for the other setText calls fed from nullable fields.
            provider.requireView().findViewById<TextView>(R.id.tvName).setText(provider.infoUser?.first_name)
            provider.requireView().findViewById<TextView>(R.id.tvUsername).setText(provider.infoUser?.mobile)
        }catch (e: Exception){}
        try {
            // Whatever Utils.getAge returns for birthdate is shown through toString; if the call
            // throws, tvAge keeps its previous text.
            provider.requireView().findViewById<TextView>(R.id.tvAge).setText(Utils.getAge(provider.infoUser?.birthdate).toString())
        }catch (e: Exception){}
        try {
            // An id of "1" shows the male icon and "2" the female icon. Any other value, or a null
            // sex_id, hides the icon.
            val idSex = provider.infoUser?.sex_id?.id;
            if(idSex=="1"){
                provider.requireView().findViewById<ImageView>(R.id.imgSex).setVisibility(View.VISIBLE)
                provider.requireView().findViewById<ImageView>(R.id.imgSex).setImageResource(R.drawable.icn12_gender_male)
            }else if(idSex=="2"){
                provider.requireView().findViewById<ImageView>(R.id.imgSex).setVisibility(View.VISIBLE)
                provider.requireView().findViewById<ImageView>(R.id.imgSex).setImageResource(R.drawable.icn12_gender_female)
            }else{
                provider.requireView().findViewById<ImageView>(R.id.imgSex).setVisibility(View.GONE)
            }
        }catch (e: Exception){}
        try {
            // Both labels come from string resources and so follow the current locale. A null
            // user_id or refNo is appended as the text "null", giving the label followed by " :
            // null".
            provider.requireView().findViewById<TextView>(R.id.tvId).setText(provider.resources.getString(R.string.id) + " : " + provider.infoUser?.user_id);
            provider.requireView().findViewById<TextView>(R.id.tvRefNo).setText(provider.resources.getString(R.string.ref_no) + " " + provider.infoUser?.refNo);

        }catch (e: Exception){}
        try {
            // A null province clears tvLocation.
            provider.requireView().findViewById<TextView>(R.id.tvLocation).setText(provider.infoUser?.province)
            // tvPoint is set to "0" here as a default. The block below overwrites it, but if that
            // block throws, "0" stays.
            provider.requireView().findViewById<TextView>(R.id.tvPoint).setText("0")
        }catch (e: Exception){}
        try {
            // Zero credits, or no parsed info, shows "0". Otherwise the value uses grouping and
            // two decimals, for example 12345 becomes "12,345.00" (separators follow the default
            // locale).
            if (provider.infoUser?.credits_remaining == 0) {
                provider.requireView().findViewById<TextView>(R.id.tvPoint).setText("0")
            } else if (provider.infoUser == null) {
                provider.requireView().findViewById<TextView>(R.id.tvPoint).setText("0")
            } else {
                val new_point: Double = provider.infoUser?.credits_remaining!!.toDouble()*1.0
                provider.requireView().findViewById<TextView>(R.id.tvPoint).setText(String.format("%,.2f", new_point))
            }
        }catch (e: Exception){}
        try {
            // Same rule as credits: 0 or no info shows "0", otherwise 1500 becomes "1,500.00".
            if (provider.infoUser?.tip == 0) {
                provider.requireView().findViewById<TextView>(R.id.tvTip).setText("0")
            } else if (provider.infoUser == null) {
                provider.requireView().findViewById<TextView>(R.id.tvTip).setText("0")
            } else {
                val new_point: Double = provider.infoUser?.tip!!.toDouble()*1.0
                provider.requireView().findViewById<TextView>(R.id.tvTip).setText(String.format("%,.2f", new_point))
            }
        }catch (e: Exception){}
        try {
            // A null infoUser also passes this check, because null != 0. score!! then throws and
            // tvScore keeps its old text. Example: score 8 gives "8.0/10".
            if (provider.infoUser?.num_review!=0) {
                val new_point: Double = provider.infoUser?.score!!.toDouble()*1.0
                provider.requireView().findViewById<TextView>(R.id.tvScore).setText(String.format("%,.1f", new_point)+"/10")
            } else {
                // A num_review of exactly 0 shows "-" in place of a score, whatever score holds.
                provider.requireView().findViewById<TextView>(R.id.tvScore).setText("-")
            }
        }catch (e: Exception){}
        try {
            // num_review is shown as is, so a null count is rendered as the text "null".
            provider.requireView().findViewById<TextView>(R.id.tvReview).setText(provider.infoUser?.num_review.toString() + " "+provider.resources.getString(R.string.review))
        }catch (e: Exception){}
        try {
            // setOnClickListener replaces any listener from an earlier response, so a tap opens
            // the review screen once. The intent is built at tap time from the current infoUser.
            provider.requireView().findViewById<LinearLayout>(R.id.viewScore).setOnClickListener{
                val intent = Intent(provider.context, ActivityReviewWorker::class.java)
                // The id is passed as a string extra under "user_id". A null id becomes the text
                // "null".
                intent.putExtra("user_id", provider.infoUser?.user_id.toString()+"")
                provider.context!!.startActivity(intent)
            }
        }catch (e: Exception){}
        try {
            // EN and ZH pick their own names. Any other or null language falls back to the _th
            // name.
            if(provider.infoUser?.language=="EN"){
                // The names come from the nested sex_id object, so a null sex_id clears tvSex
                // whichever language matches.
                provider.requireView().findViewById<TextView>(R.id.tvSex).setText(provider.infoUser?.sex_id?.sex_name_en)
            }else if(provider.infoUser?.language=="ZH"){
                provider.requireView().findViewById<TextView>(R.id.tvSex).setText(provider.infoUser?.sex_id?.sex_name_zh)
            }else{
                provider.requireView().findViewById<TextView>(R.id.tvSex).setText(provider.infoUser?.sex_id?.sex_name_th)
            }
        }catch (e: Exception){}
        try {
            // An empty weight shows "0 kg". A null weight throws at !! and leaves tvKg unchanged.
            if(provider.infoUser?.weight!!.isEmpty()){
                provider.requireView().findViewById<TextView>(R.id.tvKg).setText("0 kg")
            }else{
                provider.requireView().findViewById<TextView>(R.id.tvKg).setText(provider.infoUser?.weight+" kg")
            }
        }catch (e: Exception){}
        try {
            // Height follows the weight rule: empty shows "0 cm", "165" shows "165 cm", and a null
            // height throws at !! and leaves tvCm as it was.
            if(provider.infoUser?.height!!.isEmpty()){
                provider.requireView().findViewById<TextView>(R.id.tvCm).setText("0 cm")
            }else{
                provider.requireView().findViewById<TextView>(R.id.tvCm).setText(provider.infoUser?.height+" cm")
            }
        }catch (e: Exception){}
        try {
            // Empty measurements become "0", so chest "34", waist "" and hip "36" show "34-0-36".
            var a=provider.infoUser?.shape_chest!!;
            var b=provider.infoUser?.shape_waist!!;
            var c=provider.infoUser?.shape_hip!!;
            if(a.isEmpty())a="0";
            if(b.isEmpty())b="0";
            if(c.isEmpty())c="0";
            provider.requireView().findViewById<TextView>(R.id.tvShape).setText(a+"-"+b+"-"+c)
        }catch (e: Exception){}
        try {
//            "covid_vaccine": "0" คือ ไม่ได้ฉีด วัคซีน
//            "covid_vaccine": "1" คือ ฉีดไม่ครบ
//            "covid_vaccine": "2" คือ ฉีดครบ
            if(provider.infoUser?.covid_vaccine=="0"){
                provider.requireView().findViewById<TextView>(R.id.tvVac).setText(R.string.not_injected)
            }else if(provider.infoUser?.covid_vaccine=="1"){
                provider.requireView().findViewById<TextView>(R.id.tvVac).setText(R.string.incomplete_injection)
            }else if(provider.infoUser?.covid_vaccine=="2"){
                provider.requireView().findViewById<TextView>(R.id.tvVac).setText(R.string.injected)
            }
        }catch (e: Exception){}
        try {
            // fan is shown through toString, so a count of 12 displays "12" and a null count
            // displays "null".
            provider.requireView().findViewById<TextView>(R.id.tvFan).setText(provider.infoUser?.fan.toString())

            // "00:00:00" is shown as "-". Any other value, including null, is shown as its string.
            if(provider.infoUser?.response_time.toString() == "00:00:00") provider.requireView().findViewById<TextView>(R.id.tvTime).setText("-")
            else provider.requireView().findViewById<TextView>(R.id.tvTime).setText(provider.infoUser?.response_time.toString())
        }catch (e: Exception){}
        try {
                // The loading dialog is closed only after all header fields are bound.
                provider.dia!!.dismiss();
        }catch (e: Exception){}

        // manu picks the visible section: 0 is the timeline, 1 is buddies, 2 is info. Other values
        // change no section views.
        if (FragmentProfileProvider.manu == 0) {
            try {
                // Each mode sets the same group of btnNewPost, btnAddBuddy, viewBuddy and
                // viewInfo, so nothing from the previously chosen mode stays visible; only the
                // timeline shows btnNewPost.
                provider.requireView().findViewById<LinearLayout>(R.id.btnNewPost).setVisibility(View.VISIBLE)
                provider.requireView().findViewById<LinearLayout>(R.id.btnAddBuddy).setVisibility(View.GONE)
                provider.requireView().findViewById<LinearLayout>(R.id.viewBuddy).setVisibility(View.GONE)
                provider.requireView().findViewById<LinearLayout>(R.id.viewInfo).setVisibility(View.GONE)
            }catch (e: Exception){}
            try {
                // The active top tab gets the bg_text_select text colour and the rounded white
                // background, and the other two get white text on a transparent background. The
                // buddy and info branches apply the same pattern to their own tab.
                provider.requireView().findViewById<TextView>(R.id.tvBuddy).setTextColor(ContextCompat.getColor(provider.contexts, R.color.white))
                provider.requireView().findViewById<TextView>(R.id.tvInfo).setTextColor(ContextCompat.getColor(provider.contexts, R.color.white))
                provider.requireView().findViewById<TextView>(R.id.tvTimeLine).setTextColor(ContextCompat.getColor(provider.contexts, R.color.bg_text_select))
                provider.requireView().findViewById<LinearLayout>(R.id.btnTimeLine).setBackgroundResource(R.drawable.bg_rec_round_white3)
                provider.requireView().findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.color.transparent)
                provider.requireView().findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.color.transparent)
            }catch (e: Exception){}
            try {
                // In timeline mode only list is visible; list2, list3 and list4 belong to the
                // three buddy sub-tabs.
                provider.requireView().findViewById<RecyclerView>(R.id.list).setVisibility(View.VISIBLE)
                provider.requireView().findViewById<RecyclerView>(R.id.list2).setVisibility(View.GONE)
                provider.requireView().findViewById<RecyclerView>(R.id.list3).setVisibility(View.GONE)
                provider.requireView().findViewById<RecyclerView>(R.id.list4).setVisibility(View.GONE)
                // Paging restarts at page 1 on every refresh. The load-more listener increments
                // first, so its first tap asks for page 2.
                provider.currentPage2 = 1
                provider.bak=false
                provider.requireView().findViewById<LinearLayout>(R.id.btnLoadMore).setVisibility(View.VISIBLE)
                // Refresh
                provider.adapterPost!!.clear()
                // The adapter and the fragment's backing list are both emptied, so the first page
                // starts from no posts instead of appending to the previous load.
                provider.listPost!!.clear()
                // A fresh vertical LinearLayoutManager is attached on every refresh, replacing the
                // previous one.
                val layoutManager = LinearLayoutManager(provider.contexts, RecyclerView.VERTICAL, false)
                provider.requireView().findViewById<RecyclerView>(R.id.list).setLayoutManager(layoutManager)
                // Each further tap asks for the next page, 3 then 4, until a new response resets
                // currentPage2 to 1 and attaches a fresh listener.
                provider.requireView().findViewById<LinearLayout>(R.id.btnLoadMore).setOnClickListener {
                    provider.currentPage2++
                    provider.getTimeLine()
                }
            }catch (e: Exception){}
            try {
                // The first page is requested only after paging state and the layout manager are
                // reset.
                provider.getTimeLine()
            }catch (e: Exception){}
        }else if (FragmentProfileProvider.manu == 1) {
            try {
                provider.requireView().findViewById<LinearLayout>(R.id.btnNewPost).setVisibility(View.GONE)
                provider.requireView().findViewById<LinearLayout>(R.id.btnAddBuddy).setVisibility(View.VISIBLE)
                provider.requireView().findViewById<LinearLayout>(R.id.viewBuddy).setVisibility(View.VISIBLE)
                provider.requireView().findViewById<LinearLayout>(R.id.viewInfo).setVisibility(View.GONE)
            }catch (e: Exception){}
            try {
                provider.requireView().findViewById<TextView>(R.id.tvBuddy).setTextColor(ContextCompat.getColor(provider.contexts, R.color.bg_text_select))
                provider.requireView().findViewById<TextView>(R.id.tvInfo).setTextColor(ContextCompat.getColor(provider.contexts, R.color.white))
                provider.requireView().findViewById<TextView>(R.id.tvTimeLine).setTextColor(ContextCompat.getColor(provider.contexts, R.color.white))
                provider.requireView().findViewById<LinearLayout>(R.id.btnTimeLine).setBackgroundResource(R.color.transparent)
                provider.requireView().findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.drawable.bg_rec_round_white3)
                provider.requireView().findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.color.transparent)
            }catch (e: Exception){}
            // The sub-tab picks the list: 0 shows list2 and loads all buddies, 1 shows list3 and
            // loads waiting ones, 2 shows list4 and loads answered ones.
            if (FragmentProfileProvider.tab == 0) {
                // A tab value outside 0 to 2 matches no sub-tab branch, so no buddy list is shown
                // or loaded, although the buddy panel above is already visible.
                try {
                    // The active sub-tab gets bg_text_select text and its underline, and the other
                    // two turn gray_progress with their underlines hidden. The same rule holds in
                    // the tab 1 and tab 2 branches.
                    provider.requireView().findViewById<TextView>(R.id.tvBuddyWait).setTextColor(ContextCompat.getColor(provider.contexts, R.color.gray_progress))
                    provider.requireView().findViewById<TextView>(R.id.tvBuddyAnswer).setTextColor(ContextCompat.getColor(provider.contexts, R.color.gray_progress))
                    provider.requireView().findViewById<TextView>(R.id.tvBuddyAll).setTextColor(ContextCompat.getColor(provider.contexts, R.color.bg_text_select))
                }catch (e: Exception){}
                try {
                    provider.requireView().findViewById<View>(R.id.lineBuddyAnswer).setVisibility(View.GONE)
                    provider.requireView().findViewById<View>(R.id.lineBuddyWait).setVisibility(View.GONE)
                    provider.requireView().findViewById<View>(R.id.lineBuddyAll).setVisibility(View.VISIBLE)
                    provider.requireView().findViewById<RecyclerView>(R.id.list).setVisibility(View.GONE)
                    provider.requireView().findViewById<RecyclerView>(R.id.list2).setVisibility(View.VISIBLE)
                    provider.requireView().findViewById<RecyclerView>(R.id.list3).setVisibility(View.GONE)
                    provider.requireView().findViewById<RecyclerView>(R.id.list4).setVisibility(View.GONE)
                    // The load is requested last in this try, after list2 is visible, so a failed
                    // view lookup above also skips getBuddyAll. The same holds for getBuddyWait
                    // and getBuddyAnswer below.
                    provider.getBuddyAll()
                }catch (e: Exception){}
            }else if (FragmentProfileProvider.tab == 1) {

                // Like the other steps, the tab 1 and tab 2 branches and the manu 2 branch each
                // have a try. An exception here skips only the rest of that branch, so the tab
                // reset, the completion count and getImgBanner below still run.
                try {
                provider.requireView().findViewById<TextView>(R.id.tvBuddyAnswer).setTextColor(ContextCompat.getColor(provider.contexts, R.color.gray_progress))
                provider.requireView().findViewById<TextView>(R.id.tvBuddyAll).setTextColor(ContextCompat.getColor(provider.contexts, R.color.gray_progress))
                provider.requireView().findViewById<TextView>(R.id.tvBuddyWait).setTextColor(ContextCompat.getColor(provider.contexts, R.color.bg_text_select))

                provider.requireView().findViewById<View>(R.id.lineBuddyAnswer).setVisibility(View.GONE)
                provider.requireView().findViewById<View>(R.id.lineBuddyAll).setVisibility(View.GONE)
                provider.requireView().findViewById<View>(R.id.lineBuddyWait).setVisibility(View.VISIBLE)

                provider.requireView().findViewById<RecyclerView>(R.id.list).setVisibility(View.GONE)
                provider.requireView().findViewById<RecyclerView>(R.id.list2).setVisibility(View.GONE)
                provider.requireView().findViewById<RecyclerView>(R.id.list3).setVisibility(View.VISIBLE)
                provider.requireView().findViewById<RecyclerView>(R.id.list4).setVisibility(View.GONE)
                provider.getBuddyWait()
                }catch (e: Exception){}
            }else if (FragmentProfileProvider.tab == 2){
                try {

                provider.requireView().findViewById<TextView>(R.id.tvBuddyWait).setTextColor(ContextCompat.getColor(provider.contexts, R.color.gray_progress))
                provider.requireView().findViewById<TextView>(R.id.tvBuddyAll).setTextColor(ContextCompat.getColor(provider.contexts, R.color.gray_progress))
                provider.requireView().findViewById<TextView>(R.id.tvBuddyAnswer).setTextColor(ContextCompat.getColor(provider.contexts, R.color.bg_text_select))

                provider.requireView().findViewById<View>(R.id.lineBuddyWait).setVisibility(View.GONE)
                provider.requireView().findViewById<View>(R.id.lineBuddyAll).setVisibility(View.GONE)
                provider.requireView().findViewById<View>(R.id.lineBuddyAnswer).setVisibility(View.VISIBLE)

                provider.requireView().findViewById<RecyclerView>(R.id.list).setVisibility(View.GONE)
                provider.requireView().findViewById<RecyclerView>(R.id.list2).setVisibility(View.GONE)
                provider.requireView().findViewById<RecyclerView>(R.id.list3).setVisibility(View.GONE)
                provider.requireView().findViewById<RecyclerView>(R.id.list4).setVisibility(View.VISIBLE)

                provider.getBuddyAnswer()
                }catch (e: Exception){}
            }
        }else if (FragmentProfileProvider.manu == 2) {
            try {

            // Info mode requests no list: it only shows viewInfo, highlights the info tab and
            // hides all four lists. The lists are not cleared, so their items stay in place out of
            // sight.
            provider.requireView().findViewById<LinearLayout>(R.id.btnNewPost).setVisibility(View.GONE)
            provider.requireView().findViewById<LinearLayout>(R.id.btnAddBuddy).setVisibility(View.GONE)
            provider.requireView().findViewById<LinearLayout>(R.id.viewBuddy).setVisibility(View.GONE)
            provider.requireView().findViewById<LinearLayout>(R.id.viewInfo).setVisibility(View.VISIBLE)

            provider.requireView().findViewById<TextView>(R.id.tvBuddy).setTextColor(ContextCompat.getColor(provider.contexts, R.color.white))
            provider.requireView().findViewById<TextView>(R.id.tvInfo).setTextColor(ContextCompat.getColor(provider.contexts, R.color.bg_text_select))
            provider.requireView().findViewById<TextView>(R.id.tvTimeLine).setTextColor(ContextCompat.getColor(provider.contexts, R.color.white))
            provider.requireView().findViewById<LinearLayout>(R.id.btnTimeLine).setBackgroundResource(R.color.transparent)
            provider.requireView().findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.color.transparent)
            provider.requireView().findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.drawable.bg_rec_round_white3)

            provider.requireView().findViewById<RecyclerView>(R.id.list).setVisibility(View.GONE)
            provider.requireView().findViewById<RecyclerView>(R.id.list2).setVisibility(View.GONE)
            provider.requireView().findViewById<RecyclerView>(R.id.list3).setVisibility(View.GONE)
            provider.requireView().findViewById<RecyclerView>(R.id.list4).setVisibility(View.GONE)
            }catch (e: Exception){}
        }
        // ActivityMainProvider.tab is cleared after one profile load, so a value of 1 affects only
        // the next load.
        if (ActivityMainProvider.tab == 1) {
            ActivityMainProvider.tab=0;
        }

        // Counts completed profile items; the warning hides only when all 11 are done
        var i=0;
        try {
            // Each filled item adds one to i and hides its prompt. An empty item shows the prompt
            // instead.
            if(provider.infoUser?.profile_image!!.isNotEmpty()){
                i+=1;
                provider.requireView().findViewById<TextView>(R.id.tvUploadProfile).setVisibility(View.GONE)
            }else{
                provider.requireView().findViewById<TextView>(R.id.tvUploadProfile).setVisibility(View.VISIBLE)
            }
        }catch (e: Exception){}
        try {
            // Each banner is one item. A null banner throws at !!, so its prompt keeps its
            // previous visibility and i is not increased, which alone keeps the warning on.
            if(provider.infoUser?.banner_1!!.isNotEmpty()){
                i+=1;
                provider.requireView().findViewById<TextView>(R.id.tvUploadBanner1).setVisibility(View.GONE)
            }else{
                provider.requireView().findViewById<TextView>(R.id.tvUploadBanner1).setVisibility(View.VISIBLE)
            }
        }catch (e: Exception){}
        try {
            if(provider.infoUser?.banner_2!!.isNotEmpty()){
                i+=1;
                provider.requireView().findViewById<TextView>(R.id.tvUploadBanner2).setVisibility(View.GONE)
            }else{
                provider.requireView().findViewById<TextView>(R.id.tvUploadBanner2).setVisibility(View.VISIBLE)
            }
        }catch (e: Exception){}
        try {
            if(provider.infoUser?.banner_3!!.isNotEmpty()){
                i+=1;
                provider.requireView().findViewById<TextView>(R.id.tvUploadBanner3).setVisibility(View.GONE)
            }else{
                provider.requireView().findViewById<TextView>(R.id.tvUploadBanner3).setVisibility(View.VISIBLE)
            }
        }catch (e: Exception){}

        try {
            if(provider.infoUser?.banner_4!!.isNotEmpty()){
                i+=1;
                provider.requireView().findViewById<TextView>(R.id.tvUploadBanner4).setVisibility(View.GONE)
            }else{
                provider.requireView().findViewById<TextView>(R.id.tvUploadBanner4).setVisibility(View.VISIBLE)
            }
        }catch (e: Exception){}

        try {
            // Weight and height share one try, and both !! reads come before any check. A null in
            // either throws, so neither item is counted for this response.
            var a=provider.infoUser?.weight!!
            var b=provider.infoUser?.height!!
            if(a.isEmpty())a="0"
            if(b.isEmpty())b="0"
            // Empty and "0" both count as missing, so a weight of "0" still shows the prompt.
            if(a=="0"){
                provider.requireView().findViewById<TextView>(R.id.tvInputWeight).setVisibility(View.VISIBLE)
            }else{
                i+=1;
                provider.requireView().findViewById<TextView>(R.id.tvInputWeight).setVisibility(View.GONE)
            }
            // For example, weight "55" and height "" add one to i, hide the weight prompt and show
            // the height prompt.
            if(b=="0"){
                provider.requireView().findViewById<TextView>(R.id.tvInputHeight).setVisibility(View.VISIBLE)
            }else{
                i+=1;
                provider.requireView().findViewById<TextView>(R.id.tvInputHeight).setVisibility(View.GONE)
            }
        }catch (e: Exception){}

        try {
            // These are the same fields read for tvShape above; a null among them throws and
            // leaves the shape item uncounted.
            var a=provider.infoUser?.shape_chest!!;
            var b=provider.infoUser?.shape_waist!!;
            var c=provider.infoUser?.shape_hip!!;
            if(a.isEmpty())a="0";
            if(b.isEmpty())b="0";
            if(c.isEmpty())c="0";
            // Shape counts as a single item, and only when chest, waist and hip are all non-zero.
            if(a!="0"&&b!="0"&&c!="0"){
                i+=1;
                provider.requireView().findViewById<TextView>(R.id.tvInputShape).setVisibility(View.GONE)
            }else{
                provider.requireView().findViewById<TextView>(R.id.tvInputShape).setVisibility(View.VISIBLE)
            }
        }catch (e: Exception){}
        try {
            // A null minimum_price throws here, so the price prompt keeps its previous visibility
            // and no item is counted.
            var a=provider.infoUser?.minimum_price!!
            if(a.isEmpty())a="0"
            // As with weight, an empty price and "0" are both treated as not set.
            if(a=="0"){
                provider.requireView().findViewById<TextView>(R.id.tvInputPrice).setVisibility(View.VISIBLE)
            }else{
                i+=1;
                provider.requireView().findViewById<TextView>(R.id.tvInputPrice).setVisibility(View.GONE)
            }
        }catch (e: Exception){}

        try {
            // Only an exact 0 counts as missing. A null count with no info differs from 0, so it
            // is counted as done.
            if(provider.infoUser?.provinces_count==0){
                provider.requireView().findViewById<TextView>(R.id.tvInputArea).setVisibility(View.VISIBLE)
            }else{
                i+=1;
                provider.requireView().findViewById<TextView>(R.id.tvInputArea).setVisibility(View.GONE)
            }
            // Only "0" shows the card prompt. Any other status, including null, counts as done.
            if(provider.infoUser?.status_card=="0"){
                provider.requireView().findViewById<TextView>(R.id.tvUpdateCard).setVisibility(View.VISIBLE)
            }else{
                i+=1;
                provider.requireView().findViewById<TextView>(R.id.tvUpdateCard).setVisibility(View.GONE)
            }
        }catch (e: Exception){}

        try {
            // Eleven items are counted: profile image, four banners, weight, height, shape, price,
            // area and card. A step that throws adds nothing, so any failed check keeps the
            // warning visible.
            if(i!=11){
                // For example, a profile complete except for banner_4 reaches an i of 10, so the
                // warning stays visible.
                provider.requireView().findViewById<LinearLayout>(R.id.viewWarning).setVisibility(View.VISIBLE)
            }else{
                provider.requireView().findViewById<LinearLayout>(R.id.viewWarning).setVisibility(View.GONE)
            }
        }catch (e: Exception){}

        try {
            // Banners are requested last, after the counts and prompts above are settled.
            provider.getImgBanner();
        }catch (e: Exception){}
    }
    override fun fail(result: String) {
        // On failure only the dialog is closed. Views keep whatever the previous successful
        // response set.
        provider.dia!!.dismiss();
    }
}
