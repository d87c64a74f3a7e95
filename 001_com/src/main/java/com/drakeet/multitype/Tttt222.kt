package com.drakeet.multitype

import androidx.recyclerview.widget.RecyclerView

/**
 * Adds no members of its own and only fixes ItemViewDelegate's type parameters to a non-null item and a
 * view holder.
 */
abstract class Tttt222<T : Any, VH : RecyclerView.ViewHolder> : ItemViewDelegate<T, VH>()
