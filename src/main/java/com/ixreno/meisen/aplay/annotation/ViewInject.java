/*
 * Field annotation carrying one int view id for the field it marks, kept at run time so it can be
 * read by reflection.
 */
package com.ixreno.meisen.aplay.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)  //注解会在class中存在，运行时可通过反射获取
@Target(ElementType.FIELD)  //表明这个注解应该被应用在什么地方,这里是属性字段
public @interface ViewInject {
    int value();
}
