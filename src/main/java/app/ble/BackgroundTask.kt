/*
 * Runs a task on an AsyncTask background thread, then passes either its result or the Throwable it
 * threw to one of two callbacks.
 */
package app.ble

import android.os.AsyncTask

class BackgroundTask<T>(
    val task: () -> T,
    val onResult: (T) -> Unit,
    val onError: (Throwable) -> Unit,
) : AsyncTask<Void, Void, T>() {

    private var error: Throwable? = null

    override fun doInBackground(vararg params: Void?): T? = try {
        task()
    } catch (e: Throwable) {
        // Stored so that onPostExecute can read it, and a non-null error wins over the null result
        // returned here.
        error = e
        null
    }

    @Suppress("UNCHECKED_CAST")
    override fun onPostExecute(result: T?) {
        val failure = error
        if (failure != null) onError(failure) else onResult(result as T)
    }

}
