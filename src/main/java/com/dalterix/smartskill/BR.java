/*
 * Holds one public int constant, _all, set to zero.
 */
package com.dalterix.smartskill;

public class BR {
    public static final int _all = 0;
}
