package app.xml;

import hb.e_2;

/**
 * Asynchronous XML stream reader; declares nothing beyond the base reader interface.
 */
public interface AsyncXMLStreamReader extends e_2
{
}
