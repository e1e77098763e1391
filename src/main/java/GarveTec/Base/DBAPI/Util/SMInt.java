/*
 * Mutable holder for an int, the integer counterpart of SMDouble, changed in place by setValue,
 * addValue and mulValue.
 */
package GarveTec.Base.DBAPI.Util;

/**
SMInt
*/
public class SMInt
{
    private int mnValue;
    
    
    /**
     * SMInt
     */
    public SMInt()
    {
        mnValue = 0;
    }
    
    
    /**
     * SMInt
     * @param nValue
     */
    public SMInt(int nValue)
    {
        mnValue = nValue;
    }

    
    /**
     * setValue
     * @param nValue
     */
    public void setValue(int nValue)
    {
        mnValue = nValue;
    }
    
    
    
    /**
     * addValue
     * @param nValue
     */
    public void addValue(int nValue)
    {
        // Int arithmetic wraps without error: Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE,
        // and mulValue overflows the same way.
        mnValue = mnValue + nValue;
    }
    
    
    
    /**
     * mulValue
     * @param nValue
     */
    public void mulValue(int nValue)
    {
        mnValue = mnValue * nValue;
    }    
    
    
    
    /**
     * getValue
     * @return
     */
    public int getValue()
    {
        return mnValue;
    }
    
    
    
    /**
     * toString
     * @return
     */
    public String toString()
    {
        return String.valueOf(mnValue);
    }
}
