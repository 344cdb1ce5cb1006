/*
 * Holds one process-wide flag, false at start, whose volatile writes are visible across threads.
 */
package com.beltaro.framework.component;

public class GuideManager {
    public static volatile boolean sHasGuideShowing = false;
}
