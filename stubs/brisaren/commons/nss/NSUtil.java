package brisaren.commons.nss;

/** Stand-in for the host framework's AVS/NSS number helpers. */
public class NSUtil {

    /** The number without its dots: "729.78.168.214" gives "72978168214". */
    public static String unFormatAVS(String numero) {
        return numero.replace(".", "");
    }
}
