/*
 * Holds the signed-in session for the whole process: a token kept in preferences, plus a profile
 * and VIP status fetched from a remote user API. Changes go out through a StateFlow and an
 * optional listener. init must run before anything else, because appContext and storage are
 * lateinit. login, logout, reset and the refresh functions write storage, publish through
 * updateState, and then let updateSession pass loggedIn and the foreground flag to the poller.
 * Remote fetches run in the shared scope, and their failures become null, which keeps the previous
 * profile or VIP in the state.
 */
package com.dalsaria.screencast.auth.user

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.blankj.utilcode.util.Utils
import com.dalsaria.screencast.auth.R
import app.util3.DeviceIdentifier
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.j0_2
import kotlinx.coroutines.launch
import functions.Factory
import logging.Logger
import app.login.AuthCallback
import app.common.util.ChannelManager
import com.dalsaria.screencast.auth.pay.PayConfig
import com.dalsaria.screencast.auth.pay.PaySdkFacade
import com.dalsaria.screencast.auth.pay.RemotePayProvider
import com.dalsaria.screencast.user.ApiServiceHolder
import com.dalsaria.screencast.user.OfficialUserRemoteDataSource
import utils.ViewUtils

object UserManager {

    private val TAG = UserManager::class.java.simpleName
    /**
     * 3,600,000 ms, the shortest gap between two VIP refreshes triggered by coming to the
     * foreground.
     */
    private val VIP_REFRESH_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(1)

    /**
     * Main-thread handler used for the login toast and for the logout task posted after a failed
     * profile lookup.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Assigned only in init; reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context
    internal lateinit var storage: UserStorage
    internal var userApi: LoginStatusApi? = null
    @JvmField
    var logoutCallback: Factory<app.unit.Unit>? = null
    private var stateListener: ((SessionState) -> Unit)? = null
    private var userSession: LoginStatusPoller? = null
    @Volatile
    private var inForeground = false
    /**
     * Zero means no foreground refresh has happened yet, so the first foreground always refreshes.
     */
    @Volatile
    private var lastVipRefreshTime = 0L
    internal val scope = CoroutineScope(Logger.createContext() + j0_2.b)

    /**
     * Starts as an empty SessionState and is written only through updateState, or by init's stored
     * token.
     */
    internal val mutableUserState = MutableStateFlow(SessionState())
    val userState = mutableUserState.asStateFlow()

    fun getState(): SessionState = mutableUserState.value

    /**
     * The flow is set first, then the listener is called synchronously on the caller's thread.
     */
    private fun updateState(state: SessionState) {
        mutableUserState.value = state
        stateListener?.invoke(state)
    }

