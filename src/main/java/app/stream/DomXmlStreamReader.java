/*
 * Wraps a DOM tree as a StAX stream reader through the Stax2 DOMWrappingReader, taking namespace,
 * text-coalescing and name-interning settings from a Woodstox ReaderConfig and routing property
 * reads and writes to that config.
 */
package app.stream;

import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;

import java.util.Collections;

import javax.xml.transform.dom.DOMSource;

import com.ctc.wstx.api.ReaderConfig;

import org.codehaus.stax2.ri.dom.DOMWrappingReader;

public final class DomXmlStreamReader extends DOMWrappingReader {

	public final ReaderConfig config;

    public DomXmlStreamReader(DOMSource src, ReaderConfig cfg)
    		throws XMLStreamException
    {
    	super(src, cfg.willSupportNamespaces(), cfg.willCoalesceText());
    	config = cfg;
        // Interning is only ever switched on here, never off, so the wrapper's defaults stand when
        // the config leaves it disabled.
        if (cfg.hasInternNamesBeenEnabled()) {
            setInternNames(true);
        }
        if (cfg.hasInternNsURIsBeenEnabled()) {
            setInternNsURIs(true);
        }
    }

    @Override
    public final Object getProperty(String name)
    {
    	// Entity and notation lists are answered with an empty list instead of asking the config.
    	if (name.equals("javax.xml.stream.entities") ||
    			name.equals("javax.xml.stream.notations")) {
    		return Collections.EMPTY_LIST;
    	}
    	return config.getProperty(name);
    }

    @Override
    public final boolean isPropertySupported(String name)
    {
    	return config.isPropertySupported(name);
    }

    @Override
    public final boolean setProperty(String name, Object value)
    {
    	// Changes go to the config passed in, not to the wrapper, and the config's result is
    	// returned.
    	return config.setProperty(name, value);
    }

    @Override
    protected final void throwStreamException(String msg, Location loc)
    		throws XMLStreamException
    {
    	// Errors become a plain XMLStreamException carrying the message and the location.
    	throw new XMLStreamException(msg, loc);
    }
}
