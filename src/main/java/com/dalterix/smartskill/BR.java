package com.dalterix.smartskill;

/**
 * Data-binding field ids; the layouts declare no variables.
 */
public class BR {
    public static final int _all = 0;
}
