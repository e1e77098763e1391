/*
 * Borrows a pooled connection for a named database when constructed and passes it to the
 * DBResource base through setConnection; releaseConnection later returns it to the shared pool.
 */
package GarveTec.Base.DBAPI.DBPool;

import GarveTec.Base.DBAPI.DBConfig.DBConfig;
import GarveTec.Base.DBAPI.DBConfig.DBConfigMgr;
import GarveTec.Base.DBAPI.DBConfig.JDBCSpec;
import GarveTec.Base.DBAPI.DBConfig.Key;
import GarveTec.Base.DBAPI.DBException.DBOpenException;

import java.sql.Connection;

public class GeneralDBResource extends DBResource
{
    private PoolConnection poolConnection = null;
    private DBConfig conf = null;

    public GeneralDBResource(String dbName) throws DBOpenException
    {
        try
        {
            conf = DBConfigMgr.getInstance().getDBConfig(dbName);
            if(conf == null)
                throw new Exception("cannot find configuration["+dbName+"]");
            JDBCSpec jdbcSpec = new JDBCSpec(conf.get(Key.JDBC_DRIVER), conf.get(Key.JDBC_URL), conf.get(Key.JDBC_USER), conf.get(Key.JDBC_PASSWD));
  
            DBPool dbPool = DBPoolManager.getDBPool();
            // The pool resolves the name again and marks the entry used before it is returned.
            this.poolConnection = dbPool.getPoolConnection(dbName);
            Connection conn = this.poolConnection.getConnection();
            super.setConnection(conn);
        }
        catch(Exception e)
        {
            // Every failure, including an unknown name or a full pool, surfaces as a
            // DBOpenException holding only the original message.
            throw new DBOpenException(e.getMessage());
        }
    }
    
    
    public DBConfig getDBConfig()
    {
        return conf;
    }
    
    
    public void releaseConnection()
    {
        if(this.poolConnection == null)
            return;

        this.poolConnection.releaseConnection();
        // Clearing the reference makes a second call do nothing; otherwise it could clear the flag
        // of an entry that another caller has borrowed since.
        this.poolConnection = null;
    }
}
