// Stand-in for the platform's database service: global ids.
package kd.bos.servicehelper;

import java.util.concurrent.atomic.AtomicLong;

public class DBServiceHelper {
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() << 8);

    public static long genGlobalLongId() {
        return NEXT_ID.incrementAndGet();
    }
}
