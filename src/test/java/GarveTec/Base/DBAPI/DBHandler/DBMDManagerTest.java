/*
 * Checks the metadata that DBMDManager reads for set ORCL: tables and their columns, column type
 * codes, primary keys and procedure parameters. The schema is created once through DAS2 sessions,
 * and the shared manager is then reloaded. The manager serves what it read at its last reload, as
 * reloadSeesNewTables shows. Type lists come back as SMInt objects, which values unwraps to plain
 * codes for comparing.
 */
package GarveTec.Base.DBAPI.DBHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import GarveTec.Base.DBAPI.DBConfig.DBConfigMgr;
import GarveTec.Base.DBAPI.Util.SMInt;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 19 to 21: table, key and procedure metadata of the set's schema.
 */
public class DBMDManagerTest
{
    private static DBMDManager manager;

    private static void execute(String sql) throws Exception
    {
        DAS2 das = new DAS2("ORCL");
        das.execute("ddl", sql, new ArrayList());
        das.close();
    }

    @BeforeClass
    public static void createSchema() throws Exception
    {
        DBConfigMgr.getInstance().setPath("stubs/DBConfig.xml");
        execute("CREATE TABLE T_META (ID NUMBER(10), CODE VARCHAR2(10), NOTE VARCHAR2(40), PRIMARY KEY (CODE, ID))");
        // CREATE ALIAS makes a Java static method callable as T_ABS, giving the procedure list an
        // entry with one int parameter.
        execute("CREATE ALIAS T_ABS FOR 'java.lang.Math.abs(int)'");
        manager = DBMDManager.getInstance();
        manager.reload("ORCL");
    }

    private static ArrayList values(ArrayList smInts)
    {
        ArrayList values = new ArrayList();
        for (int i = 0; i < smInts.size(); i++)
            values.add(((SMInt)smInts.get(i)).getValue());
        return values;
    }

    @Test
    public void readsTableAndColumnTypes() throws Exception
    {
        assertTrue(manager.getTableList("ORCL").containsKey("T_META"));
        // Columns come back in declared order ID, CODE, NOTE, not in key order.
        assertEquals(Arrays.asList("ID", "CODE", "NOTE"), new ArrayList(manager.getColumnList("ORCL", "T_META").keySet()));
        // Types follow the order of the names asked for: NOTE then ID gives VARCHAR then NUMERIC.
        assertEquals(Arrays.asList(Types.VARCHAR, Types.NUMERIC),
            values(manager.getColumnTypeList("ORCL", "T_META", new ArrayList(Arrays.asList("NOTE", "ID")))));
        // This overload, over an array of tables and a set of names, returns bare Integer codes
        // and gives null for a name no table has, whereas the list overload throws.
        assertEquals(Arrays.asList(Types.NUMERIC, null), manager.getColumnTypeList("ORCL", new String[] {"T_META"},
            new LinkedHashSet(Arrays.asList("ID", "NO_COLUMN"))));
        ArrayList typeList = new ArrayList();
        // Appends the type of the one column to the list passed in.
        manager.setColumnTypeList("ORCL", "T_META", "CODE", typeList);
        assertEquals(Arrays.asList(Types.VARCHAR), typeList);

        assertThrows(Exception.class, () -> manager.getColumnTypeList("ORCL", "T_META", new ArrayList(Arrays.asList("NO_COLUMN"))));
        assertThrows(Exception.class, () -> manager.getColumnTypeList("ORCL", "NO_TABLE", new ArrayList(Arrays.asList("ID"))));
    }

    @Test
    public void reloadSeesNewTables() throws Exception
    {
        execute("CREATE TABLE T_LATER (ID NUMBER(10))");
        assertFalse(manager.getTableList("ORCL").containsKey("T_LATER"));
        manager.reload("ORCL");
        assertTrue(manager.getTableList("ORCL").containsKey("T_LATER"));
    }

    @Test
    public void readsPrimaryKeysInKeyOrder() throws Exception
    {
        LinkedHashMap keys = manager.getPrimaryKeys("ORCL", "T_META");
        // Key order follows the PRIMARY KEY clause, CODE then ID, not column order.
        assertEquals(Arrays.asList("CODE", "ID"), new ArrayList(keys.keySet()));
        assertEquals(Arrays.asList(Types.VARCHAR, Types.NUMERIC), values(new ArrayList(keys.values())));
    }

    @Test
    public void readsProcedureParameters() throws Exception
    {
        assertTrue(manager.getProcList("ORCL").containsKey("T_ABS"));
        ArrayList arrProc = manager.getArrProc("ORCL", "T_ABS");
        // Parameter P1 is listed with position "1" and type name INTEGER; an unknown procedure
        // gives null rather than throwing.
        assertEquals(Arrays.asList("1", "INTEGER"), ((LinkedHashMap)arrProc.get(0)).get("P1"));
        assertNull(manager.getArrProc("ORCL", "NO_PROC"));
    }
}
