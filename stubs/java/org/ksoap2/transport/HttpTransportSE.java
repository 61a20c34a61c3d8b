package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ksoap2 HTTP transport (not ksoap2 itself): a small SOAP 1.1 client over
 * HttpURLConnection. call() posts the envelope's request and reads the first element of the
 * answer's Body into envelope.bodyIn, its child elements as text properties.
 */
public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = ((SoapSerializationEnvelope) envelope).toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", soapAction == null ? "" : soapAction);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                envelope.bodyIn = parse(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static SoapObject parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, "UTF-8");
        SoapObject body = null;
        int depth = 0;
        int bodyDepth = -1;
        String property = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                depth++;
                if (bodyDepth < 0 && parser.getName().equals("Body")) {
                    bodyDepth = depth;
                } else if (bodyDepth > 0 && depth == bodyDepth + 1) {
                    body = new SoapObject(parser.getNamespace(), parser.getName());
                } else if (body != null && depth == bodyDepth + 2) {
                    property = parser.getName();
                    body.addProperty(property, "");
                }
            } else if (event == XmlPullParser.TEXT && property != null) {
                body.addProperty(property, parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                if (depth == bodyDepth + 2) {
                    property = null;
                }
                depth--;
            }
        }
        return body;
    }
}
