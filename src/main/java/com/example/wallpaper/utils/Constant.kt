package com.example.wallpaper.utils

object Constant {
    /**
     * There is no trailing slash, so appended paths must start with "/".
     */
    const val BASE_URL  = "https://static.example"

}
