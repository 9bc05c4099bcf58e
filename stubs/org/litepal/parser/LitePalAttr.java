// Stand-in for LitePal 3 parser.LitePalAttr (not served here): the settings read from assets/litepal.xml
// (database name, version, mapped classes).
package org.litepal.parser;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class LitePalAttr {
    private static LitePalAttr instance;

    private String dbName = "litepal";
    private int version = 1;
    private final List<String> classNames = new ArrayList<>();

    private LitePalAttr() {
    }

    public static synchronized LitePalAttr getInstance() {
        if (instance == null) instance = new LitePalAttr();
        return instance;
    }

    /** Reads assets/litepal.xml; a missing file leaves the defaults. */
    public synchronized void load(Context context) {
        classNames.clear();
        AssetManager assets = context.getAssets();
        // A missing or unreadable file only logs a warning and keeps the defaults, whereas LitePal
        // throws when the file or its dbname is missing. Other tags, such as cases or storage, are
        // ignored.
        try (InputStream in = assets.open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String value = parser.getAttributeValue(null, "value");
                switch (parser.getName()) {
                    case "dbname":
                        if (value != null) dbName = value.endsWith(".db") ? value.substring(0, value.length() - 3) : value;
                        break;
                    case "version":
                        if (value != null) version = Integer.parseInt(value.trim());
                        break;
                    case "mapping":
                        String cls = parser.getAttributeValue(null, "class");
                        if (cls != null) classNames.add(cls.trim());
                        break;
                    default:
                }
            }
        } catch (Exception e) {
            android.util.Log.w("LitePal", "litepal.xml not read: " + e);
        }
    }

    public int getVersion() {
        return version;
    }

    public String getDbName() {
        return dbName;
    }

    public List<String> getClassNames() {
        return classNames;
    }
}
