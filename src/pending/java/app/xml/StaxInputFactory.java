package app.xml;

import edu.usf.cutr.javax.xml.stream.XMLInputFactory;

public abstract class StaxInputFactory extends XMLInputFactory {
}
