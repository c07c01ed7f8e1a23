/*
 * Marks a plugin method as an extra function; runtime retention lets getAnnotation find it, and
 * name is the key that callFunction matches.
 */
package com.renvanex.ymnsdk.feature.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 插件的拓展功能，参数均为String
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface YFunction {
	String name();
}
