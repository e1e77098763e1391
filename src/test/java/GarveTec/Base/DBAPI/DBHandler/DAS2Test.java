/*
 * Drives DAS2 against table T_ITEM and sequence T_SEQ, which are created once for the class. Each
 * test starts from an empty table with its own session das, which is closed after the test. rows()
 * reads through a separate session, so it shows what another session sees, while selectOne reads
 * one row by ID through das. Jobs are named by strings: select, next and getRecord share a name,
 * and batch calls queue under a name until executeBatch runs them.
 */
package GarveTec.Base.DBAPI.DBHandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import GarveTec.Base.DBAPI.DBConfig.DBConfigMgr;
import GarveTec.Base.DBAPI.DBException.DBOpenException;
import GarveTec.Base.DBAPI.DBPool.GeneralDBResource;
import GarveTec.Base.DBAPI.Util.IHashMap;
import GarveTec.Base.DBAPI.Util.SMInt;

import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 7 to 18 and 22: the DAS2 session against the H2 stand-in.
 */
public class DAS2Test
{
    private DAS2 das;

    @BeforeClass
    public static void createTable() throws Exception
    {
        DBConfigMgr.getInstance().setPath("stubs/DBConfig.xml");
        DAS2 ddl = new DAS2("ORCL");
        ddl.execute("t", "CREATE TABLE T_ITEM (ID NUMBER(10) PRIMARY KEY, NAME VARCHAR2(40), QTY NUMBER(10),"
            + " CREATED DATE, NOTE CLOB, DATA BLOB)", new ArrayList());
        ddl.execute("s", "CREATE SEQUENCE T_SEQ", new ArrayList());
        ddl.close();
        // Reloads after the DDL so the metadata manager knows T_ITEM and its columns before any
        // test uses them.
        DBMDManager.getInstance().reload("ORCL");
    }

    @Before
    public void open() throws Exception
    {
        DAS2 clear = new DAS2("ORCL");
        // Clears rows left by earlier tests through a session of its own, so each test sees an
        // empty table.
        clear.execute("clear", "DELETE FROM T_ITEM", new ArrayList());
        clear.close();
        das = new DAS2("ORCL");
    }

    @After
    public void close()
    {
        das.close();
    }

    /**
     * Builds an IHashMap from alternating keys and values; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static IHashMap map(Object... keysAndValues)
    {
        IHashMap map = new IHashMap();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String)keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** The rows of T_ITEM as "ID:NAME", read by a session of its own. */
    private static ArrayList rows() throws Exception
    {
        DAS2 reader = new DAS2("ORCL");
        ArrayList rows = new ArrayList();
        reader.select("rows", "SELECT ID, NAME FROM T_ITEM ORDER BY ID", null);
        while (reader.next("rows"))
        {
            DBRecord record = reader.getRecord("rows");
            rows.add(record.getInt("ID") + ":" + record.getValue("NAME"));
        }
        reader.close();
        return rows;
    }

    private DBRecord selectOne(int id) throws Exception
    {
        // The ? is bound from the map's ID entry; the assert fails the test if no row matches.
        das.select("one", "SELECT ID, NAME, QTY, CREATED, NOTE, DATA FROM T_ITEM WHERE ID = ?", map("ID", id));
        assertTrue(das.next("one"));
        return das.getRecord("one");
    }

    @Test
    public void opensAndClosesSessions() throws Exception
    {
        // The pool holds three ORCL connections and das has one, so this passes only if close
        // hands each back.
        for (int i = 0; i < 3; i++)
            new DAS2("ORCL").close();
        // An unknown set fails with NullPointerException. A set with a wrong password fails to
        // open with DBOpenException, which carries the database's message.
        assertThrows(NullPointerException.class, () -> new DAS2("NO_SUCH_SET"));
        DBOpenException e = assertThrows(DBOpenException.class, () -> new DAS2("ORCL_BADPW"));
        assertTrue(e.getMessage(), e.getMessage().contains("Wrong user name or password"));
    }

