/*
 * Caches, per database name, two maps read from JDBC metadata: each table's columns with their
 * type codes, and each stored procedure's parameters. The schema read is the configured JDBC user.
 * Getters load a database lazily through reload the first time it is asked for, and later calls
 * reuse the cache until reload runs again. Lookup helpers such as getColumnTypeList and
 * getPrimaryKeys resolve types through getTableList, so they trigger the same load. A failed load
 * clears that database's entries and surfaces as ConfigurationException.
 */
package GarveTec.Base.DBAPI.DBHandler;

import GarveTec.Base.DBAPI.DBConfig.Key;
import GarveTec.Base.DBAPI.DBException.ConfigurationException;
import GarveTec.Base.DBAPI.DBPool.GeneralDBResource;
import GarveTec.Base.DBAPI.Util.DASDefine;
import GarveTec.Base.DBAPI.Util.SMInt;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class DBMDManager
{

    private static DBMDManager instance;
    /**
     * Keyed by database name; each value maps table name to a map of column name to Integer
     * java.sql.Types code.
     */
    private static LinkedHashMap tableList;
    /**
     * Keyed by database name; each value maps procedure name to the list built by getHProcCol.
     */
    private static LinkedHashMap procList;

    /**
     * The static maps are created here, and since getInstance builds the single instance only
     * once, they are created only once.
     */
    private DBMDManager()
    {
        tableList = new LinkedHashMap();
        procList = new LinkedHashMap();
    }

    public static synchronized DBMDManager getInstance()
        throws ConfigurationException
    {
        if (instance == null)
            instance = new DBMDManager();
        return instance;
    }

    /**
     * Synchronized on the singleton, so a reload does not interleave with the synchronized
     * getters.
     */
    public synchronized void reload(String dbName)
        throws ConfigurationException
    {
        initialize(dbName);
    }

    private void initialize(String dbName)
        throws ConfigurationException
    {
        GeneralDBResource resource = null;
        try
        {
            resource = new GeneralDBResource(dbName);
            // The upper-cased JDBC user is the schema pattern, so only that user's objects are
            // read; Oracle stores unquoted names in upper case.
            String schemaPattern = resource.getDBConfig().get(Key.JDBC_USER).toUpperCase();

            setTableList(dbName, resource.getConnection().getMetaData(), schemaPattern);
            setProcList(dbName, resource.getConnection().getMetaData(), schemaPattern);
        }
        catch (Exception e)
        {
            // Dropping both entries on failure makes the next getTableList or getProcList try a
            // fresh load rather than use half-built data.
            tableList.remove(dbName);
            procList.remove(dbName);
            DASDefine.writeErrorLog("", e);
            throw new ConfigurationException(e.getMessage());
        }
        finally
        {
            if (resource != null)
                resource.releaseConnection();
        }
    }

    private void setTableList(String dbName, DatabaseMetaData dbMetaData, String schemaPattern)
        throws SQLException
    {
        LinkedHashMap tableInfo = new LinkedHashMap();
        ResultSet tableSet = dbMetaData.getTables(null, schemaPattern, null, new String[] {
        "TABLE"
    });
        while (tableSet.next())
        {
            // Column 3 of getTables is TABLE_NAME.
            String tableName = tableSet.getString(3);
            // Names starting with BIN$ are dropped tables in Oracle's recycle bin and are skipped.
            if (tableName.startsWith("BIN$"))
                continue;

        ResultSet columnSet = dbMetaData.getColumns(null, schemaPattern, tableName, null);
        LinkedHashMap columnList = new LinkedHashMap();

        while (columnSet.next())
        {
            // Columns 4 and 5 of getColumns are COLUMN_NAME and DATA_TYPE, a java.sql.Types code.
            String columnName = columnSet.getString(4);
            int columnType = columnSet.getInt(5);
            columnList.put(columnName, new Integer(columnType));
        }


            tableInfo.put(tableName, columnList);
            if (columnSet != null)
                columnSet.close();
        }
        if (tableSet != null)
            tableSet.close();
        // The map is stored only after every table has been read, so a failure partway leaves no
        // new entry.
        tableList.put(dbName, tableInfo);
    }

    public synchronized LinkedHashMap getTableList(String dbName)
        throws ConfigurationException
    {
        LinkedHashMap curTableList = (LinkedHashMap)tableList.get(dbName);
        if (curTableList == null)
        {
            // Once reload succeeds the entry exists, so the recursive call returns it at once. A
            // failed load throws ConfigurationException instead.
            reload(dbName);
            curTableList = getTableList(dbName);
            if (curTableList == null)
                return null;
        }
        return curTableList;
    }

    public LinkedHashMap getColumnList(String dbName, String tableName)
        throws ConfigurationException
    {
        LinkedHashMap curTableList = getTableList(dbName);
        if (curTableList == null)
        {
            reload(dbName);
            curTableList = getTableList(dbName);
            if (curTableList == null)
                return null;
        }
        // Returns null for a table not in the cache, such as one outside the user's schema or a
        // name given in a different case.
        LinkedHashMap curColumnList = (LinkedHashMap)curTableList.get(tableName);
        return curColumnList;
    }

    /**
     * Builds SMInt codes in the order of colNameList. Every name must be a column of the table,
     * since its type is read through toString.
     */
    public ArrayList getColumnTypeList(String dbName, String tableName, ArrayList colNameList)
        throws ConfigurationException
    {
        ArrayList typeList = new ArrayList();
        LinkedHashMap columnList = getColumnList(dbName, tableName);
        for (int i = 0; i < colNameList.size(); i++)
        {
            String columnName = (String)colNameList.get(i);
            SMInt columnType = new SMInt(Integer.parseInt(columnList.get(columnName).toString()));

            typeList.add(columnType);
        }

        return typeList;
    }

    /**
     * Merges the column maps of all listed tables, with a later table's type winning for a shared
     * name. It returns Integer codes in the set's iteration order, and a name found in no table
     * adds null.
     */
    public ArrayList getColumnTypeList(String dbName, String tableList[], Set colNameSet)
        throws ConfigurationException
    {
        ArrayList typeList = new ArrayList();
        LinkedHashMap columnList = new LinkedHashMap();
        for (int i = 0; i < tableList.length; i++)
            columnList.putAll(getColumnList(dbName, tableList[i]));

        Iterator i = colNameSet.iterator();
        while (i.hasNext())
        {
            String columnName = (String)i.next();
            Integer columnType = (Integer)columnList.get(columnName);
            typeList.add(columnType);
        }

        return typeList;
    }

    public LinkedHashMap getPrimaryKeys(String dbName, String tableName)
        throws ConfigurationException
    {
        GeneralDBResource resource = null;
        HashMap columnList = new HashMap();
        try
        {
            resource = new GeneralDBResource(dbName);
            String schemaPattern = resource.getDBConfig().get(Key.JDBC_USER).toUpperCase();
            DatabaseMetaData dbMetaData = resource.getConnection().getMetaData();
            // Columns 4 and 5 of getPrimaryKeys are COLUMN_NAME and KEY_SEQ; keying by the 1-based
            // sequence lets the loop below rebuild key order.
            ResultSet resultList = dbMetaData.getPrimaryKeys(null, schemaPattern, tableName);
            while (resultList.next())
                columnList.put(new Integer(resultList.getShort(5)), resultList.getString(4));
            if (resultList != null)
                resultList.close();
        }
        catch (Exception e)
        {
            DASDefine.writeErrorLog("", e);
            throw new ConfigurationException(e.getMessage());
        }
        finally
        {
            if (resource != null)
                resource.releaseConnection();
        }
        LinkedHashMap keyInfo = new LinkedHashMap();
        ArrayList keyColumnList = new ArrayList();
        // Example: rows (B, 2) and (A, 1) give the list [A, B].
        for (int i = 0; i < columnList.size(); i++)
            keyColumnList.add(columnList.get(new Integer(i + 1)));

        // The result maps each key column, in key order, to its SMInt type code from the cache.
        ArrayList keyTypeList = getColumnTypeList(dbName, tableName, keyColumnList);
        int i = 0;
        for (Iterator iter = keyColumnList.iterator(); iter.hasNext();)
        {
            keyInfo.put(iter.next(), keyTypeList.get(i));
            i++;
        }

        return keyInfo;
    }

    /**
     * Appends the Integer type of one column to the caller's list; a column missing from the cache
     * appends null.
     */
    public void setColumnTypeList(String dbName, String tableName, String columnName, ArrayList typeList)
        throws ConfigurationException
    {
        LinkedHashMap columnList = getColumnList(dbName, tableName);
        Integer columnType = (Integer)columnList.get(columnName);
        typeList.add(columnType);
    }

    private void setProcList(String dbName, DatabaseMetaData dbMetaData, String schemaPattern)
        throws SQLException
    {
        LinkedHashMap procInfo = new LinkedHashMap();
        ResultSet procSet = dbMetaData.getProcedures(null, schemaPattern, null);
        while (procSet.next())
        {
            // Column 3 of getProcedures is PROCEDURE_NAME. Rows sharing a name share one entry,
            // and the last one read wins.
            String procName = procSet.getString(3);
            try
            {
                ArrayList arrProc = getHProcCol(dbMetaData, schemaPattern, procName);
                procInfo.put(procName, arrProc);
            }
            catch (Exception e)
            {
                // A procedure whose parameters cannot be read is printed and left out, and the
                // others still load.
                e.printStackTrace();
            }
        }
        if (procSet != null)
            procSet.close();
        procList.put(dbName, procInfo);
    }

    public synchronized LinkedHashMap getProcList(String dbName)
        throws ConfigurationException
    {
        LinkedHashMap curProcList = (LinkedHashMap)procList.get(dbName);
        if (curProcList == null)
        {
            reload(dbName);
            curProcList = getProcList(dbName);
            if (curProcList == null)
                return null;
        }
        return curProcList;
    }

    public ArrayList getArrProc(String dbName, String procName)
        throws ConfigurationException
    {
        LinkedHashMap curProcList = getProcList(dbName);
        if (curProcList == null)
        {
            reload(dbName);
            curProcList = getProcList(dbName);
            if (curProcList == null)
                return null;
        }
        ArrayList arrProc = (ArrayList)curProcList.get(procName);
        return arrProc;
    }

    /**
     * Returns a one-element list holding a map from parameter name to a two-element list. The
     * first element is the parameter kind from column 5 (COLUMN_TYPE) as text, such as "1" for an
     * IN parameter. The second is the type name from column 7 (TYPE_NAME).
     */
    private static ArrayList getHProcCol(DatabaseMetaData dbMetaData, String schemaPattern, String procName)
        throws Exception
    {
        ArrayList arrProc = new ArrayList();
        ResultSet rsProcCol = null;
        try
        {
            rsProcCol = dbMetaData.getProcedureColumns(null, schemaPattern, procName, null);
            LinkedHashMap hProcCol = new LinkedHashMap();
            arrProc.add(hProcCol);
            while (rsProcCol.next())
            {
                String procColName = rsProcCol.getString(4);
                String procParamType = rsProcCol.getString(5);
                String procColType = rsProcCol.getString(7);
                ArrayList arrProcColType = new ArrayList();
                arrProcColType.add(procParamType);
                arrProcColType.add(procColType);
                hProcCol.put(procColName, arrProcColType);
            }
            return arrProc;
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            if (rsProcCol != null)
                try
                {
                    rsProcCol.close();
                }
                catch (Exception e) { }
        }
    }

}
