// Stand-in for ksoap2-android (org.ksoap2.serialization.SoapSerializationEnvelope), not served by
// any registry: writes bodyOut as a SOAP 1.1 request (dotNet: parameters in the method's
// namespace, untyped) and reads an answer's body element into bodyIn: a child element with
// elements becomes a SoapObject named "anyType" (empty: "anyType{}"), one with text a String.
package org.ksoap2.serialization;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The answer's one property, null for none, or the list of them. */
    public Object getResponse() {
        SoapObject body = (SoapObject) bodyIn;
        if (body == null || body.getPropertyCount() == 0)
            return null;
        // Two or more properties return this object's own backing list; ksoap2 copies them into a
        // new Vector.
        return body.getPropertyCount() == 1 ? body.getProperty(0) : body.values;
    }

    public String toXml() {
        SoapObject o = (SoapObject) bodyOut;
        String xsd = version == VER10 ? "http://www.w3.org/1999/XMLSchema" : "http://www.w3.org/2001/XMLSchema";
        String tag = dotNet ? o.name : "n0:" + o.name;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:i=\"" + xsd
                + "-instance\" xmlns:d=\"" + xsd + "\" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\""
                + ENV + "\"><v:Header /><v:Body><" + tag + (dotNet ? " xmlns=\"" : " xmlns:n0=\"") + esc(o.namespace) + "\">");
        for (int i = 0; i < o.getPropertyCount(); i++) {
            String key = o.names.get(i);
            Object v = o.getProperty(i);
            if (v == null)
                sb.append('<').append(key).append(" i:null=\"true\" />");
            else
                sb.append('<').append(key).append(dotNet ? ">" : " i:type=\"d:string\">").append(esc(v.toString())).append("</").append(key).append('>');
        }
        return sb.append("</").append(tag).append("></v:Body></v:Envelope>").toString();
    }

    /** Reads the answer into bodyIn; a SOAP Fault throws IOException with its faultstring. */
    public void parse(String xml) throws IOException, XmlPullParserException {
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(new StringReader(xml));
        for (int e = p.next(); e != XmlPullParser.START_TAG || !ENV.equals(p.getNamespace()) || !"Body".equals(p.getName()); e = p.next())
            if (e == XmlPullParser.END_DOCUMENT)
                throw new XmlPullParserException("no SOAP Body");
        p.nextTag();
        boolean fault = ENV.equals(p.getNamespace()) && "Fault".equals(p.getName());
        SoapObject answer = new SoapObject(p.getNamespace(), p.getName());
        read(p, answer);
        if (fault) {
            // A fault is thrown here; ksoap2 parses it into a SoapFault held in bodyIn.
            int i = answer.names.indexOf("faultstring");
            throw new IOException(i < 0 ? "SOAP fault" : String.valueOf(answer.getProperty(i)));
        }
        bodyIn = answer;
    }

    /** Adds the element's child elements to o; returns its text. */
    private static String read(XmlPullParser p, SoapObject o) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (p.getEventType() == XmlPullParser.START_TAG) {
                String name = p.getName();
                SoapObject child = new SoapObject(p.getNamespace(), "anyType");
                String t = read(p, child);
                // Text becomes a String; ksoap2 gives a SoapPrimitive, whose toString is the text.
                o.addProperty(name, child.getPropertyCount() == 0 && t.length() > 0 ? t : child);
            }
        }
        return text.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
