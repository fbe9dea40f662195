package c7

import app.util.AppUtils

/**
 * The strategy AppUtils.createStrategy picks for feature 0 and any unknown feature.
 */
class DefaultStrategy : AppUtils()
