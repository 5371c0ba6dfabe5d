package com.dortevio.upen.tools;

import com.dortevio.upen.utils.MediaPlayerManager;

/**
 * The chat screen's name for the shared player.
 */
public class MediaManager extends MediaPlayerManager {
}
