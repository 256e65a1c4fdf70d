package app.ble

import app.ble.uugugg

inline fun <T, U : T> T.forEachIfNotEqual(
    element: U?,
    action: (T) -> Unit,
) {
    if (this != element) {
        action(this)
    }
}

inline fun <T : Any> forEachSequence(
    crossinline stream: () -> T?,
    onElement: (T) -> Unit,
) {

    // The sequence ends at the first null element
    generateSequence { stream() }
        .forEach(onElement)

}

inline fun <T, U> pairOrElse(
    first: T,
    second: U,
    noinline shouldReturn: (T, U) -> Boolean = AlwaysTrueComparator,
    orElse: () -> Nothing,
): Pair<T, U> {

    // Throw if value is null
    first ?: orElse()
    second ?: orElse()

    // Throw if value doesn't match the predicate
    if (!shouldReturn(first, second)) {
        orElse()
    }

    return first to second

}

private inline fun <reified T : Any?> versionCompare(): String =
    T::class.java.simpleName ?: uugugg.bК041A041A041A041AКК("", 'b', '\u0003', '\u0001')

inline fun <T : Any?> T.containsIn(vararg array: T): Boolean =
    array.contains(this)

inline fun Any.simpleClassName(): String =
    javaClass.simpleName ?: uugugg.bК041A041A041A041AКК("", '\'', '\u00d6', '\u0003')

inline fun <T : Any?> requireOr(
    value: T,
    shouldReturn: (T) -> Boolean = { true },
    orElse: () -> Nothing,
): T {

    // Throw if value is null
    value ?: orElse()

    // Throw if value doesn't match the predicate
    if (!shouldReturn(value)) {
        orElse()
    }

    return value

}

inline fun requireTrue(
    shouldReturn: () -> Boolean,
    orElse: () -> Nothing,
): Boolean {

    shouldReturn()
        .let {
            if (!it) {
                orElse()
            }
            return it
        }

}

@Suppress("UNCHECKED_CAST")
inline fun <T, U : T> T.forEachIfEqual(
    element: U?,
    action: (U) -> Unit,
) {
    if (this == element) {
        action(this as U)
    }
}

inline fun <R> useCloseable(
    block: CloseableScope.() -> R,
): R =
    CloseableScope().use(block)

inline fun Boolean.requireFlag(
    orElse: () -> Nothing,
): Boolean =
    if (!this) {
        orElse()
    } else {
        this
    }

/**
 * Returns true if this char sequence is either null or empty.
 *
 * @receiver - Char sequence to validate as not null and empty.
 *
 * @return True - If this char sequence is either null or empty, false otherwise if not null or not empty.
 */
inline fun CharSequence?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty()
}

inline fun <reified T : Any?> T.requireFirst(
    predicateElse: (T) -> Boolean = { true },
    orElse: () -> Nothing,
): T {

    // Throw if this is null
    this ?: orElse()

    // Throw if predicate is not true
    if (!predicateElse(this)) {
        orElse()
    }

    return this

}

// A Boolean must be true; any other value must be an instance of T
private inline fun <reified T> T.castBooleanOrElse(
    orElse: () -> Nothing,
): T {
    return when (this) {
        is Boolean -> this.requireFlag(orElse) as T
        is T -> this
        else -> orElse()
    }
}

inline fun <T : Any?> T.singletonList(): Iterable<T> =
    listOf(this)

inline fun Any?.isNull(): Boolean =
    this == null

inline fun Any?.isNotNull(): Boolean =
    !isNull()
