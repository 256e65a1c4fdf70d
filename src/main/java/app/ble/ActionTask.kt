/*
 * Wraps a no-argument action so that AsyncTask runs it on a background thread and produces no
 * result.
 */
package app.ble

import android.os.AsyncTask

class ActionTask(val action: () -> Unit) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void?): Void? {
        action()
        return null
    }
}
