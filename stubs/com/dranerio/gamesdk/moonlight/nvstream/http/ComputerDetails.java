// Stand-in for the Moonlight streaming core's ComputerDetails (the streaming host's record).
// The SDK only holds it as a field of the Serializable SteamGameBean.
package com.dranerio.gamesdk.moonlight.nvstream.http;

import java.io.Serializable;

public class ComputerDetails implements Serializable {
}
