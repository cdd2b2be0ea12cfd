package com.facebook.share;

/** Stand-in for the Facebook SDK's Sharer: names the result of a share. */
public interface Sharer {
    /** What a successful share brings back. */
    class Result {
        public Result() {
        }
    }
}
