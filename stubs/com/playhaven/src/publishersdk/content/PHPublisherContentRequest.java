/* Stand-in for the ad network's SDK, which can't be had here: it only logs what the app hands it. */
package com.playhaven.src.publishersdk.content;

import com.playhaven.src.common.PHAPIRequest;

import org.json.JSONObject;

public class PHPublisherContentRequest extends PHAPIRequest {
    public enum PHDismissType {
        ContentUnitTriggered,
        CloseButtonTriggered,
        ApplicationTriggered,
    }

    public interface PHPublisherContentRequestDelegate {
        void requestFailed(PHAPIRequest request, Exception e);

        void requestSucceeded(PHAPIRequest request, JSONObject response);

        void didDismissContent(PHPublisherContentRequest request, PHDismissType type);

        void didDisplayContent(PHPublisherContentRequest request, PHContent content);

        void willDisplayContent(PHPublisherContentRequest request, PHContent content);

        void willGetContent(PHPublisherContentRequest request);
    }
}
