/*
 * Joins Constant.BASE_URL and the path as-is; a null receiver appends the text "null".
 */
package com.example.wallpaper.utils

fun String?.addDomainName() = Constant.BASE_URL + this
