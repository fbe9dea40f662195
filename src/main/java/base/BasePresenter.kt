package base

/**
 * Common superclass of the screens' presenters.
 */
open class BasePresenter
