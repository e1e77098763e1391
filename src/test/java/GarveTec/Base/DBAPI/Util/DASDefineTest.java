/*
 * Captures standard output while the three log calls run, and restores it in finally so later
 * tests print normally. Lines from writeErrorLog and writeLog carry a timestamp with milliseconds,
 * the calling class and method, a transaction id and the Error level, even for writeLog.
 * BIOLog.info writes only the time and the text.
 */
package GarveTec.Base.DBAPI.Util;

import static org.junit.Assert.assertTrue;

import GarveTec.EN.Hub.common.BIOLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Job 23: the library's log lines.
 */
public class DASDefineTest
{
    @Test
    public void writesLogLines() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try
        {
            DASDefine.writeErrorLog("TID1", new IllegalStateException("boom"));
            DASDefine.writeLog("TID2", "hello");
            BIOLog.info("plain");
        }
        finally
        {
            System.setOut(out);
        }
        String log = buffer.toString();
        assertTrue(log, log.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\d{3} PP Name \\| DAS \\| DASDefineTest \\| writesLogLines \\| TID1 \\| Error \\| java.lang.IllegalStateException: boom.*"));
        assertTrue(log, log.contains("DASDefineTest | writesLogLines | TID2 | Error | hello"));
        assertTrue(log, log.contains(" plain"));
    }
}
