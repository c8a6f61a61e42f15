/*
 * Runs TestServices in a child JVM against an H2 file database, since the child can't open the
 * test's in-memory one. It then checks the person linked to tiers 159211 over two runs.
 */
package brisaren.alpha.externalservices;

import static org.junit.jupiter.api.Assertions.assertEquals;

import brisaren.globall.db.BSession;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class TestServicesTest {

    private static final String PERSON = "SELECT NOM, PRENOM, SEXE, NATIONALITE, PAYSRESIDENCE, NUMEROAVS, NSS, "
            + "ETATCIVIL, ANNEENAISSANCE, MOISNAISSANCE, JOURNAISSANCE, IDTIERSAVS FROM ALPERSONNE";

    /** Runs TestServices in a JVM of its own, since it ends with System.exit. */
    private static void runMain() throws Exception {
        // The child gets the same Java binary and class path, and receives Db.url as the property
        // that BSession reads for its connection.
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-D" + BSession.DB_URL + "=" + Db.url,
                TestServices.class.getName()).inheritIO().start();
        assertEquals(0, process.waitFor());
    }

    @Test
    void mainRewritesThePersonLinkedToTiers159211() throws Exception {
        // Starting with no file keeps rows from an earlier run out of the assertions.
        Files.deleteIfExists(Paths.get("target/testservices.mv.db"));
        Db.url = "jdbc:h2:./target/testservices";
        Db.sql("RUNSCRIPT FROM 'classpath:/brisaren/alpha/db/schema.sql'",
                "INSERT INTO ALTIERSAF VALUES (159211, 7)",
                "INSERT INTO ALPERSONNE (IDPERSONNE, NOM, PAYSRESIDENCE, NUMEROAVS, NSS, IDTIERSAVS) "
                        + "VALUES (7, 'Dupont', 'FR', '72978168214', '0', 42)");

        runMain();
        // Besides the new values, the rewrite emptied the FR residence and changed IDTIERSAVS from
        // 42 to 0.
        assertEquals(List.of("Muster|Hans|H|CH||72978168214|0|MAR|1978|03|06|0"), Db.rows(PERSON));

        // A number that is not an 11-digit AVS number is rewritten as NSS.
        Db.sql("UPDATE ALPERSONNE SET NUMEROAVS = '0'");
        runMain();
        assertEquals(List.of("Muster|Hans|H|CH||0|7297894561233|MAR|1978|03|06|0"), Db.rows(PERSON));
    }
}
