// Stands in for AgentWeb's AgentWebDownloader: only its Extra, the download's options, which this
// stand-in leaves empty.
package com.just.agentweb.download;

public interface AgentWebDownloader {
    class Extra {
    }
}
