package com.torbedor.app.vod.scene.ui.video.scene

import androidx.recyclerview.widget.DiffUtil

interface ListDiffCallbackFactory {

    fun createCallback(oldList: List<Any>, newList: List<Any>): DiffUtil.Callback

    /**
     * Global, mutable factory shared by every caller; replacing it affects all later diffs.
     */
    companion object FactoryHolder {
        var factory: ListDiffCallbackFactory = DefaultFactory
        fun updateFactory(factory: ListDiffCallbackFactory) {
            this.factory = factory
        }
    }

    open class DefDiffCallback(val oldList: List<Any>, val newList: List<Any>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Identity here is plain equals, so items with equal values count as the same item.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        /**
         *
         * 注意，如果 areItemsTheSame 为 true 才会回调这个方法
         *
         * @param oldItemPosition The position of the item in the old list
         * @param newItemPosition The position of the item in the new list
         * @return True if the contents of the items are the same or false if they are different.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // With equals used for both checks, contents always match whenever items match, so no
            // change payloads arise from this default.
            return isSameValue(oldList[oldItemPosition], newList[newItemPosition])
        }

        private fun isSameValue(oldValue: Any?, newValue: Any?): Boolean {
            return oldValue == newValue
        }
    }

    /**
     * Stateless default building a DefDiffCallback over the two lists as given.
     */
    object DefaultFactory : ListDiffCallbackFactory {
        override fun createCallback(oldList: List<Any>, newList: List<Any>): DiffUtil.Callback {
            return DefDiffCallback(oldList, newList)
        }
    }
}
