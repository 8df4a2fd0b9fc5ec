/*
 * Static helpers shared by the MIDlet: reading bundled resources into byte arrays, decoding them
 * as UTF-8 text, parsing delimiter-separated key/value files, building colors and canvases, and
 * reporting failures in a modal alert. init must run first, since it stores the MIDlet whose class
 * resolves resource paths and which showAlert needs to find the Display; it then loads the
 * settings and picks a translation table. Most helpers catch their own exceptions, raise an alert,
 * and return null, 0 or the partly filled result, so callers see failure only through those
 * values.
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

public class  AppUtil {


  public static Runtime runtime =  Runtime.getRuntime();

  /**
   * Set by init; until then resources cannot be resolved and showAlert does nothing.
   */
  public static MIDlet midlet = null;
  /**
   * Created on first use and reused for every message, with its title and text overwritten each
   * time.
   */
  public static Alert alert = null;
  public static Display display = null;
  public static boolean alertShown = false;

  public static Hashtable translations =null;
  public static Hashtable settings = null;
  public static String defaultTranslationFile = "translate.utf8.txt";
  public static String translationFile =defaultTranslationFile;


  /**
   * Instantiates a class by its simple name under a fixed package through reflection, so that
   * class needs a public no-argument constructor and must extend Canvas; any failure raises an
   * alert and returns null.
   */
  public static Canvas createCanvas(String name) {
      Canvas canvas = null;
      String className = "com.quanozo.oem."+name;
      try {
           Class myClass = Class.forName(className);
           canvas = (Canvas) myClass.newInstance();
      } catch (Exception e) {
          logError("nocanvas",e);
      }
      return canvas;
    }


   public static Hashtable loadProps(String path,int maxLines,String delimiter) {
    Hashtable props = new Hashtable();
    parseProps(path, props,  maxLines,delimiter);
    return props;
  }

  /**
   * Each entry runs from the current position to the next delimiter (the key) and from just after
   * it to the end of the line (the value), both trimmed. For "x:1\ny:2" the first pass gives x and
   * 1 and leaves i at the newline; the next search finds ':' at 5, and the key "\ny" trims to y.
   * The delimiter counts as one character, a line without one is joined to the next key, and a
   * repeated key keeps its last value. A missing resource leaves c null, which fails inside the
   * loop and is reported by the second alert.
   */
  public static Hashtable parseProps(String path,Hashtable props,int maxLines,String delimiter) {
    String c = null;
    byte[] buffer = null;
    try {
        buffer = readResource(path);
        c = decodeUtf(buffer,false);
    } catch (Exception e) {
        AppUtil.showAlert("oops","NRPROP:"+path+" : "+ e.getMessage());
        return props;
    }

    int i =0;
    int j = 0;
    String key = "",value = null;
    try {
        while (true) {
          j = c.indexOf(delimiter, i);
          if (j<0) break;
          key = c.substring(i, j).trim();
          i = c.indexOf("\n", j);
          if (i < 0) i = c.length();
          value = c.substring(j + 1, i).trim();
          if (value != null) {
              props.put(key.trim(), value.trim());
          }
      }
    } catch (Exception e2) {
        AppUtil.showAlert("ERROR","EPROP:"+ e2.getMessage()+" full:"+c);
    }
    return props;
  }

  /**
   * Parses "r,g,b" into an opaque ARGB int: "255, 128, 0" gives 0xFFFF8000. Each part is masked to
   * its low 8 bits, so 300 becomes 44; a missing comma or a non-number raises an alert and returns
   * 0.
   */
  public static int parseColor(String s) {
    int color = 0;
    try {
        int i1,i2,i3;
        i1 = s.indexOf(",", 0);
        i2 = s.indexOf(",", i1+1);
        String t1 = s.substring(0, i1).trim();
        String t2 = s.substring(i1+1, i2).trim();
        String t3 = s.substring(i2+1, s.length()).trim();

        int a=255,r,g,b;
        r=  Integer.parseInt(t1) & 0xFF  ;
        g = Integer.parseInt(t2) & 0xFF ;
        b = Integer.parseInt(t3) & 0xFF;
        color = (a << 24) | (r << 16) | (g << 8) | b;
    } catch (Exception e) {
         logError("errparse:"+s,e);
    }
    return color;
  }

  /**
   * With isUtf set the bytes must already begin with readUTF's two-byte big-endian length;
   * otherwise that prefix is built from the array length, so 300 bytes give 0x01, 0x2C. Only the
   * low 16 bits fit, so a 70000-byte input is read as its first 4464 bytes. Decoding follows
   * Java's modified UTF-8, and a failure raises an alert and returns null.
   */
  public static String decodeUtf(byte[] input, boolean isUtf) {
       if (input==null) return null;
      ByteArrayInputStream in=null;
    String s = null;
    try {
         if (isUtf) {
          in = new ByteArrayInputStream(input);
        } else {
           //prepend the two-byte length that readUTF expects
           int length = input.length;
           byte[] buffer = new byte[length + 2];
           buffer[0] = (byte)(length >>> 8);
           buffer[1] = (byte)length;
           System.arraycopy(input, 0, buffer, 2, input.length);
           in = new ByteArrayInputStream(buffer);

        }
      // Closing a ByteArrayInputStream has no effect, so the bytes are still read below.
      in.close();
      DataInputStream data = new DataInputStream(in);
      s = data.readUTF();
    } catch (Exception e) {
        AppUtil.logError("badutf8",e);
    }
    return s;
  }

  public static  byte[] readResource(String filename) {
       return AppUtil.readResourceRange(filename,0,-1);
   }


  public static  byte[] readResourceRange(String filename,int start, int length) {

        InputStream is = midlet.getClass().getResourceAsStream(filename);

      return AppUtil.readStream( is,start,length,filename);

   }

   /**
    * Skips start bytes, then copies the stream in 1024-byte chunks; a positive length caps the
    * total. With length 1500 the first chunk adds 1024 and the second is cut to 476 before the
    * loop stops. A null stream, an empty result or any exception yields null, so an empty resource
    * looks the same as a missing one.
    */
   public static byte[] readStream(InputStream is, int start, int length,String filename) {
      try {
          if (is != null) {
              ByteArrayOutputStream bos = new ByteArrayOutputStream();
              if (start > 0) {
                  is.skip(start);
              }
              byte[] chunk = new byte[1024];
              int bytesRead = 0;
              int totalRead = 0;
              while ((bytesRead = is.read(chunk, 0, chunk.length)) >= 1) {
                  if (length > 0 && totalRead + bytesRead > length) {
                      bytesRead = length - totalRead;
                      bos.write(chunk, 0, bytesRead);
                      totalRead = totalRead + bytesRead;
                      break;
                  } else {
                      bos.write(chunk, 0, bytesRead);
                  }
                  totalRead = totalRead + bytesRead;

              }
              bos.close();

              try {
                  if (is != null) {
                      is.close();
                  }
              } catch (IOException e) {
                  AppUtil.logError("lris", e);
              }

              if (bos.size() > 0) {
                  return bos.toByteArray();
              }
              return null;
          }
          return null;
      } catch (Exception exception) {
          AppUtil.logError("ldrsc:" + filename, exception);
          return null;
      }
   }
  
  /**
   * Collects garbage first, so the free-memory figure, in kilobytes, is taken after collection.
   */
  public static void logError(String msg, Throwable e) {
      
        System.gc();
        long mem2 = runtime.freeMemory() / 1024;  
        showAlert("ERR:"+msg, e.getMessage() +" Fr:"+mem2);
    
  }
  
  /**
   * Shows an error alert that stays until dismissed and replaces the current screen; null content
   * is displayed as the text "null".
   */
  public static void showAlert(String title, String content) {
    if (midlet == null) {
        return;
    }
    display = Display.getDisplay(midlet);
    if (display != null) {
        try {
            if (alert == null) {
                alert = new Alert(title);
            }
            if (content == null) {
                alert.setString("null");
            } else {
                alert.setString(content);
            }
            alert.setTitle(title);
            alert.setTimeout(Alert.FOREVER);
            alert.setType(AlertType.ERROR);
            alertShown = true;
            display.setCurrent(alert);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
  }


  public static void init(MIDlet midlet) {
      try {
         AppUtil.midlet = midlet;
         settings = AppUtil.loadProps("/settings.props",100,":");
         try {
             String locale = System.getProperty("microedition.locale");
             if (locale!=null) {
                 locale = locale.toLowerCase();
             }
             Object targetLanguage = settings.get("Target-Language");
             // The alternate Chinese file is chosen only when Target-Language is zh and the locale
             // starts with zh but is not zh-cn, for example zh-tw; a null locale throws at
             // startsWith and is ignored, keeping the default file.
             if ("zh".equals(targetLanguage) ) {
                  if (locale.startsWith("zh")) {
                      if (!locale.equals("zh-cn")) {
                           translationFile = "zh.translate.utf8.txt";
                      }
                  }
             }
         } catch (Exception e) {
            //ignore
         }
         translations = AppUtil.loadProps("/"+translationFile,100,"=");
         if (translations.size()==0) { //no specific locale file.. fallback to default
            translations = AppUtil.loadProps("/"+defaultTranslationFile,100,"=");

         }
      } catch (Exception e) {
          AppUtil.logError("initutils", e);
      }
  }
  /**
   * A key with no entry is returned unchanged, so untranslated text still reads sensibly; before
   * init the result is NOTR- plus the key.
   */
  public static String translate(String key) {
      String s  = "*tr*";
      try {
        if (translations == null) {
          return "NOTR-"+key;
        } else {

          s = (String) translations.get(key);
          if (s == null) {
              s = key;
          }

        }
      } catch (Exception e) {
          AppUtil.logError("trk:"+key, e);
      }

      return s;
   }

}
