/*
 * Checks the SDK's audio bridge through a ScriptHarness. Music-stream volume changes reach a
 * script-side HYPRAudioStatusManager only while the native listener is active. Mute state can be
 * read from script. Audio start and end events from script reach the app's HyprMXAudioAdListener
 * in order. Volume changes are delivered by notifying the speaker volume settings URI and then
 * idling the main looper.
 */
package unnamed

import android.content.Context
import android.media.AudioManager
import android.provider.Settings
import com.hyprmx.android.sdk.core.HyprMXIf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AudioTest {
    private val h = ScriptHarness()

    @After
    fun tearDown() {
        // The listener is set through a new HyprMXImpl yet affects later instances, so it is
        // cleared before the harness closes.
        HyprMXImpl().setAudioAdListener(null)
        h.close()
    }

    @Test
    fun volumeReachesScriptAsRatioAndAudioEventsReachTheAppListener() {
        val audio = h.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        fun volumeChange(level: Int) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0)
            // Setting the volume does not notify the observer by itself; the change notification
            // on the settings URI does.
            h.app.contentResolver.notifyChange(Settings.System.getUriFor("volume_music_speaker"), null)
            ShadowLooper.idleMainLooper()
        }
        h.run("var volumes = []; var HYPRAudioStatusManager = { onVolumeChange: function (v) { volumes.push(v) } };" +
            "HYPRNativeAudioListener.setActive(true, 0)")
        volumeChange(max / 2)
        volumeChange(max)
        h.run("HYPRNativeAudioListener.setActive(false, 0)")
        volumeChange(0)
        // Only the two changes made while active are recorded, each as level divided by max. For
        // example, with max 15 the values are 7/15 ≈ 0.4667 and then 1. The change to 0 after
        // setActive(false) is not recorded.
        assertEquals("[${(max / 2) / max.toFloat()},1]", h.json("volumes"))
        // The listener's volume still reads 0 after the inactive change, even though the script
        // was not told.
        assertEquals("\"STREAM_MUSIC 0\"", h.json("HYPRNativeAudioListener.audioCategory + ' ' + HYPRNativeAudioListener.volume"))
        // A muted music stream is reported as muted.
        assertEquals("false", h.json("HYPRNativeAudioListener.getIsMuted()"))
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0)
        assertEquals("true", h.json("HYPRNativeAudioListener.getIsMuted()"))

        val events = mutableListOf<String>()
        HyprMXImpl().setAudioAdListener(object : HyprMXIf.HyprMXAudioAdListener {
            override fun onAdAudioStart() { events += "start" }
            override fun onAdAudioEnd() { events += "end" }
        })
        h.run("HYPRAudioEventPublisherNative.onAudioStart(); HYPRAudioEventPublisherNative.onAudioEnd()")
        // The events are delivered only after the main looper is idled.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("start", "end"), events)
    }
}
