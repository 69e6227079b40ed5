/*
 * Single-method callback contract that hands a PacketAccount to its implementer.
 */
package com.dortemex.android.business.web.main.inter;

import com.dortemex.android.business.web.common.model.PacketAccount;

public interface CrashOut {
    void crashOut(PacketAccount packetAccount);
}
