/*
 * Declares the one hook through which an implementing page returns its WhiteScreenTrackConfig.
 */
package com.dortemex.android.lib.dt.crash.whiteScreen;

/**
 * A page that supplies its own white-screen settings (router, threshold, waiting time); the
 * lifecycle callback asks for them each time the page resumes.
 */
public interface THWhiteScreenAutoTracker {

    WhiteScreenTrackConfig getWhiteScreenTrackProperties();
}
