@file:JvmName("k")

package kotlin.a

/**
 * Returns a list of all elements, sorted according to the specified [comparator].
 */
fun <T> Iterable<T>.a(comparator: Comparator<in T>): List<T> {
    // Collections are sorted by copying to an array; any other Iterable is copied to a MutableList
    // and sorted in place.
    if (this is Collection) {
        // With zero or one element there is nothing to order, so only a copy is returned.
        if (size <= 1) return this.toList()
        @Suppress("UNCHECKED_CAST")
        return (toTypedArray<Any?>() as Array<T>).apply { sortWith(comparator) }.asList()
    }
    return b().apply { sortWith(comparator) }
}

/**
 * Appends all elements to the given [destination].
 */

fun <T, C : MutableCollection<in T>> Iterable<T>.a(destination: C): C {
    for (element in this) destination.add(element)
    return destination
}

/**
 * Returns a [MutableList] filled with all elements of this collection.
 */

fun <T> Iterable<T>.b(): MutableList<T> {
    // A Collection goes straight to the ArrayList copy constructor; other iterables are added one
    // by one.
    if (this is Collection<T>) return this.a()
    return this.a(ArrayList<T>())
}

/**
 * Returns a [MutableList] filled with all elements of this collection.
 */
public fun <T> Collection<T>.a(): MutableList<T> {
    return ArrayList<T>(this)
}

/**
 * Returns a list containing all elements of the original collection and then all elements of the given [elements] collection.
 */

fun <T> Collection<T>.b(elements: Iterable<T>): List<T> {
    if (elements is Collection) {
        // The capacity is the exact total, e.g. 3 + 4 = 7, so the two addAll calls never grow the
        // list.
        val result = ArrayList<T>(this.size + elements.size)
        result.addAll(this)
        result.addAll(elements)
        return result
    } else {
        // The size of a plain Iterable is unknown, so only this collection's size is reserved.
        val result = ArrayList<T>(this)
        result.addAll(elements)
        return result
    }
}
