package c7

import app.util.AppUtils

/**
 * The strategy AppUtils.createStrategy picks for feature 1.
 */
class AltStrategy : AppUtils()
