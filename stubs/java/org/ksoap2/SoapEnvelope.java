/*
 * Replacement for the ksoap2 SOAP client (org.ksoap2, not served), written from the callers: SOAP 1.1
 * requests over HttpURLConnection, in the .NET style the callers set (dotNet), and the answer parsed
 * into SoapObjects whose leaves are strings.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
