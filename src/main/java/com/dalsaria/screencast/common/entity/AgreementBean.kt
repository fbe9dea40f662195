/*
 * Holds an agreement version plus privacy and service agreement strings, all nullable.
 */
package com.dalsaria.screencast.common.entity

data class AgreementBean(
    val agreeVersion: Int?,
    val privacyAgreementUrl: String?,
    val serviceAgreement: String?,
)
