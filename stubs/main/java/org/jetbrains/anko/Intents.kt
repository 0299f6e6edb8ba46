// Stand-in for Anko's Activity.startActivityForResult: an explicit intent to T with the pairs as extras.
package org.jetbrains.anko

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(Intent(this, T::class.java).withExtras(params), requestCode)

fun Intent.withExtras(params: Array<out Pair<String, Any?>>): Intent = apply {
    for ((key, value) in params) {
        // Anko accepts any CharSequence and throws AnkoException for other types; here a
        // non-String CharSequence throws IllegalArgumentException.
        when (value) {
            null -> putExtra(key, null as Serializable?)
            is Int -> putExtra(key, value)
            is Long -> putExtra(key, value)
            is Boolean -> putExtra(key, value)
            is String -> putExtra(key, value)
            is Parcelable -> putExtra(key, value)
            is Serializable -> putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has unsupported type ${value.javaClass.name}")
        }
    }
}
