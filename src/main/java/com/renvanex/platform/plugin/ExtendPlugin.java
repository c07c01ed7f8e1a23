/*
 * A plugin that also offers named functions, checked and called by name.
 */
package com.renvanex.platform.plugin;

/**
 * 提供拓展功能的插件
 */
public interface ExtendPlugin extends IPlugin {
	void callFunction(String name);

	void callFunction(String name, String[] args);

	boolean isSupportFunction(String name);
}
