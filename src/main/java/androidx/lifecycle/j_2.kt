package androidx.lifecycle

/** The owner passed to [d_2]'s callbacks. */
typealias j_2 = LifecycleOwner
