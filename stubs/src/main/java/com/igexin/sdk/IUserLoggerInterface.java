package com.igexin.sdk;

/** Stand-in for the Getui SDK's debug logger callback (com.igexin.sdk), which no registry serves. */
public interface IUserLoggerInterface {
    void log(String message);
}
