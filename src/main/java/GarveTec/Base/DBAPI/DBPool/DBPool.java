/*
 * Keeps one list of pooled JDBC connections per database configuration and lends them out.
 * getPoolConnection, holding the pool's own monitor, reuses an idle entry, opens a new one while
 * below the configured maximum, or polls for a release when the list is full; the borrower later
 * clears the entry's flag through PoolConnection. A daemon thread running run() holds the same
 * monitor on each cycle, probes idle connections, closes dead ones and those beyond the configured
 * minimum, and drops configurations whose list becomes empty. The monitor is also handed to each
 * PoolConnection so that setInUsed synchronizes on it.
 */
package GarveTec.Base.DBAPI.DBPool;

import GarveTec.Base.DBAPI.DBConfig.DBConfig;
import GarveTec.Base.DBAPI.DBConfig.DBConfigMgr;
import GarveTec.Base.DBAPI.DBConfig.Key;
import GarveTec.Base.DBAPI.DBException.DBPoolException;
import GarveTec.Base.DBAPI.Util.DASDefine;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Extends Thread only to supply run(); the instance itself is never started, because the
 * constructor starts a separate thread over it.
 */
public class DBPool extends Thread
{
    /**
     * Set to the DBPool instance itself; it guards poolList, every pool Vector and the in-use
     * flags set through setInUsed.
     */
    private Object lock = null;
    /**
     * Maps each DBConfig returned by DBConfigMgr to a Vector of PoolConnection; a Vector is
     * created on the first borrow for that config.
     */
    private Hashtable poolList = null;

    public DBPool()
    {
        this.lock = this;
        this.poolList = new Hashtable();

        // The observer runs run() on this object and keeps pruning idle connections for the life
        // of the process; as a daemon it does not keep the process alive.
        Thread poolObserver = new Thread(this);
        poolObserver.setDaemon(true);
        poolObserver.start();
    }

