/*
 * Holds one page of MessageConfigDto entries plus paging counters, all nullable.
 */
package com.dalsaria.screencast.message.models

data class MessageListResponseDto(
        var total: Int? = null,
        var totalPage: Int? = null,
        var nowPage: Int? = null,
        var list: MutableList<MessageConfigDto>? = null
){
}
