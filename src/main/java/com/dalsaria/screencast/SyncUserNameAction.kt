/*
 * Copies the session profile's dbid into the DLNA device uid, using an empty string when there is
 * no profile or dbid.
 */
package com.dalsaria.screencast

import com.dalsaria.screencast.auth.user.SessionState
import dlna.DlnaCallback

object SyncUserNameAction : (SessionState) -> Unit {

    override fun invoke(state: SessionState) {
        val user = state.profile
        val dbid = user?.dbid.orEmpty()

        synchronized(DlnaCallback::class.java) {
            DlnaCallback.mCastDeviceUid = dbid
        }
    }
}
