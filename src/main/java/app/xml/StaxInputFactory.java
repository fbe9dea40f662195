/*
 * Abstract XMLInputFactory subclass with no members; concrete subclasses implement its abstract
 * methods.
 */
package app.xml;

import javax.xml.stream.XMLInputFactory;

public abstract class StaxInputFactory extends XMLInputFactory {
}
