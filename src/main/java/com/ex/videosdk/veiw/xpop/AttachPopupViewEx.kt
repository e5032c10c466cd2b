/*
 * Shows a caller-supplied view inside an attached popup and runs a caller callback once the popup
 * is dismissed.
 */
package com.ex.videosdk.veiw.xpop

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.ex.videosdk.veiw.xpop.core.AttachPopupView

@SuppressLint("ViewConstructor")
class AttachPopupViewEx(
    context: Context,
    var contentView: View,
    private val onDismiss: () -> Unit
) : AttachPopupView(context) {

    override fun addInnerContent() {
        attachPopupContainer.addView(contentView)
    }

    override fun onDismiss() {
        // The base dismissal handling runs before the constructor callback.
        super.onDismiss()
        onDismiss.invoke()
    }

}
