package com.smartskill.common.pojo;

/** A country the mobile login offers, with the length its numbers must have. */
public class CountryCode {
    public String name;
    public String code;
    private int min;
    private int max;

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    @Override
    public String toString() {
        return code == null || code.isEmpty() ? name : name + " (" + code + ")";
    }
}
