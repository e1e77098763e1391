package GarveTec.Base.DBAPI.DBConfig;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DBConfigMgr {
    /**
     * This is an eager singleton; the private constructor only creates the empty config table.
     */
    private static DBConfigMgr instance = new DBConfigMgr();
    private static Hashtable configList;
    private static int poolCheckTime;
    private static String pathDir = "";
    /**
     * singleton
     */
    private DBConfigMgr() {
    			configList = new Hashtable();
    }
    /*
     * singleton Instance 반환
     */
    public synchronized static DBConfigMgr getInstance() {
		return instance;
    }
    
    /*
     * 입력받은 값을 PathDir에 저장
     * @Param String path(Path)
     */
    public void setPath(String path) {
		pathDir = path;
	}
    /**
     * DBConfig Getter
     * 
     * @param String pool명
     * @return DBConfig instance
     */
    public DBConfig getDBConfig(String dbName) {
		// Every cache miss rereads the whole file, and then looks up the name once more; it stays
		// null if the file has no such set.
		DBConfig config = (DBConfig) configList.get(dbName);
		if (config == null) {
			reload();
			config = (DBConfig) configList.get(dbName);
		}
		return config;
    }
    /*
     * XML 파일 파싱
     * @param String xmlFile, boolean validation
     * @return Document doc
     */
    public static Document parseXmlFile(String filename, boolean validation) {
    	// Parse and IO failures return null instead of throwing.
    	Document doc = null;
    		try {
	    		// DOM 파서 팩토리 생성
	    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    		factory.setValidating(validation);
	    		// 외부 엔티티 해석 차단
	    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    		factory.setExpandEntityReferences(false);
	    		// XML 파일을 파싱하고 Document 객체 리턴
	    		DocumentBuilder builder = factory.newDocumentBuilder();
	    		doc = builder.parse(new File(filename));
	    	} catch (SAXException e) {
	    		return null;
	    	} catch (ParserConfigurationException e) {
	    		return null;
	    	} catch (IOException e) {
	    		return null;
	    	}
    		return doc;
    }
    
    /**
     * XML파일을 읽어 들여 configList에 각각 DBConfig를 저장
     */
    public void loadConfiguration(){
    	Hashtable newConfigList = new Hashtable();
    	System.out.println(System.getProperty("GarveTec.Config"));
    	Document doc;
    	// A path given through setPath takes precedence over the GarveTec.Config system property.
    	if( pathDir.equals("") ){			// setPath가 없을시 시스템 속성 GarveTec.Config 의 경로에서 읽어옴
    		doc = parseXmlFile(System.getProperty("GarveTec.Config"), false);
    	}else{								// setPath가 들어 왔을시 해당 path에서 읽어옴
    		doc = parseXmlFile(pathDir, false);
    	}
	    // The root must carry a numeric check_interval attribute; if it does not, this throws
	    // before any set is read, and the previous configList stays in place.
	    Node dbApisNode = doc.getDocumentElement();	
	    
	    NamedNodeMap map = dbApisNode.getAttributes();
	    Node checkIntervalNode = map.getNamedItem("check_interval");
	    String checkTime = checkIntervalNode.getNodeValue();
	    poolCheckTime = Integer.parseInt(checkTime);	// 체크 간격.
	    NodeList nodeList = dbApisNode.getChildNodes();
	    for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				try {
					// A set element that fails to build is skipped; a duplicate name replaces the
					// earlier entry.
					DBConfig config = new DBConfig(node);	
					newConfigList.put(config.getDbName(), config);
				} 
				catch(Exception e){
				}
			}
		}
	    synchronized(configList){
    		// The table is built aside and then swapped in whole, so readers never see a
    		// half-filled list.
    		configList = newConfigList;
    	}
    }
    
    /**
     * DBConfigMgr 재설정
     */
    public void reload() {
    		loadConfiguration();
    }
    /**
     * Config List 얻음
     * @return Hashtable configList
     */
    public Hashtable getConfigList() {
		// After a reload this is a different table from the one returned earlier.
		return configList;
    }
    /*
     *  체크 시간을 얻음
     */
    public int getPoolCheckTime() {
		return poolCheckTime;
    }
}
