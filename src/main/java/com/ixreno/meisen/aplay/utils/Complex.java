/*
 * Mutable complex number with double parts, used by the FFT. multiply, add and subtract each
 * return a new instance and leave both operands unchanged.
 */
package com.ixreno.meisen.aplay.utils;

public class Complex {
    public double real;
    public double imaginary;

    public Complex() {
        real = 0;//实部
        imaginary = 0;//虚部
    }

    public Complex(double r, double i) {
        this.real = r;
        this.imaginary = i;
    }

    public Complex(int r, int i) {
        // The int parts go through float before being stored as double.
        this.real = Integer.valueOf(r).floatValue();
        this.imaginary = Integer.valueOf(i).floatValue();
    }

    public Complex(double r) {
        this.real = r;
        this.imaginary = 0;
    }

    //复数相乘
    public Complex multiply(Complex b) {
        Complex temp = new Complex();
        // (a+bi)(c+di) = (ac-bd) + (ad+bc)i, so for example (1+2i)(3+4i) gives -5+10i.
        temp.real = this.real * b.real - this.imaginary * b.imaginary;
        temp.imaginary = this.real * b.imaginary + this.imaginary * b.real;
        return temp;
    }

    //复数相加
    public Complex add(Complex b) {
        Complex temp = new Complex();
        temp.real = this.real + b.real;
        temp.imaginary = this.imaginary + b.imaginary;
        return temp;
    }

    //复数相减
    public Complex subtract(Complex b) {
        Complex temp = new Complex();
        temp.real = this.real - b.real;
        temp.imaginary = this.imaginary - b.imaginary;
        return temp;
    }

    //复数的模，取整
    public int getIntValue() {
        // Rounded modulus, so 3+4i gives 5.
        return (int) Math.round(Math.sqrt(real * real + imaginary * imaginary));
    }
}
