/*
 * Callback taking a clicked view and an integer position.
 */
package th.co.pelnovia.depaairquality.viewHolder

import android.view.View

interface RecyclerViewClickListener {
    fun onClick(view: View, position: Int)
}
