// Stands in for the syiyi holder annotation (not served): a holder for com.syiyi.holder.H;
// value = its view-type name ("" = the simple class name).
package com.syiyi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Holder {
	String value() default "";
}
