/*
 * A display name paired with a code, both set once in the constructor and never changed
 * afterwards, with no checks.
 */
package com.ixreno.meisen.aplay.bean;

/**
 * 支持的语言：显示名称和语言代码(zh/en/ru)
 */
public class MyLanguage {
    private String name;    //显示名称
    private String code;     //语言代码

    public MyLanguage(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
