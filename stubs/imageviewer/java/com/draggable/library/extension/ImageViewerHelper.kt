// Stand-in for the image viewer library (not served here): shows images full screen in a Dialog, loaded with Glide;
// a tap shows the next image, Back closes it.
package com.draggable.library.extension

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

object ImageViewerHelper {

    /** Shows the images at the urls, starting with the one at index. */
    fun showImages(context: Context, images: List<String?>, index: Int) {
        if (images.isEmpty()) return
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val box = FrameLayout(dialog.context)
        box.setBackgroundColor(Color.BLACK)
        val image = ImageView(dialog.context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        box.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val counter = TextView(dialog.context)
        counter.setTextColor(Color.WHITE)
        counter.setPadding(24, 24, 24, 24)
        box.addView(counter, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        counter.visibility = if (images.size > 1) View.VISIBLE else View.GONE

        var position = index.coerceIn(0, images.size - 1)
        fun show() {
            counter.text = "${position + 1} / ${images.size}"
            Glide.with(dialog.context).load(images[position]).into(image)
        }
        image.setOnClickListener {
            position = (position + 1) % images.size
            show()
        }
        show()
        dialog.setContentView(box)
        dialog.show()
    }

    /** Shows the one image at url. The caller's thumbnail view and flag are not needed here. */
    @Suppress("UNUSED_PARAMETER")
    fun showSimpleImage(context: Context, url: String?, description: String?, view: View?, flag: Boolean) {
        showImages(context, listOf(url), 0)
    }
}
