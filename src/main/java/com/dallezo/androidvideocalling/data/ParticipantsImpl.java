/*
 * Implements the media engine's Participants interface around a public list. Only numParticipants
 * reads that list; the other methods return null or have empty bodies.
 */
package com.dallezo.androidvideocalling.data;

import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.Participant;
import com.dallezo.mediaengine.Participants;
import com.dallezo.mediaengine.ParticipantsEventListener;

import java.util.ArrayList;

public class ParticipantsImpl implements Participants {

    /**
     * Callers fill this list directly, and numParticipants reports its size, so adding or removing
     * elements changes the count immediately.
     */
    public ArrayList<Participant> list = new ArrayList<>();

    @Override
    public int numParticipants() {
        return list.size();
    }

    @Override
    public Participant getParticipantByIndex(int i) {
        return null;
    }

    @Override
    public Participant getParticipantById(String s) {
        return null;
    }

    @Override
    public void addEventListener(ParticipantsEventListener eventListener) {

    }

    @Override
    public void removeEventListener(ParticipantsEventListener eventListener) {

    }

    @Override
    public void addSelf() {

    }

    @Override
    public void addSelfDialOut() {

    }

    @Override
    public void addParticipant(String name, String user) {

    }

    @Override
    public void addNonAVParticipant(String name, String user) {

    }

    @Override
    public void addByDualTransfer(Call call) {

    }

    @Override
    public void addByTransfer(Call call) {

    }

    @Override
    public void addDialInParticipant(String room, String password) {

    }

    @Override
    public void release() {

    }
}
