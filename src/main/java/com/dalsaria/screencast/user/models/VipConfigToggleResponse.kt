/*
 * A title and string value pair; both nullable, defaulting to null.
 */
package com.dalsaria.screencast.user.models

data class VipConfigToggleResponse(
    val title: String? = null,
    val value: String? = null
)
