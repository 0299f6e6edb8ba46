/*
 * Starts an activity by class, adding the new-task flag when the context is not an activity, since
 * a non-activity context needs that flag to start one.
 */
package nav.core.core.ui

import android.app.Activity
import android.content.Context
import android.content.Intent

object ActivityJumper {
    @JvmStatic
    fun startActivity(context: Context, cls: Class<*>) {
        val intent = Intent(context, cls)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
