/*
 * Collects an inquiry from text fields and a type spinner, checks it on the device, then sends it
 * from a coroutine on the IO dispatcher and reports the outcome with a toast. A picked attachment
 * is kept as a content Uri until send, when it is read fully into memory and uploaded as a
 * multipart part before the inquiry goes out. The send button stays disabled while a request runs,
 * and the scope is cancelled when the activity is destroyed.
 */
package com.jalnozo.app.common.ui.want

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.jalnozo.app.common.ApiService
import com.jalnozo.app.common.data.model.WantToModel
import com.jalnozo.app.gosivoca.R
import com.jalnozo.app.gosivoca.util.CommonUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The 1:1 inquiry form for the app named by APP_CODE_KEY. Name, e-mail, title and content must be
 * filled in, and the e-mail must be valid, before anything is sent; the phone number may be empty. An attached file is uploaded first, and the
 * inquiry then carries the file uid the counsel server gave it.
 */
class WantToAct : Activity() {

    private val scope = MainScope()
    private var appCode = ""
    /**
     * Set only by a successful pick in onActivityResult; a new pick replaces the earlier file, and
     * null means nothing is attached.
     */
    private var fileUri: Uri? = null

    private lateinit var typeSpinner: Spinner
    private lateinit var nameEdit: EditText
    private lateinit var emailEdit: EditText
    private lateinit var telEdit: EditText
    private lateinit var titleEdit: EditText
    private lateinit var contentEdit: EditText
    private lateinit var fileText: TextView
    private lateinit var sendButton: View

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature has to be requested before any content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.want_to_act)

        // A missing extra leaves an empty app code, which is then sent as it is.
        appCode = intent.getStringExtra(APP_CODE_KEY) ?: ""

        typeSpinner = findViewById(R.id.want_type)
        nameEdit = findViewById(R.id.want_name)
        emailEdit = findViewById(R.id.want_email)
        telEdit = findViewById(R.id.want_tel)
        titleEdit = findViewById(R.id.want_subject)
        contentEdit = findViewById(R.id.want_content)
        fileText = findViewById(R.id.want_file)
        sendButton = findViewById(R.id.want_send)

        findViewById<View>(R.id.want_close).setOnClickListener { finish() }
        findViewById<View>(R.id.want_attach).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), REQUEST_FILE)
        }
        sendButton.setOnClickListener { send() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, or one without a Uri, keeps any file attached before.
        if (requestCode == REQUEST_FILE && resultCode == RESULT_OK && uri != null) {
            fileUri = uri
            fileText.text = fileName(uri)
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun send() {
        val name = nameEdit.text.toString().trim()
        val email = emailEdit.text.toString().trim()
        val tel = telEdit.text.toString().trim()
        val title = titleEdit.text.toString().trim()
        val content = contentEdit.text.toString().trim()

        // The fields were trimmed first, so input made only of spaces counts as empty.
        if (name.isEmpty() || email.isEmpty() || title.isEmpty() || content.isEmpty()) {
            Toast.makeText(this, R.string.want_empty, Toast.LENGTH_SHORT).show()
            return
        }
        if (!CommonUtil.isEmailValid(email)) {
            Toast.makeText(this, R.string.want_bad_email, Toast.LENGTH_SHORT).show()
            return
        }

        // Spinner positions start at 0 while the sent type starts at 1, so the first entry goes
        // out as 1.
        val askType = typeSpinner.selectedItemPosition + 1
        val metrics = resources.displayMetrics
        // Example: a 1080 by 2340 pixel screen gives "1080x2340".
        val resolution = "${metrics.widthPixels}x${metrics.heightPixels}"
        val version = CommonUtil.getVersionName(this)
        // Copied to a local so the coroutine uses the attachment chosen at the moment of sending.
        val uri = fileUri

        // Disabled so a second tap cannot start another send while this one runs; it is re-enabled
        // whatever the outcome.
        sendButton.isEnabled = false
        scope.launch {
            val result: WantToModel.Response? = try {
                withContext(Dispatchers.IO) {
                    val api = ApiService.create(true)
                    var fileUid = ""
                    if (uri != null) {
                        val upload = api.wantToFileUpload(listOf(filePart(uri)))
                        // A failed upload ends the work with the upload's own answer, so its
                        // message is shown and the inquiry is not sent.
                        if (!upload.success) return@withContext upload
                        // A successful upload without a uid sends an empty file uid, the same as
                        // when nothing is attached.
                        fileUid = upload.fileUid ?: ""
                    }
                    api.wantTo(name, email, tel, title, content, askType, appCode, version,
                            "Android", Build.VERSION.RELEASE, Build.MODEL, resolution, fileUid,
                            "", "", "")
                }
            } catch (e: Exception) {
                // Any exception, whether from reading the file or from the network, ends as null
                // and shows the generic failure message.
                null
            }
            sendButton.isEnabled = true
            if (result != null && result.success) {
                Toast.makeText(this@WantToAct, R.string.want_sent, Toast.LENGTH_SHORT).show()
                finish()
            } else {
                // The server's message is preferred; want_failed is shown when there is no answer
                // or the answer has no message.
                Toast.makeText(this@WantToAct, result?.message ?: getString(R.string.want_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun filePart(uri: Uri): MultipartBody.Part {
        val type = contentResolver.getType(uri)
        // Reads the whole file into memory; use closes the stream even if reading fails.
        val bytes = contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        // An unknown content type gives a body with no media type.
        return MultipartBody.Part.createFormData("files", fileName(uri), bytes.toRequestBody(type?.toMediaTypeOrNull()))
    }

    private fun fileName(uri: Uri): String {
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            // Takes the display name from the provider's first row; without a row or a cursor it
            // falls back to the Uri's last path segment, then to "file".
            if (it.moveToFirst()) return it.getString(0)
        }
        return uri.lastPathSegment ?: "file"
    }

    companion object {
        const val APP_CODE_KEY = "app_code_key"
        private const val REQUEST_FILE = 1
    }
}
