package sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NeuralColorQuantizerTest {

  @Test
  public void quantizedPaletteHoldsTheImagesColours() {
    int[][] colours = {{200, 30, 40}, {10, 20, 230}, {240, 240, 240}};
    byte[] pixels = new byte[3 * 3000];
    for (int i = 0; i < 3000; i++) {
      int[] c = colours[i % colours.length];
      pixels[3 * i] = (byte) c[0];
      pixels[3 * i + 1] = (byte) c[1];
      pixels[3 * i + 2] = (byte) c[2];
    }
    NeuralColorQuantizer quantizer = new NeuralColorQuantizer(pixels, pixels.length, 10);
    byte[] map = quantizer.quantize();
    assertEquals(768, map.length);
    for (int[] c : colours) {
      int index = quantizer.findNearestIndex(c[0], c[1], c[2]);
      assertTrue(index >= 0 && index < 256);
      for (int k = 0; k < 3; k++) {
        int got = map[3 * index + k] & 0xFF;
        assertTrue("channel " + k + " of " + c[0] + "," + c[1] + "," + c[2] + " got " + got, Math.abs(got - c[k]) <= 8);
      }
    }
  }
}
