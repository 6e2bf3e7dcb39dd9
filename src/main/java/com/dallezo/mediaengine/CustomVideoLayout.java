/*
 * Video layout in logical coordinates: panes showing a source and participant are added, edited or
 * removed by position, and apply commits them.
 */
package com.dallezo.mediaengine;

public interface CustomVideoLayout extends MediaEngineObject {
    int getLogicalWidth();
    int getLogicalHeight();
    void addPane(DVCustomVideoLayoutVideoSource source, Participant pParticipant, int x, int y, int width, int height);
    void removePane(int x, int y);
    void editPane(int srcX, int srcY, int destX, int destY, int width, int height);
    void apply();
}
