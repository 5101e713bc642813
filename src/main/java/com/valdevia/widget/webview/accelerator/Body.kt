/*
 * Data holder for task identifiers, an untyped optional date and an Extension.
 */
package com.valdevia.widget.webview.accelerator

import androidx.annotation.Keep

@Keep
data class Body(
    val excitationId: String,
    val subActId: String,
    val taskId: Int,
    val date: Any? = null,
    val extension: Extension
)
