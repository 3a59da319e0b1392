// Stands in for AgentWeb's DownloadingService: the running download, handed to onBindService.
package com.just.agentweb.download;

/**
 * Empty here; AgentWeb's lets a running download be shut down.
 */
public interface DownloadingService {
}
