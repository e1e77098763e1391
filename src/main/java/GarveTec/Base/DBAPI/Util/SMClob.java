package GarveTec.Base.DBAPI.Util;

/**
SMClob
*/
public class SMClob
{
    /**
     * Holder of CLOB text. DAS2 knows it by its class and binds its toString() as a CLOB.
     */
    private String mstrValue;
    
    
    /**
     * SMClob
     * @param strValue
     */
    public SMClob(String strValue)
    {
        mstrValue = strValue;
    }
    
    
    
    /**
     * toString
     * @return
     */
    public String toString()
    {
        return mstrValue;
    }
}
