package com.jalnozo.app.gosivoca.version

object Utill {
    /**
     * Request code of the version popup.
     */
    @JvmStatic
    val EXTRA_POPUP: Int = 3000
}
