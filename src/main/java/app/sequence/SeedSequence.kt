package app.sequence

import java.util.NoSuchElementException

// Sequence<T> that iterates via a seed and a function
class SeedSequence<T : Any>(val seedSupplier: () -> T?, val nextFunction: (T) -> T?) : Sequence<T>
{
    /**
     * Each call starts a new pass that invokes seedSupplier again, so the sequence can be iterated
     * more than once.
     */
    override fun iterator(): Iterator<T>
    {
        return SeedIterator()
    }

    // Iterator class
    private inner class SeedIterator : Iterator<T>
    {
        private var state = -2      // -2 = not started, -1 = pending next, 0 = finished, 1 = pending return
        private var current : T? = null

        private fun computeNext()
        {
            current =
                if (state == -2)            // if we're starting, then the value is the seed
                    seedSupplier.invoke()
                else                        // if we are already iterating, calculate next or finish
                    nextFunction.invoke(current!!)

            // A null from the seed or the function ends the sequence. A null seed gives an empty
            // sequence.
            state = if (current == null) 0 else 1
        }

        override fun hasNext(): Boolean
        {
            // Repeated hasNext calls do not advance, because state is then 0 or 1.
            if (state < 0)
                computeNext()
            return state == 1
        }

        override fun next(): T
        {
            if (state < 0)
                computeNext()
            if (state == 0)
                throw NoSuchElementException()
            val result = current
            // The following element is not computed here, so nextFunction runs only when more is
            // asked for.
            state = -1  // next value now computed when it's needed
            return result!!
        }
    }
}
