package androidx.room

/**
 * Target type of u_2's and v_2's case 0; that case only throws, so the type has no members.
 */
class w_2
