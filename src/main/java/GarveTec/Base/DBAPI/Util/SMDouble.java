/*
 * Mutable holder for a double whose value can be set, added to or multiplied in place, so a holder
 * stored in a collection such as IHashMap can change without being stored again.
 */
package GarveTec.Base.DBAPI.Util;

/**
SMDouble
*/
public class SMDouble    
{
    private double mdblValue;
    
    
    /**
     * SMDouble
     */
    public SMDouble()
    {
        mdblValue = 0;
    }
    
    
    /**
     * SMDouble
     * @param dblValue
     */
    public SMDouble(double dblValue)
    {
        mdblValue = dblValue;
    }

    
    /**
     * setValue
     * @param dblValue
     */
    public void setValue(double dblValue)
    {
        mdblValue = dblValue;
    }
    
    
    
    /**
     * addValue
     * @param dblValue
     */
    public void addValue(double dblValue)
    {
        mdblValue = mdblValue + dblValue;
    }
    
    
    
    /**
     * mulValue
     * @param dblValue
     */
    public void mulValue(double dblValue)
    {
        mdblValue = mdblValue * dblValue;
    }    
    
    
    
    /**
     * getValue
     * @return
     */
    public double getValue()
    {
        return mdblValue;
    }
    
    
    
    /**
     * toString
     * @return
     */
    public String toString()
    {
        // String.valueOf always shows a decimal part, so 2 prints as 2.0.
        return String.valueOf(mdblValue);
    }
}
