// Stand-in for the GDT ad SDK's ad size (com.qq.e): the stand-in sizes nothing by it.
package com.qq.e.ads.nativ;

public final class ADSize {
    public ADSize(int width, int height) {
    }
}
