/*
 * Shows a call's statistics as text: a send column and a receive column (frame rates, resolutions,
 * call rate, limiting factor, and each medium's address, port and codec), plus audio, video, data
 * and total rows of counters such as average data, packet loss, dropped packets, skipped frames
 * and jitter buffer size. onCreateView inflates the layout once and binds every TextView into two
 * InfoViews holders and four ItemViews holders, and updateStatistics fills those holders from a
 * CallStatistics. The first snapshot is read from the StatisticsUpdateManager in onCreate and
 * drawn in onViewCreated. Later snapshots arrive through the onCallStatisticsUpdated callback; the
 * fragment hands itself to the manager in onAttach and withdraws in onDetach.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.mediaengine.statistics.CallStatistics;
import com.dallezo.androidvideocalling.logic.mediaengine.statistics.StatisticsAbstractItem;
import com.dallezo.androidvideocalling.logic.mediaengine.statistics.StatisticsInfo;
import com.dallezo.androidvideocalling.logic.mediaengine.statistics.StatisticsItem;
import com.dallezo.androidvideocalling.logic.mediaengine.statistics.StatisticsReceiveItem;
import com.dallezo.androidvideocalling.ui.manager.StatisticsUpdateManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsFragment extends BaseFragment
 implements View.OnClickListener, StatisticsUpdateManager.Callback {

    public static final Logger LOG = LoggerFactory.getLogger(StatisticsFragment.class);

    public static final String ARG_STATISTICS = "arg_statistics";

    /**
     * Snapshot read in onCreate and kept only until onViewCreated draws it; it is null after that,
     * or if the manager had none.
     */
    public CallStatistics callStatistics;

    /**
     * Holders for the send and receive columns. Both are filled by the same helper methods, which
     * differ only in which side of CallStatistics they read.
     */
    public InfoViews sendInfoViews = new InfoViews();
    public InfoViews receiveInfoViews = new InfoViews();
    /**
     * One row holder for each medium plus the total row; updateStatisticsItem fills each one.
     */
    public ItemViews audioItemViews = new ItemViews();
    public ItemViews videoItemViews = new ItemViews();
    public ItemViews dataItemViews = new ItemViews();
    public ItemViews totalItemViews = new ItemViews();

    /**
     * Source of both the initial snapshot and the later callbacks. It is created with the
     * fragment, so it already exists when onCreate and onAttach use it.
     */
    public StatisticsUpdateManager statisticsManager = new StatisticsUpdateManager();

    public StatisticsFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        LOG.trace("onCreate()");
        super.onCreate(savedInstanceState);
        // Read here but not drawn, because the views do not exist until onCreateView;
        // onViewCreated draws it.
        callStatistics = statisticsManager.getCallStatistics();
    }

    @Override
    public void onAttach(Context context){
        LOG.trace("onAttach()");
        super.onAttach(context);
        // Passes this fragment as the manager's Callback so that onCallStatisticsUpdated can be
        // invoked; detachActivity in onDetach is the matching call.
        statisticsManager.attachActivity(this);
    }

    @Override
    public void onDetach(){
        LOG.trace("onDetach()");
        // Done before super.onDetach, mirroring the attach made after super.onAttach.
        statisticsManager.detachActivity();
        super.onDetach();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.statistics_text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        LOG.trace("onCreateView()");
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        View v = inflater.inflate(R.layout.fragment_statistics, container, false);

        // Each lookup is cast to TextView and stored. An id missing from fragment_statistics
        // leaves its field null, and the later setText on that field throws NullPointerException.
        sendInfoViews.videoFrameRate = (TextView) v.findViewById(R.id.tw_sent_vid_fr_rate);
        sendInfoViews.videoRes = (TextView) v.findViewById(R.id.tw_sent_vid_res);
        sendInfoViews.limitedBy = (TextView) v.findViewById(R.id.tw_sent_limit);
        sendInfoViews.callRate = (TextView) v.findViewById(R.id.tw_sent_call_rate);
        sendInfoViews.dataFrameRate = (TextView) v.findViewById(R.id.tw_sent_data_frame_rate);
        sendInfoViews.dataRes = (TextView) v.findViewById(R.id.tw_sent_data_res);

        receiveInfoViews.videoFrameRate = (TextView) v.findViewById(R.id.tw_recv_vid_fr_rate);
        receiveInfoViews.videoRes = (TextView) v.findViewById(R.id.tw_recv_vid_res);
        receiveInfoViews.limitedBy = (TextView) v.findViewById(R.id.tw_recv_limit);
        receiveInfoViews.callRate = (TextView) v.findViewById(R.id.tw_recv_call_rate);
        receiveInfoViews.dataFrameRate = (TextView) v.findViewById(R.id.tw_recv_data_frame_rate);
        receiveInfoViews.dataRes = (TextView) v.findViewById(R.id.tw_recv_data_res);

        sendInfoViews.audioAddr = (TextView) v.findViewById(R.id.tw_sent_audio_addr);
        sendInfoViews.audioPort = (TextView) v.findViewById(R.id.tw_sent_audio_port);
        sendInfoViews.audioCodec = (TextView) v.findViewById(R.id.tw_sent_audio_codec);

        receiveInfoViews.audioAddr = (TextView) v.findViewById(R.id.tw_recv_audio_addr);
        receiveInfoViews.audioPort = (TextView) v.findViewById(R.id.tw_recv_audio_port);
        receiveInfoViews.audioCodec = (TextView) v.findViewById(R.id.tw_recv_audio_codec);

        sendInfoViews.videoAddr = (TextView) v.findViewById(R.id.tw_sent_vid_addr);
        sendInfoViews.videoPort = (TextView) v.findViewById(R.id.tw_sent_vid_port);
        sendInfoViews.videoCodec = (TextView) v.findViewById(R.id.tw_sent_vid_codec);

        receiveInfoViews.videoAddr = (TextView) v.findViewById(R.id.tw_recv_vid_addr);
        receiveInfoViews.videoPort = (TextView) v.findViewById(R.id.tw_recv_vid_port);
        receiveInfoViews.videoCodec = (TextView) v.findViewById(R.id.tw_recv_vid_codec);

        // The data channel has port and codec views but no address view, which matches
        // updateStatisticsDataInfo.
        sendInfoViews.dataPort = (TextView) v.findViewById(R.id.tw_sent_data_port);
        sendInfoViews.dataCodec = (TextView) v.findViewById(R.id.tw_sent_data_codec);

        receiveInfoViews.dataPort = (TextView) v.findViewById(R.id.tw_recv_data_port);
        receiveInfoViews.dataCodec = (TextView) v.findViewById(R.id.tw_recv_data_codec);

        // Row ids follow one pattern: a short metric code, then a suffix naming the row (audio,
        // video, data or total).
        audioItemViews.aveDataRecv = (TextView) v.findViewById(R.id.tw_item_avr_audio);
        audioItemViews.aveDataSent = (TextView) v.findViewById(R.id.tw_item_avs_audio);
        audioItemViews.receiveLossRate = (TextView) v.findViewById(R.id.tw_item_rlr_audio);
        audioItemViews.receivePacketsLost = (TextView) v.findViewById(R.id.tw_item_rpl_audio);
        audioItemViews.sendLossRate = (TextView) v.findViewById(R.id.tw_item_slr_audio);
        audioItemViews.sendPacketsLost = (TextView) v.findViewById(R.id.tw_item_spl_audio);
        audioItemViews.droppedPacketsRate = (TextView) v.findViewById(R.id.tw_item_dpr_audio);
        audioItemViews.skippedFrameRate = (TextView) v.findViewById(R.id.tw_item_sfr_audio);
        audioItemViews.jitterBufSize = (TextView) v.findViewById(R.id.tw_item_jbs_audio);

        videoItemViews.aveDataRecv = (TextView) v.findViewById(R.id.tw_item_avr_video);
        videoItemViews.aveDataSent = (TextView) v.findViewById(R.id.tw_item_avs_video);
        videoItemViews.receiveLossRate = (TextView) v.findViewById(R.id.tw_item_rlr_video);
        videoItemViews.receivePacketsLost = (TextView) v.findViewById(R.id.tw_item_rpl_video);
        videoItemViews.sendLossRate = (TextView) v.findViewById(R.id.tw_item_slr_video);
        videoItemViews.sendPacketsLost = (TextView) v.findViewById(R.id.tw_item_spl_video);
        videoItemViews.droppedPacketsRate = (TextView) v.findViewById(R.id.tw_item_dpr_video);
        videoItemViews.skippedFrameRate = (TextView) v.findViewById(R.id.tw_item_sfr_video);
        videoItemViews.jitterBufSize = (TextView) v.findViewById(R.id.tw_item_jbs_video);

        dataItemViews.aveDataRecv = (TextView) v.findViewById(R.id.tw_item_avr_data);
        dataItemViews.aveDataSent = (TextView) v.findViewById(R.id.tw_item_avs_data);
        dataItemViews.receiveLossRate = (TextView) v.findViewById(R.id.tw_item_rlr_data);
        dataItemViews.receivePacketsLost = (TextView) v.findViewById(R.id.tw_item_rpl_data);
        dataItemViews.sendLossRate = (TextView) v.findViewById(R.id.tw_item_slr_data);
        dataItemViews.sendPacketsLost = (TextView) v.findViewById(R.id.tw_item_spl_data);
        dataItemViews.droppedPacketsRate = (TextView) v.findViewById(R.id.tw_item_dpr_data);
        dataItemViews.skippedFrameRate = (TextView) v.findViewById(R.id.tw_item_sfr_data);
        dataItemViews.jitterBufSize = (TextView) v.findViewById(R.id.tw_item_jbs_data);

        totalItemViews.aveDataRecv = (TextView) v.findViewById(R.id.tw_item_avr_total);
        totalItemViews.aveDataSent = (TextView) v.findViewById(R.id.tw_item_avs_total);
        totalItemViews.receiveLossRate = (TextView) v.findViewById(R.id.tw_item_rlr_total);
        totalItemViews.receivePacketsLost = (TextView) v.findViewById(R.id.tw_item_rpl_total);
        totalItemViews.sendLossRate = (TextView) v.findViewById(R.id.tw_item_slr_total);
        totalItemViews.sendPacketsLost = (TextView) v.findViewById(R.id.tw_item_spl_total);
        totalItemViews.droppedPacketsRate = (TextView) v.findViewById(R.id.tw_item_dpr_total);
        totalItemViews.skippedFrameRate = (TextView) v.findViewById(R.id.tw_item_sfr_total);
        totalItemViews.jitterBufSize = (TextView) v.findViewById(R.id.tw_item_jbs_total);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        LOG.trace("onViewCreated()");
        super.onViewCreated(view, savedInstanceState);
        // Drawn here because updateStatistics writes into the views bound in onCreateView. The
        // field is cleared afterwards, so a recreated view does not redraw this old snapshot and
        // later redraws come from the callback.
        if(callStatistics != null){
            updateStatistics(callStatistics);
            callStatistics = null;
        }
    }

    @Override
    public void onClick(View view){
    }

    /**
     * Fills every bound view in three passes: the send column, then the receive column, then the
     * audio, video, data and total rows. Each column combines that direction's StatisticsInfo with
     * the address, port and codec of each medium's send or receive item. Nothing here checks for
     * null, so every getter in the chain must return an object and the views must already be
     * bound.
     */
    private void updateStatistics(CallStatistics statistics){
        LOG.trace("updateStatistics()");

        updateStatisticsInfo(statistics.getInfoSend(), sendInfoViews);
        updateStatisticsAudioInfo(statistics.getItemAudio().getSendItem(), sendInfoViews);
        updateStatisticsVideoInfo(statistics.getItemVideo().getSendItem(), sendInfoViews);
        updateStatisticsDataInfo(statistics.getItemData().getSendItem(), sendInfoViews);

        updateStatisticsInfo(statistics.getInfoReceive(), receiveInfoViews);
        updateStatisticsAudioInfo(statistics.getItemAudio().getReceiveItem(), receiveInfoViews);
        updateStatisticsVideoInfo(statistics.getItemVideo().getReceiveItem(), receiveInfoViews);
        updateStatisticsDataInfo(statistics.getItemData().getReceiveItem(), receiveInfoViews);

        updateStatisticsItem(statistics.getItemAudio(), audioItemViews);
        updateStatisticsItem(statistics.getItemVideo(), videoItemViews);
        updateStatisticsItem(statistics.getItemData(), dataItemViews);
        updateStatisticsItem(statistics.getItemTotal(), totalItemViews);
    }

    /**
     * Copies the six values that apply to the whole direction; each value is set exactly as its
     * getter returns it, with no further formatting here.
     */
    private void updateStatisticsInfo(StatisticsInfo statisticsInfo, InfoViews infoViews){
        infoViews.videoFrameRate.setText(statisticsInfo.getVideoFrameRateFormatted());
        infoViews.videoRes.setText(statisticsInfo.getVideoResFormatted());
        infoViews.dataFrameRate.setText(statisticsInfo.getDataFrameRateFormatted());
        infoViews.dataRes.setText(statisticsInfo.getDataResFormatted());
        infoViews.limitedBy.setText(statisticsInfo.getLimitedByFormatted());
        infoViews.callRate.setText(statisticsInfo.getCallRateFormatted());
    }

    /**
     * The audio, video and data helpers share one shape: the caller picks the send or receive item
     * and passes the matching column holder.
     */
    private void updateStatisticsAudioInfo(StatisticsAbstractItem statisticsItem, InfoViews infoViews){
        infoViews.audioAddr.setText(statisticsItem.getAddressFormatted());
        infoViews.audioPort.setText(statisticsItem.getPortFormatted());
        infoViews.audioCodec.setText(statisticsItem.getCodecFormatted());
    }

    private void updateStatisticsVideoInfo(StatisticsAbstractItem statisticsItem, InfoViews infoViews){
        infoViews.videoAddr.setText(statisticsItem.getAddressFormatted());
        infoViews.videoPort.setText(statisticsItem.getPortFormatted());
        infoViews.videoCodec.setText(statisticsItem.getCodecFormatted());
    }

    /**
     * Sets only port and codec, because InfoViews has no data address view.
     */
    private void updateStatisticsDataInfo(StatisticsAbstractItem statisticsItem, InfoViews infoViews){
        infoViews.dataPort.setText(statisticsItem.getPortFormatted());
        infoViews.dataCodec.setText(statisticsItem.getCodecFormatted());
    }

    /**
     * Splits one row across both directions. Received average, receive loss, dropped packets and
     * skipped frames come from the receive item; sent average and send loss come from the send
     * item; jitter buffer size comes from the StatisticsItem itself.
     */
    private void updateStatisticsItem(StatisticsItem statisticsItem, ItemViews itemViews){
        StatisticsAbstractItem sendItem = statisticsItem.getSendItem();
        StatisticsReceiveItem receiveItem = statisticsItem.getReceiveItem();

        itemViews.aveDataRecv.setText(receiveItem.getAveDataFormatted());
        itemViews.aveDataSent.setText(sendItem.getAveDataFormatted());
        itemViews.receiveLossRate.setText(receiveItem.getLostPacketsRateFormatted());
        itemViews.receivePacketsLost.setText(receiveItem.getLostPacketsFormatted());
        itemViews.sendLossRate.setText(sendItem.getLostPacketsRateFormatted());
        itemViews.sendPacketsLost.setText(sendItem.getLostPacketsFormatted());
        itemViews.droppedPacketsRate.setText(receiveItem.getDroppedPacketsRateFormatted());
        itemViews.skippedFrameRate.setText(receiveItem.getSkippedFramesRateFormatted());
        itemViews.jitterBufSize.setText(statisticsItem.getJitterBufSizeFormatted());
    }

    @Override
    public void onCallStatisticsUpdated(CallStatistics callStatistics){
        updateStatistics(callStatistics);
    }

    /**
     * Plain holder for one direction's column views; onCreateView assigns the fields and the
     * update helpers read them.
     */
    static class InfoViews {
        public TextView videoFrameRate;
        public TextView videoRes;
        public TextView limitedBy;
        public TextView callRate;

        public TextView dataFrameRate;
        public TextView dataRes;

        public TextView audioAddr;
        public TextView audioPort;
        public TextView audioCodec;

        public TextView videoAddr;
        public TextView videoPort;
        public TextView videoCodec;

        public TextView dataPort;
        public TextView dataCodec;

        public InfoViews() {}
    }

    /**
     * Holder for one metrics row, filled by updateStatisticsItem from a StatisticsItem's send and
     * receive items.
     */
    static class ItemViews {
        public TextView aveDataRecv;
        public TextView aveDataSent;

        public TextView receiveLossRate;
        public TextView receivePacketsLost;
        public TextView sendLossRate;
        public TextView sendPacketsLost;

        public TextView droppedPacketsRate;
        public TextView skippedFrameRate;
        public TextView jitterBufSize;

        public ItemViews() {}
    }
}
