package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BEntity;

/** Stand-in for the tiers registry's country row. */
public class TIPays extends BEntity {

    @Override
    protected String _getTableName() {
        return "TIPAYS";
    }

    @Override
    protected String[] _getColumns() {
        return new String[] { "IDPAYS", "CODEISO" };
    }

    public void setIdPays(String idPays) {
        setValue("IDPAYS", idPays);
    }

    public String getCodeIso() {
        return getValue("CODEISO");
    }
}
