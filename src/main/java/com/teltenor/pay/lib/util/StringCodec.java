/*
 * Decodes text in which each pair of characters stands for one byte, and whose first six
 * characters give the payload length as decimal digits.
 */
package com.teltenor.pay.lib.util;

import java.io.UnsupportedEncodingException;

public final class StringCodec {
  private static final int multi = 37;

  /**
   * 尝试进行字符串解码，解码失败时返回null
   */
  public static String decodeString(String encodedText) {
    // Null or text shorter than six characters comes back unchanged, and any parse or decode
    // failure returns null. The decoded length caps how many bytes form the result.
    if (encodedText != null && encodedText.length() >= 6) {
      String header = encodedText.substring(0, 6);
      try {
        // 拆分出长度和字符串
        byte[] headerBuf = decodeBytes(header);
        int length = Integer.parseInt(new String(headerBuf, "UTF-8"));
        byte[] decodedBytes = decodeBytes(encodedText.substring(6));
        try {
          return new String(decodedBytes, 0, length, "UTF-8");
        } catch (UnsupportedEncodingException err) {
          err.printStackTrace();
        }
      } catch (Exception err) {
      }
      return null;
    }
    return encodedText; // 返回并没有变更过的文本
  }

  private static byte[] decodeBytes(String encoded) {
    byte[] result = new byte[encoded.length() / 2];
    for (int i = 0, len = encoded.length(); i < len; i += 2) {
      String chHi = new StringBuilder(String.valueOf(encoded.charAt(i))).toString();
      String chLo = new StringBuilder(String.valueOf(encoded.charAt(i + 1))).toString();
      int iHi = "LQ8RCMUN6HVIJ5GAZ0OPWX27K34ES9%D1FTBY".indexOf(chHi);
      int iLo = "LQ8RCMUN6HVIJ5GAZ0OPWX27K34ES9%D1FTBY".indexOf(chLo);
      // Each pair indexes a 37-character alphabet as hi*37+lo, and the result is folded into
      // signed byte range: indices 3 and 5 give 116, while a sum of 200 becomes 200 - 256 = -56.
      int resInt = iHi * multi + iLo;
      result[i / 2] = (byte) ((resInt > Byte.MAX_VALUE) ? (resInt + Byte.MIN_VALUE * 2) : resInt);
    }
    return result;
  }
}
