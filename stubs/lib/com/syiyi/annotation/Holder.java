// Stands in for the syiyi MultiStyle holder annotation (library not served): marks a holder class for
// the factory com.syiyi.holder.H; value = its view-type name ("" = the class's simple name).
package com.syiyi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Holder {
    String value() default "";
}
