/*
 * Checks the configuration layer. DBConfigMgr loads sets from a path or, when the path is empty,
 * from the GarveTec.Config system property. DBConfig reads typed values after one or more parses
 * of a set node. XMLParser flattens XML into element_attribute property keys. Tests change the
 * path of the manager singleton, so restorePath points it back at the stub file and reloads after
 * each test, keeping later tests on the same sets.
 */
package GarveTec.Base.DBAPI.DBConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Jobs 1 to 3: the XML configuration, the typed settings of a set and the XML to properties parser.
 */
public class DBConfigTest
{
    /**
     * Relative to the working directory the tests run in.
     */
    private static final String CONFIG = "stubs/DBConfig.xml";

    @After
    public void restorePath()
    {
        DBConfigMgr.getInstance().setPath(CONFIG);
        DBConfigMgr.getInstance().reload();
    }

    /**
     * Parses an XML string and returns its root element, the kind of node DBConfig.parse takes for
     * one set.
     */
    private static Node setNode(String xml) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
    }

    @Test
    public void loadsSetsByPathOrSystemProperty() throws Exception
    {
        DBConfigMgr mgr = DBConfigMgr.getInstance();
        mgr.setPath(CONFIG);
        mgr.reload();
        assertEquals(1000, mgr.getPoolCheckTime());
        assertTrue(mgr.getConfigList().containsKey("ORCL"));
        assertEquals("scott", mgr.getDBConfig("ORCL").getJDBCSpec().getUser());
        assertNull(mgr.getDBConfig("NO_SUCH_SET"));

        // A comment placed before the root checks that loading still finds the dbapi element and
        // reads check_interval 7 as the pool check time.
        File commented = File.createTempFile("DBConfig", ".xml");
        commented.deleteOnExit();
        Files.write(commented.toPath(), ("<!-- before the root --><dbapi check_interval='7'><set name='C'>"
            + "<connect jdbc_driver='d' jdbc_url='u' jdbc_user='a' jdbc_password='p'/></set></dbapi>").getBytes("UTF-8"));
        mgr.setPath(commented.getPath());
        mgr.reload();
        assertEquals(7, mgr.getPoolCheckTime());
        assertEquals("u", mgr.getDBConfig("C").getJDBCSpec().getURL());

        // With an empty path, reload falls back to the GarveTec.Config property; the finally
        // clears it so other tests don't see it.
        mgr.setPath("");
        System.setProperty("GarveTec.Config", CONFIG);
        try
        {
            mgr.reload();
            assertEquals("ORCL", mgr.getDBConfig("ORCL").getDbName());
        }
        finally
        {
            System.clearProperty("GarveTec.Config");
        }
    }

    @Test
    public void readsTypedSettingsAndMergesParses() throws Exception
    {
        DBConfig config = new DBConfig("X");
        // Before any parse no key is set, so a typed read throws.
        assertThrows(IllegalArgumentException.class, () -> config.getString(Key.JDBC_URL));

        config.parse(setNode("<set name='X'><connect jdbc_driver='d' jdbc_url='u' jdbc_user='a' jdbc_password='p'/>"
            + "<pool min_size='1' max_size='2'/></set>"));
        // The second parse adds to the first instead of replacing it: min_size 1 stays, max_size
        // goes from 2 to 4, and the attributes of opt come in as opt_trace and opt_list.
        config.parse(setNode("<set name='X'><pool max_size='4'/><opt trace='TRUE' list='a, b,,c'/></set>"));

        assertEquals("a", config.get(Key.JDBC_USER));
        assertEquals("u", config.getJDBCSpec().getURL());
        assertEquals(1, config.getInt(Key.MIN_POOL_SIZE));
        assertEquals(4, config.getInt(Key.MAX_POOL_SIZE));
        assertTrue(config.getBoolean("opt_trace"));
        // The value 'a, b,,c' splits on commas, keeps the space in ' b' and drops the empty item,
        // giving three entries.
        assertEquals(Arrays.asList("a", " b", "c"), config.getVector("opt_list"));
        // A value that isn't a number fails getInt with IllegalArgumentException, as a missing key
        // does for getString and getVector.
        assertThrows(IllegalArgumentException.class, () -> config.getInt("opt_list"));
        assertThrows(IllegalArgumentException.class, () -> config.getString("no_key"));
        assertThrows(IllegalArgumentException.class, () -> config.getVector("no_key"));
    }

    @Test
    public void flattensXmlIntoElementAttributeKeys() throws Exception
    {
        // Each attribute becomes element name, underscore, attribute name, so b on a gives a_b and
        // min_size on pool gives the MIN_POOL_SIZE key.
        Properties props = new XMLParser().getProperties("<a b='1'><pool min_size='2'/></a>");
        assertEquals("1", props.getProperty("a_b"));
        assertEquals("2", props.getProperty(Key.MIN_POOL_SIZE));

        props = new XMLParser().getProperties(new File(CONFIG).toURI().toURL());
        assertEquals("1000", props.getProperty("dbapi_check_interval"));

        // An unclosed element fails with SAXException.
        assertThrows(SAXException.class, () -> new XMLParser().getProperties("<a b='1'>"));
    }
}
