package brisaren.alpha.db.externalservices.access;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;

/**
 * Query over the AF persons, by their unformatted AVS or NSS number.
 */
public class ALPersonnePhysiqueManager extends BManager {

    @Override
    protected BEntity _newEntity() {
        return new ALPersonnePhysique();
    }

    /**
     * Matches the stored text exactly, so the number must be given without dots, as 72978168214.
     */
    public void setForNumeroAVS(String numeroAVS) {
        setFor("NUMEROAVS", numeroAVS);
    }

    public void setForNumeroNSS(String nss) {
        setFor("NSS", nss);
    }
}
