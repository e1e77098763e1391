/*
 * Holds the parts of one database statement to run: an operation code, a key, the table name, an
 * ordered column map, a where text and an ordered key map. The constructor is the only writer, and
 * each getter returns the stored reference as is, so a caller that changes a returned map changes
 * this object's data.
 */
package GarveTec.Base.DBAPI.DBHandler;

import java.util.LinkedHashMap;

class QueryInfo
{
    /**
     * Codes for the nType argument; the constructor stores any int without checking it against
     * them.
     */
    public static final int QUERY_INSERT_NOLOGGING  = 1;
    public static final int QUERY_UPDATE    = 2;    
    public static final int QUERY_DELETE    = 3;    
    public static final int QUERY_INSERT    = 4;
    
    private int mnType = 0;
    private String mstrKey = "";
    private String mstrTableName = "";
    private LinkedHashMap columnList = null;
    private String mstrWhere = "";
    private LinkedHashMap keyList = null;
    
    
    
    public QueryInfo(int nType, String strKey, String strTableName, LinkedHashMap columnList, String strWhere, LinkedHashMap keyList )
    {
        mnType = nType;
        mstrKey = strKey;
        mstrTableName = strTableName;
        
        this.columnList = columnList;
        mstrWhere = strWhere;
        this.keyList = keyList;
    }
    
    /*******************************************************
    getter functions.
    *******************************************************/
    public int getType()
    {
        return mnType;
    }
    public LinkedHashMap getColumnList()
    {
        return columnList;
    }
    public String getKey()
    {
        return mstrKey;
    }
    public LinkedHashMap getKeyList()
    {
        return keyList;
    }
    public String getTableName()
    {
        return mstrTableName;
    }
    public String getWhere()
    {
        return mstrWhere;
    }
}
