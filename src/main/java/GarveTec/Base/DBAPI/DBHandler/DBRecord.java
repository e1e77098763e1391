/*
 * Holds one row as column name to value, in insertion order. A separate list of names supports
 * access by position. Ints and doubles are wrapped as SMInt and SMDouble, while other values are
 * stored as given. The getters convert stored values back to strings, bytes, CLOBs or numbers.
 */
package GarveTec.Base.DBAPI.DBHandler;

import GarveTec.Base.DBAPI.Util.DASDefine;
import GarveTec.Base.DBAPI.Util.SMDouble;
import GarveTec.Base.DBAPI.Util.SMInt;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DBRecord
{

    private LinkedHashMap mRecord;
    /**
     * Filled only by setValue(String), so getValue(int) reaches only names registered that way, as
     * getRecord does for every column.
     */
    private ArrayList keyList;

    public DBRecord()
    {
        mRecord = new LinkedHashMap();
        keyList = new ArrayList();
    }

    /**
     * Missing values and unlisted types such as SMInt give "", and a Blob gives the literal
     * "Blob". A Clob is read in full, and a read failure is logged and gives "".
     */
    public String getValue(String column)
    {
        Object value = mRecord.get(column);
        if (value == null)
            return "";
        if (value instanceof String)
            return (String)value;
        if (value instanceof Blob)
            return "Blob";
        if (value instanceof Clob)
            try
            {
                Clob clobValue = (Clob)value;
                return clobValue.getSubString(1L, (int)clobValue.length());
            }
            catch (SQLException e)
            {
                DASDefine.writeErrorLog("", e);
                return "";
            }
        else
            return "";
    }

    public Object getObjectValue(String column)
    {
        return mRecord.get(column);
    }

    public Date getDate(String column)
    {
        Date value = new Date(((Timestamp)mRecord.get(column)).getTime());
        return value;
    }

    /**
     * Reads every byte of the stored Blob; a read failure is logged and returns null.
     */
    public byte[] getBlobValue(String column)
    {
        Object value = mRecord.get(column);
        try
        {
            Blob blobValue = (Blob)value;
            return blobValue.getBytes(1L, (int)blobValue.length());
        }
        catch (SQLException e)
        {
            DASDefine.writeErrorLog("", e);
            return null;
        }
    }

    /**
     * Returns null for a missing value or one that is not a Clob.
     */
    public Clob getClobValue(String column)
    {
        Object value = mRecord.get(column);
        if (value == null)
            return null;
        if (value instanceof Clob)
            return (Clob)value;
        else
            return null;
    }

    public int getInt(String column)
    {
        SMInt value = (SMInt)mRecord.get(column);
        try
        {
            return value.getValue();
        }
        catch (Exception e)
        {
            return Integer.parseInt(null);
        }
    }

    public double getDouble(String column)
    {
        SMDouble value = (SMDouble)mRecord.get(column);
        try
        {
            return value.getValue();
        }
        catch (Exception e)
        {
            return Double.parseDouble(null);
        }
    }

    public void setValue(String column, Object value)
    {
        mRecord.put(column, value);
    }

    public void setValue(String column, int value)
    {
        mRecord.put(column, new SMInt(value));
    }

    public void setValue(String column, double value)
    {
        mRecord.put(column, new SMDouble(value));
    }

    public void setValue(String column)
    {
        keyList.add(column);
    }

    /**
     * index is 0-based over the names registered with setValue(String).
     */
    public String getValue(int index)
    {
        return getValue((String)keyList.get(index));
    }

}
