/*
 * Replacement for the ksoap2 SOAP client (org.ksoap2, not served), written from the callers: SOAP 1.1
 * requests over HttpURLConnection, in the .NET style the callers set (dotNet), and the answer parsed
 * into SoapObjects whose leaves are strings.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        byte[] body = request((SoapObject) env.bodyOut, env.dotNet).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) throw new IOException("HTTP " + status);
        try {
            env.bodyIn = parseBody(in);
        } finally {
            in.close();
            connection.disconnect();
        }
    }

    private static String request(SoapObject method, boolean dotNet) throws IOException {
        XmlSerializer xml = Xml.newSerializer();
        StringWriter text = new StringWriter();
        xml.setOutput(text);
        xml.startDocument("utf-8", null);
        xml.setPrefix("soap", SoapEnvelope.ENV);
        xml.startTag(SoapEnvelope.ENV, "Envelope");
        xml.startTag(SoapEnvelope.ENV, "Body");
        if (!dotNet) xml.setPrefix("n0", method.getNamespace());
        xml.startTag(dotNet ? "" : method.getNamespace(), method.getName());
        if (dotNet) xml.attribute("", "xmlns", method.getNamespace());
        for (int i = 0; i < method.getPropertyCount(); i++) {
            xml.startTag("", method.getPropertyName(i));
            // Each value is written as plain text through String.valueOf with no xsi:type
            // attribute, whereas ksoap2 writes type attributes unless implicitTypes is set.
            xml.text(String.valueOf(method.getProperty(i)));
            xml.endTag("", method.getPropertyName(i));
        }
        xml.endTag(dotNet ? "" : method.getNamespace(), method.getName());
        xml.endTag(SoapEnvelope.ENV, "Body");
        xml.endTag(SoapEnvelope.ENV, "Envelope");
        xml.endDocument();
        return text.toString();
    }

    /** The first element inside Body, as a SoapObject, or a SoapFault. */
    private static Object parseBody(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, "utf-8");
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Body")) {
                parser.nextTag();
                Object first = element(parser);
                if (first instanceof SoapObject && ((SoapObject) first).getName().equals("Fault")) {
                    SoapObject fault = (SoapObject) first;
                    for (int i = 0; i < fault.getPropertyCount(); i++)
                        if ("faultstring".equals(fault.getPropertyName(i)))
                            return new SoapFault(String.valueOf(fault.getProperty(i)));
                    // Only faultstring is kept, whereas ksoap2's SoapFault also carries faultcode,
                    // faultactor and detail.
                    return new SoapFault("SOAP fault");
                }
                return first;
            }
        }
        throw new XmlPullParserException("no SOAP Body");
    }

    /** Reads the element the parser is on: a String when it holds only text, else a SoapObject. */
    private static Object element(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        boolean children = false;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                object.addProperty(name, element(parser));
                children = true;
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        // Text-only elements come back as plain Strings, where ksoap2 gives SoapPrimitive objects,
        // and attributes are dropped here while ksoap2 keeps them.
        return children || text.length() == 0 ? object : text.toString();
    }
}
