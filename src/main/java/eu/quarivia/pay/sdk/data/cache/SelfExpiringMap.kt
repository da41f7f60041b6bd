/*
 * Extends a mutable map so that entries can expire after a set time. Each entry gets its own
 * lifetime, which defaults to maxLifeTimeMillis.
 */
package eu.quarivia.pay.sdk.data.cache

/**
 * A map which contains key-value pairs which expire after a certain amount of time.
 * A key can be renewed (expire count start over from the beginning).
 */
interface SelfExpiringMap<K : Any, V : Any> : MutableMap<K, V> {

    /**
     * Default lifetime, used by put's default argument and as the new lifetime when renewKey is
     * called.
     */
    val maxLifeTimeMillis: Long

    /**
     * Renews the life of a key - makes the key expire by [maxLifeTimeMillis].
     */
    fun renewKey(key: K): Boolean

    /**
     * Puts an entry to the map.
     * @param key key
     * @param value value
     * @param lifeTimeMillis how many milliseconds the key will be contained in the map
     */
    fun put(key: K, value: V, lifeTimeMillis: Long = maxLifeTimeMillis): V?
}
