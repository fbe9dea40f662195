/*
 * Abstract Initializable with no members of its own; subclasses still implement initialize.
 */
package app.modules;

public abstract class InitializableBase implements Initializable {
}
