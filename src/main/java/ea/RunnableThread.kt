package ea

import ja.RunApi

/**
 * A thread whose body is the given task.
 */
class RunnableThread(private val task: RunApi) : Thread() {
    override fun run() {
        task()
    }
}
