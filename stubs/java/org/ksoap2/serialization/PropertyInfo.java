/*
 * Replacement for the ksoap2 SOAP client (org.ksoap2, not served), written from the callers: SOAP 1.1
 * requests over HttpURLConnection, in the .NET style the callers set (dotNet), and the answer parsed
 * into SoapObjects whose leaves are strings.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;
    public Object value;
    public Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
