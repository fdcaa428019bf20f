/*
 * Copies a collection into an array without trusting its reported size. The iterator decides the
 * final length: the array grows if more elements arrive and is trimmed or null-terminated if fewer
 * arrive.
 */
package bravitec

object BraviTec {
    @JvmField
    val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

    /**
     * Allocates size slots, then trims with copyOf if the iterator ends early. If it yields more,
     * the array grows by about half each time, e.g. at length 4 to (4*3+1) ushr 1 = 6.
     */
    fun toArray(collection: Collection<*>): Array<Any?> {
        var os: Array<Any?> = EMPTY_ARRAY
        val size = collection.size
        if (size == 0) {
            return os
        } else {
            val iterator = collection.iterator()
            if (iterator.hasNext()) {
                os = arrayOfNulls(size)
                var i = 0
                while (true) {
                    val i1 = i + 1
                    os[i] = iterator.next()
                    if (i1 >= os.size) {
                        if (!iterator.hasNext()) {
                            break
                        }
                        var i2 = (i1 * 3 + 1) ushr 1
                        // If the grown length does not exceed the current one, the length is
                        // capped at a fixed maximum; an array already at that maximum throws
                        // OutOfMemoryError.
                        if (i2 <= i1) {
                            if (i1 >= 2147483645) {
                                throw OutOfMemoryError()
                            }
                            i2 = 2147483645
                        }
                        os = os.copyOf(i2)
                    } else if (!iterator.hasNext()) {
                        os = os.copyOf(i1)
                        break
                    }
                    i = i1
                }
            }
            return os
        }
    }

    /**
     * Reuses the caller's array when it has at least size slots; otherwise a new array of the same
     * component type is created through reflection. An empty collection returns the given array
     * with slot 0 set to null when it has one.
     */
    fun toArray(collection: Collection<*>, os: Array<Any?>): Array<Any?> {
        var os = os
        val size = collection.size
        if (size == 0) {
            if (os.size > 0) {
                os[0] = null
            }
            return os
        }

        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            if (os.size > 0) {
                os[0] = null
            }

            return os
        }

        var os2: Array<Any?> = if (size <= os.size) os
        else java.lang.reflect.Array.newInstance(os.javaClass.componentType, size) as Array<Any?>

        var i = 0
        while (true) {
            val i1 = i + 1
            os2[i] = iterator.next()
            if (i1 >= os2.size) {
                if (!iterator.hasNext()) {
                    os = os2
                    break
                }
                var i2 = (i1 * 3 + 1) ushr 1
                if (i2 <= i1) {
                    if (i1 >= 2147483645) {
                        throw OutOfMemoryError()
                    }
                    i2 = 2147483645
                }
                os2 = os2.copyOf(i2)
            } else if (!iterator.hasNext()) {
                // When the caller's array is larger than the elements written, the slot just past
                // the last element is nulled to mark the end, e.g. 3 elements in a length-5 array
                // set index 3 to null.
                if (os2 === os) {
                    os[i1] = null
                    break
                }
                os = os2.copyOf(i1)
                break
            }
            i = i1
        }

        return os
    }
}
