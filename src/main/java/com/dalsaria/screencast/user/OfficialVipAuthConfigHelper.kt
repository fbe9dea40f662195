/*
 * Fetches the VIP authorization and feature config from the server, caches it as JSON in prefs,
 * and pushes it into shared app state. fetchAuthConfig runs under a mutex and hands
 * resolveAuthConfig a remote fetch plus a local getter and saver. It then syncs the commercial
 * switch, the home button text and the non-VIP rule into PlaybackState, ScreencastPrefs and
 * VipRestrictionManager. A remote result wins and is saved; otherwise the cached copy is used, and
 * otherwise the feature is on with the default rule and no text.
 */
package com.dalsaria.screencast.user

import android.util.Log
import com.dalsaria.screencast.net.entity.BaseResponse
import com.dalsaria.screencast.user.models.VipAuthConfigResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger
import app.vip.restriction.VipRestrictionManager
import app.vip.restriction.VipRuleConfig
import app.state.PlaybackState
import app.util.ScreencastPrefs

object OfficialVipAuthConfigHelper {
    private val TAG = OfficialVipAuthConfigHelper::class.java.simpleName
    /**
     * Serializes the whole fetch-and-sync, so concurrent callers cannot interleave writes to the
     * cache and the shared flows.
     */
    private val mutex = Mutex()

    /**
     * 拉取后台授权配置和功能配置
     */
    suspend fun fetchAuthConfig(): VipAuthConfigResult = mutex.withLock {
        Logger.debug(TAG, "fetchAuthConfig: start actual network fetch")

        val defaultVipRuleConfig = VipRuleConfig()

        val remoteConfig = OfficialVipAuthConfigHelper.resolveAuthConfig(
            defaultRule = defaultVipRuleConfig,
            remoteFetch = {
                val repository = UserApiHolder()
                withContext(Dispatchers.IO) {
                    // Any network or cast failure becomes null, which makes resolveAuthConfig fall
                    // back to the cache.
                    runCatching {
                        val resp = repository.userApi.getCoreConfig().execute()
                        val body = resp.body() as? BaseResponse<*>
                        val data = body?.data as? VipAuthConfigResponse

                        // Both code 0 and code 200 count as success, but only with a successful
                        // HTTP response and a body whose data is a VipAuthConfigResponse.
                        if (resp.isSuccessful && body != null && (body.code == 0 || body.code == 200) && data != null) {
                            toVipAuthConfigResult(data, defaultVipRuleConfig)
                        } else {
                            null
                        }
                    }.getOrNull()

                }
            },
            localGetter = { OfficialVipAuthConfigHelper.getLocalAuthConfig() },
            localSaver = { config -> OfficialVipAuthConfigHelper.saveLocalAuthConfig(config) }
        )

        // 仅当配置中存在开关时，将其同步到全局内存/SP中
        remoteConfig.commercialEnabled?.let { isEnabled ->
            val current = PlaybackState.enabledFlow.value
            // Prefs are written only when the value actually changes; a null switch leaves both
            // the flow and the prefs untouched.
            if (current != isEnabled) {
                PlaybackState.enabledFlow.value = isEnabled
                ScreencastPrefs.putBoolean2("auth_commercial_cfg", "enabled", isEnabled)
            }
        }

        // 首页按钮文案同步，为空时同样覆盖
        val buttonText = remoteConfig.homeVipButtonText
        // Unlike the switch, a null text also overwrites the flow and is stored in prefs as an
        // empty string.
        if (PlaybackState.valueFlow.value != buttonText) {
            PlaybackState.valueFlow.value = buttonText
            ScreencastPrefs.putString2(
                "auth_commercial_cfg",
                "vip_button_text",
                buttonText ?: ""
            )
        }

        // 写进规则管理器
        remoteConfig.vipRuleConfig?.let {
            // The rule is replaced only when the result carries one; the default fallback always
            // carries defaultRule.
            VipRestrictionManager.ruleConfig = it
        }

        Logger.debug(TAG, "fetchAuthConfig: success remoteConfig=$remoteConfig")

        remoteConfig
    }

    /**
     * 优先使用远端配置并缓存到本地；远端失败时回退到本地缓存，再回退到默认配置
     */
    suspend fun resolveAuthConfig(
        defaultRule: VipRuleConfig,
        remoteFetch: suspend () -> VipAuthConfigResult?,
        localGetter: () -> VipAuthConfigResult?,
        localSaver: (VipAuthConfigResult) -> Unit
    ): VipAuthConfigResult {
        val remote = remoteFetch()
        if (remote != null) {
            localSaver(remote)
            return remote
        }
        // The final fallback turns commercial features on, uses the default rule, and sets no
        // button text.
        return localGetter() ?: VipAuthConfigResult(true, defaultRule, null)
    }

    /**
     * Maps the server's config: isQueryVip "1" or "true" turns the commercial features on, the
     * non-VIP limits override the default rule, and the button text is taken as it is.
     */
    private fun toVipAuthConfigResult(data: VipAuthConfigResponse, defaultRule: VipRuleConfig): VipAuthConfigResult {
        val limit = data.notVipLimitInfo?.value
        // For example, num 3 with a null timeLimit sets freeCastCountPerDay to 3 and keeps the
        // default freePlayLimitMinutes.
        val rule = if (limit == null) defaultRule else defaultRule.copy(
            freeCastCountPerDay = limit.num ?: defaultRule.freeCastCountPerDay,
            freePlayLimitMinutes = limit.timeLimit ?: defaultRule.freePlayLimitMinutes
        )
        // "TRUE" counts as on, while "0" or "yes" count as off; a missing value stays null, so
        // fetchAuthConfig does not sync the switch.
        val enabled = data.isQueryVip?.value?.let { it == "1" || it.equals("true", ignoreCase = true) }
        return VipAuthConfigResult(enabled, rule, data.homeVipButtonText?.value)
    }

    // --- Local Cache Logic ---

    private fun getLocalAuthConfig(): VipAuthConfigResult? {
        val json = ScreencastPrefs.getScreencastString("vip_auth_config")
        try {
            if (json != null) {
                // A parse failure is logged and returns null, so resolveAuthConfig uses the
                // default.
                return com.blankj.utilcode.util.GsonUtils.fromJson(json, VipAuthConfigResult::class.java)
            }
        } catch (e: Exception) {
            Log.e(TAG, "getLocalAuthConfig: parse error $e")
        }
        return null
    }

    private fun saveLocalAuthConfig(authConfig: VipAuthConfigResult) {
        try {
            // A save failure is only logged; fetchAuthConfig still returns and applies the remote
            // result.
            val json = com.blankj.utilcode.util.GsonUtils.toJson(authConfig)
            ScreencastPrefs.putScreencastString("vip_auth_config", json)
        } catch (e: Exception) {
            Log.e(TAG, "saveLocalAuthConfig: save error $e")
        }
    }
}
