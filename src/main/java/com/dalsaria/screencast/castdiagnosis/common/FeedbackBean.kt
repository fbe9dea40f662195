/*
 * Holds one nullable feedback URL; @Keep stops shrinkers renaming it.
 */
package com.dalsaria.screencast.castdiagnosis.common

import androidx.annotation.Keep

@Keep
data class FeedbackBean(val feedbackUrl: String?)
