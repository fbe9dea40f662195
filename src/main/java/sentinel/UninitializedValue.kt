package sentinel

/**
 * Marks a lazy value that has not been computed yet; compared by identity only.
 */
val uninitializedValue: Any = Any()
