package sudu.engine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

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
    assertNull(cache.createEngine(new DirectUrlSource()));
    assertSame(engine, cache.removeEngine("v1"));
    assertNull(cache.getEngine("v1"));
  }

  @Test
  public void enginesFarFromTheCurrentVideoAreReleased() {
    EngineCache cache = cacheOf("v0", "v1", "v2", "v3", "v6");
    assertNotNull(cache.getEngine("v0"));
    assertNotNull(cache.getEngine("v6"));
    cache.releaseDistantEngines("v2");
    assertNull(cache.getEngine("v0"));
    assertNull(cache.getEngine("v6"));
    for (String kept : new String[] {"v1", "v2", "v3"}) {
      assertNotNull(cache.getEngine(kept));
    }

    EngineCache few = cacheOf("v0", "v5", "v9");
    few.releaseDistantEngines("v5");
    assertNotNull(few.getEngine("v0"));
  }
}
