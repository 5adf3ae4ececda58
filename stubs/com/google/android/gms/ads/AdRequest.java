// Stand-in for Google Mobile Ads' AdRequest, which no registry here serves. It carries no
// targeting: the stand-in ads never go to the network.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
