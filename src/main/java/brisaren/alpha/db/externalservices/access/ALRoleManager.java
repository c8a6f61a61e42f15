/*
 * Finds ALROLE rows as ALRole entities; setForIdPersonne adds an equality criterion, so find
 * returns only that person's roles.
 */
package brisaren.alpha.db.externalservices.access;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;

/**
 * Query over the AF persons' roles.
 */
public class ALRoleManager extends BManager {

    @Override
    protected BEntity _newEntity() {
        return new ALRole();
    }

    public void setForIdPersonne(String idPersonne) {
        setFor("IDPERSONNE", idPersonne);
    }
}