    /**
     * Sets the session up at the application's start: its stored state (a stored token is a
     * signed-in session, whose profile and VIP are fetched again), the user API of this build's
     * channel, and the token check that runs while signed in and in the foreground.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
        storage = UserStorage(appContext)
        userApi = OfficialUserRemoteDataSource(ChannelManager.getChannel())
        // Payments go to the user API with this build's channel; a paid order fetches the VIP again.
        PaySdkFacade.provider = RemotePayProvider(ApiServiceHolder.service).apply {
            setListener(appContext, PayConfig(mapOf("channel" to ChannelManager.getChannel())))
            setCompletionCallback(InitLauncher)
        }
        userSession = LoginStatusPoller(scope, LoggedInProvider, TokenProvider, LoginStatusCheckLambda, AuthInvalidHandler)
        val token = storage.prefs.store.getString("token")
        updateState(if (token == null) SessionState() else SessionState(loggedIn = true, token = token))
        // Runs after updateState so the poller reads the new loggedIn value.
        updateSession()
        if (token != null) {
            scope.launch(block = RefreshTask)
        }
    }

    fun login(onResult: ((Boolean) -> Unit)?) {
        Logger.log(TAG, "login: deviceId:${DeviceIdentifier.getDeviceId(Utils.getApp())}")
        ViewUtils.authClient.login(object : UserLoginCallback {
            override fun onSuccess(token: String, userId: String) {
                Logger.log(TAG, "onSuccess: token: ***,userId:$userId")
                scope.launch {
                    // A failed or null profile fetch posts LogoutTask and reports false, and the
                    // token is never stored.
                    val profile = token.resolveLoginProfile(userApi) {
                        mainHandler.post(LogoutTask())
                    } ?: run {
                        onResult?.invoke(false)
                        return@launch
                    }
                    storage.prefs.store.putString("token", token)
                    storage.saveProfile(profile)
                    // VIP starts empty for the new account until refreshVip fills it.
                    storage.saveVip(null)
                    updateState(SessionState(loggedIn = true, token = token, profile = profile, vip = null))
                    updateSession()
                    refreshVip()

                    val toastText = appContext.getString(R.string.login_success)
                    Logger.log(TAG, "showLoginSuccessToast: $toastText")
                    mainHandler.post {
                        Toast.makeText(appContext, toastText, Toast.LENGTH_LONG).show()
                    }
                    onResult?.invoke(true)
                }
            }

            override fun onFailure() {
                onResult?.invoke(false)
            }

            // Cancelling leaves the state alone and never invokes onResult.
            override fun onCancel() {
            }
        })
    }

    fun logout() {
        // Clears the saved token together with the stored user and VIP fields
        val prefs = storage.prefs
        prefs.store.putString("token", null)
        val store = prefs.store
        store.putString("user_id", null)
        store.putString("dbid", null)
        store.putString("nick", null)
        store.putString("avatar", null)
        store.putString("vip", null)
        store.putString("vip_expire", null)
        store.putString("vip_status", null)
        // The in-memory state is cleared after storage, and updateSession then tells the poller
        // the user is signed out.
        updateState(SessionState())
        updateSession()
    }

    @JvmStatic
    fun reset() {
        // Clears only the in-memory state; the stored token survives, so the next init restores
        // the session.
        updateState(SessionState())
        updateSession()
    }

    fun setForeground(foreground: Boolean) {
        inForeground = foreground
        userSession?.let {
            // The poller's started flag follows the foreground, and refresh applies it at once.
            it.started = foreground
            it.refresh()
        }
        if (!foreground) return
        // VIP info is refreshed at most once per interval when the app comes to the foreground
        val refreshAt = System.currentTimeMillis()
        // For example, with the last refresh at 1,000,000 and now 2,000,000, the gap of 1,000,000
        // is under 3,600,000, so the refresh is skipped.
        if (this.inForeground && (lastVipRefreshTime <= 0 || refreshAt - lastVipRefreshTime >= VIP_REFRESH_INTERVAL_MILLIS)) {
            // The time is recorded before the fetch, so a failed fetch still waits a full
            // interval.
            lastVipRefreshTime = refreshAt
            Logger.log(TAG, "UserManager.refreshVipOnAppForeground")
            scope.launch { refreshVip() }
        } else {
            Logger.log(TAG, "UserManager.refreshVipOnAppForeground skipped")
        }
    }

    private fun updateSession() {
        userSession?.let {
            // resumed tracks loggedIn and started tracks the foreground; refresh is called after
            // each change.
            it.resumed = mutableUserState.value.loggedIn
            it.refresh()
        }
        userSession?.let {
            it.started = inForeground
            it.refresh()
        }
    }

    suspend fun syncUserInfo() {
        // Without a stored token nothing is fetched or changed.
        val token = storage.prefs.store.getString("token") ?: return
        // Each fetch fails independently; a failure or a missing API gives null.
        val profile = runCatching { userApi?.fetchProfile(token) }.getOrNull()
        val vip = runCatching { userApi?.fetchVip(token) }.getOrNull()
        Logger.log(TAG, "syncUserInfo refreshVip: $vip")
        if (profile != null) {
            storage.saveProfile(profile)
        }
        // The VIP is written even when null, while a null profile is not saved.
        storage.saveVip(vip)
        val current = mutableUserState.value
        updateState(
            SessionState(
                loggedIn = true,
                token = token,
                profile = profile ?: current.profile,
                vip = vip ?: current.vip
            )
        )
    }

    suspend fun refreshVip() {
        val token = storage.prefs.store.getString("token") ?: return
        val vip = runCatching { userApi?.fetchVip(token) }.getOrNull()
        Logger.log(TAG, "refreshVip: $vip")
        // Storage gets the fetched value as is, while the state keeps the previous VIP when the
        // fetch gives null.
        storage.saveVip(vip)
        val current = mutableUserState.value
        updateState(
            current.copy(vip = vip ?: current.vip)
        )
    }
}
