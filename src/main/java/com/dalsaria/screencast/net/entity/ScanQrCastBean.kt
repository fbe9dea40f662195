/*
 * Wraps a single nullable url string in a data class.
 */
package com.dalsaria.screencast.net.entity

data class ScanQrCastBean(val url: String?)
