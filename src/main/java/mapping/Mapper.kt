package mapping

/**
 * Maps one value to another; usable as an RxJava mapping function (`map`/`flatMap`).
 */
interface Mapper<T : Any, R : Any> : io.reactivex.functions.Function<T, R>
