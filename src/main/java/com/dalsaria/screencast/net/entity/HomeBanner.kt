/*
 * Holds a banner's type and banner strings, both mutable and nullable.
 */
package com.dalsaria.screencast.net.entity

data class HomeBanner(var type:String?,var banner: String?)
