// Stand-in for Apache Cordova Android 2.x (org.apache.cordova.Config), not served by any registry:
// reads res/xml/config.xml: <content src> (the start page) and <plugin name value> (service ->
// plug-in class).
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class Config {
    private static String startUrl;
    private static Map<String, String> plugins;

    /** Reads config.xml once; later calls keep what was read. */
    public static synchronized Map<String, String> init(Context context) {
        if (plugins != null)
            return plugins;
        plugins = new LinkedHashMap<String, String>();
        // The app's own R: its resource package (com.quaviro.ewtplat) is not its package name.
        XmlResourceParser xml = context.getResources().getXml(com.quaviro.ewtplat.R.xml.config);
        try {
            for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e != XmlPullParser.START_TAG)
                    continue;
                // Only plugin and content tags are read; access and preference tags are skipped,
                // unlike Cordova's Config, which also builds the URL whitelist and preferences
                // from them.
                if ("plugin".equals(xml.getName())) {
                    plugins.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                } else if ("content".equals(xml.getName())) {
                    String src = xml.getAttributeValue(null, "src");
                    startUrl = src.matches("^[a-z]+://.*") ? src : "file:///android_asset/www/" + src;
                }
            }
        } catch (Exception e) {
            android.util.Log.e("Config", "config.xml", e);
        } finally {
            xml.close();
        }
        return plugins;
    }

    public static String getStartUrl() {
        return startUrl == null ? "file:///android_asset/www/index.html" : startUrl;
    }
}
