// Stand-in for the viewbinder library (com.legendmohe.viewbinder): written from the app's calls only.
package com.legendmohe.viewbinder.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Binds a view-model field to widgets: their classes, ids, visibility flags and update
 * expressions. Used when the $$ViewModelProxy classes are generated, not at run time.
 */
@Target(ElementType.FIELD)
public @interface BindWidget {

    String[] clazz() default {};

    int[] value();

    int[] flag() default {};

    String[] expression() default {};
}
