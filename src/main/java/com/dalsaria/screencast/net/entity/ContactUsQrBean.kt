/*
 * Single-field data holder whose url may be null, so callers must check it.
 */
package com.dalsaria.screencast.net.entity

data class ContactUsQrBean(val url:String?)
