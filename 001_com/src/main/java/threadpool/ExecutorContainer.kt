package threadpool

/**
 * createContainer must run before execute, or the task cannot be scheduled.
 */
interface ExecutorContainer {
    fun createContainer(label: String, type: ThreadType, coreSize: Int)

    fun execute(task: () -> Unit)
}
