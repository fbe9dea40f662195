/*
 * Optional login links and extra key-value settings; every field defaults to null.
 */
package app.login

data class LoginConfig(val termsOfServiceUrl: String? = null, val privacyAgreementUrl: String? = null, val extras: Map<String, String>? = null)
