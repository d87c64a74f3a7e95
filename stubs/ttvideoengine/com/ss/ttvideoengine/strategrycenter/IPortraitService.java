package com.ss.ttvideoengine.strategrycenter;

import java.util.List;
import java.util.Map;

/** Stand-in for the volcengine video engine SDK: user portrait service; the default bodies are the project's PortraitServiceDefaults. */
public interface IPortraitService {
    default Map getPortraits(Map map) {
        return PortraitServiceDefaults.getPortraits(this, map);
    }

    default void addGroupConfig(Map map, List list) {
        PortraitServiceDefaults.addGroupConfig(this, map, list);
    }
}
