package adapter

/**
 * Receiver of an adapter's item events; adapters hold it weakly.
 */
interface HandlerRef<T>
