/*
 * Holds an optional value that is set once at construction and can't be changed from outside
 * afterward.
 */
package app.ble

class ValueHolder<T> private constructor() {

    var value: T? = null
        private set

    companion object {

        /**
         * A single instance is shared by every of() call whatever T is, so its value stays null.
         */
        private val EMPTY = ValueHolder<Any>()

        // Returns the shared holder that carries no value
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T> of(): ValueHolder<T> =
            EMPTY as ValueHolder<T>
    }

    constructor(value: T) : this() {
        this.value = value
    }
}