    @Test
    public void insertsTypedRowWithExpressionColumn() throws Exception
    {
        // A key with + after the column name is read as column plus expression: CREATED+SYSDATE
        // stores SYSDATE and its null value is not bound. QTY 2.5 goes into a NUMBER(10) column
        // and reads back as 3.
        assertEquals(1, das.insert("ins", "T_ITEM", map("ID", 1, "NAME", "A", "QTY", 2.5, "CREATED+SYSDATE", null)));
        assertEquals(Arrays.asList("1:A"), rows());
        DBRecord record = selectOne(1);
        assertEquals(3, record.getInt("QTY"));
        assertTrue(record.getObjectValue("CREATED") instanceof Timestamp);

        // The commit handed the connection back, so the next insert must not commit another
        // session's transaction on it.
        DAS2 other = new DAS2("ORCL");
        other.beginTrans();
        other.insert("ins", "T_ITEM", map("ID", 2, "NAME", "B"));
        das.insert("ins", "T_ITEM", map("ID", 3, "NAME", "C"));
        other.rollback();
        other.close();
        assertEquals(Arrays.asList("1:A", "3:C"), rows());
    }

    @Test
    public void runsQueuedInsertsAsOneBatch() throws Exception
    {
        das.insertBatch("batch", "T_ITEM", map("ID", 1, "NAME", "A"));
        das.insertBatch("batch", "T_ITEM", map("ID", 2, "NAME", "B"));
        // One count comes back per queued insert. The job is gone after it runs, so a second
        // executeBatch on the same name fails.
        assertEquals(2, das.executeBatch("batch").length);
        assertEquals(Arrays.asList("1:A", "2:B"), rows());
        Exception e = assertThrows(Exception.class, () -> das.executeBatch("batch"));
        assertEquals("Error : Job Name non-exist", e.getMessage());
    }

    @Test
    public void runsGivenSqlAsOneBatch() throws Exception
    {
        // Same batching, but with the SQL given; the map supplies ID and NAME for the two ? marks.
        das.queryBatch("q", "INSERT INTO T_ITEM (ID, NAME) VALUES (?, ?)", map("ID", 1, "NAME", "A"));
        das.queryBatch("q", "INSERT INTO T_ITEM (ID, NAME) VALUES (?, ?)", map("ID", 2, "NAME", "B"));
        assertEquals(2, das.executeBatch("q").length);
        assertEquals(Arrays.asList("1:A", "2:B"), rows());
    }

    @Test
    public void buildsDirectPathInsert()
    {
        // A column written as QTY+0 puts QTY in the column list and 0 in the values in place of a
        // ?; the hint and nologging are fixed text.
        assertEquals("INSERT /*+ APPEND */ INTO T_ITEM nologging (ID,NAME,QTY) values (?,?,0)",
            QueryGen.getInsDirect("T_ITEM", new ArrayList(Arrays.asList("ID", "NAME", "QTY+0"))));
    }

    @Test
    public void updatesAndDeletesByKey() throws Exception
    {
        das.insert("ins", "T_ITEM", map("ID", 1, "NAME", "A"));
        das.insert("ins", "T_ITEM", map("ID", 2, "NAME", "B"));
        // QTY+7 sets QTY to 7 without a bind, and the key map binds the ? of the where clause.
        assertEquals(1, das.update("upd", "T_ITEM", "WHERE ID = ?", map("NAME", "C", "QTY+7", null), map("ID", 2)));
        assertEquals(Arrays.asList("1:A", "2:C"), rows());
        assertEquals(7, selectOne(2).getInt("QTY"));
        assertEquals(1, das.delete("del", "T_ITEM", "WHERE ID = ?", map("ID", 1)));
        assertEquals(Arrays.asList("2:C"), rows());
    }

    @Test
    public void executesGivenSqlWithGivenOrInferredTypes() throws Exception
    {
        // Types given as SMInt java.sql.Types codes let the text "1" bind as NUMERIC; the second
        // call passes no type list.
        ArrayList types = new ArrayList(Arrays.asList(new SMInt(Types.NUMERIC), new SMInt(Types.VARCHAR)));
        assertEquals(1, das.execute("given", "INSERT INTO T_ITEM (ID, NAME) VALUES (?, ?)",
            new ArrayList(Arrays.asList("1", "A")), types));
        assertEquals(1, das.execute("inferred", "UPDATE T_ITEM SET NAME = ? WHERE ID = ?",
            new ArrayList(Arrays.asList("B", 1))));
        assertEquals(Arrays.asList("1:B"), rows());
    }

