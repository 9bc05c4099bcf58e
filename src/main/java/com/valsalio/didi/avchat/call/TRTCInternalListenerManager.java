/*
 * Keeps the registered delegates as a list of weak references guarded by the instance lock. Each
 * event method takes a snapshot of the live delegates through delegates() and then calls them in
 * registration order outside the lock, so a delegate may add or remove delegates while being
 * notified without disturbing the loop.
 */
package com.valsalio.didi.avchat.call;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fans each call event out to every registered delegate. Delegates are held weakly, so a screen
 * that goes away without removing itself is dropped.
 */
public class TRTCInternalListenerManager implements TRTCCallingDelegate {

    /**
     * Only weak references are held here, so a delegate survives only while something else keeps a
     * strong reference to it, such as a field of the screen that registered it.
     */
    private final List<WeakReference<TRTCCallingDelegate>> mWeakReferenceList = new ArrayList<>();

    public synchronized void addDelegate(TRTCCallingDelegate listener) {
        if (listener == null) return;
        // Identity check: registering the same object twice is ignored. Cleared references are
        // skipped by the check but stay in the list.
        for (WeakReference<TRTCCallingDelegate> reference : mWeakReferenceList) {
            if (reference.get() == listener) return;
        }
        mWeakReferenceList.add(new WeakReference<>(listener));
    }

    public synchronized void removeDelegate(TRTCCallingDelegate listener) {
        Iterator<WeakReference<TRTCCallingDelegate>> iterator = mWeakReferenceList.iterator();
        while (iterator.hasNext()) {
            TRTCCallingDelegate delegate = iterator.next().get();
            // Removing also prunes every entry whose referent has been collected; this is the only
            // place cleared entries leave the list.
            if (delegate == null || delegate == listener) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns a new list, so callers iterate a copy; collected delegates are skipped, not removed.
     * Example: with entries A, cleared, B it returns [A, B] and the stored list keeps three
     * entries.
     */
    private synchronized List<TRTCCallingDelegate> delegates() {
        List<TRTCCallingDelegate> delegates = new ArrayList<>();
        for (WeakReference<TRTCCallingDelegate> reference : mWeakReferenceList) {
            TRTCCallingDelegate delegate = reference.get();
            if (delegate != null) delegates.add(delegate);
        }
        return delegates;
    }

    @Override
    public void onError(int code, String msg) {
        // The event runs on the caller's thread; each fan-out method below follows this pattern,
        // and an exception thrown by one delegate stops delivery to the delegates after it.
        for (TRTCCallingDelegate delegate : delegates()) delegate.onError(code, msg);
    }

    @Override
    public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
        for (TRTCCallingDelegate delegate : delegates()) delegate.onInvited(sponsor, userIdList, isFromGroup, callType);
    }

    @Override
    public void onGroupCallInviteeListUpdate(List<String> userIdList) {
        for (TRTCCallingDelegate delegate : delegates()) delegate.onGroupCallInviteeListUpdate(userIdList);
    }

    @Override
    public void onUserEnter(String userId) {
        for (TRTCCallingDelegate delegate : delegates()) delegate.onUserEnter(userId);
    }

    @Override
    public void onUserLeave(String userId) {
        for (TRTCCallingDelegate delegate : delegates()) delegate.onUserLeave(userId);
    }

    @Override
    public void onReject(String userId) {
        for (TRTCCallingDelegate delegate : delegates()) delegate.onReject(userId);
    }

    @Override
    public void onNoResp(String userId) {
        for (TRTCCallingDelegate delegate : delegates()) delegate.onNoResp(userId);
    }

    @Override
    public void onLineBusy(String userId) {
        for (TRTCCallingDelegate delegate : delegates()) delegate.onLineBusy(userId);
    }

    @Override
    public void onCallingCancel() {
        for (TRTCCallingDelegate delegate : delegates()) delegate.onCallingCancel();
    }

    @Override
    public void onCallingTimeout() {
        for (TRTCCallingDelegate delegate : delegates()) delegate.onCallingTimeout();
    }

    @Override
    public void onCallEnd() {
        for (TRTCCallingDelegate delegate : delegates()) delegate.onCallEnd();
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
        for (TRTCCallingDelegate delegate : delegates()) delegate.onUserVideoAvailable(userId, isVideoAvailable);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {
        for (TRTCCallingDelegate delegate : delegates()) delegate.onUserAudioAvailable(userId, isVideoAvailable);
    }

    @Override
    public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
        // The same map object is handed to every delegate.
        for (TRTCCallingDelegate delegate : delegates()) delegate.onUserVoiceVolume(volumeMap);
    }

    @Override
    public void onUserBounceUI() {
        for (TRTCCallingDelegate delegate : delegates()) delegate.onUserBounceUI();
    }

    @Override
    public void onLocalAcceptSuccess() {
        for (TRTCCallingDelegate delegate : delegates()) delegate.onLocalAcceptSuccess();
    }

    @Override
    public void onAnswerByPc(boolean isReject) {
        for (TRTCCallingDelegate delegate : delegates()) delegate.onAnswerByPc(isReject);
    }

    @Override
    public void onChangeBluetoothState(int voiceType) {
        for (TRTCCallingDelegate delegate : delegates()) delegate.onChangeBluetoothState(voiceType);
    }
}
