package brisaren.globall.api;

/** Stand-in for the host framework's session interface. */
public interface BISession {

    void connect(String user, String password) throws Exception;
}
