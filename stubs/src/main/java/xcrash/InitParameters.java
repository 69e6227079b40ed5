/*
 * Collects crash-reporting settings through chained setters that each return this; most are
 * forwarded to a held XCrash.InitParameters, while the app version, build code and Java callback
 * are also kept in package-private fields so CustomHandler can write them into custom logs and
 * call the callback.
 */
package xcrash;

/**
 * Stand-in for the top-level InitParameters of the in-house xcrash fork (not served). It keeps the
 * values the project sets and hands them to the published xCrash 3.1.0 as XCrash.InitParameters
 * (see {@link CrashOuter#init}); the build code is the fork's own addition and is written into
 * custom logs.
 */
public class InitParameters {

    final XCrash.InitParameters params = new XCrash.InitParameters();
    String buildCode = "";
    String appVersion;
    ICrashCallback javaCallback;

    public InitParameters setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        params.setAppVersion(appVersion);
        return this;
    }

    public InitParameters setBuildCode(String buildCode) {
        this.buildCode = buildCode;
        return this;
    }

    public InitParameters setJavaRethrow(boolean rethrow) {
        params.setJavaRethrow(rethrow);
        return this;
    }

    public InitParameters setJavaLogCountMax(int max) {
        params.setJavaLogCountMax(max);
        return this;
    }

    public InitParameters setJavaDumpAllThreadsWhiteList(String[] whiteList) {
        params.setJavaDumpAllThreadsWhiteList(whiteList);
        return this;
    }

    public InitParameters setJavaDumpAllThreadsCountMax(int max) {
        params.setJavaDumpAllThreadsCountMax(max);
        return this;
    }

    public InitParameters setJavaCallback(ICrashCallback callback) {
        javaCallback = callback;
        params.setJavaCallback(callback);
        return this;
    }

    public InitParameters setJavaDumpAllThreads(boolean dump) {
        params.setJavaDumpAllThreads(dump);
        return this;
    }

    public InitParameters setJavaDumpFds(boolean dump) {
        params.setJavaDumpFds(dump);
        return this;
    }

    public InitParameters setNativeRethrow(boolean rethrow) {
        params.setNativeRethrow(rethrow);
        return this;
    }

    public InitParameters setNativeLogCountMax(int max) {
        params.setNativeLogCountMax(max);
        return this;
    }

    public InitParameters setNativeDumpAllThreadsWhiteList(String[] whiteList) {
        params.setNativeDumpAllThreadsWhiteList(whiteList);
        return this;
    }

    public InitParameters setNativeDumpAllThreadsCountMax(int max) {
        params.setNativeDumpAllThreadsCountMax(max);
        return this;
    }

    public InitParameters setNativeCallback(ICrashCallback callback) {
        params.setNativeCallback(callback);
        return this;
    }

    public InitParameters setAnrRethrow(boolean rethrow) {
        params.setAnrRethrow(rethrow);
        return this;
    }

    public InitParameters setAnrLogCountMax(int max) {
        params.setAnrLogCountMax(max);
        return this;
    }

    public InitParameters setAnrCallback(ICrashCallback callback) {
        params.setAnrCallback(callback);
        return this;
    }

    public InitParameters setPlaceholderCountMax(int max) {
        params.setPlaceholderCountMax(max);
        return this;
    }

    public InitParameters setPlaceholderSizeKb(int kb) {
        params.setPlaceholderSizeKb(kb);
        return this;
    }

    public InitParameters setLogFileMaintainDelayMs(int ms) {
        params.setLogFileMaintainDelayMs(ms);
        return this;
    }

    public InitParameters setLogger(ILogger logger) {
        params.setLogger(logger);
        return this;
    }

    public InitParameters enableAnrCrashHandler() {
        params.enableAnrCrashHandler();
        return this;
    }

    public InitParameters disableAnrCrashHandler() {
        params.disableAnrCrashHandler();
        return this;
    }
}
