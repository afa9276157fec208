// Stand-in for the camera library's picture transaction (the library is not served): one picture request for a camera host.
package com.c.a.a;

public class g {
    final i host;

    public g(i host) {
        this.host = host;
    }
}
