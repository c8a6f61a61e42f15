package brisaren.globall.api;

import brisaren.globall.db.BSession;

/** Stand-in for the host framework's registry of applications: each gives plain sessions. */
public class BrisarenSystem {

    public static BIApplication getApplication(String name) throws Exception {
        return BSession::new;
    }
}
