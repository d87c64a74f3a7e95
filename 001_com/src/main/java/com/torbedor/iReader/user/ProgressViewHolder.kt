/*
 * Holds one progress slot view; the adapter binds the slot through itemView directly.
 */
package com.torbedor.iReader.user

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(
        index: Int,
        flagA: Boolean,
        flagB: Boolean,
        flagC: Boolean,
        flagD: Boolean) {
    }
}
