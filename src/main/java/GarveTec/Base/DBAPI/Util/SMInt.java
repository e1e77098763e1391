package GarveTec.Base.DBAPI.Util;

/**
SMInt
*/
public class SMInt
{
    /**
     * Mutable int holder, the int counterpart of SMDouble.
     */
    private int mdblValue;
    
    
    /**
     * SMInt
     */
    public SMInt()
    {
        mdblValue = 0;
    }
    
    
    /**
     * SMInt
     * @param dblValue
     */
    public SMInt(int dblValue)
    {
        mdblValue = dblValue;
    }

    
    /**
     * setValue
     * @param dblValue
     */
    public void setValue(int dblValue)
    {
        mdblValue = dblValue;
    }
    
    
    
    /**
     * addValue
     * @param dblValue
     */
    public void addValue(int dblValue)
    {
        // int addition wraps silently: Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE.
        mdblValue = mdblValue + dblValue;
    }
    
    
    
    /**
     * mulValue
     * @param dblValue
     */
    public void mulValue(int dblValue)
    {
        // Multiplication wraps too: 65536 times 65536 gives 0.
        mdblValue = mdblValue * dblValue;
    }    
    
    
    
    /**
     * getValue
     * @return
     */
    public int getValue()
    {
        return mdblValue;
    }
    
    
    
    /**
     * toString
     * @return
     */
    public String toString()
    {
        return String.valueOf(mdblValue);
    }
}
