/*
 * Reads a SAX stream in which resources carries version and banner attributes, SlideLine opens a
 * group, Slide becomes a SlideInfo, and Plugin inside a Slide attaches a PluginInfo. The anonymous
 * handler tracks the current line, slide and plugin, and end tags hand each finished object to its
 * parent; a line is added to slideLines when it closes. parse succeeds only if at least one line
 * was read and, when online, apkVersion is absent or contains the device update version. The input
 * stream is closed on every path.
 */
package fendevia.slide;

import android.os.Build;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the side menu XML into SlideLine groups plus the banner fields. Results live in instance
 * fields, so each parse call replaces the previous slideLines list.
 */
public class SlideConfigParser implements Serializable {
    private static final long serialVersionUID = 7835803744671770999L;

    private static final int MIN_TTS_SDK = 23;//支持tts的最低SDK版本

    /**
     * Separate bits (1, 2, 4) let state mark nested open elements together; for example, SlideLine
     * plus Slide is 3.
     */
    private static final int SLIDE_LINE_FLAG = 1; // SlidLine 标记
    private static final int SLIDE_FLAG = 1 << 1; // Slide 标记
    private static final int PLUGIN_FLAG = 1 << 2; // Plugin 标记

    private static final String TAG_RESOURCES = "resources";
    //菜单栏
    private static final String TAG_SLIDE_LINE = "SlideLine";
    //普通条目
    private static final String TAG_SLIDE = "Slide";
    //插件条目
    private static final String TAG_PLUGIN = "Plugin";


    //xml中resource属性
    private static final String ATTR_APK_VERSION = "apkVersion";
    private static final String ATTR_BANNER = "banner";
    private static final String ATTR_BANNER_URL = "bannerUrl";
    private static final String ATTR_HOR_LINE_POSITION = "horLinePosition";

    //xml中Slide属性
    private static final String ATTR_ID = "id";
    private static final String ATTR_SLIDEBAR_TYPE = "SlidebarType";


    //xml中Slide属性
    private static final String ATTR_SLIDE_NAME = "SlideName";
    private static final String ATTR_SLIDE_ICON_NAME = "SlideIconName";
    private static final String ATTR_SLIDE_ICON_URL = "SlideIconUrl";
    private static final String ATTR_SLIDE_INTRODUCE = "SlideIntroduce";
    private static final String ATTR_SLIDE_URL = "SlideURL";

    //插件条目相关常量
    private static final String TTS_PLUGIN_NAME = "\u8bed\u97f3\u6717\u8bfb\u63d2\u4ef6V206";//语音朗读插件
    private static final String TTS_PLUGIN_URL = "https://cdn.example/plugin/tts_v206.apk";//语音朗读插件apk下载地址
    private static final String TTS_PLUGIN_VERSION = "206.0";

    /**
     * Below MIN_TTS_SDK, a plugin_tts version at or above this value, such as 306.0 or 400, is
     * replaced by the TTS_PLUGIN_* constants.
     */
    private final int appVersionCode = 306;
    private ArrayList<SlideLine> slideLines;
    private String apkVersion;
    /**
     * SAX returns null for a missing attribute, so after a resources tag this can become null
     * despite the "" default.
     */
    private String banner = "";
    private String bannerUrl = "";

