package com.facebook.share.model;

/** Stand-in for the Facebook SDK's ShareContent: what a share dialog can show. */
public abstract class ShareContent {
}
