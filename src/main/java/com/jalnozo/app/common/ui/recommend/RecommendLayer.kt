/*
 * Inflates its own layout into itself and, when load is called, adds one text row per recommended
 * app to the list. The request runs in a main-thread scope that is cancelled when the view leaves
 * its window. The host passes the sheet behavior it attaches to setupBottomBehavior, which sets
 * the collapsed height and makes the title toggle between expanded and collapsed.
 */
package com.jalnozo.app.common.ui.recommend

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jalnozo.app.common.ApiService
import com.jalnozo.app.gosivoca.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Bottom sheet of the apps the server recommends for an app code. Its title bar opens and closes
 * the sheet; a tapped app opens its store link.
 */
class RecommendLayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    private val scope = MainScope()
    private val list: LinearLayout

    init {
        orientation = VERTICAL
        // attachToRoot true puts the inflated children directly under this LinearLayout, so
        // findViewById on the next line finds the list.
        LayoutInflater.from(context).inflate(R.layout.recommend_layer, this, true)
        list = findViewById(R.id.recommend_list)
    }

    /**
     * Each call appends rows without clearing the list, so two calls list the apps twice.
     */
    fun load(appCode: String) {
        scope.launch {
            try {
                val apps = ApiService.create().recommendApp(appCode).data.orEmpty()
                for (app in apps) {
                    val row = LayoutInflater.from(context).inflate(R.layout.recommend_item, list, false) as TextView
                    // Name on the first line and description on the second; a null description
                    // leaves the second line empty.
                    row.text = "${app.name}\n${app.description.orEmpty()}"
                    row.setOnClickListener {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.storeLink)))
                    }
                    list.addView(row)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Without an answer the sheet stays empty.
            }
        }
    }

    fun setupBottomBehavior(behavior: BottomSheetBehavior<RecommendLayer>) {
        val title = findViewById<TextView>(R.id.recommend_title)
        behavior.peekHeight = resources.getDimensionPixelSize(R.dimen.start_recommend_peek)
        title.setOnClickListener {
            // Any state other than expanded, such as collapsed or settling, expands on a tap.
            behavior.state = if (behavior.state == BottomSheetBehavior.STATE_EXPANDED)
                BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onDetachedFromWindow() {
        // Cancels a request still running so no rows are added after the view leaves its window.
        scope.cancel()
        super.onDetachedFromWindow()
    }
}
