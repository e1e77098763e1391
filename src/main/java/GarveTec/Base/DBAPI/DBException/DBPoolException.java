/*
 * Checked exception type, thrown bare or carrying a detail message.
 */
package GarveTec.Base.DBAPI.DBException;

public class DBPoolException extends Exception {

    public DBPoolException() {
    }

    public DBPoolException(String s) {
		super(s);
    }
}
