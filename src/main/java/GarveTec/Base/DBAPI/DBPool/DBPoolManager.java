/*
 * Creates one shared DBPool on first use; getDBPool is synchronized, so concurrent first calls
 * cannot start two observer threads.
 */
package GarveTec.Base.DBAPI.DBPool;

/**
 * DBPoolManager.java
 *
 */
public class DBPoolManager
{
    private static DBPool dbPool = null;

    //  constructure to prevent creating instance
    private DBPoolManager()
    {

    }

    public static synchronized DBPool getDBPool()
    {
        if(dbPool == null)
        {
            dbPool = new DBPool();
        }

        return dbPool;
    }
}
