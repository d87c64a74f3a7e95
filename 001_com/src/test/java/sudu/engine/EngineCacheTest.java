package sudu.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.source.DirectUrlSource;
import com.ss.ttvideoengine.strategy.source.StrategySource;

import org.junit.Test;

public class EngineCacheTest {

  private static StrategySource source(String vid) {
    return () -> vid;
  }

  private static EngineCache cacheOf(String... vids) {
    EngineCache cache = new EngineCache();
    cache.init(null, vid -> Integer.parseInt(vid.substring(1)));
    for (String vid : vids) {
      cache.createEngine(source(vid));
    }
    return cache;
  }

  @Test
  public void strategySourcesGetACachedEngine() {
    EngineCache cache = new EngineCache();
    TTVideoEngine engine = cache.createEngine(source("v1"));
    assertSame(engine, cache.getEngine("v1"));
    assertEquals(0, engine.getIntOption(100));
    assertNull(cache.createEngine(new DirectUrlSource()));
    assertSame(engine, cache.removeEngine("v1"));
    assertNull(cache.getEngine("v1"));
  }

  @Test
  public void enginesFarFromTheCurrentVideoAreReleased() {
    EngineCache cache = cacheOf("v0", "v1", "v2", "v3", "v6");
    TTVideoEngine before = cache.getEngine("v0");
    TTVideoEngine after = cache.getEngine("v6");
    cache.releaseDistantEngines("v2");
    assertTrue(before.isReleased());
    assertTrue(after.isReleased());
    assertNull(cache.getEngine("v0"));
    assertNull(cache.getEngine("v6"));
    for (String kept : new String[] {"v1", "v2", "v3"}) {
      assertFalse(cache.getEngine(kept).isReleased());
    }

    EngineCache few = cacheOf("v0", "v5", "v9");
    few.releaseDistantEngines("v5");
    assertFalse(few.getEngine("v0").isReleased());
  }
}
