package com.jalnozo.app.common.ui.permission

class PermissionModel {

    /**
     * One row of the permission notice. A row whose permission is empty is a group header
     * (groupTitle); otherwise name and desc describe the permission, and the permission's own
     * name stands in when name is empty.
     */
    data class Permission(val groupTitle: String,
                          val iconRes: Int,
                          val name: String,
                          val desc: String,
                          val permission: String)
}
