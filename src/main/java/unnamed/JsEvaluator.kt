/*
 * Runs JavaScript in a single QuackContext made with the object, and reports failures by logging
 * them and calling initializationError on every registered listener. Three paths wrap the script
 * in a JS try/catch that turns a thrown error into a marked string, then throw on the Kotlin side
 * when the result's text holds the marker, so script errors and engine exceptions reach one catch.
 * If the context is null, evaluateScript returns false and the other methods do nothing or return
 * null.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog
import com.koushikdutta.quack.QuackContext

class JsEvaluator : JsEngine {

    /**
     * Only Error is caught; a null context stays null for the object's life, so each method checks
     * it.
     */
    private val quackContext: QuackContext? = try {
        QuackContext.create()
    } catch (error: Error) {
        HyprMXLog.e("Error creating context: $error")
        null
    }
    private val listeners = mutableListOf<JsInitListener>()

    override fun evaluateForResponse(script: String): Any? {
        var response: Any? = null

        try {
            // The script sits on the right of an assignment, so it must be one expression: "1 + 2"
            // yields 3, while a throwing call yields the marked string.
            val scriptWithError = """
          var response = undefined;
          try {
            response = $script
          } catch (error) {
            response = "HyprEvalError " + error;
          }
          response;
        """.trimIndent()
            val result = quackContext?.evaluate(scriptWithError)

            // Any result whose text contains the marker counts as failure; a null result becomes
            // "null" and passes.
            if (result.toString().contains("HyprEvalError")) {
                throw Exception(result.toString())
            }
            response = result
        } catch (e: Exception) {
            HyprMXLog.e("evaluateScriptForResponse $script failed with exception $e", e)
            // localizedMessage may be null, so the stack trace text is sent instead.
            listeners.forEach { it.initializationError(e.localizedMessage ?: e.stackTrace.contentToString()) }
        }

        return response
    }

    override fun evaluateScript(script: String): Boolean {
        quackContext ?: run {
            HyprMXLog.e("There was an error creating the JS Interpreter")
            return false
        }

        // This script is not wrapped, so only exceptions the engine raises reach the catch.
        return try {
            quackContext.evaluate(script)
            true
        } catch (e: Exception) {
            HyprMXLog.e("Error loading shared code", e)
            listeners.forEach { it.initializationError(e.localizedMessage ?: e.stackTrace.contentToString()) }
            false
        }
    }

    override fun evaluate(script: String) {
        try {
            // Here the script runs as statements, so response stays undefined unless the catch
            // sets it; the value is checked, never returned.
            val scriptWithError = """
          var response = undefined;
          try {
            $script
          } catch (error) {
            response = "HyprEvalError " + error;
          }
          response;
        """.trimIndent()
            val response = quackContext?.evaluate(scriptWithError)

            if (response.toString().contains("HyprEvalError")) {
                throw Exception(response.toString())
            }
        } catch (e: Exception) {
            HyprMXLog.e("Evaluate $script failed with exception $e", e)
            listeners.forEach { it.initializationError(e.localizedMessage ?: e.stackTrace.contentToString()) }
        }
    }

    override fun addListener(listener: JsInitListener) {
        listeners.add(listener)
    }

    override fun insertGlobalConstant(constant: String, constructor: String) {
        try {
            // The constant is declared with const even when construction fails, holding undefined
            // then; errorResponse is the script's result, undefined on success.
            val scriptWithError = """
          var constructorResponse = undefined;
          var errorResponse = undefined;
          try {
            constructorResponse = $constructor;
          } catch (error) {
            errorResponse = "HyprEvalError " + error;
          }
          const $constant = constructorResponse;
          errorResponse;
        """.trimIndent()
            val response = quackContext?.evaluate(scriptWithError)

            if (response.toString().contains("HyprEvalError")) {
                throw Exception(response.toString())
            }
        } catch (e: Exception) {
            HyprMXLog.e("insertGlobal $constant failed with exception $e", e)
            listeners.forEach { it.initializationError(e.localizedMessage ?: e.stackTrace.contentToString()) }
        }
    }

    override fun removeListener(listener: JsInitListener) {
        listeners.remove(listener)
    }

    override fun reset() {
        // noop
    }

    override fun setGlobal(name: String, obj: Any) {
        quackContext?.globalObject?.set(name, obj)
    }

    override fun close() {
        quackContext?.close()
    }

    override fun removeGlobal(name: String)  {
        quackContext?.globalObject?.set(name, null)
    }

    fun configure(config: ClientErrorController) {
        // noop
    }

}
