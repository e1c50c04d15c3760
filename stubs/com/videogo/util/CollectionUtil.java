// Stand-in for the Ezviz open SDK's CollectionUtil (com.videogo.util): written from the app's calls only.
package com.videogo.util;

import java.util.Collection;

public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
