/*
 * Bundles one download command and its data as a Serializable value. Every field is final and set
 * only in the constructor, so an instance can be serialized and handed over whole. DownloadInfo
 * passes a request's fields back through this constructor to copy them.
 */
package com.evsanor.monetize.common.apkdownload.internal;

import java.io.Serializable;

/**
 * Description :
 * 发给 DownloadService 的下载指令：dictate 2 开始或继续，3 暂停，4 取消
 */
public class DownloadRequest implements Serializable {

  /**
   * Holds one of the dictate codes from the class comment; the constructor does not check the
   * value, so any int is kept.
   */
  private final int dictate;
  private final String title;
  private final String url;
  private final String path;
  private final String appid;
  private final String aaid;
  private final String sales;
  private final String product;

  public DownloadRequest(int dictate, String title, String url, String path, String appid,
      String aaid, String sales, String product) {
    this.dictate = dictate;
    this.title = title;
    this.url = url;
    this.path = path;
    this.appid = appid;
    this.aaid = aaid;
    this.sales = sales;
    this.product = product;
  }

  public int getDictate() {
    return dictate;
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  public String getPath() {
    return path;
  }

  public String getAppid() {
    return appid;
  }

  public String getAaid() {
    return aaid;
  }

  public String getSales() {
    return sales;
  }

  public String getProduct() {
    return product;
  }
}
