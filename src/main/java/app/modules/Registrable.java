/*
 * Declares one no-argument register step that implementers carry out.
 */
package app.modules;

@Deprecated
public interface Registrable {

    void register();
}
