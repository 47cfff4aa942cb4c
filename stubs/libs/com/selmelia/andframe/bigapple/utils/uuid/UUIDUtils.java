// Stand-in for the andframe (bigapple) framework's id generator: a random UUID without dashes.
package com.selmelia.andframe.bigapple.utils.uuid;

import java.util.UUID;

public class UUIDUtils {
    public static String createId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
