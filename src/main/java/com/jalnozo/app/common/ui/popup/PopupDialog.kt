/*
 * Fetches the popup list in a main-thread coroutine once the view exists, then shows the entries
 * one at a time through a single index, reusing the same views for each. The close button either
 * ends the chain on a forced close or moves the index on, and showPopup dismisses and reports
 * completion once the index passes the end. The scope is cancelled in onDestroy, so a request
 * still running when the dialog goes away reports nothing to the listener.
 */
package com.jalnozo.app.common.ui.popup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jalnozo.app.common.ApiService
import com.jalnozo.app.common.data.model.PopupModel
import com.jalnozo.app.gosivoca.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Asks the server for the popups of this app code and version and shows them one by one.
 * onComplete once all are closed (or there are none), onFinish when a closed popup is a forced
 * close, onError with the failure when the server can't be asked (an IOException when it can't be
 * reached).
 */
class PopupDialog : DialogFragment() {

    interface PopupListener {
        fun onFinish()
        fun onError(throwable: Throwable)
        fun onComplete()
    }

    private var appCode = ""
    private var version = ""
    private var listener: PopupListener? = null
    private var popups: List<PopupModel.Popup>? = null
    /**
     * Position in popups of the entry on screen; it only grows, and a value equal to the list size
     * means every popup was shown.
     */
    private var index = 0
    /**
     * MainScope runs on the main dispatcher, so showPopup and the listener calls after the request
     * touch views on the UI thread.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.popup_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Restored with its activity, without what newInstance gave it: the new start shows a fresh one.
        if (listener == null) return dismissAllowingStateLoss()
        view.findViewById<Button>(R.id.popup_close).setOnClickListener {
            if (popups!![index].forceClose) {
                dismissAllowingStateLoss()
                listener?.onFinish()
            } else {
                index++
                showPopup()
            }
        }
        view.findViewById<Button>(R.id.popup_link).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(popups!![index].link)))
        }
        // Started only once the view exists, because showPopup reads requireView; an empty or
        // missing list goes straight to onComplete.
        scope.launch {
            try {
                val response = ApiService.create().popup(appCode, version, "android")
                // A refusal from the server becomes an IllegalStateException carrying its message,
                // so it reaches onError by the same path as a network failure.
                if (!response.success) throw IllegalStateException(response.message)
                popups = response.data.orEmpty()
                showPopup()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                dismissAllowingStateLoss()
                listener?.onError(e)
            }
        }
    }

    private fun showPopup() {
        val list = popups!!
        // Example: with two popups, closing the second (not forced) makes index 2, which equals
        // the size, so the dialog dismisses and onComplete runs.
        if (index >= list.size) {
            dismissAllowingStateLoss()
            listener?.onComplete()
            return
        }
        val view = requireView()
        view.findViewById<TextView>(R.id.popup_title).text = list[index].title
        view.findViewById<TextView>(R.id.popup_content).text = list[index].content
        view.findViewById<View>(R.id.popup_link).visibility =
                if (list[index].link.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Swaps the loading indicator for the popup body; from the second popup on, both are
        // already in this state.
        view.findViewById<View>(R.id.popup_progress).visibility = View.GONE
        view.findViewById<View>(R.id.popup_body).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // Cancels a pending request so its result never reaches a destroyed view or the listener.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        fun newInstance(appCode: String, versionName: String, listener: PopupListener): PopupDialog {
            val dialog = PopupDialog()
            dialog.appCode = appCode
            dialog.version = versionName
            dialog.listener = listener
            return dialog
        }
    }
}
