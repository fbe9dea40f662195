/*
 * Stax2 event allocator that gives each event its location either straight from the reader or,
 * when not direct, from the first location it read, cached and reused for every later event.
 * DEFAULT reads directly, and newInstance copies only the mode, so each new allocator starts with
 * an empty cache.
 */
package app.xml.location;

import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.XMLEventAllocator;

import org.codehaus.stax2.ri.evt.Stax2EventAllocatorImpl;

public final class LocationEventAllocator extends Stax2EventAllocatorImpl {

    public static final LocationEventAllocator DEFAULT = new LocationEventAllocator(true);

    public final boolean direct;

    public Location cachedLocation = null;

    public LocationEventAllocator(final boolean direct) {
        super();

        this.direct = direct;
    }

    @Override
    public final Location getLocation(final XMLStreamReader xmlStreamReader) {

        if (direct) {
            return xmlStreamReader.getLocation();
        }

        Location location = cachedLocation;

        if (location == null) {
            location = xmlStreamReader.getLocation();
            cachedLocation = location;
        }

        return location;
    }

    @Override
    public final XMLEventAllocator newInstance() {
        return new LocationEventAllocator(direct);
    }
}
