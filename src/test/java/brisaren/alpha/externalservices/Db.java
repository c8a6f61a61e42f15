package brisaren.alpha.externalservices;

import brisaren.globall.db.BSession;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/** Test helper: a new database for each test, and plain SQL on it. */
final class Db {

    /**
     * Numbers each new database, so no test sees rows another test left.
     */
    private static int count;
    static String url;

    /** Points the module at a new in-memory database and returns a session connected to it. */
    static BSession fresh() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so sql and rows still see what the session wrote.
        url = "jdbc:h2:mem:test" + (++count) + ";DB_CLOSE_DELAY=-1";
        // Must be set before connect: the session reads this property each time it opens a
        // connection.
        System.setProperty(BSession.DB_URL, url);
        BSession session = new BSession();
        session.connect("test", "test");
        return session;
    }

    /** Runs the statements, each on its own. */
    static void sql(String... statements) throws Exception {
        try (Connection connection = DriverManager.getConnection(url, "sa", "")) {
            for (String statement : statements) {
                // Each statement commits on its own, so a failing one leaves the earlier ones
                // applied.
                connection.createStatement().execute(statement);
            }
        }
    }

    /** The rows read, each as its columns joined by "|". */
    static List<String> rows(String query) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(url, "sa", "");
                PreparedStatement statement = connection.prepareStatement(query);
                ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                List<String> columns = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // A SQL NULL is joined as the text null and an empty string as nothing, giving
                    // rows such as "1|a||null".
                    columns.add(rs.getString(i));
                }
                rows.add(String.join("|", columns));
            }
        }
        return rows;
    }
}
