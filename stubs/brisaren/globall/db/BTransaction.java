package brisaren.globall.db;

import java.sql.Connection;

/**
 * Stand-in for the host framework's transaction: a connection of its own, not auto-commit, to the
 * session's database.
 */
public class BTransaction {

    private final BSession session;
    private final StringBuffer errors = new StringBuffer();
    private Connection connection;

    public BTransaction(BSession session) {
        this.session = session;
    }

    Connection getConnection() {
        return connection;
    }

    public void openTransaction() throws Exception {
        connection = session.newConnection();
        connection.setAutoCommit(false);
    }

    public void commit() throws Exception {
        connection.commit();
    }

    public void rollback() throws Exception {
        connection.rollback();
    }

    public void closeTransaction() throws Exception {
        connection.close();
    }

    public boolean hasErrors() {
        return errors.length() > 0;
    }

    public StringBuffer getErrors() {
        return errors;
    }
}
