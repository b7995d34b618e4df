/*
 * Default methods act on the session from getAdSession, which implementers supply along with
 * setAdView and clearAdSession. Methods that read the session skip it when it is null, and all but
 * addObstruction also skip it once isFinished is set. Most of them cast the session to l, so any
 * other b implementation throws ClassCastException. finishSession removes the session from the
 * shared registry a.c and runs the teardown when that empties the registry's b collection.
 */
package unnamed

import android.view.View
import com.hyprmx.android.sdk.utility.HyprMXLog
import com.iab.omid.library.jungroup.adsession.b
import com.iab.omid.library.jungroup.adsession.g
import com.iab.omid.library.jungroup.adsession.l
import com.iab.omid.library.jungroup.b.a
import com.iab.omid.library.jungroup.b.c
import com.iab.omid.library.jungroup.b.f
import java.util.Collections
import org.json.JSONException

interface OmidAdSession {
    @Throws(JSONException::class)
    fun setAdView(adView: View)
    fun clearAdSession()

    /**
     * Finishes the ad session. When no other session is left active, the view walking and
     * state observation are stopped as well.
     */
    fun finishSession() {
        val adSession = getAdSession()
        if (adSession != null) {
            val session = adSession as l
            // Once isFinished is set, later calls skip this block. Finishing twice only reaches
            // clearAdSession().
            if (!session.isFinished) {
                session.d.clear()
                if (!session.isFinished) {
                    session.c.clear()
                }
                session.isFinished = true
                f.a(session.statePublisher.c(), "finishSession")
                val registry = a.c
                // Measured before the removals, so teardown runs only on a change from non-empty
                // to empty, e.g. size 1 before and 0 after; a registry already at 0 skips it.
                val hadActiveSessions = registry.b.size > 0
                registry.a.remove(session)
                registry.b.remove(session)
                if (hadActiveSessions && registry.b.size <= 0) {
                    val manager = com.iab.omid.library.jungroup.b.g.a()
                    val walker = com.iab.omid.library.jungroup.walking.b.h
                    val handler = com.iab.omid.library.jungroup.walking.b.j
                    // removeCallbacks drops pending posts of b.l before j is set to null; when j
                    // is already null this step is skipped.
                    if (handler != null) {
                        handler.removeCallbacks(com.iab.omid.library.jungroup.walking.b.l)
                        com.iab.omid.library.jungroup.walking.b.j = null
                    }
                    walker.onScreenViews.clear()
                    // a(walker) is posted through i rather than run inline, and only after
                    // onScreenViews is emptied.
                    com.iab.omid.library.jungroup.walking.b.i.post(com.iab.omid.library.jungroup.walking.a(walker))
                    val stateHolder = com.iab.omid.library.jungroup.b.b.d
                    stateHolder.started = false
                    stateHolder.inForeground = false
                    stateHolder.c = null
                    val contentObserver = manager.d
                    contentObserver.context.contentResolver.unregisterContentObserver(contentObserver)
                }
                // statePublisher is used once more, then dropped; no default method reads it again
                // for a finished session.
                session.statePublisher.b()
                session.statePublisher = null
            }
        }
        // Also runs when getAdSession returned null.
        clearAdSession()
    }

    fun createMediaEvents(videoDuration: Float): MediaEvents {
        // The default ignores videoDuration and returns a fresh NoOpMediaEvents on each call.
        return NoOpMediaEvents()
    }

    /**
     * Registers the AdView (such as a web view) with the ad session and detaches it from
     * any other session that held it.
     */
    @Suppress("UNCHECKED_CAST")
    fun registerAdView(adView: View) {
        val adSession = getAdSession()
        if (adSession != null) {
            val session = adSession as l
            if (!session.isFinished) {
                com.iab.omid.library.jungroup.d.d.a("AdView is null", adView)
                // Identity comparison: passing the view already held skips the attach, the
                // publisher call and the sweep below.
                if (session.d.get() !== adView) {
                    session.a(adView)
                    session.statePublisher.d()
                    val sessions = Collections.unmodifiableCollection(a.c.a)
                    if (sessions != null && !sessions.isEmpty()) {
                        // Other sessions are matched by identity, and each entry is cast to l, so
                        // any other element type in the registry throws ClassCastException.
                        for (other in sessions as Collection<l>) {
                            if (other !== session && other.d.get() === adView) {
                                other.d.clear()
                            }
                        }
                    }
                }
            }
        }
    }

    fun addObstruction(friendlyObstruction: View, purpose: g) {
        try {
            // Passes purpose through unchanged without an isFinished check; only
            // IllegalArgumentException is caught and logged, and anything else reaches the caller.
            getAdSession()?.a(friendlyObstruction, purpose)
        } catch (ex: IllegalArgumentException) {
            HyprMXLog.e("Error registering obstruction with error msg - ${ex.localizedMessage}")
        }
    }

    fun removeObstruction(friendlyObstruction: View) {
        try {
            val adSession = getAdSession()
            if (adSession != null) {
                val session = adSession as l
                if (!session.isFinished) {
                    // Linear search for the first entry whose a reference is identical to the
                    // view; e.g. two entries for the same view leave one after the removal.
                    val iterator = session.c.iterator()
                    var obstruction: c? = null
                    while (iterator.hasNext()) {
                        val entry = iterator.next() as c
                        if (entry.a.get() === friendlyObstruction) {
                            obstruction = entry
                            break
                        }
                    }
                    if (obstruction != null) {
                        session.c.remove(obstruction)
                    }
                }
            }
        } catch (ex: IllegalArgumentException) {
            HyprMXLog.e("Error removing registered obstruction with error msg - ${ex.localizedMessage}")
        }
    }

    fun clearViews() {
        val adSession = getAdSession()
        if (adSession != null) {
            val session = adSession as l
            // Clears c only, leaving d set, whereas finishSession clears both.
            if (!session.isFinished) {
                session.c.clear()
            }
        }
    }

    fun getAdSession(): b?

    class NoOpMediaEvents : MediaEvents {}
}
