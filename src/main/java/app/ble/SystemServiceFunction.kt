/*
 * Wraps a Context as a one-argument function reference. Its invoke calls getSystemService on that
 * Context with the given name, and its reflection metadata reports Context as the owner.
 */
package app.ble

import android.content.Context
import kotlin.jvm.internal.FunctionReference

class SystemServiceFunction(context: Context) : FunctionReference(1, context), Function1<String, Any?> {

  override fun invoke(name:String): Any? {
    return (this.receiver as Context).getSystemService(name)
  }

  override fun getOwner() = Context::class
  override val name: String get() = StringDecoder.decode("", 'R', '\u0001')
  override fun getSignature(): String = StringDecoder.decodeKeyed("", 'u', '\u001a', '\u0000')
}
