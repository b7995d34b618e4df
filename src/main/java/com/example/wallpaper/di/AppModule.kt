package com.example.wallpaper.di

import com.example.wallpaper.data.repository.WallpaperRepository
import com.example.wallpaper.viewmodel.WallpaperViewModel
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val appModule = module {
    // 서비스에서 사용할 수 있는 http client 등록
    single {
        // Registered as a single, so every injection shares one client instance.
        OkHttpClient.Builder().build()
    }

    // 서버 통신 객체 생성
    single {
        Retrofit.Builder()
            .baseUrl(System.getProperty("wallpaper.api.url") ?: "https://cdn.images.example")// 서비스가 동작할 서버의 url
            .client(get())
            .addConverterFactory(GsonConverterFactory.create())// 응답을 객체로 매핑해줄 converter
            .build()// 객체 생성
    }

}

val dataModule = module {
    // repository를 싱글톤으로 등록
    single {
        WallpaperRepository(get())
    }
}

val viewModelModule = module {
    // factory : 요청시 새 객체 만들어 반환
    factory {
        WallpaperViewModel(get())// 등록된 repository 주입
    }
}
/**
 * Dependencies resolve across these modules via get(), so all three must be loaded together.
 */
val allModules = appModule + dataModule + viewModelModule
