/*
 * Holds one byte range of a download as start and stop positions.
 */
package pelbezo.wrfplayer;

class DownloadItem {
  public long dwStartPos;// 开始位置
  public long dwStopPos;// 结束位置
};
