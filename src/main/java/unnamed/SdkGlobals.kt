/*
 * A single process-wide holder whose fields are volatile, so a value set on one thread is seen by
 * later reads on other threads. Each field is null until it is set.
 */
package unnamed

import com.hyprmx.android.sdk.core.HyprMXIf

/**
 * Process-wide access to the live SDK state for parts that are not handed it: the controller and
 * the audio-ad listener that [HyprMXImpl] currently holds (it keeps both up to date).
 */
class SdkGlobals private constructor() {

    @Volatile
    var controller: HyprMXController? = null

    @Volatile
    var audioAdListener: HyprMXIf.HyprMXAudioAdListener? = null

    /** The mediation and Unity versions the publisher set on [HyprMXImpl] (read by ParameterControllerImpl). */
    @Volatile
    var mediation: MediationInfo? = null

    companion object {
        /**
         * Created once with the class; the private constructor allows no other instance.
         */
        @JvmStatic
        val instance = SdkGlobals()
    }
}
