/*
 * Wraps one JDBC PreparedStatement. It binds a row of values using a parallel list of SQL type
 * codes, runs the statement as an update, a batch or a query, and reads rows back field by field
 * or as a DBRecord. The caller constructs it with the statement and types, then calls setValue or
 * addBatch before executing. For queries, executeQuery must run before next, the getters or
 * getRecord. Temporary CLOB and BLOB objects created while binding are kept across calls in two
 * lists. dispose frees them and closes the statement and result set.
 */
package GarveTec.Base.DBAPI.DBHandler;

import GarveTec.Base.DBAPI.Util.DASDefine;
import GarveTec.Base.DBAPI.Util.SMInt;

import java.io.OutputStream;
import java.io.Writer;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

public class DASPrepared
{

    private PreparedStatement pstmt;
    private ResultSet result;
    /**
     * SMInt type codes, one per statement parameter, in parameter order.
     */
    private ArrayList typeList;
    private ArrayList tmpClobObj = new ArrayList();
    private ArrayList tmpBlobObj = new ArrayList();
    private boolean isKeyWord;
    /**
     * Set by executeQuery and read by getRecord to walk the columns of each row.
     */
    private ResultSetMetaData meta;
    private int fieldLength;

    public DASPrepared(PreparedStatement command, ArrayList ptypeList)
        throws Exception
    {
        try
        {
            pstmt = command;
            // The list is cloned, a shallow copy, so later adds or removes on the caller's list do
            // not change the bindings, though the SMInt elements are shared.
            typeList = (ArrayList)ptypeList.clone();
            isKeyWord = false;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public DASPrepared(PreparedStatement command, ArrayList ptypeList, String option)
        throws Exception
    {
        try
        {
            pstmt = command;
            // Keeps the caller's list itself, so later changes to it show up in later setValue
            // calls, and marks the instance for getKeyWordflag.
            typeList = ptypeList;
            isKeyWord = true;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Each step swallows its own failure so the later closes still run. tmpClobObj is set to null
     * after freeing, so a second call skips that step; tmpBlobObj is emptied.
     */
    public void dispose()
    {
        if (tmpClobObj != null)
            try
            {
                freeTmpClobObj();
                tmpClobObj = null;
            }
            catch (Exception e) { }
        for (int i = 0; i < tmpBlobObj.size(); i++)
            try
            {
                ((BLOB)tmpBlobObj.get(i)).freeTemporary();
            }
            catch (Exception e) { }
        tmpBlobObj.clear();
        if (pstmt != null)
        {
            try
            {
                pstmt.close();
            }
            catch (Exception e) { }
        }
        if (result != null)
        {
            try
            {
                result.close();
            }
            catch (Exception e) { }
        }
    }

    public boolean getKeyWordflag()
    {
        return isKeyWord;
    }

    public void setValue(ArrayList dataList)
        throws Exception
    {
        if (typeList == null || typeList.isEmpty())
            return;
        int i = 0;
        try
        {
            // index is the 1-based JDBC parameter position and i the 0-based list position, and
            // both advance together, so the third entry (i = 2) binds parameter 3.
            for (int index = 1; i < typeList.size(); index++)
            {
                // dataList must hold at least as many entries as typeList, or get throws before
                // the loop ends.
                int columnType = ((SMInt)typeList.get(i)).getValue();
                Object columnData = dataList.get(i);
                if (columnData == null)
                {
                    // SQL NULL is bound with the declared type code, whatever the switch below
                    // would do with a value.
                    pstmt.setNull(index, columnType);
                } else
                {
                    switch (columnType)
                    {
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                        if (columnData instanceof Double)
                        {
                            pstmt.setDouble(index, ((Double)columnData).doubleValue());
                            break;
                        }
                        // An Integer is widened to a double, so 5 binds as 5.0. Any other object,
                        // such as a BigDecimal, goes as its text for the driver to convert.
                        if (columnData instanceof Integer)
                            pstmt.setDouble(index, ((Integer)columnData).intValue());
                        else
                            pstmt.setString(index, columnData.toString());
                        break;

                    case Types.VARCHAR:
                        pstmt.setString(index, columnData.toString());
                        break;

                    case Types.TIMESTAMP:
                    case Types.DATE:
                        if (columnData instanceof Date)
                            pstmt.setTimestamp(index, new Timestamp(((Date)columnData).getTime()));
                        else
                        if (columnData instanceof Timestamp)
                            pstmt.setTimestamp(index, (Timestamp)columnData);
                        else
                        if (columnData instanceof String)
                        {
                            String tmpValue = (String)columnData;
                            // A leading "@" binds the rest of the string as text instead of a
                            // converted date; any other string is parsed with the date format.
                            if (tmpValue.startsWith("@"))
                                pstmt.setString(index, tmpValue.substring(1));
                            else
                                pstmt.setTimestamp(index, new Timestamp(DASDefine.getDateFormat4DB().parse(tmpValue).getTime()));
                        } else
                        {
                            // Other objects go as their text.
                            pstmt.setString(index, columnData.toString());
                        }
                        break;

                    case Types.CLOB:
                    case Types.LONGVARCHAR:
                        // The session-duration temporary CLOB is recorded before writing, so
                        // dispose frees it even if the write fails.
                        CLOB tmpClob = CLOB.createTemporary(pstmt.getConnection(), false, CLOB.DURATION_SESSION);
                        tmpClobObj.add(tmpClob);
                        Writer writer = tmpClob.getCharacterOutputStream();
                        writer.write(columnData.toString());
                        writer.flush();
                        // The writer is closed before setClob so the full text is in the LOB when
                        // it is bound.
                        writer.close();
                        pstmt.setClob(index, tmpClob);
                        break;

                    // The value must be a byte[]; any other type fails the cast. The temporary
                    // BLOB is kept in tmpBlobObj so dispose can free it.
                    case Types.BLOB:
                        BLOB tmpBlob = BLOB.createTemporary(pstmt.getConnection(), false, BLOB.DURATION_SESSION);
                        tmpBlobObj.add(tmpBlob);
                        OutputStream bwriter = tmpBlob.getBinaryOutputStream();
                        bwriter.write((byte[])columnData);
                        bwriter.flush();
                        bwriter.close();
                        pstmt.setBlob(index, tmpBlob);
                        break;

                    default:
                        // Unlisted types, such as CHAR or INTEGER, bind as the value's text.
                        pstmt.setString(index, columnData.toString());
                        break;
                    }
                }
                i++;
            }

        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Frees each temporary CLOB and ignores failures so the rest still get freed, then replaces
     * the list with an empty one. It returns true on every path.
     */
    private boolean freeTmpClobObj()
    {
        if (tmpClobObj.size() == 0)
            return true;
        for (int i = 0; i < tmpClobObj.size(); i++)
            try
            {
                CLOB tmpClob = (CLOB)tmpClobObj.get(i);
                tmpClob.freeTemporary();
            }
            catch (SQLException e) { }
            catch (Exception e) { }

        tmpClobObj = new ArrayList();
        return true;
    }

    public int executeUpdate()
        throws Exception
    {
        try
        {
            return pstmt.executeUpdate();
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public void executeQuery()
        throws Exception
    {
        try
        {
            // Caches the metadata and column count here, which getRecord relies on.
            result = pstmt.executeQuery();
            meta = result.getMetaData();
            fieldLength = meta.getColumnCount();
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public boolean next()
        throws Exception
    {
        try
        {
            // Returns false once the rows run out.
            return result.next();
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public int getInt(String name)
        throws Exception
    {
        try
        {
            // A SQL NULL reads as 0, as JDBC getInt returns.
            return result.getInt(name);
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public String getString(String name)
        throws Exception
    {
        try
        {
            return result.getString(name);
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public String getClob(String name)
        throws Exception
    {
        try
        {
            Clob clobValue = result.getClob(name);
            // SQL NULL gives null, as getString does.
            if (clobValue == null)
                return null;
            // The length is cast to int, and the whole value is read in one getSubString call
            // starting at position 1.
            return clobValue.getSubString(1L, (int)clobValue.length());
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public Date getTimeStamp(String name)
        throws Exception
    {
        try
        {
            // Returns the java.sql.Timestamp typed as java.util.Date, so the time of day is kept.
            return result.getTimestamp(name);
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public Date getDate(String name)
        throws Exception
    {
        try
        {
            return result.getDate(name);
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Builds a record from the current row, keyed by column name in column order. VARCHAR and
     * unlisted types turn SQL NULL into "". NUMERIC with a scale is stored as a double, any other
     * NUMERIC as an int; NULL becomes 0.
     */
    public DBRecord getRecord()
        throws Exception
    {
        try
        {
            DBRecord record = new DBRecord();
            for (int i = 1; i <= fieldLength; i++)
            {
                if (meta.getColumnType(i) == Types.VARCHAR)
                {
                    String value = result.getString(i);
                    if (value == null)
                        value = "";
                    record.setValue(meta.getColumnName(i), value);
                } else
                if (meta.getColumnType(i) == Types.NUMERIC)
                {
                    // Example: a NUMERIC(10,2) value of 3.5 goes through the double overload and
                    // is stored as SMDouble 3.5; a NUMERIC(10,0) value of 7 is stored as SMInt 7.
                    if (meta.getScale(i) > 0)
                        record.setValue(meta.getColumnName(i), result.getDouble(i));
                    else
                        record.setValue(meta.getColumnName(i), result.getInt(i));
                } else
                if (meta.getColumnType(i) == Types.TIMESTAMP)
                {
                    // TIMESTAMP and DATE keep SQL NULL as null, unlike VARCHAR.
                    record.setValue(meta.getColumnName(i), result.getTimestamp(i));
                } else
                if (meta.getColumnType(i) == Types.DATE)
                {
                    record.setValue(meta.getColumnName(i), result.getDate(i));
                } else
                if (meta.getColumnType(i) == Types.CLOB)
                {
                    // CLOB and BLOB columns are stored as the driver's locator objects, and
                    // DBRecord reads their content when asked.
                    record.setValue(meta.getColumnName(i), result.getClob(i));
                } else
                if (meta.getColumnType(i) == Types.BLOB)
                {
                    record.setValue(meta.getColumnName(i), result.getBlob(i));
                } else
                {
                    String value = result.getString(i);
                    if (value == null)
                        value = "";
                    record.setValue(meta.getColumnName(i), value);
                }
                // Adds the name to the record's key list so getValue(i - 1) reaches this column.
                record.setValue(meta.getColumnName(i));
            }

            return record;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public void addBatch(ArrayList dataList)
        throws Exception
    {
        try
        {
            // Each queued row adds its own temporary LOBs, and all of them stay in the lists until
            // dispose.
            setValue(dataList);
            pstmt.addBatch();
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public int[] executeBatch()
        throws Exception
    {
        try
        {
            // Returns one update count per queued row, in addBatch order.
            return pstmt.executeBatch();
        }
        catch (Exception e)
        {
            throw e;
        }
    }
}
