/*
 * Replacement for the ksoap2 SOAP client (org.ksoap2, not served), written from the callers: SOAP 1.1
 * requests over HttpURLConnection, in the .NET style the callers set (dotNet), and the answer parsed
 * into SoapObjects whose leaves are strings.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** An element: its name, namespace and children (SoapObjects, or Strings for text elements). */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(PropertyInfo info) {
        return addProperty(info.name, info.value);
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public String getPropertyName(int index) {
        return names.get(index);
    }

    @Override
    public String toString() {
        return name + values;
    }
}
