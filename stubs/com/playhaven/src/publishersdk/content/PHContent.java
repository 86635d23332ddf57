/* Stand-in for the ad network's SDK, which can't be had here: it only logs what the app hands it. */
package com.playhaven.src.publishersdk.content;

public class PHContent {
}
