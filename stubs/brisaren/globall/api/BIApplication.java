package brisaren.globall.api;

/** Stand-in for the host framework's application: it hands out sessions. */
public interface BIApplication {

    BISession newSession() throws Exception;
}
