package com.example.wallpaper.data.vo

/**
 * Wallpaper item
 *
 * @property id the wallpaper's id
 * @property thumbnail the wallpaper's thumbnail
 */
data class WallPaper(
    var id: String,
    var thumbnail: String

)
