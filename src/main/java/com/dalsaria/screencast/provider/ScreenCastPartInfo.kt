/*
 * Wraps the title and name rows that the provider serializes.
 */
package com.dalsaria.screencast.provider

import androidx.annotation.Keep

@Keep
data class ScreenCastPartInfo(var castInfoList: List<ScreenCastPartInfoItem>)
