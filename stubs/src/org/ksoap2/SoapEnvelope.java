// Stand-in for ksoap2-android (org.ksoap2.SoapEnvelope), not served by any registry: a SOAP
// envelope; bodyOut is the request object, bodyIn the parsed answer.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public Object bodyIn;
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
