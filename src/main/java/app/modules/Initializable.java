/*
 * Declares one no-argument initialize step that implementers carry out.
 */
package app.modules;

@Deprecated
public interface Initializable {

    void initialize();
}
