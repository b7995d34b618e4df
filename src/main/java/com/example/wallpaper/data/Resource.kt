/*
 * Three-way result type. Because it is covariant, Loading and Error, typed with Nothing, fit any
 * Resource<T>.
 */
package com.example.wallpaper.data

/**
 * State of a request as the screens observe it.
 */
sealed class Resource<out T> {
    object Loading : Resource<Nothing>()
    data class Success<T>(val data: T) : Resource<T>()
    data class Error(val message: String) : Resource<Nothing>()
}
