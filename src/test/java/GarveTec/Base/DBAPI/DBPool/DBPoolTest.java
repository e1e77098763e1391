/*
 * Checks the pool layer. DBPool lends and reuses PoolConnection wrappers per set, up to a per-set
 * limit. The observer thread trims idle connections and drops closed ones, and GeneralDBResource
 * holds one connection. Every test shares the pool singleton from DBPoolManager, so each gives
 * back what it borrows. The tests depend on the stub settings: ORCL reaches its limit after three
 * borrows, and ORCL_MIN keeps a minimum of one.
 */
package GarveTec.Base.DBAPI.DBPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import GarveTec.Base.DBAPI.DBConfig.DBConfigMgr;
import GarveTec.Base.DBAPI.DBException.DBOpenException;
import GarveTec.Base.DBAPI.DBException.DBPoolException;

import java.sql.ResultSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 4 to 6: pooled connections, the observer thread and the connection resource.
 */
public class DBPoolTest
{
    @BeforeClass
    public static void config()
    {
        DBConfigMgr.getInstance().setPath("stubs/DBConfig.xml");
    }

    @Test
    public void borrowsReusesAndLimitsConnections() throws Exception
    {
        DBPool pool = DBPoolManager.getDBPool();
        PoolConnection first = pool.getPoolConnection("ORCL");
        assertTrue(first.isUsed());
        first.releaseConnection();
        // A released wrapper is handed out again as the same object.
        assertSame(first, pool.getPoolConnection("ORCL"));

        PoolConnection second = pool.getPoolConnection("ORCL");
        PoolConnection third = pool.getPoolConnection("ORCL");
        try
        {
            // While a caller waits on the full ORCL pool, callers of other sets go on.
            FutureTask overMax = new FutureTask(() -> pool.getPoolConnection("ORCL"));
            Thread waiter = new Thread(overMax);
            waiter.start();
            // Waits until the fourth request sleeps in the pool's wait, so the timing below
            // measures a call made while it blocks.
            while (waiter.getState() != Thread.State.TIMED_WAITING)
                Thread.yield();
            long start = System.currentTimeMillis();
            pool.getPoolConnection("ORCL_MIN").releaseConnection();
            assertTrue(System.currentTimeMillis() - start < 500);
            // The over-limit request gives up with DBPoolException, which FutureTask wraps in
            // ExecutionException.
            ExecutionException e = assertThrows(ExecutionException.class, overMax::get);
            assertTrue(e.getCause() instanceof DBPoolException);
        }
        finally
        {
            // first was borrowed a second time above, so all three are released here.
            first.releaseConnection();
            second.releaseConnection();
            third.releaseConnection();
        }
        assertThrows(Exception.class, () -> pool.getPoolConnection("NO_SUCH_SET"));
    }

    @Test
    public void observerPrunesIdleDownToMinSizeAndDropsDeadOnes() throws Exception
    {
        // ORCL_MIN keeps at least one connection; each pruned wrapper gives up its connection.
        DBPool pool = DBPoolManager.getDBPool();
        PoolConnection p1 = pool.getPoolConnection("ORCL_MIN");
        PoolConnection p2 = pool.getPoolConnection("ORCL_MIN");
        PoolConnection p3 = pool.getPoolConnection("ORCL_MIN");
        p1.releaseConnection();
        p2.releaseConnection();
        p3.releaseConnection();
        // The sleep spans at least one observer pass: idle wrappers are pruned down to the minimum
        // of one, and p3 is the one kept with its connection still set.
        Thread.sleep(2500);
        assertNull(p1.getConnection());
        assertNull(p2.getConnection());
        assertNotNull(p3.getConnection());

        PoolConnection kept = pool.getPoolConnection("ORCL_MIN");
        assertSame(p3, kept);
        // Closing the raw connection makes it dead, so the next pass drops it although it is the
        // only one left.
        kept.getConnection().close();
        kept.releaseConnection();
        Thread.sleep(2500);
        assertNull(kept.getConnection());
    }

    @Test
    public void resourceOpensAndReleasesAConnection() throws Exception
    {
        GeneralDBResource resource = new GeneralDBResource("ORCL");
        try
        {
            assertEquals("ORCL", resource.getDBConfig().getDbName());
            ResultSet rs = resource.getConnection().createStatement().executeQuery("SELECT 1 FROM DUAL");
            assertTrue(rs.next());
        }
        finally
        {
            resource.releaseConnection();
            // A second release must not throw.
            resource.releaseConnection();
        }
        // An unknown set fails at open with DBOpenException, where DAS2 gives
        // NullPointerException.
        assertThrows(DBOpenException.class, () -> new GeneralDBResource("NO_SUCH_SET"));
    }
}
