/*
 * Adds progress to a download request. The constructor copies every field of the given request
 * through its getters and then adds the id, state and byte counts. One object therefore carries
 * both the command's data and the download's status.
 */
package com.evsanor.monetize.common.apkdownload.internal;

/**
 * Description :
 * 一个下载的进度，发给 DownloadNotificationService：id 为 url + path 的 md5，
 * state 2 下载中，3 已暂停，4 已完成，5 失败；其余字段同发起它的请求
 */
public class DownloadInfo extends DownloadRequest {

  private final String id;
  private final int state;
  private final long downloadedSize;
  private final long size;

  /**
   * request must not be null; its getters are read immediately and nothing keeps a reference to
   * it.
   */
  public DownloadInfo(String id, int state, long downloadedSize, long size, DownloadRequest request) {
    super(request.getDictate(), request.getTitle(), request.getUrl(), request.getPath(),
        request.getAppid(), request.getAaid(), request.getSales(), request.getProduct());
    this.id = id;
    this.state = state;
    this.downloadedSize = downloadedSize;
    this.size = size;
  }

  public String getId() {
    return id;
  }

  public int getState() {
    return state;
  }

  public long getDownloadedSize() {
    return downloadedSize;
  }

  public long getSize() {
    return size;
  }
}
