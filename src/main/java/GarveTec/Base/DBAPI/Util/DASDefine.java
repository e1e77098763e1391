/*
 * Shared constants and helpers for the DB layer: SQL type codes taken from java.sql.Types, three
 * timestamp formats handed out as copies, logging through BIOLog tagged with the caller's class
 * and method, stack trace text, and a filtered copy between IHashMap instances. The logging
 * methods are synchronized on the class, so log lines from different threads are built one at a
 * time.
 */
package GarveTec.Base.DBAPI.Util;

import GarveTec.EN.Hub.common.BIOLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Types;
import java.text.SimpleDateFormat;

public class DASDefine
{
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //  DAS 타입
    //
    public final static int DAS_NUMERIC     = Types.NUMERIC; //  2
    public final static int DAS_VARCHAR     = Types.VARCHAR; // 12    
    public final static int DAS_COLB        = Types.OTHER; //  1111
    
    public final static int DAS_TIMESTAMP   = Types.TIMESTAMP;
    public final static int DAS_DATE        = Types.DATE;    
                                   
    /**
     * SimpleDateFormat is not safe for concurrent use, so these shared instances are only cloned,
     * never used to format directly; each getter returns a fresh copy.
     */
    private static final SimpleDateFormat DATE_FORMAT_MSG            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
    
    private static final SimpleDateFormat DATE_FORMAT_MSG_TC = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss.S");
    
    /**
     * Produces 17 digits with no separators, from the four-digit year down to three digits of
     * milliseconds.
     */
    private static final SimpleDateFormat DATE_FORMAT_DB    = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    
    
    public static SimpleDateFormat getDateFormat4Msg()
    {
        return (SimpleDateFormat)DATE_FORMAT_MSG.clone();
    }

    public static SimpleDateFormat getDateFormat4MsgTc()
    {
        return (SimpleDateFormat)DATE_FORMAT_MSG_TC.clone();
    }
    
    
    public static SimpleDateFormat getDateFormat4DB()
    {
        return (SimpleDateFormat)DATE_FORMAT_DB.clone();
    }
    
    
    public static final synchronized void writeErrorLog(String strTID, Throwable e)
    {
        // Index 1 of a new Throwable's stack is the method that called this one, so the log names
        // the caller rather than writeErrorLog.
        StackTraceElement element = new Throwable().getStackTrace()[1];
        // The simple class name is taken after the last dot; with no dot, lastIndexOf gives -1 and
        // the whole name is kept.
        String[] msgArray = {"PP Name", "DAS", element.getClassName().substring(element.getClassName().lastIndexOf('.')+1), element.getMethodName(), strTID, "Error", getStackTrace(e)};
        BIOLog.info(String.join(" | ", msgArray));
    }
    
    
    public static final synchronized void writeLog(String strTID, String strLog)
    {
        StackTraceElement element = new Throwable().getStackTrace()[1];
        String[] msgArray = {"PP Name", "DAS", element.getClassName().substring(element.getClassName().lastIndexOf('.')+1), element.getMethodName(), strTID, "Error", strLog};
        BIOLog.info(String.join(" | ", msgArray));
    }    
    
    
    public static String getStackTrace(Throwable e)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);
        ps.close();
        ps = null;
        
        // Decodes the buffer with the platform default charset.
        return baos.toString();
    }
    
    
    /**
     * Appends each entry whose key contains no '+', in source order, straight onto dest's lists;
     * null keys are skipped, and a key already in dest is added again instead of replaced, since
     * put is bypassed.
     */
    public static void CopyPureVal(IHashMap src, IHashMap dest)
    {
        String column;
        int j = src.size();
        for (int i = 0; i < j; i++)
        {
            column = (String) src.arrKey.get(i);
            if(column != null)
            {
                if(column.indexOf("+") < 0)
                {
                    dest.arrKey.add(src.arrKey.get(i));
                    dest.arrVal.add(src.arrVal.get(i));
                }
            }
        }
    }
}
