package com.jalnozo.app.common.ui.permission

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Explains the permissions the app asks for; OK closes it and calls onDismiss. onSetting is the
 * host's hook for a settings shortcut, which this notice does not offer.
 */
class PermissionDialog : DialogFragment() {

    interface PermissionListener {
        fun onDismiss()
        fun onSetting()
    }

    private var permissions: ArrayList<PermissionModel.Permission> = ArrayList()
    private var listener: PermissionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        // Restored with its activity, without what newInstance gave it: the new start shows a fresh one.
        if (listener == null) dismissAllowingStateLoss()
        val text = StringBuilder()
        for (p in permissions) {
            if (p.permission.isEmpty()) {
                text.append(if (text.isEmpty()) "" else "\n").append("[").append(p.groupTitle).append("]\n")
            } else {
                text.append("· ").append(p.name.ifEmpty { p.permission.substringAfterLast('.') })
                if (p.desc.isNotEmpty()) text.append(" : ").append(p.desc)
                text.append("\n")
            }
        }
        return AlertDialog.Builder(requireContext())
                .setTitle("앱 접근 권한 안내")
                .setMessage(text.toString().trim())
                .setPositiveButton("확인") { _, _ -> listener?.onDismiss() }
                .create()
    }

    companion object {
        fun newInstance(permissions: ArrayList<PermissionModel.Permission>,
                        listener: PermissionListener): PermissionDialog {
            val dialog = PermissionDialog()
            dialog.permissions = permissions
            dialog.listener = listener
            return dialog
        }
    }
}
