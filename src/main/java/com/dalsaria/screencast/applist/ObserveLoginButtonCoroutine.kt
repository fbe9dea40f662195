/*
 * Keeps the main login button in step with the session by collecting UserManager.userState while
 * the activity is at least STARTED and passing each state's login flag and profile avatar URL to
 * the button. When the activity stops, the inner collection is cancelled, and it starts again each
 * time the activity returns to STARTED.
 */
package com.dalsaria.screencast.applist

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dalsaria.screencast.auth.user.SessionState
import com.dalsaria.screencast.auth.user.UserManager
import com.dalsaria.screencast.widget.MainLoginButton
import kotlinx.coroutines.flow.FlowCollector

/**
 * 登录按钮状态观察协程，使用 repeatOnLifecycle(STARTED) 控制生命周期。
 *
 * 分为两层：
 * - ObserveLoginButtonCoroutine: 生命周期包装，STARTED 内启动内层观察
 * - ObserveLoginStateCoroutine: 实际观察 UserManager.userState 并更新 UI
 */
class ObserveLoginButtonCoroutine(
    private val activity: AppListActivity,
    private val loginButton: MainLoginButton,
) {

    /**
     * repeatOnLifecycle suspends until the lifecycle is destroyed, so the calling coroutine stays
     * busy for the activity's whole life.
     */
    suspend fun observe() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ObserveLoginStateCoroutine(loginButton).observe()
        }
    }

    /** 内层：观察 UserManager.userState 并更新登录按钮头像/状态 */
    class ObserveLoginStateCoroutine(private val loginButton: MainLoginButton) {

        suspend fun observe() {
            UserManager.userState.collect(LoginStateCollector(loginButton))
        }

        class LoginStateCollector(private val loginButton: MainLoginButton) : FlowCollector<SessionState> {
            override suspend fun emit(value: SessionState) {
                val isLoggedIn = value.loggedIn
                // The avatar is null when there is no profile, and the button receives that null
                // along with the login flag.
                val avatarUrl = value.run { profile?.avatarUrl }
                loginButton.setLoginState(avatarUrl, isLoggedIn)
            }
        }
    }
}
