// Stand-in for Anko's androidx Fragment.startActivityForResult: an explicit intent to T with the pairs as extras.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import org.jetbrains.anko.withExtras

inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(Intent(requireActivity(), T::class.java).withExtras(params), requestCode)
