package com.example.wallpaper.utils

object Constant {
    /**
     * There is no trailing slash, so appended paths must start with "/". The setting
     * wallpaper.image.url points it at another server.
     */
    val BASE_URL get() = System.getProperty("wallpaper.image.url") ?: "https://static.example"

}
