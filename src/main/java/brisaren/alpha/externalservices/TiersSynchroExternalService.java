/*
 * Keeps the linked ALPersonnePhysique in step when a tiers holding the
 * RoleSynchroExternalService.ROLE_AF role is updated. afterUpdate loads the tiers' ALTiersAF link
 * and its country, converts civil status, sex and birth date with the same rules as
 * RoleSynchroExternalService.afterAdd, then retrieves the person named by the link and overwrites
 * its fields. It never creates a person, link or role, so it works only on pairs that afterAdd set
 * up. Every other hook is empty.
 */
package brisaren.alpha.externalservices;

import brisaren.alpha.db.externalservices.access.ALPersonnePhysique;
import brisaren.alpha.db.externalservices.access.ALTiersAF;
import brisaren.commons.nss.NSUtil;
import brisaren.globall.db.BAbstractEntityExternalService;
import brisaren.globall.db.BEntity;
import brisaren.pyxis.db.adressecourrier.TIPays;
import brisaren.pyxis.db.tiers.TITiersViewBean;

public class TiersSynchroExternalService extends BAbstractEntityExternalService {

    /*
     * (non-Javadoc)
     * 
     * @see brisaren.globall.db.BAbstractEntityExternalService#afterAdd(brisaren.globall.db.BEntity)
     */
    @Override
    public void afterAdd(BEntity entity) throws Throwable {
    }

    /*
     * (non-Javadoc)
     * 
     * @see brisaren.globall.db.BAbstractEntityExternalService#afterDelete(brisaren.globall.db.BEntity)
     */
    @Override
    public void afterDelete(BEntity entity) throws Throwable {
    }

    /*
     * (non-Javadoc)
     * 
     * @see brisaren.globall.db.BAbstractEntityExternalService#afterRetrieve(brisaren.globall.db.BEntity)
     */
    @Override
    public void afterRetrieve(BEntity entity) throws Throwable {
    }

