/*
 * Holds seven consecutive int constants, s1 through s7, each one greater than the last, and
 * nothing else.
 */
package com.google.android.gms.ads.r;

public final class a_2 {
    public static final int s1 = 2131624032;
    public static final int s2 = 2131624033;
    public static final int s3 = 2131624034;
    public static final int s4 = 2131624035;
    public static final int s5 = 2131624036;
    public static final int s6 = 2131624037;
    public static final int s7 = 2131624038;
}
