package GarveTec.Base.DBAPI.DBPool;

import java.sql.Connection;

/**
 * Base of the connection resources: holds the connection that the subclass takes and hands it to
 * its callers. Releasing it is the subclass's own.
 */
public abstract class DBResource
{
    private Connection conn = null;

    protected void setConnection(Connection conn)
    {
        this.conn = conn;
    }

    public Connection getConnection()
    {
        return conn;
    }
}
