// Stands in for the Kotlin Android Extensions synthetic accessors of layout zsbfrag_notelist (androidx Fragment receiver).
package kotlinx.android.synthetic.main.zsbfrag_notelist

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.xt.calendar.palmtop.R

val Fragment.rl_top: RelativeLayout get() = requireView().findViewById(R.id.rl_top)
val Fragment.recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
val Fragment.iv_notelist_add: TextView get() = requireView().findViewById(R.id.iv_notelist_add)
