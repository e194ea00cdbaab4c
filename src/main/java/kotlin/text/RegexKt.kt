package kotlin.text

import java.util.regex.Matcher

/**
 * Find the next match of the regular expression starting at [startIndex] in [input].
 *
 * @return An instance of [MatchResult] if match was found, or `null` if match was not found.
 */
public fun Matcher.findNext(startIndex: Int, input: CharSequence): MatchResult? {
    // find(startIndex) resets the matcher before searching.
    return if (!find(startIndex)) null else MatcherMatchResult(this, input)
}

/**
 * Match the regular expression against the whole [input].
 *
 * @return An instance of [MatchResult] if [input] matches entirely, or `null` otherwise.
 */
public fun Matcher.matchEntire(input: CharSequence): MatchResult? {
    return if (!matches()) null else MatcherMatchResult(this, input)
}

/**
 * The [IntRange] of positions in the input CharSequence where this match was found.
 */
public val java.util.regex.MatchResult.range: IntRange
    get() = start() until end()

/**
 * Combines the values of all flags into a single bit mask.
 */
public fun Iterable<FlagEnum>.toInt(): Int {
    // An empty iterable gives 0, and a flag listed twice does not change the mask.
    return fold(0, { accumulator, option -> accumulator or option.value })
}
