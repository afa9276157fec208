/*
 * Groups seven compile-time int constants in a nested final class, with values that rise by one
 * from each constant to the next.
 */
package com.google.android.gms.ads.c;

public final class a {

    public static final class a_2 {
        public static final int s1 = 2131492911;
        public static final int s2 = 2131492912;
        public static final int s3 = 2131492913;
        public static final int s4 = 2131492914;
        public static final int s5 = 2131492915;
        public static final int s6 = 2131492916;
        public static final int s7 = 2131492917;

    }

}
