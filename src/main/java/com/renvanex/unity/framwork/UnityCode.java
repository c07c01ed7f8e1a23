/*
 * Integer codes sent to Unity in messages: EXTENSION_CODE marks the source, and the nested values
 * give the error kind.
 */
package com.renvanex.unity.framwork;

public class UnityCode {
	
	public static final int EXTENSION_CODE=1001;
	
	public class ExtensionError{
		public static final int CLASS_NOT_FOUND=101;
		public static final int MATHED_NOT_FOUND=102;
		public static final int MEATHED_INVOKE_ERROR=103;
		public static final int UNKNOW=109;
	}
}
