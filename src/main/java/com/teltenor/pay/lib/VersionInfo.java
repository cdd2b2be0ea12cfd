package com.teltenor.pay.lib;

public final class VersionInfo {
  public int code;

  public int version; // 插件最新版本号

  public String url; // 文件的下载地址

  public String fileSign; // 文件的签名

  public String pluginUrl; // 插件的下载地址

  public String pluginSign; // 插件的签名

  /**
   * True means the update is optional.
   */
  public boolean optional = false; // 为true时表示非强制更新

  /**
   * Bit 2 means the plugin is downloaded over HTTP rather than copied from the assets; bit 4
   * (downloaded) selects the plugin URL and sign over the file ones.
   */
  public int flags; // 状态标记

  /**
   * 根据传参快速创建一个对象
   * 
   * @param code 接口返回码
   * @param version 版本号
   * @param url 文件的下载地址
   * @param fileSign 文件的签名
   * @param pluginUrl 插件的下载地址
   */
  public VersionInfo(int code, int version, String url, String fileSign, String pluginUrl, String pluginSign, boolean optional) {
    this.code = code;
    this.version = version;
    this.url = url;
    this.fileSign = fileSign;

    this.pluginUrl = pluginUrl;
    this.pluginSign = pluginSign;

    this.optional = optional;
  }

  public final void setDownloadOverHttp(boolean downloadOverHttp) {
    if (downloadOverHttp) {
      this.flags = this.flags | 2;
    } else {
      // -3 is the mask ~2, so only the download-over-HTTP bit is cleared.
      this.flags = this.flags & -3;
    }
  }

  public final boolean isDownloaded() {
    return (this.flags & 4) == 4;
  }

  public final void setDownloaded(boolean downloaded) {
    if (downloaded) {
      this.flags = this.flags | 4;
    } else {
      // -5 is the mask ~4, so only the downloaded bit is cleared.
      this.flags = this.flags & -5;
    }
  }
}
