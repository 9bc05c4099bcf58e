// Stand-in for Logan 1.2 OnLoganProtocolStatus (not served here): told the outcome of a Logan command.
package com.dianping.logan;

public interface OnLoganProtocolStatus {
    void loganProtocolStatus(String cmd, int code);
}
