/*
 * Sets a click listener that hands the clicked view to a Kotlin lambda.
 */
package ext.click

import android.view.View

object ViewClickUtil {
    @JvmStatic
    fun setOnClick(view: View, action: (View) -> Unit) {
        view.setOnClickListener { action(it) }
    }
}