    /*
     * (non-Javadoc)
     * 
     * @see brisaren.globall.db.BAbstractEntityExternalService#afterUpdate(brisaren.globall.db.BEntity)
     */
    @Override
    public void afterUpdate(BEntity entity) throws Throwable {
        // Only TITiersViewBean is accepted; a tiers without the ROLE_AF role returns without any
        // change.
        if (entity instanceof TITiersViewBean) {
            TITiersViewBean tiers = (TITiersViewBean) entity;

            if (tiers.hasRole(RoleSynchroExternalService.ROLE_AF)) {
                ALTiersAF tiersAF = new ALTiersAF();
                try {
                    tiersAF.setIdTiers(tiers.getIdTiers());
                    tiersAF.setSession(tiers.getSession());
                    // Only exceptions are turned into errors here; the link's idPersonne is then
                    // used as it stands to load the person.
                    tiersAF.retrieve();
                } catch (Exception e) {
                    throw new Exception("Impossible de retrouver le tiers. ID : " + tiers.getIdTiers()
                            + " - Erreur : " + e.toString());
                }

                TIPays pays = new TIPays();
                try {
                    pays.setSession(tiers.getSession());
                    pays.setIdPays(tiers.getIdPays());
                    pays.retrieve();
                } catch (Exception e) {
                    throw new Exception("Impossible de retrouver le pays. ID : " + tiers.getIdPays() + " - Erreur : "
                            + e.toString());
                }
                String codeIso = pays.getCodeIso();

                // Etat civil
                String etatCivilTiers = tiers.getEtatCivil();
                // Same mapping as in RoleSynchroExternalService: e.g. "515004" becomes "VEUF",
                // "EPE" and "REM" pass through, anything else, null included, becomes an empty
                // string.
                if ("515001".equals(etatCivilTiers)) {
                    etatCivilTiers = "CEL";
                } else if ("515003".equals(etatCivilTiers)) {
                    etatCivilTiers = "DIV";
                } else if ("EPE".equals(etatCivilTiers)) {
                } else if ("515002".equals(etatCivilTiers)) {
                    etatCivilTiers = "MAR";
                } else if ("REM".equals(etatCivilTiers)) {
                } else if ("515005".equals(etatCivilTiers)) {
                    etatCivilTiers = "SEP";
                } else if ("515004".equals(etatCivilTiers)) {
                    etatCivilTiers = "VEUF";
                } else {
                    etatCivilTiers = "";
                }

                // Sexe
                String sexeAVS = tiers.getSexe();
                // "516001" gives "H", "516002" gives "F", any other value an empty string.
                if ("516001".equals(sexeAVS)) {
                    sexeAVS = "H";
                } else if ("516002".equals(sexeAVS)) {
                    sexeAVS = "F";
                } else {
                    sexeAVS = "";
                }

                // Expects dd.mm.yyyy; a missing or shorter date leaves the birth fields empty.
                String anneeNais = "";
                String moisNais = "";
                String jourNais = "";
                if ((tiers.getDateNaissance() != null) && (tiers.getDateNaissance().length() >= 10)) {
                    anneeNais = tiers.getDateNaissance().substring(6, 10);
                    moisNais = tiers.getDateNaissance().substring(3, 5);
                    jourNais = tiers.getDateNaissance().substring(0, 2);
                }

                // mettre à jour la personne
                ALPersonnePhysique persPhysique = new ALPersonnePhysique();
                try {

                    persPhysique.setIdPersonne(tiersAF.getIdPersonne());
                    persPhysique.setSession(tiers.getSession());
                    persPhysique.retrieve();

                } catch (Exception e) {
                    throw new Exception("Impossible de retrouver la personne - Erreur : " + e.toString());
                }

                try {

                    persPhysique.setNom(tiers.getDesignation1());
                    persPhysique.setPrenom(tiers.getDesignation2());
                    persPhysique.setSexe(sexeAVS);
                    persPhysique.setNationalite(codeIso);
                    // The residence country is cleared on every update, whereas afterAdd keeps it
                    // for an existing person.
                    persPhysique.setPaysResidence("");
                    // Exactly 14 characters sends the number to the AVS field and sets NSS to "0";
                    // any other length sends it to NSS and sets AVS to "0".
                    if (tiers.getNumAvsActuel().length() == 14) {
                        persPhysique.setNumeroAVS(NSUtil.unFormatAVS(tiers.getNumAvsActuel()));
                        persPhysique.setNss("0");
                    } else {
                        persPhysique.setNss(NSUtil.unFormatAVS(tiers.getNumAvsActuel()));
                        persPhysique.setNumeroAVS("0");
                    }
                    persPhysique.setEtatCivil(etatCivilTiers);
                    persPhysique.setAnneeNaissance(anneeNais);
                    persPhysique.setMoisNaissance(moisNais);
                    persPhysique.setJourNaissance(jourNais);
                    // Writes back the IdTiersAVS that was just retrieved, so the update keeps the
                    // stored value.
                    persPhysique.setIdTiersAVS(persPhysique.getIdTiersAVS());

                    // Only an exception thrown by update reaches the catch below and is rewrapped
                    // with the French message.
                    persPhysique.update();

                } catch (Exception e) {
                    throw new Exception("Impossible de retrouver la personne - Erreur : " + e.toString());
                }
            }
        } else {
            // A call with any other entity type is treated as an error, with the actual class name
            // in the message.
            throw new Exception("Instance of TITiersViewBean excpected, got " + entity.getClass().getName());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see brisaren.globall.db.BAbstractEntityExternalService#beforeAdd(brisaren.globall.db.BEntity)
     */
    @Override
    public void beforeAdd(BEntity entity) throws Throwable {
    }

    /*
     * (non-Javadoc)
     * 
     * @see brisaren.globall.db.BAbstractEntityExternalService#beforeDelete(brisaren.globall.db.BEntity)
     */
    @Override
    public void beforeDelete(BEntity entity) throws Throwable {
    }

    /*
     * (non-Javadoc)
     * 
     * @see brisaren.globall.db.BAbstractEntityExternalService#beforeRetrieve(brisaren.globall.db.BEntity)
     */
    @Override
    public void beforeRetrieve(BEntity entity) throws Throwable {
    }

    /*
     * (non-Javadoc)
     * 
     * @see brisaren.globall.db.BAbstractEntityExternalService#beforeUpdate(brisaren.globall.db.BEntity)
     */
    @Override
    public void beforeUpdate(BEntity entity) throws Throwable {
    }

    /*
     * (non-Javadoc)
     * 
     * @see brisaren.globall.db.BAbstractEntityExternalService#init(brisaren.globall.db.BEntity)
     */
    @Override
    public void init(BEntity entity) throws Throwable {
    }

    /*
     * (non-Javadoc)
     * 
     * @see brisaren.globall.db.BAbstractEntityExternalService#validate(brisaren.globall.db.BEntity)
     */
    @Override
    public void validate(BEntity entity) throws Throwable {
    }

}
