/*
 * Writes a white-screen tombstone including the image path and reports it at once.
 */
package xcrash;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the fork's THWhiteScreenHandler (not served): a white screen is written like a
 * custom exception (see {@link CustomHandler}) with the screenshot's path in the header, and
 * reported at once.
 */
public class THWhiteScreenHandler {

    private static final THWhiteScreenHandler INSTANCE = new THWhiteScreenHandler();

    public static THWhiteScreenHandler getInstance() {
        return INSTANCE;
    }

    public void catchException(String imagePath, String type, String stack, String content, String name,
                               List<?> rnSourceMapList, JSONObject custom, String des) {
        File file = CustomHandler.write(type, stack, content, name, rnSourceMapList, custom, des, null, imagePath);
        if (file != null) {
            CustomHandler.report(file);
        }
    }
}
