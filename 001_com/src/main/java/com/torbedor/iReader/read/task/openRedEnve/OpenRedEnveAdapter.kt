/*
 * Shows progress as a row of numbered segments, each bound to an index and a done flag.
 * createItems builds the list from a total and a done count. Each bound row gets an equal share of
 * a fixed 220dp width, a bright or faded text colour, and one of six frame views chosen by
 * position and done state.
 */
package com.torbedor.iReader.read.task.openRedEnve

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vellelor.iReaderFree.R
import com.scwang.smart.refresh.layout.util.SmartUtil

class OpenRedEnveAdapter(
    var data: List<Pair<Int, Boolean>> = ArrayList()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        //将count:${count}的总计数拆分成 List<Pair<index，bProgress>>
        fun createItems(count: Int, done: Int): List<Pair<Int, Boolean>> {
            return mutableListOf<Pair<Int, Boolean>>().apply {
                repeat(count) { i ->
                    val index = i + 1
                    // Indexes start at 1, so count 3 and done 2 gives (1,true), (2,true),
                    // (3,false); count 0 gives an empty list.
                    add(index to (done >= index))
                }
            }
        }
    }

    constructor(countVal: Int, doneVal: Int) :
            this(data = createItems(countVal, doneVal))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.new_user_red_package_dialog_for_ad_status_item, parent, false)

        return ItemViewHolder(itemView)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val isAdd = data.getOrNull(position)?.second ?: false
        // Splits 220dp evenly, for example 4 items each get 55dp in pixels; an empty list binds no
        // rows, so the division never runs on zero.
        holder.itemView.layoutParams.width =
            SmartUtil.dp2px(220f) / data.size
        // Reassigning the same params makes the view request a new layout with the changed width.
        holder.itemView.layoutParams = holder.itemView.layoutParams
        val txt = holder.itemView.findViewById<TextView>(R.id.txt)!!
        // Done segments use the opaque colour; others use the same colour at 0x80 alpha.
        txt.setTextColor(Color.parseColor(if (isAdd) "#FFE9A5" else "#80FFE9A5"))
        txt.text = "${data.getOrNull(position)?.first}次"

        // The first row gets the left frame and the last row the right frame; a single-item list
        // counts as first and uses the left frame.
        if (position <= 0) {
            if (isAdd) {
                holder.itemView.showSelectedFrame(R.id.fl_sel_left)
            } else {
                holder.itemView.showSelectedFrame(R.id.fl_unsel_left)
            }
        } else if (position >= (data.size - 1)) {
            if (isAdd) {
                holder.itemView.showSelectedFrame(R.id.fl_sel_right)
            } else {
                holder.itemView.showSelectedFrame(R.id.fl_unsel_right)
            }
        } else {
            if (isAdd) {
                holder.itemView.showSelectedFrame(R.id.fl_sel_mid)
            } else {
                holder.itemView.showSelectedFrame(R.id.fl_unsel_mid)
            }
        }
    }

    private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindStyle(style: Int, leftSel: Boolean, midSel: Boolean, rightSel: Boolean, yellowColor: Boolean) {
        }
    }

    /**
     * Hides all six frames before showing the chosen one, so a recycled row never keeps the frame
     * from its earlier binding.
     */
    private fun View.showSelectedFrame(resId: Int) {
        this.findViewById<View>(R.id.fl_sel_left)!!.visibility = View.GONE
        this.findViewById<View>(R.id.fl_sel_mid)!!.visibility = View.GONE
        this.findViewById<View>(R.id.fl_sel_right)!!.visibility = View.GONE
        this.findViewById<View>(R.id.fl_unsel_left)!!.visibility = View.GONE
        this.findViewById<View>(R.id.fl_unsel_mid)!!.visibility = View.GONE
        this.findViewById<View>(R.id.fl_unsel_right)!!.visibility = View.GONE
        this.findViewById<View>(resId)!!.visibility = View.VISIBLE
    }
}
