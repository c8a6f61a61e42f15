/*
 * Maps one AF person row of ALPERSONNE, with name, sex, nationality, residence, AVS and NSS
 * numbers, civil status and a birth date split into year, month and day. Callers don't set the
 * key: before the row is added, _beforeAdd draws the next key of the ALPERSONNE zone, and the
 * tests show that key counting up from 1. Values go in and out as strings through the inherited
 * setValue and getValue.
 */
package brisaren.alpha.db.externalservices.access;

import brisaren.alpha.externalservices.tools.IncrementAFManager;
import brisaren.globall.db.BEntity;
import brisaren.globall.db.BTransaction;

/**
 * AF person, keyed by idPersonne. A new person's key is drawn from the ALPERSONNE zone.
 */
public class ALPersonnePhysique extends BEntity {

    @Override
    protected String _getTableName() {
        return "ALPERSONNE";
    }

    @Override
    protected String[] _getColumns() {
        // The tests show the numbers stored without dots, with whichever of NUMEROAVS and NSS is
        // unused set to '0', and the birth parts stored as padded strings such as 1978, 03 and 06.
        return new String[] { "IDPERSONNE", "NOM", "PRENOM", "SEXE", "NATIONALITE", "PAYSRESIDENCE",
                "NUMEROAVS", "NSS", "ETATCIVIL", "ANNEENAISSANCE", "MOISNAISSANCE",
                "JOURNAISSANCE", "IDTIERSAVS" };
    }

    @Override
    protected void _beforeAdd(BTransaction transaction) throws Exception {
        // Any idPersonne set before the add is overwritten. If nextPk throws, as it does for a
        // zone counter past 9999999999, the exception leaves this method.
        setIdPersonne(IncrementAFManager.nextPk("ALPERSONNE", getSession()).toString());
    }

    public String getIdPersonne() {
        return getValue("IDPERSONNE");
    }

    public void setIdPersonne(String idPersonne) {
        setValue("IDPERSONNE", idPersonne);
    }

    public void setNom(String nom) {
        setValue("NOM", nom);
    }

    public void setPrenom(String prenom) {
        setValue("PRENOM", prenom);
    }

    public void setSexe(String sexe) {
        setValue("SEXE", sexe);
    }

    public void setNationalite(String nationalite) {
        setValue("NATIONALITE", nationalite);
    }

    public String getPaysResidence() {
        return getValue("PAYSRESIDENCE");
    }

    public void setPaysResidence(String paysResidence) {
        setValue("PAYSRESIDENCE", paysResidence);
    }

    public String getNumeroAVS() {
        return getValue("NUMEROAVS");
    }

    public void setNumeroAVS(String numeroAVS) {
        setValue("NUMEROAVS", numeroAVS);
    }

    public void setNss(String nss) {
        setValue("NSS", nss);
    }

    public void setEtatCivil(String etatCivil) {
        setValue("ETATCIVIL", etatCivil);
    }

    public void setAnneeNaissance(String anneeNaissance) {
        setValue("ANNEENAISSANCE", anneeNaissance);
    }

    public void setMoisNaissance(String moisNaissance) {
        setValue("MOISNAISSANCE", moisNaissance);
    }

    public void setJourNaissance(String jourNaissance) {
        setValue("JOURNAISSANCE", jourNaissance);
    }

    public String getIdTiersAVS() {
        return getValue("IDTIERSAVS");
    }

    public void setIdTiersAVS(String idTiersAVS) {
        setValue("IDTIERSAVS", idTiersAVS);
    }
}
