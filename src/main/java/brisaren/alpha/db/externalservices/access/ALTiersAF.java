/*
 * Maps an ALTIERSAF row that links a tiers id to the id of its AF person. Unlike the person and
 * role rows, it draws no key on add, so the caller sets both ids.
 */
package brisaren.alpha.db.externalservices.access;

import brisaren.globall.db.BEntity;

/**
 * Link from a tiers to its AF person.
 */
public class ALTiersAF extends BEntity {

    @Override
    protected String _getTableName() {
        return "ALTIERSAF";
    }

    @Override
    protected String[] _getColumns() {
        return new String[] { "IDTIERS", "IDPERSONNE" };
    }

    public void setIdTiers(String idTiers) {
        setValue("IDTIERS", idTiers);
    }

    public String getIdPersonne() {
        return getValue("IDPERSONNE");
    }

    public void setIdPersonne(String idPersonne) {
        setValue("IDPERSONNE", idPersonne);
    }
}
