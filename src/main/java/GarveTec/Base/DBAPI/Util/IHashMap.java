/*
 * Ordered map kept as two parallel lists: the key at each index pairs with the value at the same
 * index, and entries stay in insertion order. Lookups use indexOf, a linear scan by equals, and
 * put on an existing key replaces the value in place without moving it.
 */
package GarveTec.Base.DBAPI.Util;

import java.util.ArrayList;

public class IHashMap
{
    /**
     * Both lists are public; code that adds to them directly, as DASDefine.CopyPureVal does, must
     * keep them the same length.
     */
    public ArrayList arrKey = new ArrayList();
    public ArrayList arrVal = new ArrayList();
    
    public void put(String key, Object val)
    {
        int index = arrKey.indexOf(key);
        if(index < 0)
        {
            arrKey.add(key);
            arrVal.add(val);
        }
        else
        {
            arrVal.set(index, val);
        }
    }
    
    
    public void put(String key, double val)
    {
        int index = arrKey.indexOf(key);
        if(index < 0)
        {
            arrKey.add(key);
            // The double is boxed in an SMDouble, so get returns that object, not a Double.
            arrVal.add(new SMDouble(val));
        }
        else
        {
            arrVal.set(index, new SMDouble(val));
        }
    }
    
    
    public Object get(Object key)
    {
        int index = arrKey.indexOf(key);
        // Null here means either a missing key or a stored null value.
        if(index < 0)
            return null;
        else
            return arrVal.get(index);
    }

    
    public void remove(Object key)
    {
        int index = arrKey.indexOf(key);
        if(index >= 0)
        {
            arrKey.remove(index);
            arrVal.remove(index);
        }
    }
    
    public void clear()
    {
        arrKey.clear();
        arrVal.clear();
    }


    public int size()
    {
        return arrKey.size();
    }    
}
