package fendevia.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.IreaderApplication;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = IreaderApplication.class)
public class SlideConfigParserTest {

  private static InputStream menu(String apkVersion) {
    String xml = "<resources " + apkVersion + " banner=\"top.png\" bannerUrl=\"https://m.example/b\">"
        + "<SlideLine><Slide SlideName=\"Books\" SlideURL=\"https://m.example/books\" id=\"1\"/>"
        + "<Slide SlideName=\"Voice\" id=\"2\"><Plugin pluginName=\"plugin_tts\" pluginVersion=\"205\""
        + " pluginURL=\"https://m.example/tts.apk\" pluginShowName=\"TTS\" hide=\"1\"/></Slide></SlideLine>"
        + "<SlideLine/></resources>";
    return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
  }

  @Test
  public void menuLinesEntriesAndPluginsAreParsed() {
    SlideConfigParser parser = new SlideConfigParser();
    assertTrue(parser.parse(menu(""), true));
    assertEquals(2, parser.getSlideLines().size());
    assertEquals("https://m.example/b", parser.getBannerUrl());
    SlideLine line = parser.getSlideLines().get(0);
    assertEquals(2, line.slides.size());
    SlideInfo books = line.slides.get(0);
    assertEquals("Books", books.name);
    assertEquals(0, books.type);
    assertNull(books.plugin);
    SlideInfo voice = line.slides.get(1);
    assertEquals(1, voice.type);
    assertEquals("TTS", voice.plugin.pluginShowName);
    assertEquals(1, voice.plugin.hide);
    assertTrue(voice.plugin.pluginUrl.startsWith("https://m.example/tts.apk"));
  }

  @Test
  public void onlineMenuOfAnotherAppVersionIsRefused() {
    SlideConfigParser parser = new SlideConfigParser();
    assertFalse(parser.parse(menu("apkVersion=\"1.0.0\""), false));
    assertTrue(parser.parse(menu("apkVersion=\"2.4.6.2,2.5\""), false));
    assertFalse(parser.parse(null, true));
    assertTrue(parser.hasNoSlideLines());
  }
}
