/*
 * Polls the login status every 30 seconds while the poller is started and resumed and the user is
 * logged in with a non-blank token. Callers set the two flags and then call refresh, which either
 * cancels polling or launches a single loop on the given scope. An AUTH_FAILED result calls
 * onAuthInvalid once and ends the loop, while any other result waits for the next round.
 */
package com.dalsaria.screencast.auth.user

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class LoginStatusPoller(
    private val scope: CoroutineScope,
    private val isLoggedIn: () -> Boolean,
    private val getToken: () -> String?,
    private val checkStatus: suspend (String) -> LoginStatusCheckResult,
    private val onAuthInvalid: () -> Unit
) {
    @Volatile var started = false
    @Volatile var resumed = false
    @Volatile private var refreshJob: Job? = null
    private val intervalMillis = 30_000L

    fun refresh() {
        if (!started || !resumed) {
            // Clearing either flag and then calling refresh stops a running loop.
            refreshJob?.cancel()
            refreshJob = null
            return
        }
        // An active job means a loop is already running, so calling refresh again does not start a
        // second one.
        refreshJob?.let { job ->
            if (job.isActive) return
        }
        refreshJob = scope.launch {
            while (true) {
                if (coroutineContext[Job]?.isActive == false) break
                if (!started || !resumed) break
                if (!isLoggedIn()) break
                val token = getToken()?.takeIf { it.isNotBlank() } ?: break
                val status = checkStatus(token)
                if (status == LoginStatusCheckResult.AUTH_FAILED) {
                    onAuthInvalid()
                    break
                }
                delay(intervalMillis)
            }
            // Clearing the job lets a later refresh start a new loop once this one has exited.
            refreshJob = null
        }
    }
}
