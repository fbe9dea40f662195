package de

/**
 * The stage of an ad request queue that turns responses into ad data, with the helper it is built
 * with.
 */
class ProcessStage(val helper: Any)
