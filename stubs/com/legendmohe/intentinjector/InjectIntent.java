// Stand-in for the intentinjector library (com.legendmohe.intentinjector): written from the app's calls only.
package com.legendmohe.intentinjector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The extra key a field is filled from, or a one-argument method is called with.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface InjectIntent {
    String value();
}
