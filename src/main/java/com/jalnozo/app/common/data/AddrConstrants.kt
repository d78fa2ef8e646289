package com.jalnozo.app.common.data

object AddrConstrants {

    /**
     * Base of the app server's API (ApiService); must end with "/".
     */
    const val BASE = "https://api.appserver.example/"

    /**
     * The notice list page. It is set with the app code and read back as the page's address.
     */
    var NOTICE_LIST: String = ""
        set(appCode) {
            field = "${BASE}notice?appCode=$appCode"
        }

    /**
     * The page of recommended apps for an app code and the market the app came from.
     */
    fun getRecommendPage(appCode: String, market: String): String {
        return "${BASE}recommend?appCode=$appCode&market=$market"
    }
}
