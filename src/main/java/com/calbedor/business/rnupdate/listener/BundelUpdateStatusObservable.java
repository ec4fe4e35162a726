package com.calbedor.business.rnupdate.listener;

import android.database.Observable;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;

/**
 * 把更新过程的各个状态转发给所有注册的 IBundelUpdateStatusListener
 */
public class BundelUpdateStatusObservable extends Observable<IBundelUpdateStatusListener> implements IBundelUpdateStatusListener {

    @Override
    public void indtallBundleList() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).indtallBundleList();
            }
        }
    }

    @Override
    public void updateBundleSuccess(RNUpdateBundleEntity entity, boolean isPatch) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).updateBundleSuccess(entity, isPatch);
            }
        }
    }

    @Override
    public void unZipError(RNUpdateBundleEntity entity, int errorType, boolean isPatch) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).unZipError(entity, errorType, isPatch);
            }
        }
    }

    @Override
    public void patchMergeError(RNUpdateBundleEntity entity) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).patchMergeError(entity);
            }
        }
    }

    @Override
    public void patchLoadError(RNUpdateBundleEntity entity) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).patchLoadError(entity);
            }
        }
    }

    @Override
    public void md5Error(RNUpdateBundleEntity entity) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).md5Error(entity);
            }
        }
    }

    @Override
    public void fileLoadError(RNUpdateBundleEntity entity) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).fileLoadError(entity);
            }
        }
    }

    @Override
    public void plugInDownLoad(RNUpdateBundleEntity entity, long fileDownSize) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).plugInDownLoad(entity, fileDownSize);
            }
        }
    }

    @Override
    public void bundelInstallError(RNUpdateBundleEntity entity, boolean isPatch) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).bundelInstallError(entity, isPatch);
            }
        }
    }

    @Override
    public void unZipSuccess(RNUpdateBundleEntity entity, long unZipTime) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).unZipSuccess(entity, unZipTime);
            }
        }
    }

    @Override
    public void queueAdjustment(int size, int maxSize) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).queueAdjustment(size, maxSize);
            }
        }
    }

    @Override
    public void automaticallyCleanUp() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).automaticallyCleanUp();
            }
        }
    }
}
