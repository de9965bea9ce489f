/*
 * Class annotation carrying a layout resource id, kept at run time so reflection on the annotated
 * type can read it.
 */
package com.ixreno.meisen.aplay.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主要用来获取layoutId
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {
    int value();
}
