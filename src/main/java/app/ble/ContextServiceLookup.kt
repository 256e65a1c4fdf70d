/*
 * Looks up an Android system service by its name through the held Context.
 */
package app.ble

import android.content.Context

class ContextServiceLookup(private val context: Context) : (String) -> Any? {

    override fun invoke(p: String): Any? =
        context.getSystemService(p)

}
