/*
 * Writes the token-saving interactor into the sync service's saveFcmTokenUseCase field, the same
 * field name the messaging service uses.
 */
package com.ixdafen.mybudget.service;

import com.ixdafen.domain.interactor.SaveFcmTokenInteractor;

public final class SyncFCMTokenServiceMembersInjector {
    public static void injectSaveFcmTokenInteractor(SyncFCMTokenService syncFCMTokenService, SaveFcmTokenInteractor saveFcmTokenInteractor) {
        syncFCMTokenService.saveFcmTokenUseCase = saveFcmTokenInteractor;
    }
}
