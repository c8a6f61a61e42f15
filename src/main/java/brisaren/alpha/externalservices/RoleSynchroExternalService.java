/*
 * Reacts to a role being added to a tiers: when the role code equals ROLE_AF, it copies the tiers'
 * data into an ALPersonnePhysique, links tiers and person through ALTiersAF, and gives the person
 * an ALLOC ALRole if it has none. afterAdd runs these steps in a fixed order: load the tiers and
 * its country, translate civil status, sex and birth date, find the person through the existing
 * link or else by AVS/NSS number, add or update the person, add or update the link, then add the
 * role. Each step turns its failure into an Exception with a French message and stops the rest, so
 * a failed person save leaves the link and the role untouched. Every other hook is empty.
 */
package brisaren.alpha.externalservices;

import brisaren.alpha.db.externalservices.access.ALPersonnePhysique;
import brisaren.alpha.db.externalservices.access.ALPersonnePhysiqueManager;
import brisaren.alpha.db.externalservices.access.ALRole;
import brisaren.alpha.db.externalservices.access.ALRoleManager;
import brisaren.alpha.db.externalservices.access.ALTiersAF;
import brisaren.commons.nss.NSUtil;
import brisaren.globall.db.BAbstractEntityExternalService;
import brisaren.globall.db.BEntity;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressecourrier.TIPays;
import brisaren.pyxis.db.tiers.TIRole;
import brisaren.pyxis.db.tiers.TITiersViewBean;

/**
 * Only afterAdd does work; the other lifecycle hooks have empty bodies, so deleting, updating or
 * retrieving a role does nothing here.
 */
public class RoleSynchroExternalService extends BAbstractEntityExternalService {

    /**
     * Role code compared in afterAdd and read by TiersSynchroExternalService.afterUpdate through
     * hasRole; roles with any other code are ignored by both services.
     */
    public static String ROLE_AF = "517036";

