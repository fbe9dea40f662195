package app.config

/**
 * Base address of the user API (VIP, orders, messages, announcements). Read when the API service
 * is first built, so a change applies to services built afterwards.
 */
object AppUtil {
    @JvmStatic
    var baseUrl = "http://api.example/"
}
