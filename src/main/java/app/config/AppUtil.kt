package app.config

/** Base address of the user API (VIP, orders, messages, announcements). */
object AppUtil {
    const val baseUrl = "http://api.example/"
}
