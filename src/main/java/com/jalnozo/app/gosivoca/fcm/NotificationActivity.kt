/*
 * A pass-through activity that reads a "routeName" string extra, parses it as a URI and starts an
 * ACTION_VIEW intent for it. It then finishes itself on every path, including when extras are
 * absent or the launch throws.
 */
package com.jalnozo.app.gosivoca.fcm

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

class NotificationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val bundle = intent.extras
            if (bundle != null) {

                bundle.getString("routeName")?.let {
                    Log.i("NotificationActivity", "it = $it")
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                }
            }
            finish()
        }catch (e:Exception){
            finish()
        }
    }
}
