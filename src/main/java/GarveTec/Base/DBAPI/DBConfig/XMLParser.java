package GarveTec.Base.DBAPI.DBConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * parses a XML into properties.
 */
public class XMLParser extends DefaultHandler {
    private Properties properties;
    private SAXParser saxParser;

    public XMLParser() throws SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
		    // 외부 엔티티 해석 차단
		    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    saxParser = factory.newSAXParser();
		} 
		catch (ParserConfigurationException e) {
		    throw new SAXException(e.getMessage());
		}
		catch (SAXException e) {
		    throw e;
		}
    }

    /**
     * converts to properties from a XML String.
     * 
     * @param xmlString XML형태로 된 string
     * @exception org.xml.sax.SAXException
     * @return java.util.Properties properties
     */
    public Properties getProperties(String xmlString) throws SAXException {
		// The first result is cached, and later calls return it without parsing, even for a
		// different string; this also holds when the first parse failed partway.
		if( properties != null ) return properties;
		try {
		    this.properties = new Properties();
		    // The string is encoded with the platform default charset before it is parsed.
		    InputSource source = new InputSource(new ByteArrayInputStream(xmlString.getBytes()));
		    saxParser.parse(source, this);
		} 
		catch (IOException e) {
		    throw new SAXException(e.getMessage());
		}
		catch (SAXException e) {
		    throw e;
		}
		return properties;
    }

    /**
     * converts to properties from a File URL.
     * 
     * @param fileURL 읽을 XML 파일의 URL
     * @exception org.xml.sax.SAXException
     * @return java.util.Properties properties
     */
    public Properties getProperties(URL fileURL) throws SAXException {
		if( properties != null ) return properties;
		try{
		    this.properties = new Properties();
		    // Only the path part of the URL is used, and it is read as a local file.
		    saxParser.parse(new File(fileURL.getFile()), this);
		} 
		catch (IOException e) {
		    throw new SAXException(e.getMessage());
		}
		catch (SAXException e) {
		    throw e;
		}
		return properties;
    }

    /**
     * SAX Parser로 파싱할 시작코드 역할만 한다.
     * @exception org.xml.sax.SAXException
     */
    public void startDocument() throws SAXException {
    	
    }
    /**
     * SAX Parser로 파싱할 종료코드 역할만 한다.
     * @exception org.xml.sax.SAXException
     */
    public void endDocument() throws SAXException {
    	
    }
    /**
     * 엘리먼트의 각 속성을 properties.put(key, value) 로 저장한다.
     * key 는 qualifiedName 을 prefix 로 붙인 "엘리먼트명_속성명" 형태이다.
     * 예) <jdbc driver="..."/> 이면 key 는 jdbc_driver
     * @param nsURI name Space(네임스페이스)
     * @param localName 접두어를 뺀 태그이름 
     * @param qualifiedName  접두어를 포함한 태그이름
     * @param attributes  속성
     */
    public void startElement(String nsURI, String localName,
    						 String qualifiedName, Attributes attributes) throws SAXException {
		String elementName = localName;
		if (elementName.equals(""))
		    elementName = qualifiedName;     // localName 이 비어 있으면 qualifiedName 을 사용한다.
		if (attributes != null) { 
		    for (int i = 0; i < attributes.getLength(); i++) {
				String attrName = attributes.getLocalName(i);
				// Without namespace processing the local name is empty, so the qualified name is
				// used instead.
				if (attrName.equals(""))
				    attrName = attributes.getQName(i);
				// The prefix is the qualified tag name, so <pool min_size="2"/> gives
				// pool_min_size=2, which is Key.MIN_POOL_SIZE.
				attrName = qualifiedName + "_" + attrName; 
				properties.put(attrName, attributes.getValue(i));	// key = 엘리먼트명_속성명
		    }
		}
    }
    /**
     * 필요없다.
     */
    public void endElement(String nsURI, String localName,
			   				String qualifiedName) throws SAXException {
		
    }
    
    /**
     * 필요없다.
     */
    public void characters(char buf[], int offset, int len) throws SAXException {
    }
}
