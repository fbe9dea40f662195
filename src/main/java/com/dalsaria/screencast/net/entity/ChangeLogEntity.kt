/*
 * Data holder for a change log, made of a nullable list of Item records.
 */
package com.dalsaria.screencast.net.entity

data class ChangeLogEntity(
    var list: List<Item>?
) {
    /**
     * Only create_time, id and status are non-null; every other field can be null.
     */
    data class Item(
        var app: String?,
        var content: String?,
        var create_time: Long,
        var id: Int,
        var status: Int,
        var type: Int?,
        var vcode: String?,
        var vname: String?
    )
}
