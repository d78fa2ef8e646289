/*
 * Holds the two app stores' review and download links and two store identifiers. MarketUtil
 * chooses between the download links and between the identifiers based on the installer package.
 */
package com.jalnozo.app.gosivoca.util

object Constants {

    /**
     * 별점주기 페이지 링크
     */
    const val GOOGLE_REVIEW_URL = "https://play.google.com/store/apps/details?id=com.jalnozo.app.gosivoca"
    const val GOOGLE_DOWNLOAD_URL = "market://details?id=com.jalnozo.app.gosivoca"
    const val ONE_REVIEW_URL = "https://m.onestore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=0000670390"
    const val ONE_DOWNLOAD_URL = "onestore://common/product/0000670390?[view_type=3]"

    const val STORE_ID_ANDROID_MARKET = "google_android_market"
    const val STORE_ID_SKT_T_STORE = "stk_t_store"
}
