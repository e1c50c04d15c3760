// Stand-in for the viewbinder library (com.legendmohe.viewbinder): written from the app's calls only.
package com.legendmohe.viewbinder.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Classes the binding expressions refer to.
 */
@Target(ElementType.TYPE)
public @interface BindPackage {

    String[] value();
}
