/*
 * Parses INI text once in the constructor into an ordered map of section name to Properties, which
 * the getters then only read. Lookups are exact and case-sensitive on both section and key names.
 */
package com.quaviro.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads INI text: "[section]" lines open a section, "key=value" lines fill it. Sections keep
 * the order of the text; lines before the first section and lines starting with ";" or "#" are
 * skipped.
 */
public class IniReader {
    protected Map<String, Properties> sections = new LinkedHashMap<String, Properties>();

    public IniReader(String content) {
        Properties section = null;
        // Both \n and \r\n line ends are accepted.
        for (String line : content.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                section = new Properties();
                // A repeated section name replaces the earlier section's Properties entirely but
                // keeps its first position in the order.
                sections.put(line.substring(1, line.length() - 1).trim(), section);
            } else if (section != null && !line.startsWith(";") && !line.startsWith("#")) {
                int index = line.indexOf('=');
                // index > 0 skips lines with no "=" or an empty key; the split is at the first
                // "=", so "a=b=c" gives key a and value "b=c", and a repeated key keeps its last
                // value.
                if (index > 0)
                    section.setProperty(line.substring(0, index).trim(), line.substring(index + 1).trim());
            }
        }
    }

    public Map<String, Properties> getSections() {
        return sections;
    }

    public boolean containSection(String section) {
        return sections.containsKey(section);
    }

    public Properties getValue(String section) {
        return sections.get(section);
    }

    /**
     * null when the section or the key is absent.
     */
    public String getValue(String section, String key) {
        Properties properties = sections.get(section);
        return properties == null ? null : properties.getProperty(key);
    }
}
