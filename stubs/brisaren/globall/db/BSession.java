package brisaren.globall.db;

import brisaren.globall.api.BISession;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Stand-in for the host framework's session: an auto-commit connection to the database named by
 * the system property {@value #DB_URL}, where the tiers and AF tables are created when missing.
 * The sign-in itself is a plain stand-in: any user and password are taken.
 */
public class BSession implements BISession {

    /** System property holding the JDBC URL of the database. */
    public static final String DB_URL = "brisaren.db.url";

    private final StringBuffer errors = new StringBuffer();
    private Connection connection;

    /** Receives each row that a query reads. */
    public interface RowReader {
        void read(ResultSet rs) throws SQLException;
    }

    Connection newConnection() throws SQLException {
        return DriverManager.getConnection(System.getProperty(DB_URL, "jdbc:h2:./alfagest"), "sa", "");
    }

    @Override
    public void connect(String user, String password) throws Exception {
        connection = newConnection();
        try (Statement statement = connection.createStatement()) {
            statement.execute("RUNSCRIPT FROM 'classpath:/brisaren/pyxis/db/schema.sql'");
            statement.execute("RUNSCRIPT FROM 'classpath:/brisaren/alpha/db/schema.sql'");
        }
    }

    public BTransaction newTransaction() {
        return new BTransaction(this);
    }

    public boolean hasErrors() {
        return errors.length() > 0;
    }

    public StringBuffer getErrors() {
        return errors;
    }

    /**
     * Runs the statement with its parameters on the transaction's connection, else on the
     * session's, and hands each row read to the reader. A database error is recorded on the
     * transaction, else on the session, and false is returned.
     */
    public boolean execute(BTransaction transaction, String sql, List<String> params, RowReader reader) {
        Connection target = transaction != null ? transaction.getConnection() : connection;
        try (PreparedStatement statement = target.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                statement.setString(i + 1, params.get(i));
            }
            if (statement.execute()) {
                ResultSet rs = statement.getResultSet();
                while (rs.next()) {
                    reader.read(rs);
                }
            }
            return true;
        } catch (SQLException e) {
            (transaction != null ? transaction.getErrors() : errors).append(e.getMessage()).append('\n');
            return false;
        }
    }
}
