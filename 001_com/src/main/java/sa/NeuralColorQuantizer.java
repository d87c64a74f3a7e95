/*
 * Reduces a buffer of 3-byte pixels to a 256-colour palette with a self-organising network of 256
 * neurons. quantize() fixes the order of steps. learn() repeatedly picks a winner through
 * findBestNeuron and pulls it, and its neighbours through alterNeighbors, toward each sampled
 * pixel. unbiasNetwork then drops the 4 fractional bits and numbers each neuron, buildNetIndex
 * sorts by the second component and records where each value sits, and buildColorMap writes the
 * palette. findNearestIndex relies on that sorted order and on netIndex, so call it after
 * quantize().
 */
package sa;

/**
 * Neural-network colour quantizer: trains 256 neurons on sampled pixels and
 * builds a 256-entry colour map from them.
 */
class NeuralColorQuantizer {
  protected static final int RADIUS_BIAS_SHIFT = 6;
  
  protected static final int RADIUS_BIAS = 64;
  
  protected static final int INIT_BIASED_RADIUS = 2048;
  
  protected static final int RADIUS_DECREASE = 30;
  
  protected static final int ALPHA_BIAS_SHIFT = 10;
  
  protected static final int INIT_ALPHA = 1024;
  
  protected static final int RAD_BIAS_SHIFT = 8;
  
  protected static final int RAD_BIAS = 256;
  
  protected static final int ALPHA_RAD_BIAS_SHIFT = 18;
  
  protected static final int ALPHA_RAD_BIAS = 262144;
  
  protected static final int NET_SIZE = 256;
  
  protected static final int PRIME_1 = 499;
  
  protected static final int PRIME_2 = 491;
  
  protected static final int PRIME_3 = 487;
  
  protected static final int PRIME_4 = 503;
  
  protected static final int MIN_PICTURE_BYTES = 1509;
  
  protected static final int MAX_NET_INDEX = 255;
  
  protected static final int NET_BIAS_SHIFT = 4;
  
  protected static final int FRACTION_DIVISOR = 100;
  
  protected static final int INT_BIAS_SHIFT = 16;
  
  protected static final int INT_BIAS = 65536;
  
  protected static final int RADIUS_SHIFT = 10;
  
  protected static final int GAMMA = 1024;
  
  protected static final int DECAY_SHIFT = 10;
  
  protected static final int RADIUS_DIVISOR = 64;
  
  protected static final int BETA_GAMMA_ONE = 65536;
  
  protected static final int INIT_RADIUS = 32;
  
  protected byte[] pixels;
  
  protected int pixelLength;
  
  protected int sampleFactor;
  
  /**
   * Each neuron holds four ints: three colour components, scaled by 16 during training (0..4080
   * for byte input), and in slot 3 the neuron's palette number once unbiasNetwork has run.
   */
  protected int[][] network;
  
  /**
   * Indexed by a second-component value 0..255 after buildNetIndex; gives the position in the
   * sorted network where findNearestIndex starts its outward search.
   */
  protected int[] netIndex = new int[256];
  
  /**
   * Per-neuron running win estimates used by findBestNeuron to bias the choice of winner; bias
   * starts at 256 and frequency at 0.
   */
  protected int[] frequency = new int[256];
  
  protected int[] bias = new int[256];
  
  /**
   * Neighbour learning strengths by distance: alterNeighbors applies entry k to neurons k
   * positions away from the winner.
   */
  protected int[] radPower = new int[32];
  
  protected int alphaDecayFactor;
  
  /**
   * Seeds the neurons along the grey diagonal with equal components of i*16, e.g. neuron 255 gets
   * 4080 in each of its three colour slots.
   */
  public NeuralColorQuantizer(byte[] pixels, int pixelLength, int sampleFactor) {
    this.pixels = pixels;
    this.pixelLength = pixelLength;
    this.sampleFactor = sampleFactor;
    this.network = new int[256][];
    for (int i = 0; i < 256; i++) {
      this.network[i] = new int[4];
      int[] color = this.network[i];
      (this.network[i])[1] = (i << 12) / 256;
      (this.network[i])[0] = (i << 12) / 256;
      color[2] = (i << 12) / 256;
      this.bias[i] = 256;
      this.frequency[i] = 0;
    } 
  }
  
  /**
   * Moves neurons up to radius-1 positions on each side of pos toward the colour by
   * radPower[k]/262144 at distance k. Clamping lo to -1 and hi to 256 makes the exclusive bounds
   * keep indices in 0..255. The loop walks outward on both sides together, so the two neighbours
   * at the same distance share one radPower entry.
   */
  protected void alterNeighbors(int radius, int pos, int red, int green, int blue) {
    int lo = pos - radius;
    if (lo < -1)
      lo = -1; 
    int hi = pos + radius;
    if (hi > 256)
      hi = 256; 
    int i = pos + 1;
    int j = pos - 1;
    int k = 1;
    while (i < hi || j > lo) {
      int a = this.radPower[k++];
      if (i < hi) {
        int[] p = this.network[i++];
        try {
          p[0] = p[0] - a * (p[0] - red) / 262144;
          p[1] = p[1] - a * (p[1] - green) / 262144;
          p[2] = p[2] - a * (p[2] - blue) / 262144;
        } catch (Exception exception) {}
      } 
      if (j > lo) {
        int[] p = this.network[j--];
        try {
          p[0] = p[0] - a * (p[0] - red) / 262144;
          p[1] = p[1] - a * (p[1] - green) / 262144;
          p[2] = p[2] - a * (p[2] - blue) / 262144;
        } catch (Exception exception) {}
      } 
    } 
  }
  
