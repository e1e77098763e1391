/*
 * Checked exception type, created with or without a detail message.
 */
package GarveTec.Base.DBAPI.DBException;

public class DBOpenException extends Exception {

    public DBOpenException() {
    }

    public DBOpenException(String s) {
		super(s);
    }
}
