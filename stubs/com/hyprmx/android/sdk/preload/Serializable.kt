// Stand-in for com.hyprmx.android.sdk.preload.Serializable (HyprMX SDK, not served): an object with a JSON form.
package com.hyprmx.android.sdk.preload

import org.json.JSONObject

interface Serializable {
    fun serialize(): JSONObject
}