  /**
   * Moves the winner by alpha/1024 of its gap to the sample; with the starting alpha of 1024 a
   * component of 100 pulled toward 300 becomes exactly 300.
   */
  protected void alterNode(int alpha, int index, int red, int green, int blue) {
    int[] node = this.network[index];
    node[0] = node[0] - alpha * (node[0] - red) / 1024;
    node[1] = node[1] - alpha * (node[1] - green) / 1024;
    node[2] = node[2] - alpha * (node[2] - blue) / 1024;
  }
  
  /**
   * Writes 768 bytes, three per neuron, ordered by slot 3 rather than by current position. Palette
   * entry n is therefore the neuron numbered n in unbiasNetwork, even after buildNetIndex has
   * sorted the array. This needs slot 3 to hold each of 0..255 once.
   */
  public byte[] buildColorMap() {
    byte[] map = new byte[768];
    int[] index = new int[256];
    for (int i = 0; i < 256; i++)
      index[(this.network[i])[3]] = i; 
    int k = 0;
    for (int j = 0; j < 256; j++) {
      int i = index[j];
      map[k++] = (byte)(this.network[i])[0];
      map[k++] = (byte)(this.network[i])[1];
      map[k++] = (byte)(this.network[i])[2];
    } 
    return map;
  }
  
  /**
   * Returns the neuron with the smallest Manhattan distance minus frequency>>12, which need not be
   * the nearest one. Every call moves 1/1024 of each bias into frequency. It then gives the truly
   * nearest neuron +64 bias and -65536 frequency, so neurons that win often are less likely to be
   * chosen by later biased picks.
   */
  protected int findBestNeuron(int red, int green, int blue) {
    int bestd = Integer.MAX_VALUE;
    int bestbiasd = bestd;
    int bestpos = -1;
    int bestbiaspos = bestpos;
    for (int i = 0; i < 256; i++) {
      int[] p = this.network[i];
      int dist = p[0] - red;
      if (dist < 0)
        dist = -dist; 
      int a = p[1] - green;
      if (a < 0)
        a = -a; 
      dist += a;
      a = p[2] - blue;
      if (a < 0)
        a = -a; 
      dist += a;
      if (dist < bestd) {
        bestd = dist;
        bestpos = i;
      } 
      int biasdist = dist - (this.frequency[i] >> 12);
      if (biasdist < bestbiasd) {
        bestbiasd = biasdist;
        bestbiaspos = i;
      } 
      int betafreq = this.bias[i] >> 10;
      this.bias[i] = this.bias[i] - betafreq;
      this.frequency[i] = this.frequency[i] + (betafreq << 10);
    } 
    this.bias[bestpos] = this.bias[bestpos] + 64;
    this.frequency[bestpos] = this.frequency[bestpos] - 65536;
    return bestbiaspos;
  }
  
  /** Sorts the network by green value and builds the green lookup index. */
  public void buildNetIndex() {
    int previouscol = 0;
    int startpos = 0;
    int i = 0;
    // Selection sort on slot 1 that swaps the contents of all four slots rather than the array
    // references.
    while (i < 256) {
      int[] p = this.network[i];
      int smallpos = i;
      int smallval = p[1];
      int j = i + 1;
      while (j < 256) {
        int[] q = this.network[j];
        if (q[1] < smallval) {
          smallpos = j;
          smallval = q[1];
        } 
        j++;
      } 
      int[] q1 = this.network[smallpos];
      if (i != smallpos) {
        j = q1[0];
        q1[0] = p[0];
        p[0] = j;
        j = q1[1];
        q1[1] = p[1];
        p[1] = j;
        j = q1[2];
        q1[2] = p[2];
        p[2] = j;
        j = q1[3];
        q1[3] = p[3];
        p[3] = j;
      } 
      // When the smallest value changes, the previous value's entry becomes the midpoint of its
      // run. Values skipped in between point at i, the first position with a larger value. For
      // example, a run from 3 to 6 closed at i = 7 stores (3+7)>>1 = 5.
      if (smallval != previouscol) {
        this.netIndex[previouscol] = startpos + i >> 1;
        while (++previouscol < smallval)
          this.netIndex[previouscol] = i; 
        previouscol = smallval;
        startpos = i;
      } 
      i++;
    } 
    // The last run is closed against 255, and every value above it points at position 255.
    this.netIndex[previouscol] = startpos + 255 >> 1;
    for (i = previouscol + 1; i < 256; i++)
      this.netIndex[i] = 255; 
  }
  