    public PoolConnection getPoolConnection(String dbName) throws Exception
    {
        // The pool is keyed by the returned config object rather than by the name passed in.
        DBConfig config = DBConfigMgr.getInstance().getDBConfig(dbName);
        if(config == null)
            throw new Exception("cannot find configuration["+dbName+"]");

        PoolConnection poolConn = null;
        synchronized (lock)
        {
            Vector pool = (Vector)poolList.get(config);
            if(pool == null)
            {
                pool = new Vector();
                poolList.put(config, pool);
            }

            int poolsize = pool.size();
            // Scans from the newest entry down and takes the first idle one; it is marked used
            // only at the end, still inside the lock, so no other caller can take it in between.
            for(int i=poolsize-1;i>=0;i--)
            {
                PoolConnection p = (PoolConnection)pool.elementAt(i);
                if(p.isUsed() == false)
                {
                    poolConn = p;
                    break;
                }
            }

            if(poolConn == null)
            {
                // Example: with MAX_POOL_SIZE 5 and five entries all in use, the caller waits
                // below; with four entries, a fifth connection is opened.
                int poolMaxSize = config.getInt(Key.MAX_POOL_SIZE);
                if(poolsize >= poolMaxSize)
                {
                    // Waits up to 100 rounds of 10 ms, about one second, for a release. The wait
                    // gives up the lock meanwhile, so other callers and the observer go on; the
                    // pool is scanned at its current size each round.
                    int retryCnt = 100;
                    int retryIndex = 0;
                    for(;retryIndex<retryCnt;retryIndex++)
                    {
                        for(int i=pool.size()-1;i>=0;i--)
                        {
                            PoolConnection p = (PoolConnection)pool.elementAt(i);
                            if(p.isUsed() == false)
                            {
                                poolConn = p;

                                break;
                            }
                        }

                        if(poolConn != null)
                        {
                            break;
                        }

                        try
                        {
                            lock.wait(10);
                        }
                        catch(Exception e)
                        {
                        }
                    }

                    // The loop ends with retryIndex equal to retryCnt only when no round found an
                    // idle entry; a break leaves it smaller.
                    if(retryIndex == retryCnt)
                    {
                        throw new DBPoolException("Maximum Number of ConnectionPool Size ("+poolMaxSize+") Exceeded");
                    }
                }
                else
                {
                    Connection conn = null;
                    try
                    {
                        // Loads the driver class so DriverManager can find it; this failure and a
                        // failed connect both become a DBPoolException carrying only the original
                        // message.
                        Class.forName(config.getJDBCSpec().getDriver());
                    }
                    catch (ClassNotFoundException  ce)
                    {
                        throw new DBPoolException(ce.getMessage());
                    }

                    try
                    {
                        // The connection is opened while the lock is held, so other borrowers and
                        // the observer wait until it is done.
                        conn = DriverManager.getConnection(config.getJDBCSpec().getURL(), config.getJDBCSpec().getUser(), config.getJDBCSpec().getPassword());
                    }
                    catch (SQLException se)
                    {
                        throw new DBPoolException(se.getMessage());
                    }

                    // The new entry shares the pool's lock and starts idle; it is marked used
                    // below before the lock is released.
                    poolConn = new PoolConnection(conn, lock);
                    pool.addElement(poolConn);
                }
            }

            poolConn.setInUsed();
            return poolConn;
        }
    }
    
    
    public void run()
    {
        while(true)
        {
            // The interval is read again on every cycle, so a changed setting takes effect from
            // the next sleep.
            int time = DBConfigMgr.getInstance().getPoolCheckTime();
            
            synchronized(lock)
            {
                // Walks a copy of the key set because poolList.remove further down may drop keys
                // during the walk.
                Hashtable poolListClone = (Hashtable)poolList.clone();
                Enumeration list = poolListClone.keys();
                
                while(list.hasMoreElements())
                {
                    DBConfig config = (DBConfig)list.nextElement();
                    int poolMinSize = config.getInt(Key.MIN_POOL_SIZE);
                    
                    Vector pool = (Vector)poolList.get(config);
                    // Iterates over a copy because removeElement changes the live Vector inside
                    // the loop.
                    Vector poolClone = (Vector)pool.clone();
                    int poolCount = 0;
                    int poolsize = poolClone.size();
                    // poolCount counts, from the newest entry down, the in-use entries and the
                    // idle ones kept so far. Example: minimum 2 and entries [idle A, used B, idle
                    // C]: C passes the probe and is kept (count 1), B counts (2), and A finds the
                    // minimum reached and is closed.
                    for(int i=poolsize-1;i>=0;i--)
                    {
                        PoolConnection p = (PoolConnection)poolClone.elementAt(i);
                        if(p.isUsed() == true)
                        {
                            poolCount++;
                            continue;
                        }
                        
                        Connection conn = p.getConnection();
                        // Starts true, so any exception in the probe leaves the connection treated
                        // as dead, and it is then closed.
                        boolean isClosed = true;
                        try
                        {
                            // Creating a statement and committing exercise the connection before
                            // isClosed is read; any exception jumps past that read.
                            Statement sql = conn.createStatement();
                            sql.close();
                            
                            conn.commit();
                            
                            //  연결된 커넥션정보를 상태를 확인한다.
                            if(conn != null)
                            {
                                isClosed = conn.isClosed();
                            }
                            else
                            {
                                isClosed = true;
                            }
                        }
                        catch(Exception e)
                        {
                        }
                                               
                        //  최소 크기를 유지하고 있는 경우는 연결된 커넥션만 체크하고,
                        //  최소 크기를 넘어선 커넥션 풀에 대한 정보는 항상 해제된 것을 감시한다.
                        if((isClosed == true) || (poolCount >= poolMinSize))
                        {
                            // close() also nulls the wrapped connection, so the entry has to leave
                            // the pool, which removeElement does.
                            p.close();
                            pool.removeElement(p);
                        }
                        else
                        {
                            poolCount++;
                        }
                    }
                    
                    // An emptied list is dropped; the next getPoolConnection for that config
                    // creates a fresh one.
                    if(pool.size() == 0)
                    {
                        poolList.remove(config);
                    }
                }
            }
            
            try
            {
                // Sleeps outside the lock so borrowers can proceed; the time is in milliseconds,
                // and an interrupt is only logged before the loop goes on.
                sleep(time);
            }
            catch(Exception e)
            {
                DASDefine.writeErrorLog("", e);
            }
        }
    }
}
