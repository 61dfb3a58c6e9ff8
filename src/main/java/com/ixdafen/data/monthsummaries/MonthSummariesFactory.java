/*
 * Builds MonthSummaryRepository objects for Dagger. It keeps providers for the month-summaries
 * API, the database helper and the settings store, and get() hands them to the static newInstance.
 * newInstance resolves all three and passes them to the repository constructor in that order. The
 * static create builds the factory.
 */
package com.ixdafen.data.monthsummaries;

import com.ixdafen.data.db.DatabaseHelper;
import com.ixdafen.data.network.MonthSummariesApi;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MonthSummariesFactory implements Factory<MonthSummaryRepository> {
    private final Provider<MonthSummariesApi> monthSummariesApiProvider;
    private final Provider<DatabaseHelper> dbHelperProvider;
    private final Provider<SettingsStore> configProvider;

    public MonthSummariesFactory(Provider<MonthSummariesApi> monthSummariesApiProvider, Provider<DatabaseHelper> dbHelperProvider, Provider<SettingsStore> configProvider) {
        this.monthSummariesApiProvider = monthSummariesApiProvider;
        this.dbHelperProvider = dbHelperProvider;
        this.configProvider = configProvider;
    }

    public static MonthSummaryRepository newInstance(Provider<MonthSummariesApi> monthSummariesApiProvider, Provider<DatabaseHelper> dbHelperProvider, Provider<SettingsStore> configProvider) {
        // The providers are resolved on every call rather than once, so this factory does not
        // decide whether dependencies are shared.
        return new MonthSummaryRepository(monthSummariesApiProvider.get(), dbHelperProvider.get(), configProvider.get());
    }

    public static MonthSummariesFactory create(Provider<MonthSummariesApi> monthSummariesApiProvider, Provider<DatabaseHelper> dbHelperProvider, Provider<SettingsStore> configProvider) {
        return new MonthSummariesFactory(monthSummariesApiProvider, dbHelperProvider, configProvider);
    }

    @Override
    public MonthSummaryRepository get() {
        // Returns a separate MonthSummaryRepository per call.
        return newInstance(monthSummariesApiProvider, dbHelperProvider, configProvider);
    }
}
