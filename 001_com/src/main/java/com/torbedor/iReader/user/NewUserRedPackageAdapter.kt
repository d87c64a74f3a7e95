/*
 * Draws a horizontal strip of reward slots, where each slot shows its 1-based count and whether
 * that count has been reached. The secondary constructor builds the list from a total and a done
 * count through createData. onCreateViewHolder inflates each slot. onBindViewHolder gives the slot
 * an equal share of 220 dp, colours its label by state, and uses showSlot to show the left, middle
 * or right block for its position.
 */
package com.torbedor.iReader.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vellelor.iReaderFree.R
import com.scwang.smart.refresh.layout.util.SmartUtil

class NewUserRedPackageAdapter(var data: List<Pair<Int, Boolean>> = ArrayList()) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    constructor(countVal: Int, doneVal: Int) : this(createData(countVal, doneVal))

    companion object {
        // Slot n is reached when done is at least n: count 3 and done 2 gives (1,true), (2,true),
        // (3,false), and a count of zero or less gives an empty list.
        fun createData(count: Int, done: Int): List<Pair<Int, Boolean>> {
            return mutableListOf<Pair<Int, Boolean>>().apply {
                repeat(count) {
                    add(Pair(it + 1, done >= it + 1))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.new_user_red_package_dialog_for_ad_status_item, parent, false)
        return ProgressViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * 隐藏所有进度块，只显示指定的那一个
     */
    private fun showSlot(itemView: View, id: Int) {
        // All six blocks are hidden first because a recycled item view still shows the block from
        // its last binding.
        itemView.findViewById<View>(R.id.fl_sel_left)!!.visibility = View.GONE
        itemView.findViewById<View>(R.id.fl_sel_mid)!!.visibility = View.GONE
        itemView.findViewById<View>(R.id.fl_sel_right)!!.visibility = View.GONE
        itemView.findViewById<View>(R.id.fl_unsel_left)!!.visibility = View.GONE
        itemView.findViewById<View>(R.id.fl_unsel_mid)!!.visibility = View.GONE
        itemView.findViewById<View>(R.id.fl_unsel_right)!!.visibility = View.GONE
        itemView.findViewById<View>(id)!!.visibility = View.VISIBLE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position outside the data reads as not reached.
        val sel = data.getOrNull(position)?.second == true

        val parent = holder.itemView
        val padding = SmartUtil.dp2px(220F)
        val layoutParams = parent.layoutParams
        // Integer division of the 220 dp width by the item count: 4 items each get a quarter, and
        // any remainder pixels are dropped.
        layoutParams.width = padding / data.size
        parent.layoutParams = layoutParams

        val itemTxt = holder.itemView.findViewById<TextView>(R.id.txt)!!
        itemTxt.setTextColor(
            ContextCompat.getColor(
                itemTxt.context,
                if (sel) R.color.new_user_dialog_bottom_process_sel else R.color.new_user_dialog_bottom_process_unsel_old
            )
        )
        itemTxt.text = "${data.getOrNull(position)?.first}次"

        // The first slot takes the left block and the last takes the right one. A single slot
        // matches the first branch, so it gets the left block.
        when {
            position <= 0 -> {
                if (sel) showSlot(holder.itemView, R.id.fl_sel_left) else showSlot(holder.itemView, R.id.fl_unsel_left)
            }

            position >= data.size - 1 -> {
                if (sel) showSlot(holder.itemView, R.id.fl_sel_right) else showSlot(holder.itemView, R.id.fl_unsel_right)
            }

            else -> {
                if (sel) showSlot(holder.itemView, R.id.fl_sel_mid) else showSlot(holder.itemView, R.id.fl_unsel_mid)
            }
        }
    }
}
