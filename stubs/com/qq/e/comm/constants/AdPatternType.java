// Stand-in for the GDT ad SDK's pattern types (com.qq.e).
package com.qq.e.comm.constants;

public final class AdPatternType {
    public static final int NATIVE_VIDEO = 2;

    private AdPatternType() {
    }
}
