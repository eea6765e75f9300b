// Stand-in for the Moonlight streaming core's connection listener: the one report the
// stand-in NvConnection makes.
package com.dranerio.gamesdk.moonlight.nvstream;

public interface NvConnectionListener {
    void connectionStarted();
}
