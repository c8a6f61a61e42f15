package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;

/** Stand-in for the tiers registry's role row: one role of one tiers, keyed by the table. */
public class TIRole extends BEntity {

    @Override
    protected String _getTableName() {
        return "TIROLE";
    }

    @Override
    protected String[] _getColumns() {
        return new String[] { "IDROLE", "IDTIERS", "ROLE" };
    }

    public String getIdTiers() {
        return getValue("IDTIERS");
    }

    public void setIdTiers(String idTiers) {
        setValue("IDTIERS", idTiers);
    }

    public String getRole() {
        return getValue("ROLE");
    }

    public void setRole(String role) {
        setValue("ROLE", role);
    }
}
