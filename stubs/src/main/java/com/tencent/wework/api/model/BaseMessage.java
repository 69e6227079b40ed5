package com.tencent.wework.api.model;

import java.io.Serializable;

/** Stand-in for the WeWork SDK's message base (com.tencent.wework.api.model), which no registry serves. */
public abstract class BaseMessage implements Serializable {
}
