package GarveTec.EN.Hub.common;

import GarveTec.Base.DBAPI.Util.DASDefine;

import java.util.Date;

/**
 * Log of the library: each text is written as one line to standard output, stamped with the
 * message date format.
 */
public class BIOLog
{
    public static synchronized void info(String strLog)
    {
        System.out.println(DASDefine.getDateFormat4Msg().format(new Date()) + " " + strLog);
    }
}
