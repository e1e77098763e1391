package GarveTec.Base.DBAPI.DBConfig;

import GarveTec.Base.DBAPI.Util.DASDefine;

import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 이 Class 는 JDBC Specification 과 DBConfigMgr에서 참조되는 DB 연결에 필요한 인자들과 
 * 그 표준 메소드를 정의한다.  
 */
public class DBConfig {
	
	/**
	 * 3 개의 필드(attribute)
	 * properties : DBMS 에 접속하기 위한 블록(<set name={...}></set>)의 내용을 저장
	 * dbName : 블록에서의 이름(connection pool 이름)
	 * jdbcSpec : DBS 접속을 위한 necessary 정보.
	 */
    private Properties properties;
    private String dbName;
    private JDBCSpec jdbcSpec;

    /**
     * DBConfig Constructor
     * @param node set 엘리먼트 node
     * @throws Exception
     */
    public DBConfig(Node node) throws Exception {
    	// This name is the key under which DBConfigMgr stores the config, and equals and hashCode
    	// compare only this name.
    	dbName = ((Element) node).getAttribute("name");
    	// A missing attribute reads as "".
    	if (dbName == null || dbName.equals(""))
    		throw new Exception("invalid db name." + "[" + dbName + "]");
    	parse(node);
    }

    /**
     * DBConfig Constructor 
     * @param dbName
     * @throws Exception
     */
    public DBConfig(String dbName) throws Exception {
    	// A config built this way has null properties and jdbcSpec until parse is called, so the
    	// typed getters throw IllegalArgumentException before then.
    	if (dbName == null)
    		throw new Exception("invalid db name." + "[" + dbName + "]");
    	this.dbName = dbName;
    }

    /**
     * 필드 dbName 의 getter
     * @return
     */
    public String getDbName() {
    	return dbName;
    }
    
    /**
     * DBMS 에 접속하기 위한 블록내의 element들로부터 properties 필드의 값들을 셋팅 
     * @param node
     * @param prop
     */
    public void getProperties(Node node, Properties prop) { 
    	NamedNodeMap attributes = node.getAttributes();
    	for (int i = 0; i < attributes.getLength(); i ++) {
    		Attr attr = (Attr) attributes.item(i);
    		String attrName = attr.getNodeName();
    		String attrValue = attr.getNodeValue();
    		// Attributes are flattened into elementName_attributeName keys; an element connect
    		// with attribute jdbc_url gives connect_jdbc_url, which is Key.JDBC_URL.
    		prop.put(node.getNodeName() + '_' + attrName, attrValue);
   	 	}
    	NodeList list = node.getChildNodes();
    	// Children are visited recursively into the same Properties, so a later element with the
    	// same name and attribute overwrites an earlier value.
    	for (int i = 0; i < list.getLength(); i ++) {
    		Node childNode = list.item(i);
    		if (childNode.getNodeType() == Node.ELEMENT_NODE)
    			try { 
    				getProperties(childNode, prop); 
    			} 
    			catch (Exception e) {}
    	}	
    }
    
    /**
     * DBMS 에 접속하기 위한 각종 필드값들을 주어진 엘리먼트로부터 셋팅
     * @param node
     */
    public void parse(Node node) {
    	try {
    		Properties prop = new Properties();
    		getProperties(node, prop);
    		// The first parse takes the new set as is; later calls merge into it, and new values
    		// win on key clashes.
    		if (properties == null || properties.isEmpty()) properties = prop;
    		else {
    			String key = null;
    			Enumeration keys = prop.keys();
    			while(keys.hasMoreElements()) {
    				key = (String) keys.nextElement();
    				properties.put(key, prop.get(key));
    			}
    		}

    		// All four JDBC keys must exist; if one is missing, getString throws into the catch
    		// below, and jdbcSpec keeps its previous value (null on the first parse).
    		this.jdbcSpec = new JDBCSpec(getString(Key.JDBC_DRIVER),
					 				   	 getString(Key.JDBC_URL),
					 				   	 getString(Key.JDBC_USER),
					 				   	 getString(Key.JDBC_PASSWD));
    	} 
		catch (Exception e) {
			DASDefine.writeErrorLog("", e);
		}
    }

    /**
     * JDBCSpecification 을 획득
     * @return
     */
    public JDBCSpec getJDBCSpec() {
		return jdbcSpec;
    }

    /**
     * 인자로주어진 key 에 해당하는 값을 가져옴(String 형)
     * @param key
     * @return
     */
    public String get(String key) {
    	return getString(key);
    }

    /**
     * 인자로주어진 key 에 해당하는 값을 가져옴(int 형)
     * @param key
     * @return
     */
    public int getInt(String key) {
		int value = -1;
		try{
			// A missing key or non-numeric text throws IllegalArgumentException naming the key, so
			// -1 is never returned.
			value = Integer.parseInt(properties.getProperty(key));
		}
		catch(Exception e){
			throw new IllegalArgumentException("Illegal Integer Key : "+ key);
		}
		return value;
    }
    
    /**
     * 인자로주어진 key 에 해당하는 값을 가져옴(boolean 형)
     * @param key
     * @return
     */
    public boolean getBoolean(String key) {
		boolean value = false;
		try{
			// Only "true" in any case gives true; a missing key or any other text gives false
			// without an exception.
			value = new Boolean(properties.getProperty(key)).booleanValue();
		}
		catch(Exception e){
			throw new IllegalArgumentException("Illegal Boolean Key : "+ key);
		}
		return value;
    }
    
    /**
     * 인자로주어진 key 에 해당하는 값을 가져옴(String 형)
     * @param key
     * @return
     */
    public String getString(String key) {
		String value = null;
		try{
			value = properties.getProperty(key);
			if(value == null) {
				throw new Exception("Value of key("+ key +") is null");
			}
		}
		catch(Exception e){
			throw new IllegalArgumentException("Illegal String Key : "+ key);
		}
		return value;
    }
    
    /**
     * 인자로주어진 key 에 해당하는 값을 가져옴(vector 형)
     * @param key
     * @return
     */
    public Vector getVector(String key) {
		Vector list = null;
		try{
			String value = properties.getProperty(key);
			if(value == null) {
				throw new Exception("Value of key("+ key +") is null");
			}else{
				// Empty items are skipped and spaces are kept: "a, b,,c" gives "a", " b", "c".
				StringTokenizer tokenizer = new StringTokenizer(value, ",");
				list = new Vector();
				while (tokenizer.hasMoreTokens()) {
					list.addElement(tokenizer.nextToken());
				}
			}
		}
		catch(Exception e){
			throw new IllegalArgumentException("Illegal String Key : "+ key);
		}
		return list;
    }
    
    /**
     * DBMS 의 각종 속성 필드의 getter
     * @return
     */
    public Properties getProperties() {
    	return properties;
    }

    /**
     * 두 객체의 등가성 판단
     * @param obj
     * @return
     */
    public boolean equals(Object obj) {
		// Two configs with the same name are equal even when their properties differ.
		if (!(obj instanceof DBConfig)) return false;
		DBConfig value = (DBConfig) obj;
		if (dbName.equals(value.dbName)) return true;
		else return false;
    }

    /**
     * Hash 값 계산
     * @return
     */
    public int hashCode() {
		return dbName.hashCode();
    }
}
