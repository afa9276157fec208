/*
 * Declares eight callbacks: one takes a b item, one takes an int code, and six take no arguments.
 */
package com.google.android.gms.ads.reward;

public interface d {

    void a(b item);

    void b_(int code);

    void e();

    void u_();

    void v_();

    void w_();

    void x_();

    void y_();
}
