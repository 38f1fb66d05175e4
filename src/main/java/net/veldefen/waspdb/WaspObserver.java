package net.veldefen.waspdb;

/**
 * Told by a WaspObservable that its data changed.
 */
public interface WaspObserver {
    void onChange();
}
