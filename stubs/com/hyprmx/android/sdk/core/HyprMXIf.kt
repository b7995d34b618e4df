// Stand-in for the HyprMX SDK's public facade interface (not served): the members HyprMXImpl implements.
package com.hyprmx.android.sdk.core

import android.content.Context
import com.hyprmx.android.sdk.consent.ConsentStatus
import com.hyprmx.android.sdk.placement.Placement

interface HyprMXIf {
    val initializationState: HyprMXState

    val placements: Set<Placement>

    fun getPlacement(placementName: String): Placement

    fun initialize(
        context: Context,
        distributorId: String?,
        userId: String?,
        consent: ConsentStatus,
        inTestMode: Boolean,
        listener: HyprMXInitializationListener?
    )

    fun initialize(context: Context, distributorId: String?, userId: String?, listener: HyprMXInitializationListener?)

    fun initialize(
        context: Context,
        distributorId: String?,
        userId: String?,
        consent: ConsentStatus,
        listener: HyprMXInitializationListener?
    )

    fun sessionToken(): String?

    fun setConsentStatus(consentStatus: ConsentStatus)

    fun setMediationProvider(mediationProvider: String?, mediationVersion: String?, adapterVersion: String?)

    fun setUnityVersion(unityVersion: String?)

    fun setAudioAdListener(listener: HyprMXAudioAdListener?)

    interface HyprMXInitializationListener {
        fun initializationComplete()
        fun initializationFailed()
    }

    interface HyprMXAudioAdListener {
        fun onAdAudioStart()
        fun onAdAudioEnd()
    }
}
