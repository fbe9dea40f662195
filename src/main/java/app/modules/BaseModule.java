/*
 * Joins the Initializable and Registrable contracts into one abstract base type for modules.
 */
package app.modules;

public abstract class BaseModule extends InitializableBase implements Registrable {
}
