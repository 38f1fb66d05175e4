package net.veldefen.waspdb;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to register and notify observers.
 */

public class WaspObservable {
    List<WaspObserver> observers;

    /**
     * The list is created lazily, and duplicates are ignored, so each observer is notified at most
     * once per call.
     */
    public void register(WaspObserver observer) {
        if (observers == null)
            observers = new ArrayList<>();
        if (!observers.contains(observer))
            observers.add(observer);
    }

    public void unregister(WaspObserver observer) {
        if (observers == null)
            return;

        observers.remove(observer);
    }

    /**
     * If an observer throws, the exception is printed and the remaining observers are still notified.
     */
    public void notifyObservers() {
        if (observers == null)
            return;

        for (WaspObserver observer : new ArrayList<>(observers)) {
            try{
                if (observer != null) observer.onChange();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
}
