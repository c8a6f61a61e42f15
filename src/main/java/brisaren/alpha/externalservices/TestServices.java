/*
 * Stand-alone runner that opens a session and a transaction, loads the ALTiersAF link of one fixed
 * tiers id, retrieves the linked ALPersonnePhysique and overwrites it with fixed sample values
 * before exiting. The steps run one after another, and from the connect onwards each catches its
 * own exception and moves on, so a failed retrieve still leads to the update attempt.
 */
package brisaren.alpha.externalservices;

import brisaren.alpha.db.externalservices.access.ALPersonnePhysique;
import brisaren.alpha.db.externalservices.access.ALTiersAF;
import brisaren.commons.nss.NSUtil;
import brisaren.globall.api.BIApplication;
import brisaren.globall.api.BISession;
import brisaren.globall.api.BrisarenSystem;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BTransaction;

public class TestServices {

    public static void main(String[] args) {

        ALPersonnePhysique persPhysique = new ALPersonnePhysique();

        BIApplication applicationPyxis = null;
        BISession sessionPyxis = null;
        try {
            // Each failure is printed; without an application or a session the runner stops.
            applicationPyxis = BrisarenSystem.getApplication("PYXIS");
        } catch (Exception e) {
            System.out.println("Impossible d'obtenir une instance d'application Osiris.");
        }

        if (applicationPyxis == null) {
            System.out.println("Impossible d'obtenir une instance d'application Osiris.");
            System.exit(1);
        }

        try {
            sessionPyxis = applicationPyxis.newSession();
        } catch (Exception e) {
            System.out.println("Impossible d'obtenir une session Osiris.");
        }

        if (sessionPyxis == null) {
            System.out.println("Impossible d'obtenir une session Osiris.");
            System.exit(1);
        }

        try {
            sessionPyxis.connect("alfagest", "PASSWORD");
        } catch (Exception e) {
            System.out.println("Impossible de connecter une sessions Osiris.");
        }
        BTransaction transaction = null;
        try {
            // The session is cast to BSession to create the transaction, which is passed only to
            // the ALTiersAF retrieve; the person retrieve and update are called without it.
            transaction = ((BSession) sessionPyxis).newTransaction();
            transaction.openTransaction();
        } catch (Exception e) {
            System.out.println("Impossible de créer une transaction");
        }

        ALTiersAF tiersAF = new ALTiersAF();
        try {

            tiersAF.setIdTiers("159211");
            tiersAF.setSession((BSession) sessionPyxis);

            tiersAF.retrieve(transaction);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            persPhysique.setIdPersonne(tiersAF.getIdPersonne());
            persPhysique.setSession((BSession) sessionPyxis);
            persPhysique.retrieve();

        } catch (Exception e) {
            System.out.println("Impossible de retrouver la personne Erreur : " + e.getMessage());
            e.printStackTrace();
        }

        try {

            persPhysique.setNom("Muster");
            persPhysique.setPrenom("Hans");
            persPhysique.setSexe("H");
            persPhysique.setNationalite("CH");
            persPhysique.setPaysResidence("");

            // The stored number's length picks the target: 11 characters puts the fixed number
            // into the AVS field with NSS set to "0", any other length puts the other fixed number
            // into NSS with AVS set to "0".
            if (persPhysique.getNumeroAVS().length() == 11) {
                persPhysique.setNumeroAVS(NSUtil.unFormatAVS("729.78.168.214"));
                persPhysique.setNss("0");
            } else {
                persPhysique.setNss(NSUtil.unFormatAVS("729.7894.5612.33"));
                persPhysique.setNumeroAVS("0");
            }
            persPhysique.setEtatCivil("MAR");
            persPhysique.setAnneeNaissance("1978");
            persPhysique.setMoisNaissance("03");
            persPhysique.setJourNaissance("06");
            persPhysique.setIdTiersAVS("0");

            persPhysique.update();

        } catch (Exception e) {
            System.out.println("Impossible de mettre à jour la personne Erreur : " + e.getMessage());
            e.printStackTrace();
        }

        // The exit status is 0 whenever this line is reached, whatever the earlier steps printed.
        System.exit(0);
    }
}
