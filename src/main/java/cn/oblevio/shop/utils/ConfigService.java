/*
 * Reads and writes default.xml in the SD card's default directory and maps it to and from
 * ConfigEntity. The file holds host and port pairs for the main, picture and push servers plus a
 * log flag. getConfig and saveConfig catch every exception, print the stack trace and return null
 * or false instead.
 */
package cn.oblevio.shop.utils;

import android.util.Xml;

import cn.oblevio.shop.entity.environment.ConfigEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.helpers.AttributesImpl;
import org.xmlpull.v1.XmlPullParser;

public class ConfigService {
    /**
     * Absolute path of the config file; null until init finds the file.
     */
    private static String pathFile;

    // 初始化
    public static boolean init() {
        // A missing file returns false and leaves pathFile as it was, so a path from an earlier
        // successful call stays in use.
        boolean flag = false;
        File defautDir = Utils.getSDCardDir("default");
        File config = new File(defautDir, "default.xml");
        if (config != null && config.exists()) {
            flag = true;
            pathFile = config.getAbsolutePath();
        }
        return flag;
    }

    // 解析xml
    public static ConfigEntity getConfig() {
        FileInputStream xml = null;
        try {
            // If pathFile is still null the stream constructor throws, and the catch below turns
            // that into a null result.
            xml = new FileInputStream(pathFile);
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(xml, "UTF-8");
            int event = pullParser.getEventType();
            // Created at START_DOCUMENT, the first event, so every later tag has an entity to
            // fill.
            ConfigEntity person = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        person = new ConfigEntity();
                        break;
                    case XmlPullParser.START_TAG:
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the next() at the bottom of the loop moves past the element; unknown
                        // tag names are ignored.
                        if ("host".equals(pullParser.getName())) {
                            String host = pullParser.nextText();
                            person.setHost(host);
                        }
                        if ("port".equals(pullParser.getName())) {
                            // A port that is not a whole number throws NumberFormatException,
                            // ending the parse with null rather than a partly filled entity.
                            int port = Integer.valueOf(pullParser.nextText());
                            person.setPort(port);
                        }
                        if ("pic_host".equals(pullParser.getName())) {
                            String host = pullParser.nextText();
                            person.setPic_host(host);
                        }
                        if ("pic_port".equals(pullParser.getName())) {
                            int port = Integer.valueOf(pullParser.nextText());
                            person.setPic_port(port);
                        }
                        if ("push_host".equals(pullParser.getName())) {
                            String host = pullParser.nextText();
                            person.setPush_host(host);
                        }
                        if ("push_port".equals(pullParser.getName())) {
                            int port = Integer.valueOf(pullParser.nextText());
                            person.setPush_port(port);
                        }
                        if ("log_enable".equals(pullParser.getName())) {
                            // Boolean.valueOf gives true only for the text true in any letter
                            // case; anything else, including an empty element, gives false.
                            boolean port = Boolean.valueOf(pullParser.nextText());
                            person.setLog_enable(port);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The entity is returned on the closing config tag; setters for tags
                        // absent from the file are never called. A document that ends without that
                        // tag falls through to null.
                        if ("config".equals(pullParser.getName())) {
                            return person;
                        }
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return inside the loop.
            if (xml != null) {
                try {
                    xml.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    // 写xml
    public static boolean saveConfig(ConfigEntity bean) {
        // A null bean returns false without touching any file.
        boolean result = false;
        if (bean != null) {
            FileOutputStream fout = null;
            try {
                SAXTransformerFactory sff = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
                TransformerHandler th = sff.newTransformerHandler();
                Transformer transformer = th.getTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                // The path is rebuilt here instead of read from pathFile, so saving works before
                // init, but only init sets the path that getConfig opens.
                File configFile = new File(Utils.getSDCardDir("default"), "default.xml");
                // The document goes to a temporary sibling that is renamed over default.xml, so a
                // failure part-way leaves the previous file untouched.
                File tmpFile = new File(configFile.getParentFile(), "default.xml.tmp");
                fout = new FileOutputStream(tmpFile);
                Result resultStr = new StreamResult(fout);
                th.setResult(resultStr);
                th.startDocument();
                AttributesImpl attr = new AttributesImpl();
                // Elements are written flat under config with the same names getConfig looks for;
                // the two methods stay compatible only if both change together.
                th.startElement("", "", "config", attr);
                // 主机
                th.startElement("", "", "host", attr);
                // A null host, like any null string from the bean's getters, throws here and is
                // caught below as a false result.
                th.characters(bean.getHost().toCharArray(), 0, bean.getHost().length());
                th.endElement("", "", "host");
                // 端口
                th.startElement("", "", "port", attr);
                // Ports are written as decimal text, which getConfig parses back with
                // Integer.valueOf.
                th.characters(("" + bean.getPort()).toCharArray(), 0, ("" + bean.getPort()).length());
                th.endElement("", "", "port");

                // 主机
                th.startElement("", "", "pic_host", attr);
                th.characters(bean.getPic_host().toCharArray(), 0, bean.getPic_host().length());
                th.endElement("", "", "pic_host");
                // 端口
                th.startElement("", "", "pic_port", attr);
                th.characters(("" + bean.getPic_port()).toCharArray(), 0, ("" + bean.getPic_port()).length());
                th.endElement("", "", "pic_port");
                // 主机
                th.startElement("", "", "push_host", attr);
                th.characters(bean.getPush_host().toCharArray(), 0, bean.getPush_host().length());
                th.endElement("", "", "push_host");
                // 端口
                th.startElement("", "", "push_port", attr);
                th.characters(("" + bean.getPush_port()).toCharArray(), 0, ("" + bean.getPush_port()).length());
                th.endElement("", "", "push_port");
                // Log
                th.startElement("", "", "log_enable", attr);
                // Written as lowercase true or false so Boolean.valueOf reads it back unchanged.
                String s=bean.isLog_enable()?"true":"false";
                th.characters(s.toCharArray(), 0, s.length());
                th.endElement("", "", "log_enable");

                th.endElement("", "", "config");
                th.endDocument();
                // The stream is closed before the rename so the file is complete and released; the
                // second close in finally has no further effect.
                fout.close();
                // The result is what renameTo reports, so a failed rename returns false.
                result = tmpFile.renameTo(configFile);
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

}
