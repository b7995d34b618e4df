/*
 * Fetches one page of wallpapers over Retrofit and turns it into a cold Flow of Resource states
 * that keeps only each item's thumbnail path.
 */
package com.example.wallpaper.data.repository

import com.example.wallpaper.data.Resource
import com.example.wallpaper.data.vo.WallPaper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

interface WallpaperApi {
    @GET("wallpapers")
    suspend fun getWallpapers(@Query("page") page: Int): List<WallPaper>
}

class WallpaperRepository(retrofit: Retrofit) {
    private val api = retrofit.create(WallpaperApi::class.java)

    /**
     * Emits Loading, then Success with the page's relative image paths (the thumbnails), or Error
     * whose message carries the HTTP status when the server refused the page.
     */
    fun getWallpapers(page: Int): Flow<Resource<List<String>>> = flow {
        emit(Resource.Loading)
        // The flow is cold, so each collect runs the request again, and any Exception ends as an
        // Error value rather than being thrown to the collector.
        val result = try {
            Resource.Success(api.getWallpapers(page).map { it.thumbnail })
        } catch (e: HttpException) {
            // Example: a 404 gives "HTTP 404 Not Found" when the server sends that reason phrase.
            Resource.Error("HTTP ${e.code()} ${e.message()}")
        } catch (e: Exception) {
            // Falls back to toString when the exception has no message, so the text is never null.
            Resource.Error(e.message ?: e.toString())
        }
        emit(result)
    }
}
