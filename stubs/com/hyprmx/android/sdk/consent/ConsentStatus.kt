// Stand-in for the HyprMX SDK's public consent status (not served): the value sent to the core script is `consent`.
package com.hyprmx.android.sdk.consent

enum class ConsentStatus(val consent: Int) {
    CONSENT_STATUS_UNKNOWN(0),
    CONSENT_GIVEN(1),
    CONSENT_DECLINED(2)
}
