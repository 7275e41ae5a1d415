/*
 * Runs as the ServiceApi reply handler for the profile info request on
 * ActivityEditProfileProvider. The reply is parsed into editProfile.infoUser and then copied field
 * by field into the form. The vaccine type and price go through the screen's own setters, so they
 * look as if they were picked by hand. The province list is the shared static listProvince and is
 * replaced as a whole. The click listeners are wired after the try block, so they exist even when
 * parsing fails. The screen must create the progress dialog dia before the request, because it is
 * closed on both success and failure.
 */
package com.kr.okka.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.kr.okka.R
import com.kr.okka.select.DialogMoney
import com.kr.okka.select.DialogProvince3
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Fills the edit-profile form from the user's info: names, body sizes, minimum price, vaccine
 * type, service areas and the stored pictures. It also wires the vaccine type buttons, the price
 * (DialogMoney "setting") and the area list (DialogProvince3), which call back into the screen.
 */
class ProfileInfoCallBackListener(private val editProfile: ActivityEditProfileProvider) : ServiceApi.CallBackListener {
    override fun callback(result: String) {
        try {
            editProfile.infoUser = JsonParser.parseInfoUser(result)
            // If the parsed info is null, this !! throws, and the catch skips all of the form
            // filling but not the listener wiring below.
            val infoUser = editProfile.infoUser!!

            editProfile.findViewById<EditText>(R.id.edtName).setText(infoUser.first_name)
            editProfile.findViewById<EditText>(R.id.edtNameEng).setText(infoUser.first_name_eng)
            editProfile.findViewById<EditText>(R.id.edtWait).setText(infoUser.shape_waist)
            editProfile.findViewById<EditText>(R.id.edtHip).setText(infoUser.shape_hip)
            editProfile.findViewById<EditText>(R.id.edtChest).setText(infoUser.shape_chest)
            editProfile.findViewById<EditText>(R.id.edtWeight).setText(infoUser.weight)
            editProfile.findViewById<EditText>(R.id.edtHeight).setText(infoUser.height)

            // Stored pictures are full URLs; an empty one keeps the layout's placeholder.
            if (!infoUser.profile_image.isNullOrEmpty())
                Glide.with(editProfile).load(infoUser.profile_image).into(editProfile.findViewById<CircleImageView>(R.id.img))
            if (!infoUser.bg_image.isNullOrEmpty())
                Glide.with(editProfile).load(infoUser.bg_image).into(editProfile.findViewById<ImageView>(R.id.imgBackground))
            if (!infoUser.banner_1.isNullOrEmpty())
                Glide.with(editProfile).load(infoUser.banner_1).into(editProfile.findViewById<ImageView>(R.id.img1))
            if (!infoUser.banner_2.isNullOrEmpty())
                Glide.with(editProfile).load(infoUser.banner_2).into(editProfile.findViewById<ImageView>(R.id.img2))
            if (!infoUser.banner_3.isNullOrEmpty())
                Glide.with(editProfile).load(infoUser.banner_3).into(editProfile.findViewById<ImageView>(R.id.img3))
            if (!infoUser.banner_4.isNullOrEmpty())
                Glide.with(editProfile).load(infoUser.banner_4).into(editProfile.findViewById<ImageView>(R.id.img4))
            // The ID-card warning stays only while no card has been sent.
            if (!infoUser.id_card.isNullOrEmpty()) {
                Glide.with(editProfile).load(infoUser.id_card).into(editProfile.findViewById<ImageView>(R.id.imgIdCard))
                editProfile.findViewById<ImageView>(R.id.imgWarnCard).visibility = View.GONE
            }

            // A stored minimum price is shown the same way as one picked in DialogMoney.
            if (!infoUser.minimum_price.isNullOrEmpty()) {
                editProfile.onSelectMoneyValue(infoUser.minimum_price)
            }

            // covid_vaccine "0", "1" and "2" (none, partly, fully vaccinated) map to btnType1-3.
            if (!infoUser.covid_vaccine.isNullOrEmpty()) {
                // Without a stored value, covid_vaccine keeps whatever the screen already held.
                // selectType still runs, so exactly one button ends up marked.
                editProfile.covid_vaccine = infoUser.covid_vaccine
            }
            selectType(editProfile.covid_vaccine)

            // Clearing before addAll keeps a repeated reply from doubling the areas.
            ActivityEditProfileProvider.listProvince.clear()
            ActivityEditProfileProvider.listProvince.addAll(infoUser.provinces)
            // Runs only after listProvince holds the stored areas.
            editProfile.onSelectValue()
        } catch (e: Exception) {
        }

        // The three buttons pass "0", "1" and "2", the same codes selectType maps back to a
        // button, so a tap and a loaded value mark the same button.
        editProfile.findViewById<LinearLayout>(R.id.btnType1).setOnClickListener { selectType("0") }
        editProfile.findViewById<LinearLayout>(R.id.btnType2).setOnClickListener { selectType("1") }
        editProfile.findViewById<LinearLayout>(R.id.btnType3).setOnClickListener { selectType("2") }
        editProfile.findViewById<TextView>(R.id.tvMoney).setOnClickListener {
            val dialog = DialogMoney()
            // type is set before show, so the dialog already has it when it is created.
            dialog.type = "setting"
            dialog.show(editProfile.supportFragmentManager, "MyCustomFragment")
        }
        editProfile.findViewById<TextView>(R.id.tvDataListArea).setOnClickListener {
            DialogProvince3().show(editProfile.supportFragmentManager, "MyCustomFragment")
        }
        // dia must be non-null here. It is dismissed even when the reply could not be parsed.
        editProfile.dia!!.dismiss()
    }

    override fun fail(result: String) {
        editProfile.dia!!.dismiss()
    }

    // Marks one vaccine type button after setButtonType has reset all three.
    private fun selectType(covidVaccine: String) {
        // The code is stored before setButtonType, so the screen's value and the marked button
        // stay in step.
        editProfile.covid_vaccine = covidVaccine
        editProfile.setButtonType()
        // Any code other than "1" or "2", including an unknown one, marks the first button. For
        // example, "2" marks btnType3 and tvType3.
        val (button, label) = when (covidVaccine) {
            "1" -> Pair(R.id.btnType2, R.id.tvType2)
            "2" -> Pair(R.id.btnType3, R.id.tvType3)
            else -> Pair(R.id.btnType1, R.id.tvType1)
        }
        editProfile.findViewById<LinearLayout>(button).setBackgroundResource(R.drawable.bg_rec_round_btn_select)
        editProfile.findViewById<TextView>(label).setTextColor(ContextCompat.getColor(editProfile, R.color.bg_text_select))
    }
}
