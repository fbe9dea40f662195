package app.runtime.tasks

// TEMPORARY placeholder while the real LayoutRunnable (src/pending/java/app/runtime/tasks) waits for
// its dependencies; it must be replaced by the real file before the work lands.
class LayoutRunnable(val target: Any, val taskIndex: Int) : Runnable {
    override fun run() {}
}
