/*
 * Supplies three dependencies to the messaging service through separate static setters. The
 * operation interactor goes into interactor, the token-saving interactor into saveFcmTokenUseCase,
 * and the settings store into prefs. Each setter writes only its own field, so they may run in any
 * order.
 */
package com.ixdafen.mybudget.service;

import com.ixdafen.domain.interactor.SaveFcmTokenInteractor;
import com.ixdafen.di.usecase.OperationInteractor;
import com.ixdafen.mybudget.prefs.SettingsStore;

public final class MyFirebaseMessagingServiceMembersInjector {
    public static void injectOperationInteractor(MyFirebaseMessagingService myFirebaseMessagingService, OperationInteractor operationInteractor) {
        myFirebaseMessagingService.interactor = operationInteractor;
    }

    public static void injectSaveFcmTokenInteractor(MyFirebaseMessagingService myFirebaseMessagingService, SaveFcmTokenInteractor saveFcmTokenInteractor) {
        myFirebaseMessagingService.saveFcmTokenUseCase = saveFcmTokenInteractor;
    }

    public static void injectPreferences(MyFirebaseMessagingService myFirebaseMessagingService, SettingsStore settingsStore) {
        myFirebaseMessagingService.prefs = settingsStore;
    }
}
