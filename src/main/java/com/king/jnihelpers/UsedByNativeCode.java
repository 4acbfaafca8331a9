/*
 * Marks a method or constructor that native code calls through JNI, so that it is not taken for
 * unused.
 */
package com.king.jnihelpers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface UsedByNativeCode {
}
