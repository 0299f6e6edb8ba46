// Stands in for the Kotlin Android Extensions synthetic accessors of layout zsb_activity_notelist (Activity receiver).
package kotlinx.android.synthetic.main.zsb_activity_notelist

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xt.calendar.palmtop.R

val Activity.rl_top: RelativeLayout get() = findViewById(R.id.rl_top)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)
val Activity.iv_notelist_add: TextView get() = findViewById(R.id.iv_notelist_add)
