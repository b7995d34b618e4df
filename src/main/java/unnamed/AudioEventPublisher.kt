/*
 * Exposes itself to the JS engine as a global and relays audio start and end events to the SDK's
 * audio ad listener, if one is set, in coroutines.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class AudioEventPublisher(
    jsEngine: JsEngine,
    private val scope: CoroutineScope
) : AudioEventListener, CoroutineScope {

    /**
     * Reuses the injected scope's context, so launched relays are cancelled along with that scope.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    init {
        jsEngine.setGlobal("HYPRAudioEventPublisherNative", this)
    }

    override fun onAudioStart() {
        launch {
            SdkGlobals.instance.audioAdListener?.onAdAudioStart()
        }
    }

    override fun onAudioEnd() {
        launch {
            SdkGlobals.instance.audioAdListener?.onAdAudioEnd()
        }
    }
}
