package net.sqlcipher;

/** Stand-in for the encrypted database's SQL exception (outside library); only the members this app calls. */
public class SQLException extends android.database.SQLException {

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
