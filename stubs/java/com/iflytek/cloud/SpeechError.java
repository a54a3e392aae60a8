// Stand-in for iFlytek's speech error: an error code (10118 means no speech was heard).
package com.iflytek.cloud;

public class SpeechError {
    private final int code;

    public SpeechError(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    @Override
    public String toString() {
        return "SpeechError " + code + (code == 10118 ? " (no speech)" : "");
    }
}
