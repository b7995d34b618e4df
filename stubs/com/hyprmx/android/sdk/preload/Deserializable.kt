// Stand-in for com.hyprmx.android.sdk.preload.Deserializable (HyprMX SDK, not served): marks a reader of T from JSON.
package com.hyprmx.android.sdk.preload

interface Deserializable<T>
