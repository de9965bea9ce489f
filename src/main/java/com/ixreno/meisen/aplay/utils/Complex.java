package com.ixreno.meisen.aplay.utils;

/**
 * Complex number with public mutable fields. The arithmetic methods return new objects and leave
 * both operands unchanged.
 */
public class Complex {
    public double real;
    public double image;

    public Complex() {
        real = 0;//实部
        image = 0;//虚部
    }

    public Complex(double r, double i) {
        this.real = r;
        this.image = i;
    }

    public Complex(int r, int i) {
        this.real = Integer.valueOf(r).floatValue();
        this.image = Integer.valueOf(i).floatValue();
    }

    public Complex(double r) {
        this.real = r;
        this.image = 0;
    }

    //复数相乘
    public Complex cc(Complex b) {
        Complex temp = new Complex();
        temp.real = this.real * b.real - this.image * b.image;
        temp.image = this.real * b.image + this.image * b.real;
        return temp;
    }

    //复数相加
    public Complex sum(Complex b) {
        Complex temp = new Complex();
        temp.real = this.real + b.real;
        temp.image = this.image + b.image;
        return temp;
    }

    //复数相减
    public Complex cut(Complex b) {
        Complex temp = new Complex();
        temp.real = this.real - b.real;
        temp.image = this.image - b.image;
        return temp;
    }

    //复数的模，取整
    public int getIntValue() {
        return (int) Math.round(Math.sqrt(real * real + image * image));
    }
}
