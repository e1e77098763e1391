package GarveTec.Base.DBAPI.DBConfig;

/**
 * 이는 DBConfig 과 다른 펙키지안의 클래스에서 사용되는 객체이다.
 */
public class JDBCSpec {

    private String driver = null;

    private String url = null;

    private String user = null;

    private String password = null;

    public JDBCSpec(String driver, String url, String user, String password) {
    		// Null arguments become empty strings, so the getters never return null and equals can
    		// call equals on each field.
    		this.driver = driver == null ? "" : driver;
    		this.url = url == null ? "" : url;
    		this.user = user == null ? "" : user;
    		this.password = password == null ? "" : password;
    }
    /** 
     * 두 개의 JDBCSpec 객체가 해당 멤버변수가 같은 값이면  true를 반환하고,
     * 같은 값이 아니면 false를 반환한다. 
     * @param spec JDBCSpec 
     * @return boolean true & false
     */
    public boolean equals(JDBCSpec spec) {
		if (!(spec instanceof JDBCSpec))  return false;
		if (spec == null) return false;
		if (!spec.getDriver().equals(driver)) return false; 
		if (!spec.getURL().equals(url)) return false; 
		if (!spec.getUser().equals(user)) return false; 
		if (!spec.getPassword().equals(password)) return false;
		return true;
    }
    
    /**
     * 현재 등록된 JDBC driver를 반환한다.
     * @return String driver
     */
    public String getDriver() {
    	return driver;
    }
    
    /**
     * 현재 등록된 database DB URL을 반환한다.
     * @return String url
     */
    public String getURL() {
    	return url;
    }
    
    /**
     * 현재 등록된 database User를 반환한다.
     * @return String user
     */
    public String getUser() {
    	return user;
    }
    
    /**
     * 현재 등록된 database password를 반환한다.
     * @return String password
     */
    public String getPassword() {
    	return password;
    }

}// End of class
