// Stand-in for the Facebook Audience Network SDK (not served here): common ad interface.
package com.facebook.ads;

public interface Ad {

    void destroy();
}
