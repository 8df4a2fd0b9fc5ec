/*
 * Static helpers shared by the application: init stores the MIDlet, loads a settings table and a
 * translation table from bundled resources, and translate looks labels up in the translation
 * table. Resources are read as bytes through readResource and readStream, decoded by readUtf and
 * split into name/value tables by parseProperties. Errors are reported through logError and
 * showAlert, which reuse one modal Alert on the MIDlet's Display. showAlert does nothing while
 * midlet is null, and resource reads need midlet, so init must run before the other helpers.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class AppUtils {

    public static Runtime runtime = Runtime.getRuntime();
    /**
     * Set by init; readResourceBytes resolves resources through its class, and showAlert returns
     * early while it is null.
     */
    public static MIDlet midlet = null; //app midlet
    /**
     * Created by the first showAlert and reused afterwards, so each later call only replaces its
     * title and text.
     */
    public static Alert alert = null; 
    public static Display display = null;
    public static Hashtable translations = null; //translations table
    public static Hashtable settings = null; //settings table
    /**
     * Default translation resource; init may point activeTranslateFileName at a Chinese variant,
     * and falls back to this name when that variant yields no entries.
     */
    public static String translateFileName = "translate.utf8.txt";
    public static String activeTranslateFileName = translateFileName; //translate file name

    /**
     * Instantiates a Canvas subclass by reflection from a simple class name under a fixed package
     * prefix, which needs a public no-argument constructor. Any failure, such as a missing class,
     * a class that is not a Canvas or a throwing constructor, goes to logError and null is
     * returned.
     */
    public final static Canvas createCanvas(String className) {
        Class c = null;
        String fullName = "com.quanozo.oem." + className;
        Canvas canvas = null;
        try {
            c = Class.forName(fullName);
            canvas = (Canvas) c.newInstance();
        } catch (Exception e) {
            logError("nocanvas", e);
        }
        return canvas;
    }
    
    
    public final static Hashtable loadProperties(String name, int bufferSize, String separator) {
        Hashtable result = new Hashtable();
        return parseProperties(name, result, bufferSize, separator);
    }
    
    /**
     * Loads the named resource, decodes it as UTF-8 and puts each name/value pair into result,
     * which is also returned; later duplicates overwrite earlier ones. For "a:1\nb:2" with ":"
     * this puts a=1 and b=2. When the resource is missing, fullData is null, so the first indexOf
     * throws; the catch shows an alert and result comes back unchanged.
     */
    public final static Hashtable parseProperties(String name, Hashtable result, int bufferSize, String separator) {
        byte[] data = null;
        String fullData = null;
        int startFrom = 0;
        int equalPos = 0;
        String attrName = null;
        String attrValue = null;
        boolean endOfFile = false;
        try {
            data = AppUtils.readResource(name);
            fullData = readUtf(data, false);
        } catch (Exception e) {
            showAlert("oops", "NRPROP:" + name + " : " + e.getMessage());
            return result;
        }
        while (!endOfFile) {
            try {
                equalPos = fullData.indexOf(separator, startFrom);
                if (equalPos >= 0) {
                    attrName = fullData.substring(startFrom, equalPos).trim();//trim name
                    // The next search starts at this newline, so the next name is all text after
                    // it up to the next separator. A value keeps any later separators on its line:
                    // "url=a=b" with "=" gives url -> "a=b".
                    startFrom = fullData.indexOf("\n", equalPos);
                    if (startFrom < 0) {
                        startFrom = fullData.length();
                    }
                    attrValue = fullData.substring(equalPos + 1, startFrom).trim();//trim too                    
                    if (attrValue != null) {
                        result.put(attrName.trim(), attrValue.trim());
                    }
                } else {
                    endOfFile = true;
                }
            } catch (Exception e) {
                showAlert("ERROR", "EPROP:" + e.getMessage() + " full:" + fullData);
                endOfFile = true;
            }
        }
        return result;
    }
    
    /**
     * Parses "r, g, b" decimal components into an opaque 0xAARRGGBB int, masking each component to
     * 8 bits, so 256 becomes 0. "255, 128, 0" gives 0xFFFF8000. Input with fewer than two commas
     * or with non-numbers is logged and gives 0.
     */
    public final static int parseColor(String line) {
        int r, g, b;
        int c = 0;
        try {
            int p1 = line.indexOf(",", 0);
            int p2 = line.indexOf(",", p1 + 1);
            String r_str = line.substring(0, p1).trim();
            String g_str = line.substring(p1 + 1, p2).trim();
            String b_str = line.substring(p2 + 1, line.length()).trim();

            r = Integer.parseInt(r_str) & 0xff;
            g = Integer.parseInt(g_str) & 0xff;
            b = Integer.parseInt(b_str) & 0xff;
            c = (0xff << 24) | (r << 16) | (g << 8) | b;
        } catch (Exception e) {
            logError("errparse:" + line, e);
        }
        return c;
    }
    
    /**
     * Decodes with DataInputStream.readUTF, so the bytes are read as Java's modified UTF-8. With
     * safe true the data must already begin with the two-byte length header; otherwise one is
     * built here. Null data gives null, and a decoding failure is logged and gives null.
     */
    public final static String readUtf(byte[] data, boolean safe) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayInputStream byteIn = null;
            if (safe) {
                byteIn = new ByteArrayInputStream(data);
            } else {
                // prepend the two-byte length header expected by readUTF
                int size = data.length;
                byte[] wrappedData = new byte[size + 2];
                // Big-endian 16-bit length: 300 bytes give 0x01, 0x2C. Only the low 16 bits are
                // stored, so data over 65535 bytes is read with a wrapped length.
                wrappedData[0] = (byte) (size >>> 8);
                wrappedData[1] = (byte) size;
                System.arraycopy(data, 0, wrappedData, 2, data.length);
                byteIn = new ByteArrayInputStream(wrappedData);
            }
            // Closing a ByteArrayInputStream has no effect, so the stream can still be read below.
            byteIn.close();
            DataInputStream in = new DataInputStream(byteIn);
            return in.readUTF();
        } catch (Exception e) {
            logError("badutf8", e);
            return null;
        }
    }
    
    
    public final static byte[] readResource(String fileName) {
        return readResourceBytes(fileName, 0, -1);
    }
    
    /**
     * Opens the resource through the MIDlet's class, so init must have set midlet; a missing
     * resource gives a null stream, and readStream then returns null.
     */
    public final static byte[] readResourceBytes(String name, int startFrom, int limit) {
        InputStream in = midlet.getClass().getResourceAsStream(name);
        return readStream(in, startFrom, limit, name);
    }
    
    
    /**
     * Skips startFrom bytes, then copies in 1024-byte chunks. A positive limit caps the total,
     * while 0 or a negative value reads to the end. With limit 1500 the first chunk adds 1024
     * bytes and the second only 476 before the loop stops. Returns null for a null stream, when
     * nothing was read, or after a logged failure.
     */
    public final static byte[] readStream(InputStream in, int startFrom, int limit, String name) {
        byte[] output = null;
        try {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            if (startFrom > 0) {
                in.skip(startFrom);
            }
            byte[] buffer = new byte[1024];
            int len, totalLen = 0;
            while ((len = in.read(buffer, 0, 1024)) >= 1) {
                if (limit > 0 && totalLen + len > limit) {
                    bOut.write(buffer, 0, limit - totalLen);
                    break;
                } else {
                    bOut.write(buffer, 0, len);
                    totalLen += len;
                }
            }
            bOut.close();
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                logError("lris", e);
            }
            // An empty read is reported as null rather than as a zero-length array.
            output = bOut.size() > 0 ? bOut.toByteArray() : null;
        } catch (Exception e) {
            logError("ldrsc:" + name, e);
        }
        return output;
    }
    
    /**
     * Runs a garbage collection first so that the free memory appended in kilobytes reflects live
     * data. t must not be null, because its message is read.
     */
    public final static void logError(String name, Throwable t) {
        
        System.gc();
        showAlert("ERR:" + name, t.getMessage() + " Fr:" + (runtime.freeMemory() / 1024l));
    }
    
    
    /**
     * Shows a modal error alert that stays until dismissed; null text is shown as the word "null".
     */
    public final static void showAlert(String title, String text) {
        if (midlet == null) {
            return;
        }
        display = Display.getDisplay(midlet);
        if (display != null) {
            try {
                if (alert == null) {
                    alert = new Alert(title);
                }
                if (text == null) {
                    alert.setString("null");
                } else {
                    alert.setString(text);
                }
                alert.setTitle(title);
                alert.setTimeout(Alert.FOREVER);
                alert.setType(AlertType.ERROR);
                display.setCurrent(alert);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    
    /**
     * Must run once at startup, before the other helpers: it stores the MIDlet, loads settings
     * split on ':', then chooses the translation file and loads translations split on '='.
     */
    public final static void init(MIDlet midlet) {
        try{
        AppUtils.midlet = midlet;
        settings = AppUtils.loadProperties("/settings.props", 100, ":");        
        try {
            String locale = System.getProperty("microedition.locale");
            if (locale != null) {
                locale = locale.toLowerCase();
            }

            //overwrite translation
            if ("zh".equals(settings.get("Target-Language")) && locale.startsWith("zh") && !locale.equals("zh-cn")) {
                AppUtils.activeTranslateFileName = "zh.translate.utf8.txt";
            }
        } catch (Exception e) {
        }

        translations = AppUtils.loadProperties("/" + AppUtils.activeTranslateFileName, 100, "=");
        // An empty table, from a missing or unreadable resource, falls back to the default file.
        if (translations.size() == 0) {
            AppUtils.translations = AppUtils.loadProperties("/" + AppUtils.translateFileName, 100, "=");
        }

        }catch(Exception e){
            AppUtils.logError("initutils", e);
        }
    }
    
    /**
     * Returns "NOTR-" plus the key before init has loaded translations, the key itself when it has
     * no entry, and "*tr*" if the lookup throws, for example on a non-String value.
     */
    public final static String translate(String key) {
        String label = "*tr*";
        try {
            if (AppUtils.translations == null) {
                return "NOTR-" + key;
            }
            label = (String) AppUtils.translations.get(key);
            if (label == null) {
                label = key;
            }
        } catch (Exception e) {
            logError("trk:" + key, e);
        }
        return label;
    }

}
