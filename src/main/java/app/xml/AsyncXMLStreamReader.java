package app.xml;

import org.codehaus.stax2.XMLStreamReader2;

/**
 * Asynchronous XML stream reader; declares nothing beyond the base reader interface.
 */
public interface AsyncXMLStreamReader extends XMLStreamReader2
{
}
