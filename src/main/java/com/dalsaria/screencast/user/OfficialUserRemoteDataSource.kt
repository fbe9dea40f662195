/*
 * Implements the login-status API over a shared HTTP service, running each blocking execute() call
 * on the IO dispatcher and mapping the reply to a domain value. Any thrown error and any
 * unexpected reply becomes UNKNOWN or null instead of propagating. A session is reported as
 * AUTH_FAILED only when a successful HTTP reply carries body code 401. VIP replies are normalised
 * by toVipInfo, which also converts expiry seconds to milliseconds.
 */
package com.dalsaria.screencast.user

import com.dalsaria.screencast.auth.user.LoginStatusApi
import com.dalsaria.screencast.auth.user.LoginStatusCheckResult
import com.dalsaria.screencast.auth.user.UserProfile
import com.dalsaria.screencast.auth.user.VipInfo
import com.dalsaria.screencast.user.models.VipResponseData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

internal class OfficialUserRemoteDataSource(
    private val clientId: String
) : LoginStatusApi {
    /**
     * clientId is sent only with the login-status check; the VIP and profile calls use the session
     * token alone.
     */
    private val api: UserApi = ApiServiceHolder.service
    private val tag = OfficialUserRemoteDataSource::class.java.simpleName

    override suspend fun checkLoginStatus(
        sessionToken: String
    ): LoginStatusCheckResult = withContext(Dispatchers.IO) {
        try {
            val response = api.getLoginInfo(
                sessionToken, clientId
            ).execute()
            if (!response.isSuccessful) {
                return@withContext LoginStatusCheckResult.UNKNOWN
            }
            // The 401 here is the body code, not the HTTP status: an HTTP 401 is unsuccessful and
            // has already returned UNKNOWN. A missing body also gives UNKNOWN.
            when (response.body()?.code) {
                0, 200 -> LoginStatusCheckResult.VALID
                401 -> LoginStatusCheckResult.AUTH_FAILED
                else -> LoginStatusCheckResult.UNKNOWN
            }
        } catch (throwable: Throwable) {
            LoginStatusCheckResult.UNKNOWN
        }
    }

    override suspend fun fetchVip(
        sessionToken: String
    ): VipInfo? = withContext(Dispatchers.IO) {
        try {
            val baseResponse = api.getVipInfo(sessionToken).execute()
            if (!baseResponse.isSuccessful) {
                null
            } else {
                val body = baseResponse.body()
                // A 0 or 200 code proves body is non-null, so a successful reply with null data
                // still yields a VipInfo with status 2 rather than null.
                if (body?.code == 200 || body?.code == 0) {
                    body.data.toVipInfo()
                } else {
                    null
                }
            }
        } catch (throwable: Throwable) {
            null
        }
    }

    override suspend fun fetchProfile(
        sessionToken: String
    ): UserProfile? = withContext(Dispatchers.IO) {
        try {
            val baseResponse = api.getUserInfo(sessionToken).execute()
            val loginInfo = if (baseResponse.isSuccessful && (baseResponse.body()?.code == 0 || baseResponse.body()?.code == 200)) {
                baseResponse.body()?.data
            } else {
                null
            }
            // A profile needs an id; a blank dbid is stored as null.
            if (loginInfo?.id == null) {
                null
            } else {
                UserProfile(
                    id = loginInfo.id.toString(),
                    dbid = loginInfo.dbid?.takeIf { it.isNotBlank() },
                    nickname = loginInfo.nickname,
                    avatarUrl = loginInfo.headimgurl
                )
            }
        } catch (throwable: Throwable) {
            null
        }
    }

    /**
     * When data or vip is missing, the result is status 2, which UserInfoActivity shows as the
     * expired text.
     */
    private fun VipResponseData?.toVipInfo(): VipInfo {
        val data = this ?: return VipInfo(status = 2)
        val vip = data.vip ?: return VipInfo(status = 2)
        // Positive values below 10^10 are treated as seconds and converted to milliseconds
        val expireAt = vip.endtime
            ?.toLong()
            ?.let { raw ->
                when {
                    // Example: 1_600_000_000 becomes 1_600_000_000_000, while 1_600_000_000_000 is
                    // kept and 0 or negative values pass through unchanged.
                    raw < 1L -> raw
                    raw >= 10_000_000_000L -> raw
                    else -> raw * 1000L
                }
            }
        val status = vip.status
        Logger.d(tag, "toVipInfo: isVip=${vip.isVip}, status=${status}, expireAt=${expireAt}")
        // isVip is true only when the flag equals 1; status is passed through unchanged.
        return VipInfo(
            isVip = vip.isVip == 1, status = status, expireAt = expireAt
        )
    }
}
