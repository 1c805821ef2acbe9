package com.caltanix.sdk.bi.events;

/**
 * The two kinds of BI events: Core (KPI events, kept longer offline) and Custom (the game's own).
 */
public enum EventTag {
    Core,
    Custom
}
