/*
 * Assigns the operation interactor to the sync worker's interactor field, overwriting any earlier
 * value.
 */
package com.ixdafen.mybudget.service;

import com.ixdafen.di.usecase.OperationInteractor;

public final class SyncWorkerMembersInjector {
    public static void injectOperationInteractor(SyncWorker syncWorker, OperationInteractor operationInteractor) {
        syncWorker.interactor = operationInteractor;
    }
}
