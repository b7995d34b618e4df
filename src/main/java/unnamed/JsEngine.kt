/*
 * The runtime the SDK talks to: scripts go in as strings, native objects are made visible as named
 * globals, and registered listeners hear about initialization failures.
 */
package unnamed

/**
 * The JavaScript runtime the SDK's core script runs in (implemented by [JsEvaluator]).
 */
interface JsEngine {
    /** Evaluates [script] as an expression and returns its value, or null on failure. */
    fun evaluateForResponse(script: String): Any?

    /** Loads a whole script (the core script); false when it could not be run. */
    fun evaluateScript(script: String): Boolean

    /** Runs [script] as statements; its result is discarded. */
    fun evaluate(script: String)

    /**
     * Registered listeners receive initializationError calls until they are removed.
     */
    fun addListener(listener: JsInitListener)

    fun removeListener(listener: JsInitListener)

    /** Declares the global constant [constant] holding the value of [constructor]. */
    fun insertGlobalConstant(constant: String, constructor: String)

    fun reset()

    /** Exposes [obj] to the script as the global [name]. */
    fun setGlobal(name: String, obj: Any)

    /**
     * Undoes setGlobal for name.
     */
    fun removeGlobal(name: String)

    fun close()
}
