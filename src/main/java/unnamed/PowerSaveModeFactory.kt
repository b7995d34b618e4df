/*
 * Creates a DefaultPowerSaveModeListener from a context, power manager and coroutine scope.
 * @JvmStatic lets Java callers call it on the object itself.
 */
package unnamed

import android.content.Context
import android.os.PowerManager
import com.hyprmx.android.sdk.powersavemode.DefaultPowerSaveModeListener
import kotlinx.coroutines.CoroutineScope

object PowerSaveModeFactory {

    @JvmStatic
    internal fun createPowerSaveModeListener(
        context: Context,
        powerManager: PowerManager,
        scope: CoroutineScope
    ): DefaultPowerSaveModeListener {
        return DefaultPowerSaveModeListener(context, powerManager, scope)
    }
}
