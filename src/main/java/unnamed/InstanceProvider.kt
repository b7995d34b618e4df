/*
 * A minimal supplier contract: whether get returns a new or a shared instance is up to each
 * implementation.
 */
package unnamed

/**
 * Supplies an instance of [T] on each [get] (dependency-injection provider).
 */
interface InstanceProvider<T> {
    fun get(): T
}

/**
 * A provider that builds its instance from other providers (see [ServiceFactory]).
 */
interface InstanceFactory<T> : InstanceProvider<T>
