package vd

/**
 * The first stage of an ad request queue: it takes the request in.
 */
class InputStage
