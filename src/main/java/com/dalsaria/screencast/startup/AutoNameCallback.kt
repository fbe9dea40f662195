package com.dalsaria.screencast.startup

/**
 * Hands the name chosen by mirror.AutoNameManager to StartupService, which then starts the cast
 * servers under that name.
 */
class AutoNameCallback(private val completed: (name: String) -> Unit) {
    fun onNameReady(name: String) {
        completed(name)
    }
}
