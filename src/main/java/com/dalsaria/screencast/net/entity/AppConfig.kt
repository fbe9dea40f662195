package com.dalsaria.screencast.net.entity

//配置
data class AppConfig(
    //首页二维码地址
    var homeQrcode: String?,
    //首页二维码下方文案
    var homeQrcodeText: String?,
    //首页banner
    var homeBannerImgList: List<HomeBanner>?,
    //投屏环境检测二维码
    var screenEnvCheckQrcode: String?,
    //投屏环境检测二维码下方主文案
    var screenEnvCheckText: String?,
    //投屏环境检测二维码下方副文案
    var screenEnvCheckQrcodeText: String?,
    //投屏帮助列表
    var faq: String?
)
