/*
 * Maps one ALINCREMENT row per key zone: QZONE names the zone and QID, kept as a string, holds the
 * last key handed out there, so the next draw in that zone gives QID plus one.
 */
package brisaren.alpha.db.externalservices.access;

import brisaren.globall.db.BEntity;

/**
 * Key counter of one zone: qId is the last key given.
 */
public class ALIncrement extends BEntity {

    @Override
    protected String _getTableName() {
        return "ALINCREMENT";
    }

    @Override
    protected String[] _getColumns() {
        return new String[] { "QZONE", "QID" };
    }

    public void setQZone(String qZone) {
        setValue("QZONE", qZone);
    }

    public String getQId() {
        return getValue("QID");
    }

    public void setQId(String qId) {
        setValue("QID", qId);
    }
}
