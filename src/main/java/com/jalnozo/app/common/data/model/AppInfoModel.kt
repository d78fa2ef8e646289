package com.jalnozo.app.common.data.model

class AppInfoModel {

    /**
     * The apps recommended for an app code.
     */
    data class Response(val success: Boolean = false,
                        val message: String? = null,
                        val data: List<AppInfo>? = null)

    /**
     * One recommended app: its name, icon address, store link and description.
     */
    data class AppInfo(val name: String? = null,
                       val iconUrl: String? = null,
                       val storeLink: String? = null,
                       val description: String? = null)
}
