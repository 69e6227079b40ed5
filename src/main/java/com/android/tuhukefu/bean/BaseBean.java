package com.android.tuhukefu.bean;

import java.io.Serializable;

/** Base of the chat SDK's beans (read from and written to JSON). */
public class BaseBean implements Serializable {
}
