package com.jalnozo.app.common.data.model

/**
 * The app server's answer to push setup, registration and modify.
 */
data class Response(val success: Boolean = false,
                    val message: String? = null)
