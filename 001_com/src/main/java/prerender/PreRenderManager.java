package prerender;

import android.content.Context;

import com.bytedance.playerkit.player.volcengine.preload.MyStrategyManager;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.source.Source;
import com.ss.ttvideoengine.strategy.EngineStrategyListener;
import com.ss.ttvideoengine.strategy.source.StrategySource;

import java.util.ArrayList;
import java.util.List;

import sudu.engine.EngineCache;

/**
 * Pre-renders the videos next to the one playing, each in an engine of its own kept in an
 * EngineCache: the strategy manager's sources, play index, render count and listener decide which
 * and who hears of them; the vids it rendered go into the manager's renderSuccess.
 */
public class PreRenderManager {

    private final MyStrategyManager manager;
    private final EngineCache engines = new EngineCache();
    private volatile String currentVid = "";

    public PreRenderManager(MyStrategyManager manager) {
        this.manager = manager;
    }

    public void initialize(Context context, PreRenderer.IndexProvider provider) {
        engines.init(context == null ? null : context.getApplicationContext(), provider::getIndex);
    }

    /** The video now playing: the engines far from it are released. */
    public void updateVid(String vid) {
        currentVid = vid == null ? "" : vid;
        engines.onVideoChanged(currentVid);
        engines.releaseDistantEngines(currentVid);
    }

    /** Pre-renders the renderCount videos after the one playing, and the one before it when isRenderPrevious. */
    public void refresh() {
        List<StrategySource> all = manager.getSource();
        if (all == null) {
            return;
        }
        List<StrategySource> sources = new ArrayList<>(all);
        int index = manager.getPlayIndex();
        int last = Math.min(index + MyStrategyManager.Companion.getRenderCount(), sources.size() - 1);
        for (int i = index + 1; i <= last; i++) {
            preRender(sources.get(i));
        }
        if (MyStrategyManager.Companion.isRenderPrevious() && index >= 1 && index - 1 < sources.size()) {
            preRender(sources.get(index - 1));
        }
    }

    /** Makes the engine of a video once (not of the one playing); the manager's listener hears of it. */
    public void preRender(Source source) {
        if (!(source instanceof StrategySource)) {
            return;
        }
        StrategySource strategySource = (StrategySource) source;
        String vid = strategySource.vid();
        if (vid == null || vid.equals(currentVid) || engines.getEngine(vid) != null) {
            return;
        }
        TTVideoEngine engine = engines.createEngine(strategySource);
        if (engine == null) {
            return;
        }
        manager.getRenderSuccess().put(vid, true);
        EngineStrategyListener listener = manager.getMListener();
        if (listener != null) {
            listener.onPreRenderEngineCreated(engine, strategySource);
        }
    }

    /** Releases every pre-rendered engine; no vid counts as rendered any more. */
    public void clear() {
        engines.releaseAll();
        manager.getRenderSuccess().clear();
    }
}
