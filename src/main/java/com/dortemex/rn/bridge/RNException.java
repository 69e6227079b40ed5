/*
 * Checked exception with a message that can carry the RN host it relates to; the host stays null
 * until setHost is called.
 */
package com.dortemex.rn.bridge;

import com.dortemex.rn.host.THBaseRNHost;

public class RNException extends Exception {

  private THBaseRNHost mHost;

  public RNException(String msg){
    super(msg);
  }

  public void setHost(THBaseRNHost host){
    this.mHost = host;
  }

  public THBaseRNHost getHost(){
    return mHost;
  }

}
