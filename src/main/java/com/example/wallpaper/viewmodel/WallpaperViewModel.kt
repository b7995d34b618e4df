/*
 * Loads wallpaper URLs from the repository page by page, publishing each emitted Resource through
 * LiveData and moving to the next page after each success.
 */
package com.example.wallpaper.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wallpaper.data.Resource
import com.example.wallpaper.data.repository.WallpaperRepository
import kotlinx.coroutines.launch

class WallpaperViewModel(
    private val mWallpaperRepository: WallpaperRepository
) : ViewModel() {
    private val _urls = MutableLiveData<Resource<List<String>>>()
    val urls: LiveData<Resource<List<String>>> = _urls

    /**
     * Starts at 1 and advances only on Resource.Success, so a failed or loading emission leaves it
     * unchanged and the next call requests the same page again.
     */
    private var page = 1

    fun getWallpapers() {
        viewModelScope.launch {
            mWallpaperRepository.getWallpapers(page).collect {
                _urls.value = it
                if (it is Resource.Success)
                    page++
            }
        }
    }
}
