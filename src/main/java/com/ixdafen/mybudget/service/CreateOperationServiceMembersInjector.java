/*
 * Gives the create-operation service its operation interactor by assigning it directly to the
 * service's interactor field.
 */
package com.ixdafen.mybudget.service;

import com.ixdafen.di.usecase.OperationInteractor;

public final class CreateOperationServiceMembersInjector {
    public static void injectOperationInteractor(CreateOperationService createOperationService, OperationInteractor operationInteractor) {
        createOperationService.interactor = operationInteractor;
    }
}