  /** Trains the network on sampled pixels, decaying the learning rate and radius. */
  public void learn() {
    // Inputs below this size are read pixel by pixel.
    if (this.pixelLength < 1509)
      this.sampleFactor = 1; 
    // For example, sampleFactor 10 gives 30 + 9/3 = 33, so alpha loses 1/33 at each decay step.
    this.alphaDecayFactor = 30 + (this.sampleFactor - 1) / 3;
    byte[] p = this.pixels;
    int step = 0;
    int samplePixels = this.pixelLength / (3 * this.sampleFactor);
    // delta is one percent of the samples, so alpha and radius decay about a hundred times over
    // the run.
    int delta = samplePixels / 100;
    int i;
    for (i = 0; i < 32; ) {
      // For example, i = 2 gives 1024 * (1020*256/1024) = 1024 * 255 = 261120.
      this.radPower[i] = 1024 * ((1024 - i * i) * 256 / 1024);
      i++;
    } 
    // The stride is three times 499, 491 or 487, taking the first of these that does not divide
    // the length, or 1509 otherwise. Wrapping by pixelLength then scatters the samples while
    // moving whole 3-byte groups.
    if (this.pixelLength < 1509) {
      step = 3;
    } else if (this.pixelLength % 499 != 0) {
      step = 1497;
    } else if (this.pixelLength % 491 != 0) {
      step = 1473;
    } else if (this.pixelLength % 487 != 0) {
      step = 1461;
    } else {
      step = 1509;
    } 
    int alpha = 1024;
    int radius = 2048;
    int rad = 32;
    i = 0;
    int pix = 0;
    while (i < samplePixels) {
      // Bytes are scaled by 16 to match the neurons' fixed-point range.
      int b = (p[pix + 0] & 0xFF) << 4;
      int g = (p[pix + 1] & 0xFF) << 4;
      int r = (p[pix + 2] & 0xFF) << 4;
      int j = findBestNeuron(b, g, r);
      alterNode(alpha, j, b, g, r);
      if (rad != 0)
        alterNeighbors(rad, j, b, g, r); 
      pix += step;
      if (pix >= this.pixelLength)
        pix -= this.pixelLength; 
      i++;
      if (delta == 0)
        delta = 1; 
      // For example, radius 2048 loses 2048/30 = 68 to become 1980, and rad becomes 1980>>6 = 30.
      if (i % delta == 0) {
        alpha -= alpha / this.alphaDecayFactor;
        radius -= radius / 30;
        rad = radius >> 6;
        // A radius of 1 or less turns off neighbour updates altogether.
        if (rad <= 1)
          rad = 0; 
        for (j = 0; j < rad; j++)
          this.radPower[j] = (rad * rad - j * j) * 256 / (rad * rad) * alpha; 
      } 
    } 
  }
  
  /**
   * Searches outward from netIndex of the second argument, in both directions through the sorted
   * network. Each direction stops once the second-component gap alone reaches the best distance.
   * Returns slot 3, the palette number, of the neuron closest by Manhattan distance, or -1 if none
   * is under 1000. The second argument indexes netIndex, so it must lie in 0..255.
   */
  public int findNearestIndex(int r, int g, int b) {
    int bestd = 1000;
    int best = -1;
    int i = this.netIndex[g];
    int j = i - 1;
    while (i < 256 || j >= 0) {
      if (i < 256) {
        int[] p = this.network[i];
        int dist = p[1] - g;
        if (dist >= bestd) {
          i = 256;
        } else {
          i++;
          if (dist < 0)
            dist = -dist; 
          int a = p[0] - r;
          if (a < 0)
            a = -a; 
          dist += a;
          // The third component is added only when the partial sum can still win, which saves work
          // on neurons already out of range.
          if (dist < bestd) {
            a = p[2] - b;
            if (a < 0)
              a = -a; 
            dist += a;
            if (dist < bestd) {
              bestd = dist;
              best = p[3];
            } 
          } 
        } 
      } 
      if (j >= 0) {
        int[] p = this.network[j];
        int dist = g - p[1];
        if (dist >= bestd) {
          j = -1;
        } else {
          j--;
          if (dist < 0)
            dist = -dist; 
          int a = p[0] - r;
          if (a < 0)
            a = -a; 
          dist += a;
          if (dist < bestd) {
            a = p[2] - b;
            if (a < 0)
              a = -a; 
            dist += a;
            if (dist < bestd) {
              bestd = dist;
              best = p[3];
            } 
          } 
        } 
      } 
    } 
    return best;
  }
  
  /**
   * The order matters: the index and palette depend on unbiased values and on the numbering that
   * unbiasNetwork assigns.
   */
  public byte[] quantize() {
    learn();
    unbiasNetwork();
    buildNetIndex();
    return buildColorMap();
  }
  
  /**
   * Shifts off the 4 fractional bits, returning components to 0..255, and stores each neuron's
   * position in slot 3 before sorting moves it.
   */
  public void unbiasNetwork() {
    for (int i = 0; i < 256; i++) {
      (this.network[i])[0] = (this.network[i])[0] >> 4;
      (this.network[i])[1] = (this.network[i])[1] >> 4;
      (this.network[i])[2] = (this.network[i])[2] >> 4;
      (this.network[i])[3] = i;
    } 
  }
}
