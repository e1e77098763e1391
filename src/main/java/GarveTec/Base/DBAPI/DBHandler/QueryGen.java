/*
 * Builds SQL text for insert, direct-path insert, update and delete on one table, with a ?
 * placeholder for each listed column in list order.
 */
package GarveTec.Base.DBAPI.DBHandler;

import java.util.ArrayList;

class QueryGen
{

    /**
     * Each entry is either a column name, which gets a ?, or "name+expr", which puts expr into the
     * values list as written. The list must hold at least one entry, since the trailing comma is
     * cut from both buffers. Example: [ID, CREATED+SYSDATE] gives INSERT INTO T (ID,CREATED)
     * values (?,SYSDATE).
     */
    public static String getIns(String tableName, ArrayList columnList)
    {
        String column_name = "";
        StringBuffer sql = new StringBuffer();
        StringBuffer val = new StringBuffer();
        sql.append("INSERT INTO ").append(tableName).append(" (");
        for (int i = 0; i < columnList.size(); i++)
        {
            column_name = (String)columnList.get(i);
            int plus = column_name.indexOf("+");
            // plus > 0 means a "+" at position 0 leaves the entry a plain column.
            if (column_name != null && plus > 0)
            {
                sql.append(column_name.substring(0, plus)).append(",");
                val.append(column_name.substring(plus + 1)).append(",");
            } else
            {
                sql.append(column_name).append(",");
                val.append("?,");
            }
        }

        // Removes the trailing comma left by the loop.
        sql.delete(sql.length() - 1, sql.length());
        sql.append(") values (");
        val.delete(val.length() - 1, val.length());
        sql.append(val.toString()).append(")");
        return sql.toString();
    }

    /**
     * Same build as getIns, with the APPEND hint after INSERT and nologging after the table name.
     */
    public static String getInsDirect(String tableName, ArrayList columnList)
    {
        String column_name = "";
        StringBuffer sql = new StringBuffer();
        StringBuffer val = new StringBuffer();
        sql.append("INSERT /*+ APPEND */ INTO ").append(tableName).append(" nologging (");
        for (int i = 0; i < columnList.size(); i++)
        {
            column_name = (String)columnList.get(i);
            int plus = column_name.indexOf("+");
            if (column_name != null && plus > 0)
            {
                sql.append(column_name.substring(0, plus)).append(",");
                val.append(column_name.substring(plus + 1)).append(",");
            } else
            {
                sql.append(column_name).append(",");
                val.append("?,");
            }
        }

        sql.delete(sql.length() - 1, sql.length());
        sql.append(") values (");
        val.delete(val.length() - 1, val.length());
        sql.append(val.toString()).append(")");
        return sql.toString();
    }

    /**
     * Example: [A, B+B+1] gives UPDATE T SET A = ?,B=B+1. No WHERE clause is added, so the caller
     * appends any condition.
     */
    public static String getUpd(String tableName, ArrayList columnList)
    {
        String column_name = "";
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE ").append(tableName).append(" SET ");
        for (int i = 0; i < columnList.size(); i++)
        {
            column_name = (String)columnList.get(i);
            int plus = column_name.indexOf("+");
            if (plus > 0)
                sql.append(column_name.substring(0, plus)).append("=").append(column_name.substring(plus + 1)).append(",");
            else
                sql.append(column_name).append(" = ?,");
        }

        sql.delete(sql.length() - 1, sql.length());
        return sql.toString();
    }

    /**
     * The trailing space lets the caller append a WHERE clause directly.
     */
    public static String getDel(String tableName)
    {
        return "DELETE FROM " + tableName + " ";
    }

    /**
     * Returns the part of str before the last delimiter, or an empty buffer when the delimiter is
     * absent or only at position 0.
     */
    private static StringBuffer subString(String str, String delimeter)
    {
        return str.lastIndexOf(delimeter) > 0 ? new StringBuffer(str.substring(0, str.lastIndexOf(delimeter))) : new StringBuffer();
    }
}