    @Test
    public void selectsAndReadsRecords() throws Exception
    {
        Timestamp created = Timestamp.valueOf("2024-01-02 10:20:30");
        // HEXTORAW writes the BLOB so it reads back as bytes 1 and 2; the CLOB is bound from plain
        // text.
        das.execute("ins", "INSERT INTO T_ITEM (ID, NAME, QTY, CREATED, NOTE, DATA) VALUES (?, ?, ?, ?, ?, HEXTORAW('0102'))",
            new ArrayList(Arrays.asList(1, "A", 7, created, "clob text")));
        DBRecord record = selectOne(1);
        assertEquals(1, record.getInt("ID"));
        assertEquals("A", record.getValue("NAME"));
        // Columns can be read by name or by zero-based position; 1 is NAME, the second selected
        // column.
        assertEquals("A", record.getValue(1));
        assertEquals(created, record.getObjectValue("CREATED"));
        assertEquals(created.getTime(), record.getDate("CREATED").getTime());
        assertEquals("clob text", record.getValue("NOTE"));
        assertNotNull(record.getClobValue("NOTE"));
        assertArrayEquals(new byte[] {1, 2}, record.getBlobValue("DATA"));
        // The query in selectOne matched one row, so its job has no more rows.
        assertFalse(das.next("one"));

        das.select("amount", "SELECT CAST(2.5 AS NUMBER(10,2)) AS AMOUNT FROM DUAL", null);
        assertTrue(das.next("amount"));
        // NUMBER(10,2) keeps the fraction, so getDouble returns 2.5.
        assertEquals(2.5, das.getRecord("amount").getDouble("AMOUNT"), 0);
        GeneralDBResource resource = new GeneralDBResource("ORCL");
        // DASPrepared runs here on a raw connection from GeneralDBResource, which must be released
        // afterwards; getClob gives null for a NULL CLOB.
        DASPrepared nullClob = new DASPrepared(resource.getConnection().prepareStatement(
            "SELECT CAST(NULL AS CLOB) AS NOTE FROM DUAL"), new ArrayList());
        nullClob.executeQuery();
        assertTrue(nullClob.next());
        assertNull(nullClob.getClob("NOTE"));
        nullClob.dispose();
        resource.releaseConnection();

        // next() walks the rows of the last select.
        das.select("all", "SELECT ID FROM T_ITEM", null);
        assertTrue(das.next());
        assertFalse(das.next());
        // An unknown job name throws.
        assertThrows(Exception.class, () -> das.next("no_job"));
    }

    @Test
    public void commitsOrRollsBackSeveralChanges() throws Exception
    {
        das.beginTrans();
        das.insert("ins", "T_ITEM", map("ID", 1, "NAME", "A"));
        das.update("upd", "T_ITEM", "WHERE ID = ?", map("NAME", "B"), map("ID", 1));
        // Both changes of das land together at commit, while the insert and delete of other are
        // undone by rollback, leaving only 1:B.
        das.commit();

        DAS2 other = new DAS2("ORCL");
        other.beginTrans();
        other.insert("ins", "T_ITEM", map("ID", 2, "NAME", "C"));
        other.delete("del", "T_ITEM", "WHERE ID = ?", map("ID", 1));
        other.rollback();
        other.close();
        assertEquals(Arrays.asList("1:B"), rows());
    }

    @Test
    public void givesSequenceValuesAndDatabaseTime() throws Exception
    {
        long first = Long.parseLong(das.getSequence("T_SEQ"));
        // Successive calls return consecutive values as text; an unknown sequence throws.
        assertEquals(first + 1, Long.parseLong(das.getSequence("T_SEQ")));
        assertThrows(Exception.class, () -> das.getSequence("NO_SUCH_SEQ"));
        // Database time must lie within a minute of local time.
        assertTrue(Math.abs(das.getDBTime().getTime() - new Date().getTime()) < 60000);
    }

    @Test
    public void bindsDateGivenAsText() throws Exception
    {
        // Date text is read as yyyyMMddHHmmssSSS, or, with a leading @, as yyyy-MM-dd HH:mm:ss;
        // any other text throws ParseException.
        das.insert("ins", "T_ITEM", map("ID", 1, "CREATED", "20240102102030000"));
        das.insert("ins", "T_ITEM", map("ID", 2, "CREATED", "@2024-03-04 05:06:07"));
        assertEquals(Timestamp.valueOf("2024-01-02 10:20:30"), selectOne(1).getObjectValue("CREATED"));
        assertEquals(Timestamp.valueOf("2024-03-04 05:06:07"), selectOne(2).getObjectValue("CREATED"));
        assertThrows(ParseException.class, () -> das.insert("ins", "T_ITEM", map("ID", 3, "CREATED", "not a date")));
    }
}
