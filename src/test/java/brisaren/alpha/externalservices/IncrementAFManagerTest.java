/*
 * Checks the key counter on a fresh database: draws in one zone count up from 1, a zone with no
 * row yet also starts at 1, and a counter beyond 9999999999 makes the draw fail.
 */
package brisaren.alpha.externalservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.alpha.externalservices.tools.IncrementAFManager;
import brisaren.globall.db.BSession;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class IncrementAFManagerTest {

    @Test
    void nextPkDrawsACreatesAZoneAndStopsAboveTheMaximum() throws Exception {
        BSession session = Db.fresh();

        assertEquals(new BigDecimal("1"), IncrementAFManager.nextPk("ALPERSONNE", session));
        assertEquals(new BigDecimal("2"), IncrementAFManager.nextPk("ALPERSONNE", session));
        // The row keeps the last key handed out, not the next one.
        assertEquals(List.of("2"), Db.rows("SELECT QID FROM ALINCREMENT WHERE QZONE = 'ALPERSONNE'"));

        assertEquals(new BigDecimal("1"), IncrementAFManager.nextPk("NOUVELLE", session));
        assertEquals(new BigDecimal("2"), IncrementAFManager.nextPk("NOUVELLE", session));

        // This is one above the maximum that the error message names, written straight in SQL.
        Db.sql("UPDATE ALINCREMENT SET QID = 10000000000 WHERE QZONE = 'NOUVELLE'");
        Exception e = assertThrows(Exception.class, () -> IncrementAFManager.nextPk("NOUVELLE", session));
        assertTrue(e.getMessage().contains("9999999999"), e.getMessage());
        // The failed draw leaves the stored counter untouched.
        assertEquals(List.of("10000000000"), Db.rows("SELECT QID FROM ALINCREMENT WHERE QZONE = 'NOUVELLE'"));
    }
}
