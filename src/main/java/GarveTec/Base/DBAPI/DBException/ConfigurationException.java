/*
 * Checked exception type, built either bare or with a detail message.
 */
package GarveTec.Base.DBAPI.DBException;

public class ConfigurationException extends Exception {

    public ConfigurationException() {
    }

    public ConfigurationException(String s) {
		super(s);
    }
}
