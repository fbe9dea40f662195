/*
 * One title and name pair; name may be null.
 */
package com.dalsaria.screencast.provider

import androidx.annotation.Keep

@Keep
data class ScreenCastPartInfoItem(var title: String, var name: String?)
