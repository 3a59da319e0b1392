// Stands in for AgentWeb's DownloadListenerAdapter: what DefaultDownloadImpl tells about a page download.
package com.just.agentweb.download;

public class DownloadListenerAdapter {
    /** True means the screen handles the download itself; false lets DefaultDownloadImpl save it. */
    public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype,
                           long contentLength, AgentWebDownloader.Extra extra) {
        return false;
    }

    public void onBindService(String url, DownloadingService downloadingService) {
    }

    public void onUnbindService(String url, DownloadingService downloadingService) {
    }

    public void onProgress(String url, long loaded, long length, long usedTime) {
    }

    /** path is the saved file, or null with the throwable when it failed. */
    public boolean onResult(String path, String url, Throwable throwable) {
        return false;
    }
}
