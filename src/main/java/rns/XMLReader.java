package rns;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * A bunch of wrappers around XMLEventReader class of Java StAX API.
 */
public class XMLReader {
	
	XMLInputFactory factory;
	XMLEventReader eventReader;
	XMLEvent event;
	StartElement startElement;
	EndElement endElement;
	String qName;
	Characters characters;
	Iterator<Attribute> attributes;
	FileReader fileReader;
	
	XMLReader(String configurationFile){
		factory = XMLInputFactory.newInstance();
		// Do not resolve external entities from the configuration file
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		// Joins text split by references such as &#54; into one event for getCharacters
		factory.setProperty(XMLInputFactory.IS_COALESCING, true);
		try {
			fileReader = new FileReader(configurationFile);
			eventReader = factory.createXMLEventReader(fileReader);
			
			// Check whether we have a valid RNS XML file
			event = eventReader.nextTag();
			if(event.getEventType() == XMLEvent.START_ELEMENT){
				startElement = event.asStartElement();
				qName = startElement.getName().getLocalPart();
				if(!qName.equalsIgnoreCase("rns")){
					System.out.println("Wrong XML file, aborting.");
					System.exit(-1);
				}
			}else{
				System.out.println("Wrong XML file, aborting.");
				System.exit(-1);
			}
		} catch (FileNotFoundException | XMLStreamException e) {
			e.printStackTrace();
			System.out.println("Wrong XML file, aborting.");
			System.exit(-1);
		}
	}
	
	// Steps forward to the start element with the name of 'elementName'
	boolean getStartElement(String elementName){
		try {
			event = eventReader.nextTag();
			if(event.getEventType() == XMLEvent.START_ELEMENT){
				startElement = event.asStartElement();
				qName = startElement.getName().getLocalPart();
				if(qName.equals(elementName)) return true;
				else {
					System.out.println("Something wrong near " + elementName + ", aborting.");
					System.exit(-1);
				}
			}
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
		// Reached when nextTag returned an end tag or threw.
		System.out.println("Something wrong near " + elementName + ", aborting.");
		System.exit(-1);
		// Never reached after System.exit; the compiler still requires a return.
		return false;
	}
	
	// Steps forward to the end element with the name of 'elementName'
	void getEndElement(String elementName){
		try {
			event = eventReader.nextTag();
			if(event.getEventType() == XMLEvent.END_ELEMENT){
				endElement = event.asEndElement();
				qName = endElement.getName().getLocalPart();
				if (qName.equals(elementName)) return;
				else{
					System.out.println("Something wrong near " + elementName + ", aborting.");
					System.exit(-1);
				}
			}else {
				System.out.println("Something wrong near " + elementName + ", aborting.");
				System.exit(-1);
			}
		}catch(XMLStreamException e) {
			e.printStackTrace();
			System.out.println("Something wrong near " + elementName + ", aborting.");
			System.exit(-1);
		}
	}

	String getCharacters(){
		try {
			// nextEvent, unlike nextTag, skips nothing, so an empty element such as <x/> reaches
			// END_ELEMENT here and aborts.
			event = eventReader.nextEvent();
			if(event.getEventType() == XMLEvent.CHARACTERS){
				characters = event.asCharacters();
				return characters.getData();
			}
			else{
				System.out.println("Something wrong near, aborting.");
				System.exit(-1);
			}
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
		return null;				
	}
	
	String getValueOf(String elementName){
		String result = null;
		// getStartElement either returns true or exits, so null comes only from a stream error in
		// getCharacters.
		if(getStartElement(elementName)){
			result = getCharacters();
			getEndElement(elementName);
		}
		return result;
	}

	String getAttributesOf(String elementName)
	{
		String result = "";
		getStartElement(elementName);
		// startElement is the field that getStartElement just set. Values are joined in iterator
		// order, each followed by a space: a="1" b="2" gives "1 2 ", and no attributes gives "".
		attributes = startElement.getAttributes();
		while(attributes.hasNext())
			result = result + attributes.next().getValue() + " ";
		return result;
	}
	
	// Releases the configuration file once it has been read
	void close(){
		try {
			fileReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Check if next element is an endelement. Can be used to decide whether to proceed or not in the processing of the configuration file
	boolean isEndElement(){
		try {
			event = eventReader.peek();
			// peek does not consume; only CHARACTERS events are discarded, so a comment before the
			// end tag yields false.
			while(event.getEventType() == XMLEvent.CHARACTERS){
				eventReader.nextEvent();
				event = eventReader.peek();
			}
			if(event.getEventType() == XMLEvent.END_ELEMENT){
				return true;
			}else{
				return false;
			}
		} catch (XMLStreamException e) {
			e.printStackTrace();
			return false;
		}
	}
}
