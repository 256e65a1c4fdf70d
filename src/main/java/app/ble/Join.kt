/*
 * Joins items into one string with a separator, turning each item into text with toString unless
 * another transform is given.
 */
package app.ble

inline fun <T> joinStrings(separator: CharSequence, items: Iterable<T>): String =
    joinToStringWith(separator, items)

/**
 * For example, separator ", " with items [1, 2] gives "1, 2".
 */
fun <T> joinToStringWith(
    separator: CharSequence,
    items: Iterable<T>,
    transform: ((T) -> String)? = ToStringFunction,
): String =
    items.joinToString(separator = separator, transform = transform)
