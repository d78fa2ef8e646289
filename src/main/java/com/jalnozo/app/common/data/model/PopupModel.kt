package com.jalnozo.app.common.data.model

class PopupModel {

    /**
     * The popups to show for an app code, version and OS.
     */
    data class Response(val success: Boolean = false,
                        val message: String? = null,
                        val data: List<Popup>? = null)

    /**
     * One popup: forceClose means the app must close after it (e.g. a required update).
     */
    data class Popup(val idx: Int = 0,
                     val title: String? = null,
                     val content: String? = null,
                     val link: String? = null,
                     val forceClose: Boolean = false)
}
