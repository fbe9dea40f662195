package de

import id.Handler

/**
 * The handler a video ad request queue uses.
 */
class DefaultHandler : Handler()
