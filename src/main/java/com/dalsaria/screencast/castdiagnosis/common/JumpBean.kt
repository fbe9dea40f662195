/*
 * Holds one non-null router string; @Keep stops shrinkers renaming it.
 */
package com.dalsaria.screencast.castdiagnosis.common

import androidx.annotation.Keep

@Keep
data class JumpBean(val router: String)
