package com.beltaro.framework.location;

import com.amap.api.location.AMapLocation;

/**
 * Receives the one fix that AppMapLocation asks for; null when locating failed.
 */
public interface LocationCompletedListener {

    void locationCompleted(AMapLocation location);
}
