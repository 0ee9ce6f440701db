package images.tovideo.adsbanner;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Asks the app service which apps to suggest.
 */
public class URLsearch {
    private static final String NAMESPACE = "ns_songlist";
    private static final String URL = "http://apps.example/vm/ws_songlist.asmx";
    private static final String METHOD_NAME = "get_app_packagename_listbanner";

    /** The entries, or null when the service cannot be reached. Blocks: call it off the main thread. */
    public String[] get_app_packagename_listbanner() {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        try {
            new HttpTransportSE(URL, 5000).call(NAMESPACE + "/" + METHOD_NAME, envelope);
            SoapObject result = (SoapObject) envelope.getResponse();
            String[] entries = new String[result == null ? 0 : result.getPropertyCount()];
            for (int i = 0; i < entries.length; i++) entries[i] = result.getProperty(i).toString();
            return entries;
        } catch (Exception e) {
            return null;
        }
    }
}
