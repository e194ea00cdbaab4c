package kotlin.text

/**
 * Returns a string containing all characters except the first [n] characters.
 *
 * @throws IllegalArgumentException if [n] is negative.
 */
public fun String.drop(n: Int): String {
    require(n >= 0, { "Requested character count $n is less than zero." })
    // If n is greater than the length, the result is empty, so "abc".drop(5) is "".
    return substring(n.coerceAtMost(length))
}

/**
 * Returns a string containing the first [n] characters from this string, or the entire string if this string is shorter.
 *
 * @throws IllegalArgumentException if [n] is negative.
 */
public fun String.take(n: Int): String {
    require(n >= 0, { "Requested character count $n is less than zero." })
    // If n is greater than the length, the whole string is returned.
    return substring(0, n.coerceAtMost(length))
}
