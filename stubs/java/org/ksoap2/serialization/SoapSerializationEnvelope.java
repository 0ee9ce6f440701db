/*
 * Replacement for the ksoap2 SOAP client (org.ksoap2, not served), written from the callers: SOAP 1.1
 * requests over HttpURLConnection, in the .NET style the callers set (dotNet), and the answer parsed
 * into SoapObjects whose leaves are strings.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    public Object bodyOut;
    /** The body's first element as answered: the method's response, or a fault. */
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /** The result: the first child of the method's response element. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
        SoapObject response = (SoapObject) bodyIn;
        return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }
}
