// Stand-in for com.tencent.stat.MtaSDkException, thrown by the Tencent MTA service when it cannot start.
package com.tencent.stat;

public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