    public boolean parse(InputStream input, boolean isOffLine) {
        // The list is replaced before the null check, so a failed call leaves an empty list rather
        // than the previous result.
        slideLines = new ArrayList<SlideLine>();
        if (input == null) {

            return false;
        }

        boolean isSuccess = false;

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            parser.parse(input, new DefaultHandler() {
                private SlideLine currentLine;
                private SlideInfo currentSlide;
                private PluginInfo currentPlugin;
                private int state;

                @Override
                public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
                    // 不加载外部实体
                    return new InputSource(new StringReader(""));
                }

                @Override
                public void endElement(String uri, String localName, String name) throws SAXException {
                    super.endElement(uri, localName, name);
                    // Matching uses localName, which the namespace-aware factory fills in.
                    if (localName.compareTo(TAG_SLIDE_LINE) == 0) {
                        // Slides were already added to the line as each Slide closed, so the
                        // complete line is appended here.
                        state = state & ~SLIDE_LINE_FLAG;
                        slideLines.add(currentLine);
                    } else if (localName.compareTo(TAG_SLIDE) == 0) {
                        state = state & ~SLIDE_FLAG;
                        // A Slide outside any SlideLine is not kept.
                        if (currentLine != null) {
                            currentLine.addSlide(currentSlide);
                        }
                    } else if (localName.compareTo(TAG_PLUGIN) == 0) {
                        state = state & ~PLUGIN_FLAG;
                        // The plugin attaches to the most recently opened slide.
                        if (currentSlide != null) {
                            currentSlide.setPlugin(currentPlugin);
                        }
                    }
                }

                @Override
                public void startDocument() throws SAXException {
                }

                @Override
                public void startElement(String uri, String localName, String name, Attributes attrs) throws SAXException {
                    super.startElement(uri, localName, name, attrs);
                    if (localName.compareTo(TAG_RESOURCES) == 0) {
                        // Without attributes, the previous values stay.
                        if (attrs.getLength() > 0) {
                            apkVersion = attrs.getValue(ATTR_APK_VERSION);
                            banner = attrs.getValue(ATTR_BANNER);
                            bannerUrl = attrs.getValue(ATTR_BANNER_URL);
                            // Writes a static field on APP, so the value is visible outside this
                            // parser.
                            APP.mSlideHorLinePosition = attrs.getValue(ATTR_HOR_LINE_POSITION);
                        }
                    } else if (localName.compareTo(TAG_SLIDE_LINE) == 0) {
                        // state is reset to only the line bit, and the old slide and plugin are
                        // cleared so they cannot attach to the new line.
                        state = 0 | SLIDE_LINE_FLAG;
                        currentLine = new SlideLine();
                        currentSlide = null;
                        currentPlugin = null;
                    } else if (localName.compareTo(TAG_SLIDE) == 0) {
                        state = state | SLIDE_FLAG;
                        currentSlide = new SlideInfo(attrs.getValue(ATTR_SLIDE_NAME),
                                attrs.getValue(ATTR_SLIDE_ICON_NAME), attrs.getValue(ATTR_SLIDE_ICON_URL),
                                attrs.getValue(ATTR_SLIDE_URL), attrs.getValue(ATTR_SLIDE_INTRODUCE),
                                attrs.getValue(ATTR_ID), attrs.getValue(ATTR_SLIDEBAR_TYPE));
                    } else if (localName.compareTo(TAG_PLUGIN) == 0) {
                        state = state | PLUGIN_FLAG;
                        String isHide = attrs.getValue("hide");
                        currentPlugin = new PluginInfo();
                        currentPlugin.pluginName = attrs.getValue("pluginName");
                        currentPlugin.pluginVersion = attrs.getValue("pluginVersion");
                        // Throws if pluginName is missing. Line 147 throws NumberFormatException
                        // for a non-numeric version. Either exception aborts the whole parse, and
                        // parse returns false.
                        if (Build.VERSION.SDK_INT < MIN_TTS_SDK && currentPlugin.pluginName.equals("plugin_tts")) {
                            // Example: "310" parses to 310.0, which is at least 306, so the
                            // bundled values are used; "300" keeps the XML's URL and name.
                            float version = Float.parseFloat(currentPlugin.pluginVersion);
                            if (version >= appVersionCode) {
                                currentPlugin.pluginUrl = URL.appendURLParam(TTS_PLUGIN_URL);
                                currentPlugin.pluginShowName = TTS_PLUGIN_NAME;
                                currentPlugin.pluginVersion = TTS_PLUGIN_VERSION;
                            } else {
                                currentPlugin.pluginUrl = URL.appendURLParam(attrs.getValue("pluginURL"));
                                currentPlugin.pluginShowName = attrs.getValue("pluginShowName");
                            }
                        } else {
                            currentPlugin.pluginUrl = URL.appendURLParam(attrs.getValue("pluginURL"));
                            currentPlugin.pluginShowName = attrs.getValue("pluginShowName");
                        }
                        currentPlugin.pluginCrc = attrs.getValue("pluginCRC");
                        currentPlugin.iconUrl = attrs.getValue("iconURL");
                        currentPlugin.applyVersion = attrs.getValue("applyVersion");
                        // A missing or empty hide gives 0; non-numeric text throws and makes parse
                        // return false.
                        currentPlugin.hide = StringUtil.isEmpty(isHide) ? 0 : Integer.parseInt(isHide);
                        currentPlugin.id = attrs.getValue("id");
                        // 标记当前条目为插件条目
                        currentSlide.type = 1;
                    }
                }
            });
            // Offline, any parsed line is enough; online, the apkVersion check also applies.
            if (isOffLine) {
                isSuccess = !slideLines.isEmpty();
            } else {
                if ((apkVersion == null || apkVersion.contains(Device.APP_UPDATE_VERSION)) && !slideLines.isEmpty()) {
                    isSuccess = true;
                }
            }

            return isSuccess;
        } catch (Exception e) {
            e.printStackTrace();
            // isSuccess is only assigned after parsing completes, so any parser or handler
            // exception returns false.
            return isSuccess;
        } finally {
            // The stream is closed whether parsing succeeded or not; close failures are only
            // printed.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {

                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getBanner() {
        return this.banner;
    }

    /**
     * Null before the first parse call.
     */
    public ArrayList<SlideLine> getSlideLines() {
        return this.slideLines;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    /**
     * Also true before the first parse call, when the list is still null.
     */
    public boolean hasNoSlideLines() {
        return slideLines == null || slideLines.isEmpty();
    }
}
