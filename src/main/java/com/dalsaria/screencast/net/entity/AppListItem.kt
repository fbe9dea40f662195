/*
 * Holds one app entry: server fields read from JSON, with snake_case keys mapped through the
 * aliased Gson annotation, plus transient icon, colour, install, selection and badge state that
 * Gson skips, so JSON never sets or writes it.
 */
package com.dalsaria.screencast.net.entity

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Every property has a default, so an entry can be built with no arguments; isInstalled starts
 * true and isSelected false.
 */
data  class AppListItem(
    var crtime: Int? = null,
    var id: Int? = null,
    @field:JsonKey("img_url")
    var imgUrl: String? = null,
    @field:JsonKey("package_name")
    var packageName: String? = null,
    var position: Int? = null,
    var status: Int? = null,
    @field:JsonKey("sub_title")
    var subTitle: String? = null,
    var title: String? = null,
    var uptime: Int? = null,

    //图标
    @field:Transient
    var icon: Drawable? = null,
    //背景
    @field:Transient
    var bg: Drawable? = null,
    @field:Transient
    var textColor: ColorStateList?=null,
    //本地是否安装
    @field:Transient
    var isInstalled: Boolean = true,
    @field:Transient
    var isSelected: Boolean = false,

    @field:Transient
    var showVipBadge:Boolean=false
)
