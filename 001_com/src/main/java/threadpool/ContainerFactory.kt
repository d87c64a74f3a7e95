/*
 * Returns a new ThreadContainer on each create call.
 */
package threadpool

class ContainerFactory {
    fun create(): ExecutorContainer {
        return ThreadContainer()
    }
}
