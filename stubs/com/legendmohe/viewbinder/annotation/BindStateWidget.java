// Stand-in for the viewbinder library (com.legendmohe.viewbinder): written from the app's calls only.
package com.legendmohe.viewbinder.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Binds a state field to widgets, one per listed state.
 */
@Target(ElementType.FIELD)
public @interface BindStateWidget {

    int[] state();

    BindWidget[] value();
}
