/*
 * Pairs one JDBC connection with an in-use flag for DBPool. The pool sets the flag with setInUsed
 * while holding the shared lock it passed in, a borrower clears it with releaseConnection, and the
 * pool's observer ends the entry with close.
 */
package GarveTec.Base.DBAPI.DBPool;

import GarveTec.Base.DBAPI.Util.DASDefine;

import java.sql.Connection;

public class PoolConnection
{
    private boolean isUsed = false;
    private Object lock = null;
    private Connection conn = null;

    public PoolConnection(Connection conn, Object lock)
    {
        this.conn = conn;
        this.lock = lock;
        this.isUsed = false;
    }

    public void close()
    {
        try
        {
            if(conn != null)
                conn.close();
        }
        catch(Exception e)
        {
            DASDefine.writeErrorLog("", e);
        }

        conn = null;
        // After close the entry is neither used nor connected; DBPool removes it from its list
        // right after.
        isUsed = false;
    }

    public Connection getConnection()
    {
        //  커넥션을 넘기기 전에 자동 커밋 모드로 되돌린다.
        try
        {
            // A failure here is logged and the connection is handed out anyway.
            conn.setAutoCommit(true);
        }
        catch (Exception e)
        {
            DASDefine.writeErrorLog("", e);
        }
        
        return conn;
    }

    public boolean isUsed()
    {
        return isUsed;
    }

    public void releaseConnection()
    {
        isUsed = false;
    }

    public void setInUsed()
    {
        synchronized (lock)
        {
            isUsed = true;
        }
    }
}
