/*
 * Builds FeedbackRepository objects for Dagger from four providers: an Integer value, the database
 * helper, the settings store and the feedbacks API. get() passes these to the static newInstance,
 * which resolves each one and calls the repository constructor in that order. create builds the
 * factory from the same four providers.
 */
package com.ixdafen.data.feedback;

import com.ixdafen.data.db.DatabaseHelper;
import com.ixdafen.data.network.FeedbacksApi;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FeedbacksFactory implements Factory<FeedbackRepository> {
    private final Provider<Integer> valueProvider;
    private final Provider<DatabaseHelper> dbHelperProvider;
    private final Provider<SettingsStore> configProvider;
    private final Provider<FeedbacksApi> feedbacksApiProvider;

    public FeedbacksFactory(Provider<Integer> valueProvider, Provider<DatabaseHelper> dbHelperProvider, Provider<SettingsStore> configProvider, Provider<FeedbacksApi> feedbacksApiProvider) {
        this.valueProvider = valueProvider;
        this.dbHelperProvider = dbHelperProvider;
        this.configProvider = configProvider;
        this.feedbacksApiProvider = feedbacksApiProvider;
    }

    public static FeedbackRepository newInstance(Provider<Integer> valueProvider, Provider<DatabaseHelper> dbHelperProvider, Provider<SettingsStore> configProvider, Provider<FeedbacksApi> feedbacksApiProvider) {
        // The Integer is unboxed with intValue(), so a null from valueProvider throws
        // NullPointerException before the repository is built.
        return new FeedbackRepository(valueProvider.get().intValue(), dbHelperProvider.get(), configProvider.get(), feedbacksApiProvider.get());
    }

    public static FeedbacksFactory create(Provider<Integer> valueProvider, Provider<DatabaseHelper> dbHelperProvider, Provider<SettingsStore> configProvider, Provider<FeedbacksApi> feedbacksApiProvider) {
        return new FeedbacksFactory(valueProvider, dbHelperProvider, configProvider, feedbacksApiProvider);
    }

    @Override
    public FeedbackRepository get() {
        // Every call builds a new FeedbackRepository and reads a new value from each provider.
        return newInstance(valueProvider, dbHelperProvider, configProvider, feedbacksApiProvider);
    }
}
