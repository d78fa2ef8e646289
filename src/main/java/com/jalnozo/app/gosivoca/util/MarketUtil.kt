/*
 * Picks a store based on the installer package recorded for this app. Three listed installer names
 * map to the ONE_ constants, and any other installer maps to the GOOGLE_ ones. A null installer
 * name matches no string branch, so it also falls to else.
 */
package com.jalnozo.app.gosivoca.util

import com.jalnozo.app.gosivoca.db.DatabaseManager

object MarketUtil {

    fun getMarketDownUrl(): String{

        return when (DatabaseManager.getGlobalApplicationContext().packageManager
            .getInstallerPackageName(DatabaseManager.getGlobalApplicationContext().packageName)) {
            "com.kt.olleh.storefront", "android.lgt.appstore", "com.skt.skaf.A000Z00040" -> {
                Constants.ONE_DOWNLOAD_URL
            }
            else -> {
                Constants.GOOGLE_DOWNLOAD_URL
            }
        }
    }

    /**
     * Uses the same installer list as getMarketDownUrl, so the two lists must stay the same or the
     * link and the identifier will disagree.
     */
    fun getMarket(): String{

        return when (DatabaseManager.getGlobalApplicationContext().packageManager
            .getInstallerPackageName(DatabaseManager.getGlobalApplicationContext().packageName)) {
            "com.kt.olleh.storefront", "android.lgt.appstore", "com.skt.skaf.A000Z00040" -> {
                Constants.STORE_ID_SKT_T_STORE
            }
            else -> {
                Constants.STORE_ID_ANDROID_MARKET
            }
        }
    }
}
