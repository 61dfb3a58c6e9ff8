/*
 * Stores the user interactor in the service's interactor field, the only member this injector
 * writes.
 */
package com.ixdafen.mybudget.service;

import com.ixdafen.di.repository.UserInteractor;

public final class CheckProVersionServiceMembersInjector {
    public static void injectUserInteractor(CheckProVersionService checkProVersionService, UserInteractor userInteractor) {
        checkProVersionService.interactor = userInteractor;
    }
}
