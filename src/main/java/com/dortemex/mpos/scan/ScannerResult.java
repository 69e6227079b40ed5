/*
 * Callback for the text result of one scan.
 */
package com.dortemex.mpos.scan;

/** Gets the decoded text of a scan (null when decoding failed). */
public interface ScannerResult {
    void handleDecode(String result);
}
