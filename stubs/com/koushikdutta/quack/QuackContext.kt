// Stand-in for the Quack JavaScript engine binding (not served): evaluates through Mozilla Rhino, interpreted.
package com.koushikdutta.quack

import org.mozilla.javascript.Context
import org.mozilla.javascript.ContextFactory
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrapFactory
import org.mozilla.javascript.Wrapper

/**
 * One JavaScript global scope. Every evaluation runs in the same scope, so globals set by one
 * script or through [globalObject] are seen by the next. Java objects handed in are reachable from
 * the script through Rhino's Java interop (their public methods can be called by name).
 */
class QuackContext private constructor() {

    private val factory = object : ContextFactory() {
        override fun onContextCreated(cx: Context) {
            super.onContextCreated(cx)
            // Scripts run in Rhino's interpreter at ES6 level; the public Quack binds a native
            // QuickJS or Duktape engine.
            cx.optimizationLevel = -1
            cx.languageVersion = Context.VERSION_ES6
            cx.wrapFactory = wrapFactory
        }
    }

    // Strings, numbers and booleans returned by Java methods reach the script as JS primitives.
    private val wrapFactory = WrapFactory().apply { isJavaPrimitiveWrap = false }

    private val scope: ScriptableObject = factory.call { cx -> cx.initStandardObjects() }

    private var closed = false

    /** The script's global object. */
    val globalObject = JavaScriptObject()

    @Synchronized
    fun evaluate(script: String): Any? {
        check(!closed) { "QuackContext is closed" }
        return factory.call { cx -> toJava(cx.evaluateString(scope, script, "?", 1, null)) }
    }

    @Synchronized
    fun close() {
        // Only a flag is set and the scope stays alive; the public close releases the native
        // engine.
        closed = true
    }

    private fun toJava(value: Any?): Any? = when (value) {
        null, is Undefined -> null
        is Wrapper -> value.unwrap()
        is CharSequence -> value.toString()
        else -> value
    }

    inner class JavaScriptObject {
        /** Sets the global [key]; a Java object is wrapped so the script can call its methods. */
        fun set(key: String, value: Any?) {
            synchronized(this@QuackContext) {
                factory.call { _ ->
                    ScriptableObject.putProperty(scope, key, if (value == null) null else Context.javaToJS(value, scope))
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(): QuackContext = QuackContext()
    }
}
