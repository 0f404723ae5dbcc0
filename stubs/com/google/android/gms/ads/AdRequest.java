package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad request, which no registry reached here serves; ad services are
 * not rebuilt. It carries nothing.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
