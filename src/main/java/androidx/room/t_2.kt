package androidx.room

/**
 * Target type of the dispatchers' case 0; that case only throws, so the type has no members.
 */
class t_2
