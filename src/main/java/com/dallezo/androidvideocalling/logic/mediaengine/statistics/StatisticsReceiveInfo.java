/*
 * Receive-side info: the call setter takes the negotiated receive bitrate and fixes limitedBy to
 * "None", and the media setter takes playback frame rates and resolutions for main and
 * presentation video.
 */
package com.dallezo.androidvideocalling.logic.mediaengine.statistics;

import androidx.annotation.NonNull;

import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.CallMediaInfo;

public class StatisticsReceiveInfo extends StatisticsInfo {
	public StatisticsReceiveInfo() {
	}

	@Override
	public void setData(@NonNull Call call) {
		limitedBy = "None";
		callRate = call.getNegotiatedReceiveBitrate();
	}

	@Override
	public void setData(@NonNull CallMediaInfo callMediaInfo) {
		videoFrameRate = callMediaInfo.getVideoPlaybackAverageRate();
		// Built as "width x height", e.g. "1280 x 720".
		videoRes = callMediaInfo.getVideoPlaybackWidth() + " x " + callMediaInfo.getVideoPlaybackHeight();
		dataFrameRate = callMediaInfo.getPresentationVideoPlaybackAverageRate();
		dataRes = callMediaInfo.getPresentationVideoPlaybackWidth() + " x " + callMediaInfo.getPresentationVideoPlaybackHeight();
	}
}
