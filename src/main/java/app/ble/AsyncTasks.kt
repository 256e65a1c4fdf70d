/*
 * Wrap a block and its error and success callbacks in an AsyncTask; execute runs it on the shared
 * thread pool, and executeOn runs it on a given executor.
 */
package app.ble

import android.os.AsyncTask
import java.util.concurrent.Executor

fun <T> create(block: () -> T, onError: (Throwable) -> Unit, onSuccess: (T) -> Unit): AsyncTask<Void, Void, T> {
    // The callbacks are passed to BackgroundTask in the order success first, then error.
    return BackgroundTask(block, onSuccess, onError)
}

fun <T> execute(block: () -> T, onError: (Throwable) -> Unit, onSuccess: (T) -> Unit): AsyncTask<Void, Void, T> {
    return executeOn(AsyncTask.THREAD_POOL_EXECUTOR, block, onError, onSuccess)
}

fun <T> executeOn(executor: Executor, block: () -> T, onError: (Throwable) -> Unit, onSuccess: (T) -> Unit): AsyncTask<Void, Void, T> {
    return create(block, onError, onSuccess).executeOnExecutor(executor)
}
