package com.elvoria.shuju.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the VPN on/off state and tells listeners when it is set.
 */
public class StateNotifier {
    private static final StateNotifier instance = new StateNotifier();

    private final List<StateListener> listeners = new ArrayList<StateListener>();
    private volatile boolean state;

    public interface StateListener {
        void onStateChanged(boolean state);
    }

    private StateNotifier() {
    }

    public static StateNotifier getInstance() {
        return instance;
    }

    public void addListener(StateListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(StateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Sets the state and notifies every listener; a copy is iterated, so listeners may remove
     * themselves while being notified.
     */
    public void setState(boolean state) {
        this.state = state;
        List<StateListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<StateListener>(listeners);
        }
        for (StateListener listener : copy) {
            listener.onStateChanged(state);
        }
    }

    public boolean isState() {
        return state;
    }
}
