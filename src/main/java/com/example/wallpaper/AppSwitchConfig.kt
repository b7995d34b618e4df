/*
 * Holds one mutable switch, read through enableRating, that starts out true.
 */
package com.example.wallpaper

/**
 * Remote switches. Nothing fetches them yet, so each keeps its default.
 */
object AppSwitchConfig {
    var rating = true

    fun enableRating() = rating
}
