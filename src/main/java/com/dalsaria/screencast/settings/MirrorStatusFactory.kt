/*
 * Function object passed to lazy; each invoke builds a new MirrorStatusListener.
 */
package com.dalsaria.screencast.settings

object MirrorStatusFactory : () -> RenameActivity.MirrorStatusListener {

    override fun invoke(): RenameActivity.MirrorStatusListener {
        return RenameActivity.MirrorStatusListener()
    }
}
