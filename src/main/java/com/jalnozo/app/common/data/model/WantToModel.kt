package com.jalnozo.app.common.data.model

class WantToModel {

    /**
     * The counsel server's answer to an inquiry or a file upload; fileUid names the uploaded
     * file, to be sent with the inquiry as file_uid.
     */
    data class Response(val success: Boolean = false,
                        val message: String? = null,
                        val fileUid: String? = null)
}
