/*
 * Runs one DAS2 session from start to end. The configuration path must be set before the session
 * is opened, and every later call goes through that one session under a job name of its own. The
 * key map built for the update is reused by the delete, so both touch the row with the first
 * sequence value. printRows reads the whole table back after each change.
 */
import GarveTec.Base.DBAPI.DBConfig.DBConfigMgr;
import GarveTec.Base.DBAPI.DBHandler.DAS2;
import GarveTec.Base.DBAPI.DBHandler.DBRecord;
import GarveTec.Base.DBAPI.Util.IHashMap;

import java.util.ArrayList;

/**
 * Example: opens a session on the set ORCL of the settings file given on the command line, makes a
 * table and a sequence, inserts, reads, updates and deletes rows.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        // Must come before new DAS2, which looks the set up in the manager; with no argument
        // args[0] throws ArrayIndexOutOfBoundsException.
        DBConfigMgr.getInstance().setPath(args[0]);
        DAS2 das = new DAS2("ORCL");

        das.execute("ddl1", "CREATE TABLE EMP (ID NUMBER(10) PRIMARY KEY, NAME VARCHAR2(40))", new ArrayList());
        das.execute("ddl2", "CREATE SEQUENCE EMP_SEQ", new ArrayList());

        String[] names = {"SMITH", "ALLEN"};
        // Keeps only the id of the first inserted row (SMITH), the target of the update and the
        // delete.
        String firstId = null;
        for (int i = 0; i < names.length; i++)
        {
            // Each row takes a fresh sequence value, returned as text, so the IDs come from
            // EMP_SEQ rather than from the loop index.
            String id = das.getSequence("EMP_SEQ");
            if (firstId == null)
                firstId = id;
            IHashMap row = new IHashMap();
            row.put("ID", id);
            row.put("NAME", names[i]);
            das.insert("ins", "EMP", row);
        }
        printRows(das, "inserted");

        IHashMap set = new IHashMap();
        set.put("NAME", "WARD");
        IHashMap key = new IHashMap();
        key.put("ID", firstId);
        // The ? of the where clause is bound from key, and set names the columns to change, so the
        // SMITH row becomes WARD.
        das.update("upd", "EMP", "WHERE ID = ?", set, key);
        printRows(das, "updated");

        das.delete("del", "EMP", "WHERE ID = ?", key);
        printRows(das, "deleted");

        System.out.println("DB time: " + das.getDBTime());
        das.close();
    }

    private static void printRows(DAS2 das, String title) throws Exception
    {
        // The title doubles as the job name, so next and getRecord must use the same string to
        // walk this select's rows; null means no bind values.
        das.select(title, "SELECT ID, NAME FROM EMP ORDER BY ID", null);
        while (das.next(title))
        {
            DBRecord record = das.getRecord(title);
            System.out.println(title + ": " + record.getInt("ID") + " " + record.getValue("NAME"));
        }
    }
}
