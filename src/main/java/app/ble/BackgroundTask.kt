package app.ble

import android.os.AsyncTask

class BackgroundTask(
    val task: () -> Any?,
    val onResult: (Any) -> Unit,
    val onError: (Throwable) -> Unit,
) : AsyncTask<Void, Void, Any?>() {

    private lateinit var error: Throwable

    override fun doInBackground(vararg params: Void?): Any? = try {
        task()
    } catch (e: Throwable) {
        error = e
        null
    }

    override fun onPostExecute(result: Any?) {
        if (result == null || onResult(result) == null) {
            onError(error)
        }
    }

}
