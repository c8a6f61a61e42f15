/*
 * Hands out sequential numeric keys per zone from a stored counter row, reading and writing it
 * inside one transaction. nextPk opens a transaction, loads the zone's row, and either increments
 * it or creates it. It commits only when the transaction reports no errors. Any exception triggers
 * a rollback and is rethrown, and the transaction is closed in the finally block. Because the
 * method is synchronized on the class, calls within one JVM never interleave.
 */
package brisaren.alpha.externalservices.tools;

import brisaren.alpha.db.externalservices.access.ALIncrement;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BTransaction;

import java.math.BigDecimal;

public class IncrementAFManager {

    /**
     * Upper bound: once a stored id reaches this value, no further keys are issued for that zone.
     */
    private static BigDecimal MAX_VALUE = new BigDecimal("9999999999");

    public static synchronized BigDecimal nextPk(String qzone, BSession session) throws Exception {
        BTransaction transaction = null;
        try {
            transaction = new BTransaction(session);
            transaction.openTransaction();

            ALIncrement incr = new ALIncrement();

            BigDecimal key = null;
            try {
                incr.setSession(session);
                incr.setQZone(qzone);
                incr.retrieve(transaction);
            } catch (final Exception e) {
                e.printStackTrace();
                incr.setQZone(qzone);
                incr.setQId("1");
            }

            if (!incr.isNew()) {
                key = new BigDecimal(incr.getQId());
                if (key.compareTo(IncrementAFManager.MAX_VALUE) >= 0) {
                    throw new Exception(new StringBuffer("ID valeur d\u00e9passe ").append(
                            IncrementAFManager.MAX_VALUE).toString());
                }
                // Example: a stored id of "41" returns 42 and stores "42" back.
                key = key.add(BigDecimal.ONE);
                incr.setQId(key.toString());
                incr.update(transaction);
            } else {
                // A zone without a stored counter gets its row created at id "1", which is also
                // the key returned.
                key = BigDecimal.ONE;
                incr.setQId(key.toString());
                incr.add(transaction);
            }

            // Errors recorded on the transaction do not throw on their own, so they are raised
            // here to reach the rollback.
            if (transaction.hasErrors()) {
                throw new Exception(transaction.getErrors().toString());
            } else {
                transaction.commit();
                return key;
            }

        } catch (final Exception e) {
            if (transaction != null) {
                transaction.rollback();
            }
            throw e;
        } finally {
            if (transaction != null) {
                transaction.closeTransaction();
            }
        }
    }
}
