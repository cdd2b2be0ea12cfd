/*
 * Lazily creates one DefaultHttpClient and returns that same instance on every later call;
 * synchronization keeps concurrent first calls from creating two.
 */
package com.teltenor.pay.lib.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpClientHolder {
  private static HttpClient client;

  public static synchronized HttpClient getClient() {
    if (HttpClientHolder.client == null) {
      HttpClientHolder.client = new DefaultHttpClient();
    }
    return HttpClientHolder.client;
  }
}
