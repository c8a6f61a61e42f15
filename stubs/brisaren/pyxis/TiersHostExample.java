package brisaren.pyxis;

import brisaren.alpha.externalservices.RoleSynchroExternalService;
import brisaren.alpha.externalservices.TiersSynchroExternalService;
import brisaren.globall.api.BrisarenSystem;
import brisaren.globall.db.BSession;
import brisaren.pyxis.db.tiers.TIRole;
import brisaren.pyxis.db.tiers.TITiersViewBean;

/**
 * Stand-in for the tiers registry host, as a short example: it does the host's part and calls the
 * AF hook registered on the entity.
 * <ul>
 * <li>{@code role <idTiers>}: adds the AF role to the tiers, then calls
 * RoleSynchroExternalService.afterAdd;</li>
 * <li>{@code tiers <idTiers>}: reads the tiers and saves it, then calls
 * TiersSynchroExternalService.afterUpdate.</li>
 * </ul>
 */
public class TiersHostExample {

    public static void main(String[] args) throws Throwable {
        BSession session = (BSession) BrisarenSystem.getApplication("PYXIS").newSession();
        session.connect("alfagest", "PASSWORD");
        if ("role".equals(args[0])) {
            TIRole role = new TIRole();
            role.setSession(session);
            role.setIdTiers(args[1]);
            role.setRole(RoleSynchroExternalService.ROLE_AF);
            role.add();
            new RoleSynchroExternalService().afterAdd(role);
        } else if ("tiers".equals(args[0])) {
            TITiersViewBean tiers = new TITiersViewBean();
            tiers.setSession(session);
            tiers.setIdTiers(args[1]);
            tiers.retrieve();
            tiers.update();
            new TiersSynchroExternalService().afterUpdate(tiers);
        } else {
            throw new IllegalArgumentException("Usage: role <idTiers> | tiers <idTiers>");
        }
        if (session.hasErrors()) {
            throw new Exception(session.getErrors().toString());
        }
    }
}
