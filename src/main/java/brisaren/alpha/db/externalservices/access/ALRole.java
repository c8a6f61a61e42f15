/*
 * Maps an ALROLE row that gives one AF person a role type, such as the ALLOC role that the tiers
 * synchronisation adds. The key has no setter and is drawn from the ALROLE zone before the row is
 * added.
 */
package brisaren.alpha.db.externalservices.access;

import brisaren.alpha.externalservices.tools.IncrementAFManager;
import brisaren.globall.db.BEntity;
import brisaren.globall.db.BTransaction;

/**
 * Role of an AF person, such as ALLOC. A new role's key is drawn from the ALROLE zone.
 */
public class ALRole extends BEntity {

    @Override
    protected String _getTableName() {
        return "ALROLE";
    }

    @Override
    protected String[] _getColumns() {
        return new String[] { "IDROLE", "IDPERSONNE", "TYPEROLE" };
    }

    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        // If an existing row already holds the drawn key, the add fails, as the synchronisation
        // tests show.
        setValue("IDROLE", IncrementAFManager.nextPk("ALROLE", getSession()).toString());
    }

    public void setIdPersonne(String idPersonne) {
        setValue("IDPERSONNE", idPersonne);
    }

    public String getTypeRole() {
        return getValue("TYPEROLE");
    }

    public void setTypeRole(String typeRole) {
        setValue("TYPEROLE", typeRole);
    }
}
