/*
 * Stand-in for the arch framework (com.arch.*), which no registry serves: reads the application's
 * message bundle, bundle/bundle*.properties, in the default locale.
 */
package com.arch.bundle;

import java.util.ResourceBundle;

public class BundleUtils {

    public static String messageBundle(String key) {
        return ResourceBundle.getBundle("bundle.bundle").getString(key);
    }
}
