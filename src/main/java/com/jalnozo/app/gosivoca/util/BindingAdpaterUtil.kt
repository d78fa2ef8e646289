/*
 * Data-binding adapters: one sets a TextView's size from the stored text-size preference, and
 * three load an image URL or drawable resource into an ImageView with Glide. A null URL or
 * resource leaves the view as it is.
 */
package com.jalnozo.app.gosivoca.util

import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.jalnozo.app.gosivoca.R

import kotlin.jvm.JvmStatic

object BindingAdpaterUtil {
    @BindingAdapter("changeSize")
    @JvmStatic
    fun bindTextSize(textView: TextView, textSize: Int) {
        // The size comes from PrefHelper.textSize, not from the bound value: 1 selects small, 2
        // normal, and any other value large.
        when (PrefHelper.textSize) {
            // getDimension already returns pixels, so COMPLEX_UNIT_PX applies it without a second
            // density or font scaling.
            1 -> textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimension(R.dimen.matchgame_small))
            2 -> textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimension(R.dimen.matchgame_normal))
            else ->  textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimension(R.dimen.matchgame_large))
        }
    }

    @JvmStatic
    @BindingAdapter("bind:imageUrl")
    fun loadImage(view: ImageView, url: String?) {
        url?.let {
            // Glide.with(view.context) ties the request to the host's lifecycle; fitCenter scales
            // the image to fit inside the view keeping its aspect ratio.
            Glide.with(view.context)
                    .load(url)
                    .apply(RequestOptions().fitCenter())
                    .into(view)
        }
    }

    @JvmStatic
    @BindingAdapter("bind:imageRes")
    fun loadImage(view: ImageView, res: Int?) {
        res?.let {
            // Resources skip the disk cache, and SIZE_ORIGINAL decodes at the drawable's intrinsic
            // size rather than the view's size.
            Glide.with(view.context)
                    .load(res)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                    .into(view)
        }

    }
    @JvmStatic
    @BindingAdapter("bind:gifRes")
    fun loadgif(view: ImageView, res: Int?) {
        res?.let {
            // Same options as imageRes; since asGif is not requested, Glide decides from the data
            // whether to decode an animated GIF drawable.
            Glide.with(view.context)
                    .load(res)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                    .into(view)

        }
    }
}
