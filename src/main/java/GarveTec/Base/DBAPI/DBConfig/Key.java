/*
 * Property key names, each formed as element name, underscore, attribute name.
 */
package GarveTec.Base.DBAPI.DBConfig;

public final class Key {
    /**
     * DBConfig.parse needs all four JDBC keys; a missing one is logged and no JDBCSpec is built.
     */
    public static final String JDBC_DRIVER = "connect_jdbc_driver";
    public static final String JDBC_URL = "connect_jdbc_url";
    public static final String JDBC_USER = "connect_jdbc_user";
    public static final String JDBC_PASSWD = "connect_jdbc_password";
    public static final String MIN_POOL_SIZE = "pool_min_size";
    public static final String MAX_POOL_SIZE = "pool_max_size";
    public static final String CHECK_INTERVAL = "pool_check_interval";
}