    /*
     * (non-Javadoc)
     * 
     * @see brisaren.globall.db.BAbstractEntityExternalService#afterAdd(brisaren.globall.db.BEntity)
     */
    @Override
    public void afterAdd(BEntity entity) throws Throwable {

        // Any entity other than TIRole ends in the exception at the bottom, while a TIRole whose
        // role code differs from ROLE_AF returns without doing anything.
        if (entity instanceof TIRole) {
            TIRole role = (TIRole) entity;
            if (ROLE_AF.equals(role.getRole())) {
                // hasRightToAddTIAF turns true only after the person has been saved without
                // errors; isPersPhysiqueExist picks update over add for the person and enables the
                // role lookup; isPersPhysLienAFExist picks update over add for the ALTiersAF link.
                boolean hasRightToAddTIAF = false;
                boolean isPersPhysiqueExist = false;
                boolean isPersPhysLienAFExist = false;
                String idTiers = role.getIdTiers();
                TITiersViewBean tiers = new TITiersViewBean();
                try {
                    tiers.setSession(role.getSession());
                    tiers.setIdTiers(idTiers);
                    tiers.retrieve();
                } catch (Exception e) {
                    throw new Exception("Impossible de retrouver le tiers. ID : " + idTiers + " - Erreur : "
                            + e.toString());
                }
                // A retrieve that finds no row is detected through isNew and turned into an error,
                // so the later steps never work on an empty tiers.
                if (tiers.isNew()) {
                    throw new Exception("Unable to get tiers for idTiers = " + idTiers);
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
                // The country's ISO code becomes the person's nationality further down.
                String codeIso = pays.getCodeIso();

                // Etat civil
                String etatCivilTiers = tiers.getEtatCivil();
                // Maps the tiers' civil-status code onto the short labels stored on the person,
                // e.g. "515002" becomes "MAR"; "EPE" and "REM" are kept as they are, and any other
                // value becomes an empty string, null included since equals is called on the
                // constant.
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
                // Same scheme for sex: "516001" gives "H", "516002" gives "F", anything else, null
                // included, an empty string.
                if ("516001".equals(sexeAVS)) {
                    sexeAVS = "H";
                } else if ("516002".equals(sexeAVS)) {
                    sexeAVS = "F";
                } else {
                    sexeAVS = "";
                }

                // Assumes the date is formatted as dd.mm.yyyy, e.g. "06.03.1978" gives year
                // "1978", month "03" and day "06". A missing or shorter date leaves them empty.
                String anneeNais = "";
                String moisNais = "";
                String jourNais = "";
                if ((tiers.getDateNaissance() != null) && (tiers.getDateNaissance().length() >= 10)) {
                    anneeNais = tiers.getDateNaissance().substring(6, 10);
                    moisNais = tiers.getDateNaissance().substring(3, 5);
                    jourNais = tiers.getDateNaissance().substring(0, 2);
                }

                // ajouter la personne
                ALPersonnePhysiqueManager persPhysiqueManager = new ALPersonnePhysiqueManager();
                // This instance may be replaced below by the entity found through the manager, in
                // which case the fields set afterwards land on that found record.
                ALPersonnePhysique persPhysique = new ALPersonnePhysique();
                ALTiersAF tiersAF = new ALTiersAF();
                try {

                    // Test si le tiers a déjà une correspondance avec une personne physique
                    tiersAF.setIdTiers(tiers.getIdTiers());
                    tiersAF.setSession(tiers.getSession());
                    tiersAF.retrieve();

                    // Errors from retrieve are read from the session rather than caught, so they
                    // are checked explicitly before the link is trusted.
                    if (tiersAF.getSession().hasErrors()) {
                        throw new Exception("Erreur lors de la recherche du lien Tiers -> AF : "
                                + tiersAF.getErrors().toString());
                    } else {
                        // A non-empty idPersonne on the link means the tiers is already paired:
                        // that person is loaded and both flags are set, so the person is updated
                        // and the link rewritten rather than added.
                        if ((tiersAF.getIdPersonne() != null) && !JadeStringUtil.isEmpty(tiersAF.getIdPersonne())) {
                            persPhysique.setIdPersonne(tiersAF.getIdPersonne());
                            persPhysique.setSession(tiers.getSession());
                            persPhysique.retrieve();
                            isPersPhysLienAFExist = true;
                            isPersPhysiqueExist = true;
                        }
                    }

                    // Without a link the person is searched by number: a current number of exactly
                    // 14 characters filters on the AVS field, any other length on the NSS field.
                    if (!isPersPhysLienAFExist) {

                        // Test si la personne existe
                        if (tiers.getNumAvsActuel().length() == 14) {
                            persPhysiqueManager.setForNumeroAVS(NSUtil.unFormatAVS(tiers.getNumAvsActuel()));
                        } else {
                            persPhysiqueManager.setForNumeroNSS(NSUtil.unFormatAVS(tiers.getNumAvsActuel()));
                        }

                        persPhysiqueManager.setSession(tiers.getSession());
                        persPhysiqueManager.find(2);

                        if (persPhysiqueManager.getSession().hasErrors()) {
                            throw new Exception(persPhysiqueManager.getSession().getErrors().toString());
                        }
                        // No match keeps the fresh persPhysique for an add, exactly one match is
                        // adopted and updated, and two or more abort because the person to link
                        // would be ambiguous.
                        if (!persPhysiqueManager.isEmpty()) {
                            if (persPhysiqueManager.size() > 1) {
                                throw new Exception(
                                        "Plus d'une personne avec ce numéro AVS existe dans ALFAGest. Veuillez corriger et réessayer.");
                            }
                            persPhysique = (ALPersonnePhysique) persPhysiqueManager.getFirstEntity();
                            isPersPhysiqueExist = true;
                        }
                    }

                    persPhysique.setNom(tiers.getDesignation1());
                    persPhysique.setPrenom(tiers.getDesignation2());
                    persPhysique.setSexe(sexeAVS);
                    persPhysique.setNationalite(codeIso);
                    if (isPersPhysiqueExist) {
                        // An existing person keeps its stored residence country, while a new one
                        // gets an empty value.
                        persPhysique.setPaysResidence(persPhysique.getPaysResidence());
                    } else {
                        persPhysique.setPaysResidence("");
                    }
                    // The same 14-character test as the lookup decides which field receives the
                    // number; the other field is set to "0".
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

                    persPhysique.setSession(tiers.getSession());
                    if (isPersPhysiqueExist) {
                        persPhysique.update();

                    } else {
                        persPhysique.add();
                    }

                    // add and update report problems through hasErrors, so they are checked here;
                    // the outer catch rewraps this and any earlier failure with a common prefix.
                    if (persPhysique.hasErrors()) {
                        throw new Exception(persPhysique.getErrors().toString());
                    }
                    hasRightToAddTIAF = true;

                } catch (Exception e) {
                    throw new Exception("Impossible d'ajouter la personne - Erreur : " + e.toString());
                }

                // The link is written only after the person was saved, and it takes the idPersonne
                // held by persPhysique; an existing link is updated, otherwise a new one is added.
                if (hasRightToAddTIAF) {
                    try {
                        tiersAF.setIdPersonne(persPhysique.getIdPersonne());
                        tiersAF.setIdTiers(tiers.getIdTiers());
                        tiersAF.setSession(tiers.getSession());
                        if (isPersPhysLienAFExist) {
                            tiersAF.update();
                        } else {
                            tiersAF.add();
                        }
                        if (tiersAF.hasErrors()) {
                            throw new Exception(tiersAF.getErrors().toString());
                        }
                    } catch (Exception e) {
                        throw new Exception(
                                "Impossible de mettre à jour la correspondance Tiers -> AF - Erreur : "
                                        + e.toString());
                    }
                    // Failures in the role step are rewrapped by the catch below, but the person
                    // and the link written above stay as saved.
                    ALRole roleAF = new ALRole();
                    boolean hasRoleAlloc = false;
                    try {
                        // Only a person that existed before can already hold roles, so only then
                        // are its roles scanned for type ALLOC; a newly added person skips the
                        // lookup and always gets the role.
                        if (isPersPhysiqueExist) {
                            ALRoleManager roleManager = new ALRoleManager();
                            roleManager.setForIdPersonne(persPhysique.getIdPersonne());
                            roleManager.setSession(tiers.getSession());
                            roleManager.find();
                            if (roleManager.getSession().hasErrors()) {
                                throw new Exception("Impossible de retrouver le rôle de la personne.");
                            } else if (!roleManager.isEmpty()) {
                                for (int i = 0; i < roleManager.getSize(); i++) {
                                    if ("ALLOC".equals(((ALRole) roleManager.getEntity(i)).getTypeRole())) {
                                        hasRoleAlloc = true;
                                    }
                                }
                            }
                        }

                        // Adding ALLOC only when it is absent means adding ROLE_AF again to a
                        // tiers whose person already has ALLOC creates no second ALLOC role.
                        if (!hasRoleAlloc) {
                            roleAF.setIdPersonne(persPhysique.getIdPersonne());
                            roleAF.setTypeRole("ALLOC");
                            roleAF.setSession(tiers.getSession());
                            roleAF.add();
                            if (roleAF.hasErrors()) {
                                throw new Exception(roleAF.getErrors().toString());
                            }
                        }

                    } catch (Exception e) {
                        throw new Exception("Impossible de mettre à jour la correspondance Personne -> "
                                + "Role - Erreur : " + e.toString());
                    }
                }

            }

        } else {
            // A call with an entity other than TIRole is treated as an error, with the actual
            // class name in the message.
            throw new Exception("Instance of TIRole excpected, got " + entity.getClass().getName());
        }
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
