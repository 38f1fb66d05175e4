/*
 * Exposes a RepositoryObserver, with getRepository as a default alias for getRepositoryObserver.
 */
package gg.cyvavio.app.domain.base;

public interface RepositoryObserverProvider {

    RepositoryObserver getRepositoryObserver();

    default RepositoryObserver getRepository() {
        return getRepositoryObserver();
    }
}
