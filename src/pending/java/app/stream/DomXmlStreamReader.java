package app.stream;

import edu.usf.cutr.javax.xml.stream.XMLStreamException;

import java.util.Collections;

import javax.xml.transform.dom.DOMSource;

import config.ReaderConfig;
import dom.DomReaderBase;

public final class DomXmlStreamReader extends DomReaderBase {

	public final ReaderConfig config;

    public DomXmlStreamReader(DOMSource src, ReaderConfig cfg)
    		throws XMLStreamException
    {
    	// Flags 512 and 1024 are copied only when set and also explicitly given, so defaults in
    	// the base class stay otherwise.
    	super(src, cfg.hasFlag(2));
    	config = cfg;
        if (cfg.hasFlag(512)
            && ((cfg.explicitFlags & 0x200) != 0)) {
            option512 = cfg.hasFlag(512);
        }
        if (cfg.hasFlag(1024)
            && ((cfg.explicitFlags & 0x400) != 0)) {
            option1024 = cfg.hasFlag(1024);
        }
    }

    @Override
    public final Object getProperty(String name)
    {
    	// Entities and notations are always reported as empty lists; every other name goes to the
    	// config.
    	if (name.equals("edu.usf.cutr.javax.xml.stream.entities") ||
    			name.equals("edu.usf.cutr.javax.xml.stream.notations")) {
    		return Collections.EMPTY_LIST;
    	}
    	return config.getProperty(name, true);
    }
}
