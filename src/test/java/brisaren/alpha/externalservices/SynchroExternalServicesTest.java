/*
 * Drives the AF hooks through the tiers host example, on a fresh database for each test, and
 * checks the person, link and role rows they leave. Adding the AF role creates or updates the
 * tiers' person, links it and gives it ALLOC; saving a tiers that has the role rewrites its
 * person. Ambiguous numbers, unknown tiers, failed writes, other roles and wrong entity types are
 * covered too.
 */
package brisaren.alpha.externalservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.globall.db.BSession;
import brisaren.pyxis.TiersHostExample;
import brisaren.pyxis.db.adressecourrier.TIPays;
import brisaren.pyxis.db.tiers.TIRole;
import brisaren.pyxis.db.tiers.TITiersViewBean;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class SynchroExternalServicesTest {

    private static final String PERSONS = "SELECT * FROM ALPERSONNE ORDER BY IDPERSONNE";
    private static final String LINKS = "SELECT * FROM ALTIERSAF ORDER BY IDTIERS";
    private static final String ROLES = "SELECT IDPERSONNE, TYPEROLE FROM ALROLE ORDER BY IDROLE";

    private BSession session;

    @BeforeEach
    void tiers() throws Exception {
        // Each test gets its own in-memory database, and the host's sessions reach it through the
        // URL property that Db.fresh sets.
        session = Db.fresh();
        // Both tiers use country 1, which gives CH. Tiers 1 has a 13-digit number and tiers 2 an
        // 11-digit one, so one fills NSS and the other NUMEROAVS.
        Db.sql("INSERT INTO TIPAYS VALUES (1, 'CH')",
                "INSERT INTO TITIERS VALUES (1, 'Dupont', 'Marie', 1, '515002', '516002', '06.03.1978', "
                        + "'756.1234.5678.97')",
                "INSERT INTO TITIERS VALUES (2, 'Rochat', 'Paul', 1, '515001', '516001', '21.11.1960', "
                        + "'729.78.168.214')");
    }

    private static String failure(Executable call) {
        return assertThrows(Throwable.class, call).getMessage();
    }

    @Test
    void roleAddedWritesThePersonItsLinkAndTheAllocRole() throws Throwable {
        TiersHostExample.main(new String[] { "role", "1" });
        TiersHostExample.main(new String[] { "role", "2" });

        // Tiers 1's codes 515002 and 516002 come out as MAR and F, and its 13-digit number lands
        // in NSS with NUMEROAVS '0'; the residence stays empty.
        assertEquals(List.of("1|Dupont|Marie|F|CH||0|7561234567897|MAR|1978|03|06|null",
                "2|Rochat|Paul|H|CH||72978168214|0|CEL|1960|11|21|null"), Db.rows(PERSONS));
        assertEquals(List.of("1|1", "2|2"), Db.rows(LINKS));
        assertEquals(List.of("1|ALLOC", "2|ALLOC"), Db.rows(ROLES));
    }

    @Test
    void roleAddedUpdatesAPersonFoundByItsLinkOrItsNumber() throws Throwable {
        // Raising every counter to 10 keeps the role key drawn for person 5 clear of the existing
        // ALROLE key 1, which is the clash the next test provokes.
        Db.sql("UPDATE ALINCREMENT SET QID = 10", "INSERT INTO ALTIERSAF VALUES (1, 5)",
                "INSERT INTO ALPERSONNE (IDPERSONNE, NOM, PAYSRESIDENCE) VALUES (5, 'Ancien', 'FR')",
                "INSERT INTO ALPERSONNE (IDPERSONNE, NOM, PAYSRESIDENCE, NUMEROAVS) VALUES (6, 'Ancien', 'DE', "
                        + "'72978168214')",
                "INSERT INTO ALROLE VALUES (1, 6, 'ALLOC')");

        TiersHostExample.main(new String[] { "role", "1" });
        TiersHostExample.main(new String[] { "role", "2" });

        // No new person is created: tiers 1 reaches person 5 through its link, tiers 2 reaches
        // person 6 by its AVS number without dots, and both keep their residence.
        assertEquals(List.of("5|Dupont|Marie|F|CH|FR|0|7561234567897|MAR|1978|03|06|null",
                "6|Rochat|Paul|H|CH|DE|72978168214|0|CEL|1960|11|21|null"), Db.rows(PERSONS));
        assertEquals(List.of("1|5", "2|6"), Db.rows(LINKS));
        // Person 6 already held ALLOC under key 1, so only person 5 gains a role.
        assertEquals(List.of("6|ALLOC", "5|ALLOC"), Db.rows(ROLES));
    }

    @Test
    void roleAddedStopsOnAnAmbiguousNumberAnUnknownTiersOrAFailedWrite() throws Exception {
        Db.sql("INSERT INTO ALPERSONNE (IDPERSONNE, NSS) VALUES (5, '7561234567897'), (6, '7561234567897')",
                "INSERT INTO ALTIERSAF (IDTIERS) VALUES (2)", "INSERT INTO ALROLE VALUES (1, 9, 'ALLOC')");

        assertTrue(failure(() -> TiersHostExample.main(new String[] { "role", "1" })).contains(
                "Plus d'une personne avec ce numéro AVS"));
        assertTrue(failure(() -> TiersHostExample.main(new String[] { "role", "3" })).contains(
                "Unable to get tiers for idTiers = 3"));
        // Tiers 2 has a link row without a person, so adding its link fails.
        assertTrue(failure(() -> TiersHostExample.main(new String[] { "role", "2" })).contains(
                "correspondance Tiers -> AF"));
        // Once that row is gone, the link is written, but the ALLOC role draws the taken key 1.
        Db.sql("DELETE FROM ALTIERSAF");
        assertTrue(failure(() -> TiersHostExample.main(new String[] { "role", "2" })).contains(
                "correspondance Personne -> Role"));
        // The link written before the role failed stays, and it points to the new person 1.
        assertEquals(List.of("2|1"), Db.rows(LINKS));
        // Only the earlier role row remains; the clashing ALLOC row was not written.
        assertEquals(List.of("9|ALLOC"), Db.rows(ROLES));
    }

    @Test
    void otherRolesAreIgnoredAndOtherEntitiesRefused() throws Throwable {
        TIRole role = new TIRole();
        role.setSession(session);
        role.setIdTiers("1");
        role.setRole("517001");
        // Called directly with a role other than the AF one, the hook writes nothing.
        new RoleSynchroExternalService().afterAdd(role);
        assertEquals(List.of(), Db.rows(PERSONS));

        assertTrue(failure(() -> new RoleSynchroExternalService().afterAdd(new TIPays())).contains(
                "Instance of TIRole excpected"));
        assertTrue(failure(() -> new TiersSynchroExternalService().afterUpdate(role)).contains(
                "Instance of TITiersViewBean excpected"));
    }

    @Test
    void afTiersSavedUpdatesItsPersonAndAMissingOrShortBirthDateLeavesItEmpty() throws Throwable {
        Db.sql("UPDATE TITIERS SET DATENAISSANCE = NULL WHERE IDTIERS = 2");
        TiersHostExample.main(new String[] { "role", "1" });
        TiersHostExample.main(new String[] { "role", "2" });
        Db.sql("UPDATE ALPERSONNE SET PAYSRESIDENCE = 'FR', IDTIERSAVS = 9",
                "UPDATE TITIERS SET DESIGNATION1 = 'Muller', ETATCIVIL = '515004', NUMAVSACTUEL = '729.78.168.214' "
                        + "WHERE IDTIERS = 1");

        TiersHostExample.main(new String[] { "tiers", "1" });
        // The save copied the new name, civil status and number, moving the 11-digit number to
        // NUMEROAVS with NSS '0'. It also cleared the FR residence but kept IDTIERSAVS 9.
        assertEquals("1|Muller|Marie|F|CH||72978168214|0|VEUF|1978|03|06|9", Db.rows(PERSONS).get(0));

        Db.sql("UPDATE TITIERS SET DATENAISSANCE = '1978' WHERE IDTIERS = 1");
        TiersHostExample.main(new String[] { "tiers", "1" });
        // A four-character date leaves year, month and day empty. Tiers 2 was never saved again,
        // so it keeps FR and the empty birth fields left by its null date.
        assertEquals(List.of("1|Muller|Marie|F|CH||72978168214|0|VEUF||||9",
                "2|Rochat|Paul|H|CH|FR|72978168214|0|CEL||||9"), Db.rows(PERSONS));
    }

    @Test
    void tiersWithoutTheAfRoleIsLeftAlone() throws Throwable {
        Db.sql("INSERT INTO ALTIERSAF VALUES (2, 5)", "INSERT INTO ALPERSONNE (IDPERSONNE, NOM) VALUES (5, 'Ancien')");

        TiersHostExample.main(new String[] { "tiers", "2" });

        // All other columns stay null, so the link to person 5 alone does not make the hook write.
        assertEquals(List.of("5|Ancien|null|null|null|null|null|null|null|null|null|null|null"), Db.rows(PERSONS));
    }
}
