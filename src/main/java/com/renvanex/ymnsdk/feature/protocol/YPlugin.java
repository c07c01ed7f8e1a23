/*
 * Runtime-retained class annotation declaring a plugin's entrance and strategy, each an enum with
 * one constant, ACTIVITY and FORCE.
 */
package com.renvanex.ymnsdk.feature.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 插件声明
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface YPlugin {
	Entrance entrance();

	Policy strategy();

	enum Entrance {
		ACTIVITY
	}

	enum Policy {
		FORCE
	}
}
