package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;

import java.util.Arrays;

/**
 * Stand-in for the tiers registry's tiers row. The birth date is held as dd.mm.yyyy and the AVS
 * number formatted, with its dots.
 */
public class TITiersViewBean extends BEntity {

    @Override
    protected String _getTableName() {
        return "TITIERS";
    }

    @Override
    protected String[] _getColumns() {
        return new String[] { "IDTIERS", "DESIGNATION1", "DESIGNATION2", "IDPAYS", "ETATCIVIL", "SEXE",
                "DATENAISSANCE", "NUMAVSACTUEL" };
    }

    public String getIdTiers() {
        return getValue("IDTIERS");
    }

    public void setIdTiers(String idTiers) {
        setValue("IDTIERS", idTiers);
    }

    public String getDesignation1() {
        return getValue("DESIGNATION1");
    }

    public String getDesignation2() {
        return getValue("DESIGNATION2");
    }

    public String getIdPays() {
        return getValue("IDPAYS");
    }

    public String getEtatCivil() {
        return getValue("ETATCIVIL");
    }

    public String getSexe() {
        return getValue("SEXE");
    }

    public String getDateNaissance() {
        return getValue("DATENAISSANCE");
    }

    public String getNumAvsActuel() {
        return getValue("NUMAVSACTUEL");
    }

    /** True when the tiers' roles hold this one. */
    public boolean hasRole(String role) {
        boolean[] found = { false };
        getSession().execute(null, "SELECT 1 FROM TIROLE WHERE IDTIERS = ? AND ROLE = ?",
                Arrays.asList(getIdTiers(), role), rs -> found[0] = true);
        return found[0];
    }
}
