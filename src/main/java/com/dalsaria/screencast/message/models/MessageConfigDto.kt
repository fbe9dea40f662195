/*
 * Holds one message: a required id, optional text and image fields, a type code and a
 * JumpConfigDto jump target.
 */
package com.dalsaria.screencast.message.models

data class MessageConfigDto (
        var id: Long,
        var title: String? = null,
        var subtitle: String? = null,
        var img: String? = null,
        var icon: String? = null,
        var type: Int? = null,
        var jumpConfig: JumpConfigDto? = null
){
}
