package com.dortemex.android.lib.widget.recyclerview;

/**
 * The flow layout used by the newer screens: the same wrapping left-to-right lines as
 * FlowLayoutManager.
 */
public class FlowLayoutManagerV2 extends FlowLayoutManager {
}
