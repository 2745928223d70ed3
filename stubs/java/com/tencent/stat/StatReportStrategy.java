// Stand-in for com.tencent.stat.StatReportStrategy, the Tencent MTA report sending policies.
package com.tencent.stat;

public enum StatReportStrategy {
    PERIOD
}
