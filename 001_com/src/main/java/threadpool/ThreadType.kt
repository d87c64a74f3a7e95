/*
 * Closed set of four pool kinds. The private constructor means the companion getters return the
 * only instances, so callers such as ThreadContainer can compare them with == safely.
 */
package threadpool

class ThreadType private constructor(private val index: Int) {
    companion object {
        private val SINGLE = ThreadType(0)
        private val FIXED = ThreadType(1)
        private val CACHED = ThreadType(2)
        private val SCHEDULED = ThreadType(3)

        private val VALUES = listOf(SINGLE, FIXED, CACHED, SCHEDULED)
        fun getSingle(): ThreadType {
            return SINGLE
        }

        fun getCached(): ThreadType {
            return CACHED
        }

        fun getFixed(): ThreadType {
            return FIXED
        }

        fun getScheduled(): ThreadType {
            return SCHEDULED
        }
    }
}
