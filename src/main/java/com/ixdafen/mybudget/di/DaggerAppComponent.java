/*
 * Builds and wires the app's object graph. A root component creates the HTTP stack, one API object
 * per domain, repositories backed by the database helper and settings store, and the analytics
 * objects, then hands them out through accessors, member-injection methods and many child
 * components. The constructor runs initialize once, and DoubleCheck wraps most root objects, so
 * each is created on its first get() and then shared for the component's lifetime. Child builders
 * are non-static inner classes that collect screen arguments such as a budget id, and build()
 * rejects any that are missing. Each child then turns those values plus the parent's cached
 * providers into a one-entry ViewModel map, which it injects into its screens as a
 * ViewModelFactory.
 */
package com.ixdafen.mybudget.di;

import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixdafen.analytics.AnalyticsTracker;
import com.ixdafen.auth.AuthRouter;
import com.ixdafen.auth.di.AuthDependencies;
import com.ixdafen.core.progress.CoreUtilsFactory;
import com.ixdafen.data.db.DatabaseHelper;
import com.ixdafen.data.di.BaseUrlFactory;
import com.ixdafen.data.di.BudgetsApiFactory;
import com.ixdafen.data.di.CallAdapterFactory;
import com.ixdafen.data.di.CategoriesApiFactory;
import com.ixdafen.data.di.ChecksApiFactory;
import com.ixdafen.data.di.FeedbacksApiFactory;
import com.ixdafen.data.di.InterceptorFactory;
import com.ixdafen.data.di.MonthSummariesApiFactory;
import com.ixdafen.data.di.NetworkModule;
import com.ixdafen.data.di.OkHttpClientFactory;
import com.ixdafen.data.di.OperationsApiFactory;
import com.ixdafen.data.di.RetrofitFactory;
import com.ixdafen.data.di.RulesApiFactory;
import com.ixdafen.data.di.UsersApiFactory;
import com.ixdafen.data.di.ViewModelFactory;
import com.ixdafen.data.network.BudgetsApi;
import com.ixdafen.data.network.CategoriesApi;
import com.ixdafen.data.network.ChecksApi;
import com.ixdafen.data.network.FeedbacksApi;
import com.ixdafen.data.network.MonthSummariesApi;
import com.ixdafen.data.network.OperationsApi;
import com.ixdafen.data.network.RulesApi;
import com.ixdafen.data.network.UsersApi;
import com.ixdafen.data.budget2.BudgetRepoFactory;
import com.ixdafen.data.budget.BudgetsFactory;
import com.ixdafen.data.categories.CategoriesFactory;
import com.ixdafen.data.checks.ChecksFactory;
import com.ixdafen.data.feedback.FeedbacksFactory;
import com.ixdafen.data.monthsummaries.MonthSummariesFactory;
import com.ixdafen.data.operations.OperationsFactory;
import com.ixdafen.data.rule.RulesFactory;
import com.ixdafen.data.user.UsersFactory;
import com.ixdafen.domain.interactor.SaveFcmTokenInteractor;
import com.ixdafen.b.a.service.BudgetInteractor;
import com.ixdafen.b.a.service.BudgetInteractorFactory;
import com.ixdafen.b.a.repository.CategoryInteractorFactory;
import com.ixdafen.b.a.quad.ChecksInteractorFactory;
import com.ixdafen.b.a.single.FeedbackInteractorFactory;
import com.ixdafen.di.usecase.OperationInteractor;
import com.ixdafen.di.usecase.OperationInteractorFactory;
import com.ixdafen.di.presenter.RuleInteractorFactory;
import com.ixdafen.b.a.pair.StatisticInteractorFactory;
import com.ixdafen.di.repository.UserInteractor;
import com.ixdafen.di.repository.UserInteractorFactory;
import com.ixdafen.mybudget.prefs.FileProvider2;
import com.ixdafen.mybudget.prefs.AccountRepository;
import com.ixdafen.mybudget.prefs.ProfileRepository;
import com.ixdafen.mybudget.prefs.CategoryRepository;
import com.ixdafen.mybudget.prefs.EventRepository;
import com.ixdafen.mybudget.prefs.DeviceRepository;
import com.ixdafen.mybudget.prefs.ItemRepository;
import com.ixdafen.mybudget.prefs.OperationRepository;
import com.ixdafen.mybudget.prefs.SettingsStore;
import com.ixdafen.mybudget.prefs.RulesRepository;
import com.ixdafen.mybudget.prefs.UserRepository;
import com.ixdafen.mybudget.MainApp;
import com.ixdafen.mybudget.MainAppInjector;
import com.ixdafen.mybudget.feature.about.AboutActivityInjector;
import com.ixdafen.mybudget.feature.about.AboutComponent;
import com.ixdafen.mybudget.feature.about.AboutFragment;
import com.ixdafen.mybudget.feature.about.AboutUseCaseFactory;
import com.ixdafen.mybudget.feature.about.AboutViewModel;
import com.ixdafen.mybudget.feature.about.AboutViewModelFactory;
import com.ixdafen.mybudget.feature.appearance.ChooseBgActivity;
import com.ixdafen.mybudget.feature.appearance.ChooseBgActivityInjector;
import com.ixdafen.mybudget.feature.budget.activity.CreateBudgetActivity;
import com.ixdafen.mybudget.feature.budget.activity.CreateBudgetActivityInjector;
import com.ixdafen.mybudget.feature.budget.activity.EditBudgetActivity;
import com.ixdafen.mybudget.feature.budget.activity.EditBudgetActivityInjector;
import com.ixdafen.mybudget.feature.budget.activity.FirstBudgetActivity;
import com.ixdafen.mybudget.feature.budget.activity.FirstBudgetActivityInjector;
import com.ixdafen.mybudget.feature.budget.activity.JoinedUserActivity;
import com.ixdafen.mybudget.feature.budget.activity.JoinedUserActivityInjector;
import com.ixdafen.mybudget.feature.budget.activity.ShareBudgetActivity;
import com.ixdafen.mybudget.feature.budget.activity.ShareBudgetActivityInjector;
import com.ixdafen.mybudget.feature.budget.activity.ShareBudgetInfoActivity;
import com.ixdafen.mybudget.feature.budget.activity.ShareBudgetInfoActivityInjector;
import com.ixdafen.mybudget.feature.budget.join.JoinBudgetActivity;
import com.ixdafen.mybudget.feature.budget.join.JoinBudgetActivityInjector;
import com.ixdafen.mybudget.feature.budget.join.JoinBudgetComponent;
import com.ixdafen.mybudget.feature.budget.join.JoinBudgetViewModel;
import com.ixdafen.mybudget.feature.budget.join.JoinBudgetViewModelFactory;
import com.ixdafen.mybudget.feature.budget.share.ShareBudgetComponent;
import com.ixdafen.mybudget.feature.budget.share.ShareBudgetFragment;
import com.ixdafen.mybudget.feature.budget.share.ShareBudgetScreenInjector;
import com.ixdafen.mybudget.feature.budget.share.ShareBudgetViewModel;
import com.ixdafen.mybudget.feature.budget.share.ShareBudgetViewModelFactory;
import com.ixdafen.mybudget.feature.budget.share.qr.ShareBudgetQRCodeActivity;
import com.ixdafen.mybudget.feature.budget.share.qr.ShareBudgetQRCodeActivityInjector;
import com.ixdafen.mybudget.feature.budget.share.qr.ShareBudgetQRCodeComponent;
import com.ixdafen.mybudget.feature.budget.share.qr.ShareQrViewModel;
import com.ixdafen.mybudget.feature.budget.share.qr.ShareQrViewModelFactory;
import com.ixdafen.mybudget.feature.budgets.BudgetsComponent;
import com.ixdafen.mybudget.feature.budgets.BudgetsFragment;
import com.ixdafen.mybudget.feature.budgets.BudgetsScreenInjector;
import com.ixdafen.mybudget.feature.categories.list.CategoriesComponent;
import com.ixdafen.mybudget.feature.categories.list.CategoriesFragment;
import com.ixdafen.mybudget.feature.categories.list.CategoriesScreenInjector;
import com.ixdafen.mybudget.feature.categories.list.CategoriesViewModel;
import com.ixdafen.mybudget.feature.categories.list.CategoriesViewModelFactory;
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainActivityInjector;
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainComponent;
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainFragment;
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainFragment2;
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainMembersInjector;
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainMembersInjectorTwo;
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainViewModel;
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainViewModelFactory;
import com.ixdafen.mybudget.feature.categories.main.CategoryListFragment;
import com.ixdafen.mybudget.feature.category.create.CreateCategoryActivity;
import com.ixdafen.mybudget.feature.category.create.CreateCategoryComponent;
import com.ixdafen.mybudget.feature.category.create.CreateCategoryMembersInjector;
import com.ixdafen.mybudget.feature.category.create.CreateCategoryViewModel;
import com.ixdafen.mybudget.feature.category.create.CreateCategoryViewModelFactory;
import com.ixdafen.mybudget.feature.category.edit.EditCategoryActivity;
import com.ixdafen.mybudget.feature.category.edit.EditCategoryComponent;
import com.ixdafen.mybudget.feature.category.edit.EditCategoryMembersInjector;
import com.ixdafen.mybudget.feature.category.edit.EditCategoryViewModel;
import com.ixdafen.mybudget.feature.category.edit.EditCategoryViewModelFactory;
import com.ixdafen.mybudget.feature.check.CheckActivity;
import com.ixdafen.mybudget.feature.check.CheckActivityMembersInjector;
import com.ixdafen.mybudget.feature.check.CheckComponent;
import com.ixdafen.mybudget.feature.check.CheckInteractorFactory;
import com.ixdafen.mybudget.feature.check.CheckViewModel;
import com.ixdafen.mybudget.feature.check.CheckViewModelFactory;
import com.ixdafen.mybudget.feature.check.credential.CredentialActivity;
import com.ixdafen.mybudget.feature.check.credential.CredentialActivityMembersInjector;
import com.ixdafen.mybudget.feature.check.credential.ActivityInjector;
import com.ixdafen.mybudget.feature.check.credential.CredentialViewModel;
import com.ixdafen.mybudget.feature.check.credential.CredentialViewModelFactory;
import com.ixdafen.mybudget.feature.checkpurchases.PurchasesActivity;
import com.ixdafen.mybudget.feature.checkpurchases.PurchasesActivityMembersInjector;
import com.ixdafen.mybudget.feature.checks.ChecksFragment;
import com.ixdafen.mybudget.feature.checks.ChecksActivityMembersInjector;
import com.ixdafen.mybudget.feature.checks.ChecksComponent;
import com.ixdafen.mybudget.feature.checks.ChecksViewModel;
import com.ixdafen.mybudget.feature.checks.ChecksViewModel_Factory;
import com.ixdafen.mybudget.feature.feedbacks.ChatActivity;
import com.ixdafen.mybudget.feature.feedbacks.ChatActivityMembersInjector;
import com.ixdafen.mybudget.feature.feedbacks.ChatComponent;
import com.ixdafen.mybudget.feature.feedbacks.ChatViewModel;
import com.ixdafen.mybudget.feature.feedbacks.ChatViewModel_Factory;
import com.ixdafen.mybudget.feature.main.MainActivity;
import com.ixdafen.mybudget.feature.main.MainActivityMembersInjector;
import com.ixdafen.mybudget.feature.main.MainRouter;
import com.ixdafen.mybudget.feature.main.MainViewModel;
import com.ixdafen.mybudget.feature.main.MainViewModel_Factory;
import com.ixdafen.mybudget.feature.operation.create.CreateOperationActivity;
import com.ixdafen.mybudget.feature.operation.create.CreateOperationActivityMembersInjector;
import com.ixdafen.mybudget.feature.operation.create.CreateOperationComponent;
import com.ixdafen.mybudget.feature.operation.create.CreateOperationViewModel;
import com.ixdafen.mybudget.feature.operation.create.CreateOperationViewModel_Factory;
import com.ixdafen.mybudget.feature.operation.edit.EditOperationActivity;
import com.ixdafen.mybudget.feature.operation.edit.EditOperationActivityMembersInjector;
import com.ixdafen.mybudget.feature.operations.all.AllOperationsComponent;
import com.ixdafen.mybudget.feature.operations.all.AllOperationsFragment;
import com.ixdafen.mybudget.feature.operations.all.AllOperationsFragmentMembersInjector;
import com.ixdafen.mybudget.feature.operations.all.AllOperationsViewModel;
import com.ixdafen.mybudget.feature.operations.all.AllOperationsViewModel_Factory;
import com.ixdafen.mybudget.feature.operations.category.CategoryOperationsActivity;
import com.ixdafen.mybudget.feature.operations.category.CategoryOperationsActivityMembersInjector;
import com.ixdafen.mybudget.feature.operations.category.CategoryOperationsComponent;
import com.ixdafen.mybudget.feature.operations.category.CategoryOperationsViewModel;
import com.ixdafen.mybudget.feature.operations.category.CategoryOperationsViewModel_Factory;
import com.ixdafen.mybudget.feature.operations.check.CheckOperationsViewModel;
import com.ixdafen.mybudget.feature.operations.check.CheckOperationsViewModelFactory;
import com.ixdafen.mybudget.feature.operations.check.OperationsActivity;
import com.ixdafen.mybudget.feature.operations.check.OperationsActivityMembersInjector;
import com.ixdafen.mybudget.feature.operations.check.OperationsComponent;
import com.ixdafen.mybudget.feature.password.ChangePasswordActivity;
import com.ixdafen.mybudget.feature.password.ChangePasswordActivityMembersInjector;
import com.ixdafen.mybudget.feature.password.ChangePasswordViewModel;
import com.ixdafen.mybudget.feature.password.ChangePasswordViewModelFactory;
import com.ixdafen.mybudget.feature.password.ChangePasswordComponent;
import com.ixdafen.mybudget.feature.report.ReportActivity;
import com.ixdafen.mybudget.feature.report.ReportActivityMembersInjector;
import com.ixdafen.mybudget.feature.report.ReportComponent;
import com.ixdafen.mybudget.feature.report.ReportViewModel;
import com.ixdafen.mybudget.feature.report.ReportViewModelFactory;
import com.ixdafen.mybudget.feature.rule.create.CreateRuleActivity;
import com.ixdafen.mybudget.feature.rule.create.CreateRuleActivityMembersInjector;
import com.ixdafen.mybudget.feature.rule.create.CreateRuleComponent;
import com.ixdafen.mybudget.feature.rule.create.CreateRuleViewModel;
import com.ixdafen.mybudget.feature.rule.create.CreateRuleViewModelFactory;
import com.ixdafen.mybudget.feature.rule.edit.EditRuleActivity;
import com.ixdafen.mybudget.feature.rule.edit.EditRuleActivityMembersInjector;
import com.ixdafen.mybudget.feature.rule.edit.EditRuleComponent;
import com.ixdafen.mybudget.feature.rule.edit.EditRuleViewModel;
import com.ixdafen.mybudget.feature.rule.edit.EditRuleViewModelFactory;
import com.ixdafen.mybudget.feature.rules.RulesFragment;
import com.ixdafen.mybudget.feature.rules.RulesFragmentMembersInjector;
import com.ixdafen.mybudget.feature.rules.RulesScreen;
import com.ixdafen.mybudget.feature.rules.RulesViewModel;
import com.ixdafen.mybudget.feature.rules.RulesViewModelFactory;
import com.ixdafen.mybudget.feature.settings.NotificationActivity;
import com.ixdafen.mybudget.feature.settings.NotificationActivityMembersInjector;
import com.ixdafen.mybudget.feature.settings.SettingsFragment;
import com.ixdafen.mybudget.feature.settings.SettingsFragmentMembersInjector;
import com.ixdafen.mybudget.feature.splash.SplashActivity;
import com.ixdafen.mybudget.feature.splash.SplashActivityMembersInjector;
import com.ixdafen.mybudget.feature.splash.SplashNavigator;
import com.ixdafen.mybudget.feature.splash.SplashViewModel;
import com.ixdafen.mybudget.feature.splash.SplashViewModelFactory;
import com.ixdafen.mybudget.feature.statistic.advanced.AdvancedStatisticFragment;
import com.ixdafen.mybudget.feature.statistic.advanced.AdvancedStatisticFragmentMembersInjector;
import com.ixdafen.mybudget.feature.statistic.advanced.AdvancedStatisticViewModel;
import com.ixdafen.mybudget.feature.statistic.advanced.AdvancedStatisticViewModelFactory;
import com.ixdafen.mybudget.feature.statistic.advanced.DetailedStatisticFragment;
import com.ixdafen.mybudget.feature.statistic.advanced.DetailedStatisticFragmentMembersInjector;
import com.ixdafen.mybudget.feature.statistic.advanced.StatisticActivity;
import com.ixdafen.mybudget.feature.statistic.advanced.StatisticActivityMembersInjector;
import com.ixdafen.mybudget.feature.statistic.chart.ChartActivity;
import com.ixdafen.mybudget.feature.statistic.chart.ChartActivityMembersInjector;
import com.ixdafen.mybudget.feature.statistic.chart.ChartComponent;
import com.ixdafen.mybudget.feature.statistic.chart.ChartFragmentMembersInjector;
import com.ixdafen.mybudget.feature.statistic.chart.ChartSecondaryFragmentMembersInjector;
import com.ixdafen.mybudget.feature.statistic.chart.ChartViewModel;
import com.ixdafen.mybudget.feature.statistic.chart.ChartViewModelFactory;
import com.ixdafen.mybudget.feature.statistic.chart.HistoryChartFragment;
import com.ixdafen.mybudget.feature.statistic.chart.IncomeDiagramFragment;
import com.ixdafen.mybudget.feature.statistic.filter.FilterActivity;
import com.ixdafen.mybudget.feature.statistic.filter.FilterActivityMembersInjector;
import com.ixdafen.mybudget.feature.statistic.filter.FilterComponent;
import com.ixdafen.mybudget.feature.statistic.filter.FilterViewModel;
import com.ixdafen.mybudget.feature.statistic.filter.FilterViewModelFactory;
import com.ixdafen.mybudget.feature.statistic.general.StatisticComponent;
import com.ixdafen.mybudget.feature.statistic.general.StatisticFragment;
import com.ixdafen.mybudget.feature.statistic.general.StatisticFragmentMembersInjector;
import com.ixdafen.mybudget.feature.statistic.general.StatisticViewModel;
import com.ixdafen.mybudget.feature.statistic.general.StatisticViewModelFactory;
import com.ixdafen.mybudget.feature.user.fingerprint.FingerPrintActivity;
import com.ixdafen.mybudget.feature.user.fingerprint.FingerPrintActivityMembersInjector;
import com.ixdafen.mybudget.feature.user.pin.activity.CodeActivity;
import com.ixdafen.mybudget.feature.user.pin.activity.CodeActivityMembersInjector;
import com.ixdafen.mybudget.feature.widget.MyWidget;
import com.ixdafen.mybudget.feature.widget.MyWidgetMembersInjector;
import com.ixdafen.mybudget.feature.widget.WidgetActivity;
import com.ixdafen.mybudget.feature.widget.WidgetActivityMembersInjector;
import com.ixdafen.mybudget.feature.splash.NavigatorFactory;
import com.ixdafen.mybudget.service.CheckProVersionService;
import com.ixdafen.mybudget.service.CheckProVersionServiceMembersInjector;
import com.ixdafen.mybudget.service.CreateOperationService;
import com.ixdafen.mybudget.service.CreateOperationServiceMembersInjector;
import com.ixdafen.mybudget.service.MyFirebaseMessagingService;
import com.ixdafen.mybudget.service.MyFirebaseMessagingServiceMembersInjector;
import com.ixdafen.mybudget.service.SyncFCMTokenService;
import com.ixdafen.mybudget.service.SyncFCMTokenServiceMembersInjector;
import com.ixdafen.mybudget.service.SyncWorker;
import com.ixdafen.mybudget.service.SyncWorkerMembersInjector;
import com.ixdafen.pro.details.component.ProDetailsDependencies;
import com.ixdafen.promo.injection.PromoDependencies;
import com.ixdafen.register.RegisterRouter;
import com.ixdafen.register.di.RegDependencies;
import com.ixdafen.restore.RestoreRouter;
import com.ixdafen.restore.di.RestoreDependencies;
import com.ixdafen.scanner.CheckScanRouter;
import com.ixdafen.scanner.injection.CheckScanDependencies;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Root component. Every field below is assigned in initialize, which the constructor calls, so the
 * fields are final in practice once build() returns. Child components read these fields through
 * DaggerAppComponent.this only inside their own initialize, which runs after the root is fully set
 * up.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Cached ProfileRepository, built by budgetsRepositoryFactory. It is the first argument of
   * BudgetInteractor and is also handed to CategoryInteractorFactory and OperationInteractor.
   */
  private Provider<ProfileRepository> budgetsRepositoryProvider;

  /**
   * Bare factory for the AccountRepository. It is read only when wrapping it into
   * budgetMembersRepositoryProvider, and it uses the same budgets API, database helper and
   * settings store as budgetsRepositoryFactory.
   */
  private BudgetRepoFactory budgetMembersRepositoryFactory;

  /**
   * Cached AccountRepository. BudgetInteractor and OperationInteractor both take it right after
   * the ProfileRepository, so the two must not be swapped in either argument list.
   */
  private Provider<AccountRepository> budgetMembersRepositoryProvider;

  /**
   * Single CategoriesApi created from the shared Retrofit instance. Its only consumer is
   * categoriesRepositoryFactory.
   */
  private Provider<CategoriesApi> categoriesApiProvider;

  private CategoriesFactory categoriesRepositoryFactory;

  /**
   * Cached CategoryRepository. Rule, category, statistic, check and operation interactors all
   * reuse it.
   */
  private Provider<CategoryRepository> categoriesRepositoryProvider;

  /**
   * Cached version code derived from the context. Only the feedback repository factory consumes
   * it.
   */
  private Provider<Integer> appVersionCodeProvider;

  private Provider<FeedbacksApi> feedbacksApiProvider;

  private FeedbacksFactory feedbacksRepositoryFactory;

  /**
   * Cached DeviceRepository produced by the feedbacks factory. FeedbackInteractorFactory and
   * OperationInteractor read it.
   */
  private Provider<DeviceRepository> feedbacksRepositoryProvider;

  /**
   * Cached FileProvider2 derived from the settings store. It is the eighth and last argument of
   * OperationInteractor and its factory.
   */
  private Provider<FileProvider2> appSettingsRepositoryProvider;

  private Provider<RulesApi> rulesApiProvider;

  /**
   * Bare rules factory. It is read only when wrapping it into rulesRepositoryProvider.
   */
  private RulesFactory rulesRepositoryFactory;

  /**
   * Cached RulesRepository. Only the three RuleInteractorFactory instances in the rule-related
   * child components use it.
   */
  private Provider<RulesRepository> rulesRepositoryProvider;

  /**
   * Not wrapped in DoubleCheck, so any caching depends on BudgetInteractorFactory itself. The
   * ShareBudget, JoinBudget, Budgets and Main child components share this one field.
   */
  private BudgetInteractorFactory budgetInteractorFactory;

  private Provider<MonthSummariesApi> monthSummariesApiProvider;

  private MonthSummariesFactory monthSummariesRepositoryFactory;

  /**
   * Cached ItemRepository built from the month-summaries API. Only the general statistic child
   * component reads it.
   */
  private Provider<ItemRepository> monthSummariesRepositoryProvider;

  /**
   * Shared by the ShareQr and Password child components. Root-level injections do not use it; they
   * call userInteractor() instead.
   */
  private UserInteractorFactory userInteractorFactory;

  /**
   * Router handed out through checkScanRouter(). It comes from the same NavigatorFactory.create()
   * call pattern as the register, auth and restore routers.
   */
  private Provider<CheckScanRouter> checkScanRouterProvider;

  /**
   * Cached OkHttp interceptor from the network module. It is the only extra input to
   * okHttpClientProvider.
   */
  private Provider<Interceptor> interceptorProvider;

  /**
   * Single OkHttpClient. Every API object reaches it through retrofitProvider.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Base URL string from the network module. Only the Retrofit factory reads it.
   */
  private Provider<String> baseUrlProvider;

  /**
   * String supplied by the app module. It is passed to RetrofitFactory alongside the base URL, so
   * two Provider<String> fields feed the same call and their order there matters.
   */
  private Provider<String> appStringProvider;

  /**
   * Despite the name, this holds a GsonConverterFactory from the network module. It is the last
   * input to RetrofitFactory.
   */
  private Provider<GsonConverterFactory> callAdapterFactoryProvider;

  /**
   * One Retrofit instance backs all eight API providers: checks, users, operations, budgets,
   * categories, feedbacks, rules and month summaries.
   */
  private Provider<Retrofit> retrofitProvider;

  private Provider<ChecksApi> checksApiProvider;

  /**
   * Application context from the app module. It is the root input for the database helper,
   * settings store, Firebase analytics and version code.
   */
  private Provider<Context> contextProvider;

  /**
   * Single DatabaseHelper. Every repository factory and both widget injections receive this one
   * instance.
   */
  private Provider<DatabaseHelper> databaseHelperProvider;

  /**
   * Cached SettingsStore, the most widely shared object here. It is used by repositories, most
   * ViewModel factories, direct field injections and the preferences() accessor.
   */
  private Provider<SettingsStore> preferencesProvider;

  private ChecksFactory checksRepositoryFactory;

  /**
   * Cached EventRepository from the checks factory. It is exposed by checksRepository() and used
   * by both check interactor factories and OperationInteractor.
   */
  private Provider<EventRepository> checksRepositoryProvider;

  private Provider<RegisterRouter> registerRouterProvider;

  private Provider<AuthRouter> authRouterProvider;

  private Provider<RestoreRouter> restoreRouterProvider;

  private Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  /**
   * Cached AnalyticsTracker built from the cached FirebaseAnalytics. It is exposed by
   * analyticsTracker() and injected into ChooseBgActivity.
   */
  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  private Provider<UsersApi> usersApiProvider;

  private UsersFactory usersRepositoryFactory;

  /**
   * Cached UserRepository, the repository with the most consumers. The user, budget, FCM-token,
   * about and check interactors and OperationInteractor all take it.
   */
  private Provider<UserRepository> usersRepositoryProvider;

  private Provider<OperationsApi> operationsApiProvider;

  private OperationsFactory operationsRepositoryFactory;

  /**
   * Cached OperationRepository. It is shared by UserInteractor, the category, check and operation
   * interactors, and the background component.
   */
  private Provider<OperationRepository> operationsRepositoryProvider;

  private Provider<BudgetsApi> budgetsApiProvider;

  /**
   * Bare budgets factory. It is read only when wrapping it into budgetsRepositoryProvider.
   */
  private BudgetsFactory budgetsRepositoryFactory;

  /**
   * Private, so Builder.build() is the only way in. By then appModule has been checked and
   * networkModule defaulted, so initialize never sees a null module.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns a fresh Builder. Each built component owns its own set of cached singletons, so two
   * builds give two independent graphs.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Puts six dependency interface classes into the map, each pointing at this same component.
   * Looking up any of those keys returns the root component. newMapBuilder(6) presizes the map for
   * exactly these six puts, and each call builds a new map; only injectMainApp calls it.
   */
  private Map<Class<? extends Object>, Object> featureDependencies() {
    return MapBuilder.<Class<? extends Object>, Object>newMapBuilder(6).put(CheckScanDependencies.class, this).put(RegDependencies.class, this)
        .put(AuthDependencies.class, this).put(RestoreDependencies.class, this)
        .put(ProDetailsDependencies.class, this).put(PromoDependencies.class, this).build();
  }

  /**
   * Builds a new SaveFcmTokenInteractor on every call, around the cached UserRepository. Both
   * SyncFCMTokenService and MyFirebaseMessagingService go through here.
   */
  private SaveFcmTokenInteractor saveFcmTokenInteractor() {
    return new SaveFcmTokenInteractor(usersRepositoryProvider.get());
  }

  /**
   * New UserInteractor per call. The UserRepository and OperationRepository inside are the shared
   * cached instances, so only the interactor object itself differs between injections.
   */
  private UserInteractor userInteractor() {
    return new UserInteractor(usersRepositoryProvider.get(), operationsRepositoryProvider.get());
  }

  /**
   * New BudgetInteractor per call. The argument order (ProfileRepository, AccountRepository,
   * UserRepository) matches the order passed to BudgetInteractorFactory.create in initialize.
   */
  private BudgetInteractor budgetInteractor() {
    return new BudgetInteractor(budgetsRepositoryProvider.get(), budgetMembersRepositoryProvider.get(), usersRepositoryProvider.get());
  }

  /**
   * Each provider is passed by reference to the factories created after it, so a field must be
   * assigned before any line that passes it. If a line moved above the assignment of a provider it
   * uses, it would capture null, because the field still holds its default. The suppression covers
   * the raw Provider casts used to wrap typed factories.
   */
  @SuppressWarnings("unchecked")
  private void initialize(Builder builder) {
    // The raw cast lets the object from NavigatorFactory.create() be stored as a
    // Provider<CheckScanRouter>. Its type is checked only when get() returns a value and that
    // value is used as a CheckScanRouter.
    this.checkScanRouterProvider = DoubleCheck.provider((Provider) NavigatorFactory.create());
    // The network chain is built bottom-up: interceptor, then client, then base URL, app string
    // and converter, then Retrofit. This order has to hold because each step takes the previous
    // providers as arguments.
    this.interceptorProvider = DoubleCheck.provider(InterceptorFactory.create(builder.networkModule));
    this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(builder.networkModule, interceptorProvider));
    this.baseUrlProvider = DoubleCheck.provider(BaseUrlFactory.create(builder.networkModule));
    this.appStringProvider = DoubleCheck.provider(AppStringFactory.create(builder.appModule));
    this.callAdapterFactoryProvider = DoubleCheck.provider(CallAdapterFactory.create(builder.networkModule));
    // Retrofit takes four providers. Because each is wrapped in DoubleCheck, the client, URL and
    // converter are resolved only when Retrofit is first requested, and then once.
    this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(builder.networkModule, okHttpClientProvider, baseUrlProvider, appStringProvider, callAdapterFactoryProvider));
    // Each API provider is built from the shared retrofitProvider and cached separately. The first
    // get() on any API is what forces Retrofit and the OkHttpClient into existence.
    this.checksApiProvider = DoubleCheck.provider(ChecksApiFactory.create(builder.networkModule, retrofitProvider));
    // The context must exist before the database helper, preferences, Firebase analytics and
    // version code lines that follow, because all of them take contextProvider.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));
    this.databaseHelperProvider = DoubleCheck.provider(DatabaseHelperFactory.create(builder.appModule, contextProvider));
    this.preferencesProvider = DoubleCheck.provider(PreferencesFactory.create(builder.appModule, contextProvider));
    // The argument order here is (api, database, preferences). The users, operations, categories
    // and rules factories below use (api, preferences, database) instead. The types differ, so a
    // mix-up fails to compile rather than passing the wrong object.
    this.checksRepositoryFactory = ChecksFactory.create(checksApiProvider, databaseHelperProvider, preferencesProvider);
    // Wrapping the factory in DoubleCheck gives one EventRepository for the whole component. The
    // bare checksRepositoryFactory field is read only on this line.
    this.checksRepositoryProvider = DoubleCheck.provider((Provider) checksRepositoryFactory);
    // The register, auth and restore routers repeat the raw-cast pattern, each with its own
    // DoubleCheck wrapper. They are handed out by registerRouter(), router() and restoreRouter().
    this.registerRouterProvider = DoubleCheck.provider((Provider) NavigatorFactory.create());
    this.authRouterProvider = DoubleCheck.provider((Provider) NavigatorFactory.create());
    this.restoreRouterProvider = DoubleCheck.provider((Provider) NavigatorFactory.create());
    // Firebase analytics needs the context, and the tracker needs the analytics instance. So these
    // two lines must stay after the context line and in this order.
    this.firebaseAnalyticsProvider = DoubleCheck.provider(FirebaseAnalyticsFactory.create(builder.appModule, contextProvider));
    this.analyticsTrackerProvider = DoubleCheck.provider(AnalyticsTrackerFactory.create(builder.appModule, firebaseAnalyticsProvider));
    this.usersApiProvider = DoubleCheck.provider(UsersApiFactory.create(builder.networkModule, retrofitProvider));
    this.usersRepositoryFactory = UsersFactory.create(usersApiProvider, preferencesProvider, databaseHelperProvider);
    // usersRepositoryProvider is assigned here, before budgetInteractorFactory and
    // userInteractorFactory pass it on further down.
    this.usersRepositoryProvider = DoubleCheck.provider((Provider) usersRepositoryFactory);
    this.operationsApiProvider = DoubleCheck.provider(OperationsApiFactory.create(builder.networkModule, retrofitProvider));
    this.operationsRepositoryFactory = OperationsFactory.create(operationsApiProvider, preferencesProvider, databaseHelperProvider);
    // operationsRepositoryProvider must be set before userInteractorFactory, which is the last
    // line and takes it.
    this.operationsRepositoryProvider = DoubleCheck.provider((Provider) operationsRepositoryFactory);
    this.budgetsApiProvider = DoubleCheck.provider(BudgetsApiFactory.create(builder.networkModule, retrofitProvider));
    // The budgets and budget-members repositories take identical inputs, the same budgets API,
    // database helper and settings store, but produce different repository types.
    this.budgetsRepositoryFactory = BudgetsFactory.create(budgetsApiProvider, databaseHelperProvider, preferencesProvider);
    this.budgetsRepositoryProvider = DoubleCheck.provider((Provider) budgetsRepositoryFactory);
    this.budgetMembersRepositoryFactory = BudgetRepoFactory.create(budgetsApiProvider, databaseHelperProvider, preferencesProvider);
    this.budgetMembersRepositoryProvider = DoubleCheck.provider((Provider) budgetMembersRepositoryFactory);
    this.categoriesApiProvider = DoubleCheck.provider(CategoriesApiFactory.create(builder.networkModule, retrofitProvider));
    this.categoriesRepositoryFactory = CategoriesFactory.create(categoriesApiProvider, preferencesProvider, databaseHelperProvider);
    this.categoriesRepositoryProvider = DoubleCheck.provider((Provider) categoriesRepositoryFactory);
    // The version code is derived from the context. It has to be assigned before the feedbacks
    // factory below, which takes it as its first argument.
    this.appVersionCodeProvider = DoubleCheck.provider(AppVersionCodeFactory.create(builder.appModule, contextProvider));
    this.feedbacksApiProvider = DoubleCheck.provider(FeedbacksApiFactory.create(builder.networkModule, retrofitProvider));
    // The feedbacks factory's order is (version code, database, preferences, api), unlike every
    // other repository factory, where the API comes first.
    this.feedbacksRepositoryFactory = FeedbacksFactory.create(appVersionCodeProvider, databaseHelperProvider, preferencesProvider, feedbacksApiProvider);
    this.feedbacksRepositoryProvider = DoubleCheck.provider((Provider) feedbacksRepositoryFactory);
    // The app-settings repository depends only on the settings store, not on the network or the
    // database.
    this.appSettingsRepositoryProvider = DoubleCheck.provider(AppSettingsRepositoryFactory.create(builder.appModule, preferencesProvider));
    this.rulesApiProvider = DoubleCheck.provider(RulesApiFactory.create(builder.networkModule, retrofitProvider));
    this.rulesRepositoryFactory = RulesFactory.create(rulesApiProvider, preferencesProvider, databaseHelperProvider);
    this.rulesRepositoryProvider = DoubleCheck.provider((Provider) rulesRepositoryFactory);
    // Placed after the budgets, budget-members and users providers, because it captures all three.
    this.budgetInteractorFactory = BudgetInteractorFactory.create(budgetsRepositoryProvider, budgetMembersRepositoryProvider, usersRepositoryProvider);
    this.monthSummariesApiProvider = DoubleCheck.provider(MonthSummariesApiFactory.create(builder.networkModule, retrofitProvider));
    // Month summaries follow the checks and budgets argument order (api, database, preferences).
    this.monthSummariesRepositoryFactory = MonthSummariesFactory.create(monthSummariesApiProvider, databaseHelperProvider, preferencesProvider);
    this.monthSummariesRepositoryProvider = DoubleCheck.provider((Provider) monthSummariesRepositoryFactory);
    // Assigned last, after the users and operations providers it captures. It needs no DoubleCheck
    // wrapper because it is only passed to child ViewModel factories.
    this.userInteractorFactory = UserInteractorFactory.create(usersRepositoryProvider, operationsRepositoryProvider);
  }

  /**
   * Hands MainApp the six-entry dependency map. Every value in that map is this component, so
   * MainApp can reach the root through any of the six interface keys.
   */
  private MainApp injectMainApp(MainApp instance) {
    MainAppInjector.inject(instance, featureDependencies());
    return instance;
  }

  /**
   * Preferences and the tracker are shared cached instances. The UserInteractor is new for each
   * ChooseBgActivity instance.
   */
  private ChooseBgActivity injectChooseBgActivity(ChooseBgActivity instance) {
    ChooseBgActivityInjector.injectPreferences(instance, preferencesProvider.get());
    ChooseBgActivityInjector.injectUserInteractor(instance, userInteractor());
    ChooseBgActivityInjector.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  /**
   * Only the BudgetInteractor is injected here, and a new one is built for each activity.
   */
  private CreateBudgetActivity injectCreateBudgetActivity(CreateBudgetActivity instance) {
    CreateBudgetActivityInjector.injectBudgetInteractor(instance, budgetInteractor());
    return instance;
  }

  /**
   * EditBudgetActivity and FirstBudgetActivity get the same pair of injections: the shared
   * settings store plus a fresh BudgetInteractor.
   */
  private EditBudgetActivity injectEditBudgetActivity(EditBudgetActivity instance) {
    EditBudgetActivityInjector.injectPreferences(instance, preferencesProvider.get());
    EditBudgetActivityInjector.injectBudgetInteractor(instance, budgetInteractor());
    return instance;
  }

  private FirstBudgetActivity injectFirstBudgetActivity(FirstBudgetActivity instance) {
    FirstBudgetActivityInjector.injectPreferences(instance, preferencesProvider.get());
    FirstBudgetActivityInjector.injectBudgetInteractor(instance, budgetInteractor());
    return instance;
  }

  /**
   * JoinedUserActivity and ShareBudgetActivity each receive one fresh interactor, a budget one and
   * a user one respectively.
   */
  private JoinedUserActivity injectJoinedUserActivity(JoinedUserActivity instance) {
    JoinedUserActivityInjector.injectBudgetInteractor(instance, budgetInteractor());
    return instance;
  }

  private ShareBudgetActivity injectShareBudgetActivity(ShareBudgetActivity instance) {
    ShareBudgetActivityInjector.injectUserInteractor(instance, userInteractor());
    return instance;
  }

  /**
   * These screens need only the shared settings store, which is the same instance every caller of
   * preferences() sees.
   */
  private ShareBudgetInfoActivity injectShareBudgetInfoActivity(ShareBudgetInfoActivity instance) {
    ShareBudgetInfoActivityInjector.injectPreferences(instance, preferencesProvider.get());
    return instance;
  }

  private NotificationActivity injectNotificationActivity(NotificationActivity instance) {
    NotificationActivityMembersInjector.injectSettings(instance, preferencesProvider.get());
    return instance;
  }

  /**
   * The settings fragment gets the shared store under the name settingsStorage, plus its own
   * UserInteractor.
   */
  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    SettingsFragmentMembersInjector.injectSettingsStorage(instance, preferencesProvider.get());
    SettingsFragmentMembersInjector.injectUserInteractor(instance, userInteractor());
    return instance;
  }

  /**
   * The fingerprint and PIN screens read only the settings store.
   */
  private FingerPrintActivity injectFingerPrintActivity(FingerPrintActivity instance) {
    FingerPrintActivityMembersInjector.injectPreferences(instance, preferencesProvider.get());
    return instance;
  }

  private CodeActivity injectCodeActivity(CodeActivity instance) {
    CodeActivityMembersInjector.injectPreferences(instance, preferencesProvider.get());
    return instance;
  }

  /**
   * The widget receives the raw DatabaseHelper and settings store instead of a repository or an
   * interactor. The same holds for WidgetActivity below.
   */
  private MyWidget injectMyWidget(MyWidget instance) {
    MyWidgetMembersInjector.injectDatabaseHelper(instance, databaseHelperProvider.get());
    MyWidgetMembersInjector.injectPreferences(instance, preferencesProvider.get());
    return instance;
  }

  private WidgetActivity injectWidgetActivity(WidgetActivity instance) {
    WidgetActivityMembersInjector.injectDatabaseHelper(instance, databaseHelperProvider.get());
    WidgetActivityMembersInjector.injectPreferences(instance, preferencesProvider.get());
    return instance;
  }

  /**
   * Fresh UserInteractor per service instance.
   */
  private CheckProVersionService injectCheckProVersionService(CheckProVersionService instance) {
    CheckProVersionServiceMembersInjector.injectUserInteractor(instance, userInteractor());
    return instance;
  }

  /**
   * Gets a new SaveFcmTokenInteractor that wraps the cached UserRepository.
   */
  private SyncFCMTokenService injectSyncFCMTokenService(SyncFCMTokenService instance) {
    SyncFCMTokenServiceMembersInjector.injectSaveFcmTokenInteractor(instance, saveFcmTokenInteractor());
    return instance;
  }

  /**
   * Each call returns a new builder. Being an inner class, the builder captures this component, so
   * the splash child shares the root's singletons.
   */
  @Override
  public SplashNavigator.NavigatorFactory splashSubcomponent() {
    return new SplashComponentBuilder();
  }

  /**
   * Join-budget builder. It takes no arguments, so build() cannot fail.
   */
  @Override
  public JoinBudgetComponent.Builder joinBudgetSubcomponent() {
    return new JoinBudgetComponentBuilder();
  }

  /**
   * Password builder, also argument-free.
   */
  @Override
  public ChangePasswordComponent.Builder passwordSubcomponent() {
    return new PasswordComponentBuilder();
  }

  /**
   * Share-budget builder. build() throws unless budgetId(int) was called first.
   */
  @Override
  public ShareBudgetComponent.Builder shareBudgetSubcomponent() {
    return new ShareBudgetComponentBuilder();
  }

  /**
   * QR-share builder. It needs budgetId(int) before build().
   */
  @Override
  public ShareBudgetQRCodeComponent.Builder shareQrSubcomponent() {
    return new ShareQrComponentBuilder();
  }

  /**
   * Returns an InjectorProvider. Its getInjector() builds a new credential child on each call.
   */
  @Override
  public ActivityInjector.InjectorProvider credentialCheckSubcomponent() {
    return new CredentialComponentBuilder();
  }

  /**
   * Returns the cached router, the same object on every call for the life of this component.
   */
  @Override
  public CheckScanRouter checkScanRouter() {
    return checkScanRouterProvider.get();
  }

  /**
   * The cached EventRepository, the same instance the check interactor factories use.
   */
  @Override
  public EventRepository checksRepository() {
    return checksRepositoryProvider.get();
  }

  /**
   * Cached register and restore routers; repeated calls return the same object.
   */
  @Override
  public RegisterRouter registerRouter() {
    return registerRouterProvider.get();
  }

  @Override
  public RestoreRouter restoreRouter() {
    return restoreRouterProvider.get();
  }

  /**
   * Exposes the shared SettingsStore that nearly every screen and child component is also given.
   */
  @Override
  public SettingsStore preferences() {
    return preferencesProvider.get();
  }

  /**
   * Backed by authRouterProvider and cached like the other routers.
   */
  @Override
  public AuthRouter router() {
    return authRouterProvider.get();
  }

  /**
   * Each inject overload below forwards to a private injectX helper that fills the target's fields
   * and returns it. The public overloads discard that return value.
   */
  @Override
  public void inject(MainApp mainApp) {
    injectMainApp(mainApp);
  }

  @Override
  public void inject(ChooseBgActivity activity) {
    injectChooseBgActivity(activity);
  }

  @Override
  public void inject(CreateBudgetActivity createBudgetActivity) {
    injectCreateBudgetActivity(createBudgetActivity);
  }

  @Override
  public void inject(EditBudgetActivity activity) {
    injectEditBudgetActivity(activity);
  }

  @Override
  public void inject(FirstBudgetActivity activity) {
    injectFirstBudgetActivity(activity);
  }

  @Override
  public void inject(JoinedUserActivity joinedUserActivity) {
    injectJoinedUserActivity(joinedUserActivity);
  }

  @Override
  public void inject(ShareBudgetActivity shareBudgetActivity) {
    injectShareBudgetActivity(shareBudgetActivity);
  }

  @Override
  public void inject(ShareBudgetInfoActivity shareBudgetInfoActivity) {
    injectShareBudgetInfoActivity(shareBudgetInfoActivity);
  }

  @Override
  public void inject(NotificationActivity notificationActivity) {
    injectNotificationActivity(notificationActivity);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    injectSettingsFragment(fragment);
  }

  @Override
  public void inject(FingerPrintActivity fingerPrint) {
    injectFingerPrintActivity(fingerPrint);
  }

  @Override
  public void inject(CodeActivity codeActivity) {
    injectCodeActivity(codeActivity);
  }

  @Override
  public void inject(MyWidget myWidget) {
    injectMyWidget(myWidget);
  }

  @Override
  public void inject(WidgetActivity activity) {
    injectWidgetActivity(activity);
  }

  @Override
  public void inject(CheckProVersionService service) {
    injectCheckProVersionService(service);
  }

  @Override
  public void inject(SyncFCMTokenService service) {
    injectSyncFCMTokenService(service);
  }

  /**
   * Cached UserRepository, the same one inside every user, budget and operation interactor.
   */
  @Override
  public UserRepository usersRepository() {
    return usersRepositoryProvider.get();
  }

  /**
   * Cached AnalyticsTracker; the first call also creates the FirebaseAnalytics instance it wraps.
   */
  @Override
  public AnalyticsTracker analyticsTracker() {
    return analyticsTrackerProvider.get();
  }

  /**
   * No builder and no arguments. A new background child is returned on each call, and it reads the
   * root's singletons directly.
   */
  @Override
  public BackgroundComponent backgroundComponent() {
    return new BackgroundComponentImpl();
  }

  /**
   * Rules builder. build() requires budgetId(int).
   */
  @Override
  public RulesScreen.Builder rulesSubcomponent() {
    return new RulesComponentBuilder();
  }

  /**
   * About builder, argument-free.
   */
  @Override
  public AboutComponent.Builder aboutSubcomponent() {
    return new AboutComponentBuilder();
  }

  /**
   * Check-operations builder. It needs both budgetId and checkId.
   */
  @Override
  public OperationsComponent.Builder operationsCheckSubcomponent() {
    return new OperationsComponentBuilder();
  }

  /**
   * Checks-list builder. It needs budgetId.
   */
  @Override
  public ChecksComponent.Builder checksSubcomponent() {
    return new ChecksComponentBuilder();
  }

  /**
   * Single-check builder. It needs checkId.
   */
  @Override
  public CheckComponent.Builder checkSubcomponent() {
    return new CheckComponentBuilder();
  }

  /**
   * Category-list builder. It needs budgetId.
   */
  @Override
  public CategoriesComponent.Builder categoriesListSubcomponent() {
    return new CategoriesComponentBuilder();
  }

  /**
   * Rule-creation builder. It needs accountId.
   */
  @Override
  public CreateRuleComponent.Builder ruleCreateSubcomponent() {
    return new CreateRuleComponentBuilder();
  }

  /**
   * Rule-editing builder. It needs both accountId and ruleId.
   */
  @Override
  public EditRuleComponent.Builder ruleEditSubcomponent() {
    return new EditRuleComponentBuilder();
  }

  /**
   * Chat builder, argument-free.
   */
  @Override
  public ChatComponent.Builder feedbacksSubcomponent() {
    return new ChatComponentBuilder();
  }

  /**
   * Category-creation builder. Its categoryId becomes the new category's parent id.
   */
  @Override
  public CreateCategoryComponent.Builder categoryCreateSubcomponent() {
    return new CreateCategoryComponentBuilder();
  }

  /**
   * Category-editing builder. It needs the id set through setCategoryId.
   */
  @Override
  public EditCategoryComponent.Builder categoryEditSubcomponent() {
    return new EditCategoryComponentBuilder();
  }

  /**
   * Operation-creation builder. It needs checkId, categoryId and checkDate.
   */
  @Override
  public CreateOperationComponent.Builder operationCreateSubcomponent() {
    return new CreateOperationComponentBuilder();
  }

  /**
   * Categories-main builder. It needs budgetId.
   */
  @Override
  public CategoriesMainComponent.CategoriesMainComponentBuilder categoriesMainSubcomponent() {
    return new CategoriesMainComponentBuilder();
  }

  /**
   * Category-operations builder. It needs budgetId, categoryId, fromMillis and toMillis, all four.
   */
  @Override
  public CategoryOperationsComponent.Builder operationsCategorySubcomponent() {
    return new CategoryOperationsComponentBuilder();
  }

  /**
   * All-operations builder. It needs budgetId.
   */
  @Override
  public AllOperationsComponent.Builder operationsAllSubcomponent() {
    return new AllOperationsComponentBuilder();
  }

  /**
   * Main-screen factory. Its create() builds a child that registers MainViewModel.
   */
  @Override
  public MainRouter.RouterFactory mainSubcomponent() {
    return new MainComponentBuilder();
  }

  /**
   * Budgets builder, argument-free. Its child registers the same MainViewModel class as the
   * main-screen child, but through its own factory instance.
   */
  @Override
  public BudgetsComponent.Builder budgetsSubcomponent() {
    return new BudgetsComponentBuilder();
  }

  /**
   * Chart builder. It needs type, fromMillis and toMillis.
   */
  @Override
  public ChartComponent.Builder statisticChartSubcomponent() {
    return new ChartComponentBuilder();
  }

  /**
   * Report builder. It needs budgetId.
   */
  @Override
  public ReportComponent.Builder reportSubcomponent() {
    return new ReportComponentBuilder();
  }

  /**
   * Filter builder. It needs budgetId.
   */
  @Override
  public FilterComponent.Builder statisticFilterSubcomponent() {
    return new FilterComponentBuilder();
  }

  /**
   * General statistics builder, typed by the imported StatisticComponent.
   */
  @Override
  public StatisticComponent.Builder statisticGeneralSubcomponent() {
    return new StatisticGeneralComponentBuilder();
  }

  /**
   * The advanced StatisticComponent shares its simple name with the imported general one, so it is
   * written fully qualified here and in its implementation.
   */
  @Override
  public com.ixdafen.mybudget.feature.statistic.advanced.StatisticComponent.Builder statisticAdvancedSubcomponent() {
    return new AdvancedStatisticComponentBuilder();
  }

  /**
   * Child for the credential screen. It has no arguments and builds a check interactor from four
   * root repositories.
   */
  private final class CredentialComponentImpl implements ActivityInjector {
    private ChecksInteractorFactory checksInteractorFactory;

    private CredentialViewModelFactory credentialViewModelFactory;

    private CredentialComponentImpl(CredentialComponentBuilder builder) {
      initialize(builder);
    }

    /**
     * One-entry immutable map from CredentialViewModel.class to its factory. The raw cast is
     * needed because the factory's generic type is not Provider<ViewModel>.
     */
    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(CredentialViewModel.class, (Provider) credentialViewModelFactory);
    }

    /**
     * ChecksInteractorFactory takes checks, operations, categories and users providers in that
     * order. Every child that builds one here uses this same order.
     */
    private void initialize(CredentialComponentBuilder builder) {
      this.checksInteractorFactory = ChecksInteractorFactory.create(DaggerAppComponent.this.checksRepositoryProvider, DaggerAppComponent.this.operationsRepositoryProvider, DaggerAppComponent.this.categoriesRepositoryProvider, DaggerAppComponent.this.usersRepositoryProvider);
      this.credentialViewModelFactory = CredentialViewModelFactory.create(checksInteractorFactory, CoreUtilsFactory.create());
    }

    /**
     * Builds a new ViewModelFactory on every call around the same single-entry map.
     */
    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    /**
     * Only the ViewModelFactory is injected. The activity gets its ViewModel through it rather
     * than from the graph directly.
     */
    private CredentialActivity injectCredentialActivity(CredentialActivity instance) {
      CredentialActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(CredentialActivity activity) {
      injectCredentialActivity(activity);
    }
  }

  /**
   * Has no fields, so getInjector() always succeeds and returns a fresh child each time.
   */
  private final class CredentialComponentBuilder implements ActivityInjector.InjectorProvider {
    @Override
    public ActivityInjector getInjector() {
      return new CredentialComponentImpl(this);
    }
  }

  /**
   * Child whose only input is the budget id. That id is fixed when the child is built.
   */
  private final class ShareQrComponentImpl implements ShareBudgetQRCodeComponent {
    private Provider<Integer> budgetIdProvider;

    private ShareQrViewModelFactory shareQrViewModelFactory;

    private ShareQrComponentImpl(ShareQrComponentBuilder builder) {
      initialize(builder);
    }

    /**
     * Maps ShareQrViewModel.class to its factory. Asking the resulting ViewModelFactory for any
     * other class finds no entry in this map.
     */
    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(ShareQrViewModel.class, (Provider) shareQrViewModelFactory);
    }

    /**
     * InstanceFactory wraps the boxed budget id, so every get() returns that same Integer. Showing
     * a different budget needs a new child.
     */
    private void initialize(ShareQrComponentBuilder builder) {
      this.budgetIdProvider = InstanceFactory.create(builder.budgetId);
      this.shareQrViewModelFactory = ShareQrViewModelFactory.create(DaggerAppComponent.this.userInteractorFactory, budgetIdProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private ShareBudgetQRCodeActivity injectShareBudgetQRCodeActivity(ShareBudgetQRCodeActivity instance) {
      ShareBudgetQRCodeActivityInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(ShareBudgetQRCodeActivity activity) {
      injectShareBudgetQRCodeActivity(activity);
    }
  }

  /**
   * Holds the id until build(). The field stays null until the setter runs, which is what build()
   * checks.
   */
  private final class ShareQrComponentBuilder implements ShareBudgetQRCodeComponent.Builder {
    private Integer budgetId;

    /**
     * Integer.valueOf never returns null, so checkNotNull here never throws. Calling the setter
     * again just replaces the stored id.
     */
    public ShareQrComponentBuilder withBudgetId(int budgetId) {
      this.budgetId = Preconditions.checkNotNull(Integer.valueOf(budgetId));
      return this;
    }

    /**
     * Example: build() without budgetId(7) throws IllegalStateException "java.lang.Integer must be
     * set". The message names the type, not the parameter.
     */
    @Override
    public ShareBudgetQRCodeComponent build() {
      if (budgetId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new ShareQrComponentImpl(this);
    }

    /**
     * Interface setter; it delegates to withBudgetId so both paths store the id the same way.
     */
    @Override
    public ShareBudgetQRCodeComponent.Builder budgetId(int budgetId) {
      return withBudgetId(budgetId);
    }
  }

  /**
   * Share-budget child. The budget id is paired with the root's budget interactor and the settings
   * store.
   */
  private final class ShareBudgetComponentImpl implements ShareBudgetComponent {
    private Provider<Integer> budgetIdProvider;

    private ShareBudgetViewModelFactory shareBudgetViewModelFactory;

    private ShareBudgetComponentImpl(ShareBudgetComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(ShareBudgetViewModel.class, (Provider) shareBudgetViewModelFactory);
    }

    /**
     * ShareBudgetViewModelFactory receives interactor, preferences and budget id, in that order.
     */
    private void initialize(ShareBudgetComponentBuilder builder) {
      this.budgetIdProvider = InstanceFactory.create(builder.budgetId);
      this.shareBudgetViewModelFactory = ShareBudgetViewModelFactory.create(DaggerAppComponent.this.budgetInteractorFactory, DaggerAppComponent.this.preferencesProvider, budgetIdProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private ShareBudgetFragment injectShareBudgetFragment(ShareBudgetFragment instance) {
      ShareBudgetScreenInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(ShareBudgetFragment fragment) {
      injectShareBudgetFragment(fragment);
    }
  }

  /**
   * Same shape as the QR builder: one Integer, checked for null in build().
   */
  private final class ShareBudgetComponentBuilder implements ShareBudgetComponent.Builder {
    private Integer budgetId;

    public ShareBudgetComponentBuilder withBudgetId(int budgetId) {
      this.budgetId = Preconditions.checkNotNull(Integer.valueOf(budgetId));
      return this;
    }

    @Override
    public ShareBudgetComponent build() {
      // Only a missing budget id can make build() fail here.
      if (budgetId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new ShareBudgetComponentImpl(this);
    }

    @Override
    public ShareBudgetComponent.Builder budgetId(int budgetId) {
      return withBudgetId(budgetId);
    }
  }

  /**
   * Password child with no arguments. Its ViewModel factory takes only the shared user interactor
   * factory.
   */
  private final class PasswordComponentImpl implements ChangePasswordComponent {
    private ChangePasswordViewModelFactory changePasswordViewModelFactory;

    private PasswordComponentImpl(PasswordComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(ChangePasswordViewModel.class, (Provider) changePasswordViewModelFactory);
    }

    /**
     * Reuses the root's userInteractorFactory rather than building a new interactor factory.
     */
    private void initialize(PasswordComponentBuilder builder) {
      this.changePasswordViewModelFactory = ChangePasswordViewModelFactory.create(DaggerAppComponent.this.userInteractorFactory);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private ChangePasswordActivity injectChangePasswordActivity(ChangePasswordActivity instance) {
      ChangePasswordActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(ChangePasswordActivity activity) {
      injectChangePasswordActivity(activity);
    }
  }

  /**
   * No required values, so build() always returns a new child.
   */
  private final class PasswordComponentBuilder implements ChangePasswordComponent.Builder {
    @Override
    public ChangePasswordComponent build() {
      return new PasswordComponentImpl(this);
    }
  }

  /**
   * Join-budget child. Its only dependency is the root budget interactor factory.
   */
  private final class JoinBudgetComponentImpl implements JoinBudgetComponent {
    private JoinBudgetViewModelFactory joinBudgetViewModelFactory;

    private JoinBudgetComponentImpl(JoinBudgetComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(JoinBudgetViewModel.class, (Provider) joinBudgetViewModelFactory);
    }

    /**
     * The same budgetInteractorFactory instance is shared with the ShareBudget, Budgets and Main
     * children.
     */
    private void initialize(JoinBudgetComponentBuilder builder) {
      this.joinBudgetViewModelFactory = JoinBudgetViewModelFactory.create(DaggerAppComponent.this.budgetInteractorFactory);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private JoinBudgetActivity injectJoinBudgetActivity(JoinBudgetActivity instance) {
      JoinBudgetActivityInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(JoinBudgetActivity activity) {
      injectJoinBudgetActivity(activity);
    }
  }

  /**
   * Argument-free builder; each build() gives a separate child with its own ViewModel factory.
   */
  private final class JoinBudgetComponentBuilder implements JoinBudgetComponent.Builder {
    @Override
    public JoinBudgetComponent build() {
      return new JoinBudgetComponentImpl(this);
    }
  }

  /**
   * Splash child. Despite the interface name, navigate(activity) only performs field injection.
   */
  private final class SplashComponentImpl implements SplashNavigator {
    private SplashViewModelFactory splashViewModelFactory;

    private SplashComponentImpl(SplashComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(SplashViewModel.class, (Provider) splashViewModelFactory);
    }

    /**
     * The splash ViewModel factory depends only on the settings store.
     */
    private void initialize(SplashComponentBuilder builder) {
      this.splashViewModelFactory = SplashViewModelFactory.create(DaggerAppComponent.this.preferencesProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private SplashActivity injectSplashActivity(SplashActivity instance) {
      SplashActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    /**
     * Injects a ViewModelFactory into the splash activity and nothing else.
     */
    @Override
    public void navigate(SplashActivity activity) {
      injectSplashActivity(activity);
    }
  }

  /**
   * createNavigator() returns a new splash child on every call.
   */
  private final class SplashComponentBuilder implements SplashNavigator.NavigatorFactory {
    @Override
    public SplashNavigator createNavigator() {
      return new SplashComponentImpl(this);
    }
  }

  /**
   * Advanced statistics child. One budget id and one ViewModel registration serve an activity and
   * two fragments.
   */
  private final class AdvancedStatisticComponentImpl implements com.ixdafen.mybudget.feature.statistic.advanced.StatisticComponent {
    private CategoryInteractorFactory categoryInteractorFactory;

    private Provider<Integer> budgetIdProvider;

    private AdvancedStatisticViewModelFactory advancedStatisticViewModelFactory;

    private AdvancedStatisticComponentImpl(AdvancedStatisticComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(AdvancedStatisticViewModel.class, (Provider) advancedStatisticViewModelFactory);
    }

    /**
     * CategoryInteractorFactory takes categories, budgets and operations providers in that order.
     * Several children below repeat this call and each gets its own factory instance.
     */
    private void initialize(AdvancedStatisticComponentBuilder builder) {
      this.categoryInteractorFactory = CategoryInteractorFactory.create(DaggerAppComponent.this.categoriesRepositoryProvider, DaggerAppComponent.this.budgetsRepositoryProvider, DaggerAppComponent.this.operationsRepositoryProvider);
      // The budget id is boxed into an InstanceFactory, so every get() yields the value given to
      // the builder.
      this.budgetIdProvider = InstanceFactory.create(builder.budgetId);
      this.advancedStatisticViewModelFactory = AdvancedStatisticViewModelFactory.create(categoryInteractorFactory, DaggerAppComponent.this.preferencesProvider, budgetIdProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    /**
     * StatisticActivity, AdvancedStatisticFragment and DetailedStatisticFragment each call
     * viewModelFactory() and so receive separate ViewModelFactory objects. All of them wrap the
     * same advancedStatisticViewModelFactory.
     */
    private StatisticActivity injectStatisticActivity(StatisticActivity instance) {
      StatisticActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    private AdvancedStatisticFragment injectAdvancedStatisticFragment(AdvancedStatisticFragment instance) {
      AdvancedStatisticFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    private DetailedStatisticFragment injectDetailedStatisticFragment(DetailedStatisticFragment instance) {
      DetailedStatisticFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(StatisticActivity activity) {
      injectStatisticActivity(activity);
    }

    @Override
    public void inject(AdvancedStatisticFragment fragment) {
      injectAdvancedStatisticFragment(fragment);
    }

    @Override
    public void inject(DetailedStatisticFragment fragment) {
      injectDetailedStatisticFragment(fragment);
    }
  }

  /**
   * Builder for the fully qualified advanced StatisticComponent. It needs budgetId.
   */
  private final class AdvancedStatisticComponentBuilder implements com.ixdafen.mybudget.feature.statistic.advanced.StatisticComponent.Builder {
    private Integer budgetId;

    public AdvancedStatisticComponentBuilder withBudgetId(int budgetId) {
      this.budgetId = Preconditions.checkNotNull(Integer.valueOf(budgetId));
      return this;
    }

    @Override
    public com.ixdafen.mybudget.feature.statistic.advanced.StatisticComponent build() {
      // A missing id throws IllegalStateException, so a child is never built with a null budget
      // id.
      if (budgetId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new AdvancedStatisticComponentImpl(this);
    }

    @Override
    public com.ixdafen.mybudget.feature.statistic.advanced.StatisticComponent.Builder budgetId(int budgetId) {
      return withBudgetId(budgetId);
    }
  }

  /**
   * General statistics child. Unlike the advanced one, it reads categories together with month
   * summaries.
   */
  private final class StatisticGeneralComponentImpl implements StatisticComponent {
    private StatisticInteractorFactory statisticInteractorFactory;

    private Provider<Integer> budgetIdProvider;

    private StatisticViewModelFactory statisticViewModelFactory;

    private StatisticGeneralComponentImpl(StatisticGeneralComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(StatisticViewModel.class, (Provider) statisticViewModelFactory);
    }

    /**
     * StatisticInteractorFactory is the only consumer of the month-summaries repository in this
     * component.
     */
    private void initialize(StatisticGeneralComponentBuilder builder) {
      this.statisticInteractorFactory = StatisticInteractorFactory.create(DaggerAppComponent.this.categoriesRepositoryProvider, DaggerAppComponent.this.monthSummariesRepositoryProvider);
      this.budgetIdProvider = InstanceFactory.create(builder.budgetId);
      this.statisticViewModelFactory = StatisticViewModelFactory.create(statisticInteractorFactory, DaggerAppComponent.this.preferencesProvider, budgetIdProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private StatisticFragment injectStatisticFragment(StatisticFragment instance) {
      StatisticFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(StatisticFragment fragment) {
      injectStatisticFragment(fragment);
    }
  }

  /**
   * Requires budgetId before build(), like the other budget-scoped builders.
   */
  private final class StatisticGeneralComponentBuilder implements StatisticComponent.Builder {
    private Integer budgetId;

    public StatisticGeneralComponentBuilder withBudgetId(int budgetId) {
      this.budgetId = Preconditions.checkNotNull(Integer.valueOf(budgetId));
      return this;
    }

    @Override
    public StatisticComponent build() {
      if (budgetId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new StatisticGeneralComponentImpl(this);
    }

    @Override
    public StatisticComponent.Builder budgetId(int budgetId) {
      return withBudgetId(budgetId);
    }
  }

  /**
   * Filter child. It has the same dependency shape as the advanced statistics child but registers
   * FilterViewModel.
   */
  private final class FilterComponentImpl implements FilterComponent {
    private CategoryInteractorFactory categoryInteractorFactory;

    private Provider<Integer> budgetIdProvider;

    private FilterViewModelFactory filterViewModelFactory;

    private FilterComponentImpl(FilterComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(FilterViewModel.class, (Provider) filterViewModelFactory);
    }

    /**
     * A separate CategoryInteractorFactory is built here; it is not shared with other children.
     */
    private void initialize(FilterComponentBuilder builder) {
      this.categoryInteractorFactory = CategoryInteractorFactory.create(DaggerAppComponent.this.categoriesRepositoryProvider, DaggerAppComponent.this.budgetsRepositoryProvider, DaggerAppComponent.this.operationsRepositoryProvider);
      this.budgetIdProvider = InstanceFactory.create(builder.budgetId);
      this.filterViewModelFactory = FilterViewModelFactory.create(categoryInteractorFactory, DaggerAppComponent.this.preferencesProvider, budgetIdProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private FilterActivity injectFilterActivity(FilterActivity instance) {
      FilterActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(FilterActivity activity) {
      injectFilterActivity(activity);
    }
  }

  /**
   * Single required budget id, checked in build().
   */
  private final class FilterComponentBuilder implements FilterComponent.Builder {
    private Integer budgetId;

    public FilterComponentBuilder withBudgetId(int budgetId) {
      this.budgetId = Preconditions.checkNotNull(Integer.valueOf(budgetId));
      return this;
    }

    @Override
    public FilterComponent build() {
      if (budgetId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new FilterComponentImpl(this);
    }

    @Override
    public FilterComponent.Builder budgetId(int budgetId) {
      return withBudgetId(budgetId);
    }
  }

  /**
   * Report child. The budget id is combined with the full operation interactor.
   */
  private final class ReportComponentImpl implements ReportComponent {
    private OperationInteractorFactory operationInteractorFactory;

    private Provider<Integer> budgetIdProvider;

    private ReportViewModelFactory reportViewModelFactory;

    private ReportComponentImpl(ReportComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(ReportViewModel.class, (Provider) reportViewModelFactory);
    }

    /**
     * The eight providers follow the order of OperationInteractor's constructor in the background
     * child: operations, categories, budget members, budgets, feedbacks, checks, users, app
     * settings.
     */
    private void initialize(ReportComponentBuilder builder) {
      this.operationInteractorFactory = OperationInteractorFactory.create(DaggerAppComponent.this.operationsRepositoryProvider, DaggerAppComponent.this.categoriesRepositoryProvider, DaggerAppComponent.this.budgetMembersRepositoryProvider, DaggerAppComponent.this.budgetsRepositoryProvider, DaggerAppComponent.this.feedbacksRepositoryProvider, DaggerAppComponent.this.checksRepositoryProvider, DaggerAppComponent.this.usersRepositoryProvider, DaggerAppComponent.this.appSettingsRepositoryProvider);
      this.budgetIdProvider = InstanceFactory.create(builder.budgetId);
      // ReportViewModelFactory takes interactor, preferences and budget id, in that order.
      this.reportViewModelFactory = ReportViewModelFactory.create(operationInteractorFactory, DaggerAppComponent.this.preferencesProvider, budgetIdProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private ReportActivity injectReportActivity(ReportActivity instance) {
      ReportActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(ReportActivity activity) {
      injectReportActivity(activity);
    }
  }

  /**
   * Needs budgetId before build().
   */
  private final class ReportComponentBuilder implements ReportComponent.Builder {
    private Integer budgetId;

    public ReportComponentBuilder withBudgetId(int budgetId) {
      this.budgetId = Preconditions.checkNotNull(Integer.valueOf(budgetId));
      return this;
    }

    @Override
    public ReportComponent build() {
      if (budgetId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new ReportComponentImpl(this);
    }

    @Override
    public ReportComponent.Builder budgetId(int budgetId) {
      return withBudgetId(budgetId);
    }
  }

  /**
   * Chart child. It is keyed by a chart type and a time range rather than by a budget id.
   */
  private final class ChartComponentImpl implements ChartComponent {
    private CategoryInteractorFactory categoryInteractorFactory;

    private Provider<Integer> typeProvider;

    private Provider<Long> fromMillisProvider;

    private Provider<Long> toMillisProvider;

    private ChartViewModelFactory chartViewModelFactory;

    private ChartComponentImpl(ChartComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(ChartViewModel.class, (Provider) chartViewModelFactory);
    }

    /**
     * Type, start and end are each wrapped as a fixed instance. Changing the range needs a new
     * child.
     */
    private void initialize(ChartComponentBuilder builder) {
      this.categoryInteractorFactory = CategoryInteractorFactory.create(DaggerAppComponent.this.categoriesRepositoryProvider, DaggerAppComponent.this.budgetsRepositoryProvider, DaggerAppComponent.this.operationsRepositoryProvider);
      this.typeProvider = InstanceFactory.create(builder.type);
      this.fromMillisProvider = InstanceFactory.create(builder.fromMillis);
      this.toMillisProvider = InstanceFactory.create(builder.toMillis);
      // fromMillisProvider and toMillisProvider are both Provider<Long>, so swapping them here
      // would compile. The order passed is type, from, to.
      this.chartViewModelFactory = ChartViewModelFactory.create(categoryInteractorFactory, DaggerAppComponent.this.preferencesProvider, typeProvider, fromMillisProvider, toMillisProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    /**
     * The activity and the two fragments are filled by three different injector classes. All three
     * get a ViewModelFactory over the same chart ViewModel registration.
     */
    private ChartActivity injectChartActivity(ChartActivity instance) {
      ChartActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    private HistoryChartFragment injectHistoryChartFragment(HistoryChartFragment instance) {
      ChartFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    private IncomeDiagramFragment injectIncomeDiagramFragment(IncomeDiagramFragment instance) {
      ChartSecondaryFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(ChartActivity activity) {
      injectChartActivity(activity);
    }

    @Override
    public void inject(HistoryChartFragment fragment) {
      injectHistoryChartFragment(fragment);
    }

    @Override
    public void inject(IncomeDiagramFragment fragment) {
      injectIncomeDiagramFragment(fragment);
    }
  }

  /**
   * Three required values. Each field stays null until its setter runs.
   */
  private final class ChartComponentBuilder implements ChartComponent.Builder {
    private Integer type;

    private Long fromMillis;

    private Long toMillis;

    public ChartComponentBuilder withType(int type) {
      this.type = Preconditions.checkNotNull(Integer.valueOf(type));
      return this;
    }

    public ChartComponentBuilder withFromMillis(long fromMillis) {
      this.fromMillis = Preconditions.checkNotNull(Long.valueOf(fromMillis));
      return this;
    }

    /**
     * Checks run in the order type, from, to. Example: with only setType(1) and setFromMillis(0)
     * called, the third check throws "java.lang.Long must be set", the same message a missing
     * fromMillis would give.
     */
    @Override
    public ChartComponent build() {
      if (type == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      if (fromMillis == null) {
        throw new IllegalStateException(Long.class.getCanonicalName() + " must be set");
      }
      if (toMillis == null) {
        throw new IllegalStateException(Long.class.getCanonicalName() + " must be set");
      }
      return new ChartComponentImpl(this);
    }

    /**
     * Like the other setters, a second call replaces the earlier value.
     */
    public ChartComponentBuilder withToMillis(long toMillis) {
      this.toMillis = Preconditions.checkNotNull(Long.valueOf(toMillis));
      return this;
    }

    /**
     * Interface setters named setType, setToMillis and setFromMillis delegate to the with-prefixed
     * methods.
     */
    @Override
    public ChartComponent.Builder setType(int type) {
      return withType(type);
    }

    @Override
    public ChartComponent.Builder setToMillis(long toMillis) {
      return withToMillis(toMillis);
    }

    @Override
    public ChartComponent.Builder setFromMillis(long fromMillis) {
      return withFromMillis(fromMillis);
    }
  }

  /**
   * Budgets child. It registers MainViewModel, not a budgets-specific ViewModel.
   */
  private final class BudgetsComponentImpl implements BudgetsComponent {
    private MainViewModel_Factory mainViewModelFactory;

    private BudgetsComponentImpl(BudgetsComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(MainViewModel.class, (Provider) mainViewModelFactory);
    }

    /**
     * Uses the root budget interactor factory and the settings store.
     */
    private void initialize(BudgetsComponentBuilder builder) {
      this.mainViewModelFactory = MainViewModel_Factory.create(DaggerAppComponent.this.budgetInteractorFactory, DaggerAppComponent.this.preferencesProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private BudgetsFragment injectBudgetsFragment(BudgetsFragment instance) {
      BudgetsScreenInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(BudgetsFragment fragment) {
      injectBudgetsFragment(fragment);
    }
  }

  /**
   * Argument-free builder.
   */
  private final class BudgetsComponentBuilder implements BudgetsComponent.Builder {
    @Override
    public BudgetsComponent build() {
      return new BudgetsComponentImpl(this);
    }
  }

  /**
   * Main-screen child. route(activity) performs the field injection, and its MainViewModel
   * registration duplicates the one in the budgets child.
   */
  private final class MainComponentImpl implements MainRouter {
    private MainViewModel_Factory mainViewModelFactory;

    private MainComponentImpl(MainComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(MainViewModel.class, (Provider) mainViewModelFactory);
    }

    /**
     * A separate MainViewModel_Factory from the budgets child, built over the same root providers.
     */
    private void initialize(MainComponentBuilder builder) {
      this.mainViewModelFactory = MainViewModel_Factory.create(DaggerAppComponent.this.budgetInteractorFactory, DaggerAppComponent.this.preferencesProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    /**
     * Injects the ViewModelFactory into MainActivity and nothing else.
     */
    @Override
    public void route(MainActivity activity) {
      injectMainActivity(activity);
    }
  }

  /**
   * create() builds a new child on each call.
   */
  private final class MainComponentBuilder implements MainRouter.RouterFactory {
    @Override
    public MainRouter create() {
      return new MainComponentImpl(this);
    }
  }

  /**
   * All-operations child scoped to one budget.
   */
  private final class AllOperationsComponentImpl implements AllOperationsComponent {
    private OperationInteractorFactory operationInteractorFactory;

    private Provider<Integer> budgetIdProvider;

    private AllOperationsViewModel_Factory allOperationsViewModelFactory;

    private AllOperationsComponentImpl(AllOperationsComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(AllOperationsViewModel.class, (Provider) allOperationsViewModelFactory);
    }

    /**
     * The same eight-provider OperationInteractorFactory as the report child, but a separate
     * instance.
     */
    private void initialize(AllOperationsComponentBuilder builder) {
      this.operationInteractorFactory = OperationInteractorFactory.create(DaggerAppComponent.this.operationsRepositoryProvider, DaggerAppComponent.this.categoriesRepositoryProvider, DaggerAppComponent.this.budgetMembersRepositoryProvider, DaggerAppComponent.this.budgetsRepositoryProvider, DaggerAppComponent.this.feedbacksRepositoryProvider, DaggerAppComponent.this.checksRepositoryProvider, DaggerAppComponent.this.usersRepositoryProvider, DaggerAppComponent.this.appSettingsRepositoryProvider);
      this.budgetIdProvider = InstanceFactory.create(builder.budgetId);
      // Here the budget id comes before preferences. The report, filter and statistics children
      // pass preferences first, so each factory's own order has to be followed.
      this.allOperationsViewModelFactory = AllOperationsViewModel_Factory.create(operationInteractorFactory, budgetIdProvider, DaggerAppComponent.this.preferencesProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private AllOperationsFragment injectAllOperationsFragment(AllOperationsFragment instance) {
      AllOperationsFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(AllOperationsFragment fragment) {
      injectAllOperationsFragment(fragment);
    }
  }

  /**
   * Requires budgetId before build().
   */
  private final class AllOperationsComponentBuilder implements AllOperationsComponent.Builder {
    private Integer budgetId;

    public AllOperationsComponentBuilder withBudgetId(int budgetId) {
      this.budgetId = Preconditions.checkNotNull(Integer.valueOf(budgetId));
      return this;
    }

    @Override
    public AllOperationsComponent build() {
      if (budgetId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new AllOperationsComponentImpl(this);
    }

    @Override
    public AllOperationsComponent.Builder budgetId(int budgetId) {
      return withBudgetId(budgetId);
    }
  }

  /**
   * Category-operations child: a category within a budget over a time range.
   */
  private final class CategoryOperationsComponentImpl implements CategoryOperationsComponent {
    private OperationInteractorFactory operationInteractorFactory;

    private Provider<Integer> categoryIdProvider;

    private Provider<Integer> budgetIdProvider;

    private Provider<Long> fromMillisProvider;

    private Provider<Long> toMillisProvider;

    private CategoryOperationsViewModel_Factory categoryOperationsViewModelFactory;

    private CategoryOperationsComponentImpl(CategoryOperationsComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(CategoryOperationsViewModel.class, (Provider) categoryOperationsViewModelFactory);
    }

    /**
     * Four boxed values are wrapped as fixed providers. Two are Integer and two are Long.
     */
    private void initialize(CategoryOperationsComponentBuilder builder) {
      this.operationInteractorFactory = OperationInteractorFactory.create(DaggerAppComponent.this.operationsRepositoryProvider, DaggerAppComponent.this.categoriesRepositoryProvider, DaggerAppComponent.this.budgetMembersRepositoryProvider, DaggerAppComponent.this.budgetsRepositoryProvider, DaggerAppComponent.this.feedbacksRepositoryProvider, DaggerAppComponent.this.checksRepositoryProvider, DaggerAppComponent.this.usersRepositoryProvider, DaggerAppComponent.this.appSettingsRepositoryProvider);
      this.categoryIdProvider = InstanceFactory.create(builder.categoryId);
      this.budgetIdProvider = InstanceFactory.create(builder.budgetId);
      this.fromMillisProvider = InstanceFactory.create(builder.fromMillis);
      this.toMillisProvider = InstanceFactory.create(builder.toMillis);
      // The order is category id, budget id, from, to, then preferences. Swapping either
      // same-typed pair would compile and pass wrong values.
      this.categoryOperationsViewModelFactory = CategoryOperationsViewModel_Factory.create(operationInteractorFactory, categoryIdProvider, budgetIdProvider, fromMillisProvider, toMillisProvider, DaggerAppComponent.this.preferencesProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private CategoryOperationsActivity injectCategoryOperationsActivity(CategoryOperationsActivity instance) {
      CategoryOperationsActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(CategoryOperationsActivity activity) {
      injectCategoryOperationsActivity(activity);
    }
  }

  /**
   * Four required values, each checked in build().
   */
  private final class CategoryOperationsComponentBuilder implements CategoryOperationsComponent.Builder {
    private Integer budgetId;

    private Integer categoryId;

    private Long fromMillis;

    private Long toMillis;

    public CategoryOperationsComponentBuilder withBudgetId(int budgetId) {
      this.budgetId = Preconditions.checkNotNull(Integer.valueOf(budgetId));
      return this;
    }

    public CategoryOperationsComponentBuilder withFromMillis(long fromMillis) {
      this.fromMillis = Preconditions.checkNotNull(Long.valueOf(fromMillis));
      return this;
    }

    /**
     * Checks run budget, category, from, to. Example: setting budgetId(3), fromMillis and toMillis
     * but not categoryId throws "java.lang.Integer must be set" from the second check, with the
     * same message as a missing budget id.
     */
    @Override
    public CategoryOperationsComponent build() {
      if (budgetId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      if (categoryId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      if (fromMillis == null) {
        throw new IllegalStateException(Long.class.getCanonicalName() + " must be set");
      }
      if (toMillis == null) {
        throw new IllegalStateException(Long.class.getCanonicalName() + " must be set");
      }
      return new CategoryOperationsComponentImpl(this);
    }

    public CategoryOperationsComponentBuilder withCategoryId(int categoryId) {
      this.categoryId = Preconditions.checkNotNull(Integer.valueOf(categoryId));
      return this;
    }

    public CategoryOperationsComponentBuilder withToMillis(long toMillis) {
      this.toMillis = Preconditions.checkNotNull(Long.valueOf(toMillis));
      return this;
    }

    /**
     * The four interface setters delegate to the with-prefixed methods. The order they are called
     * in does not matter.
     */
    @Override
    public CategoryOperationsComponent.Builder categoryId(int categoryId) {
      return withCategoryId(categoryId);
    }

    @Override
    public CategoryOperationsComponent.Builder toMillis(long toMillis) {
      return withToMillis(toMillis);
    }

    @Override
    public CategoryOperationsComponent.Builder budgetId(int budgetId) {
      return withBudgetId(budgetId);
    }

    @Override
    public CategoryOperationsComponent.Builder fromMillis(long fromMillis) {
      return withFromMillis(fromMillis);
    }
  }

  /**
   * Categories-main child. One budget id serves three fragment types.
   */
  private final class CategoriesMainComponentImpl implements CategoriesMainComponent {
    private CategoryInteractorFactory categoryInteractorFactory;

    private Provider<Integer> budgetIdProvider;

    private CategoriesMainViewModelFactory categoriesMainViewModelFactory;

    private CategoriesMainComponentImpl(DaggerAppComponent.CategoriesMainComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(CategoriesMainViewModel.class, (Provider) categoriesMainViewModelFactory);
    }

    /**
     * The explicit DaggerAppComponent qualifier on the builder type matches the one in the
     * constructor.
     */
    private void initialize(DaggerAppComponent.CategoriesMainComponentBuilder builder) {
      this.categoryInteractorFactory = CategoryInteractorFactory.create(DaggerAppComponent.this.categoriesRepositoryProvider, DaggerAppComponent.this.budgetsRepositoryProvider, DaggerAppComponent.this.operationsRepositoryProvider);
      this.budgetIdProvider = InstanceFactory.create(builder.budgetId);
      this.categoriesMainViewModelFactory = CategoriesMainViewModelFactory.create(categoryInteractorFactory, DaggerAppComponent.this.preferencesProvider, budgetIdProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    /**
     * CategoriesMainFragment and CategoryListFragment each receive only a ViewModelFactory,
     * through two different injector classes.
     */
    private CategoriesMainFragment injectCategoriesMainFragment(CategoriesMainFragment instance) {
      CategoriesMainMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    private CategoryListFragment injectCategoryListFragment(CategoryListFragment instance) {
      CategoriesMainMembersInjectorTwo.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    /**
     * CategoriesMainFragment2 also gets the shared settings store, injected before the
     * ViewModelFactory.
     */
    private CategoriesMainFragment2 injectCategoriesMainFragment2(CategoriesMainFragment2 instance) {
      CategoriesMainActivityInjector.injectPreferences(instance, DaggerAppComponent.this.preferencesProvider.get());
      CategoriesMainActivityInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(CategoriesMainFragment fragment) {
      injectCategoriesMainFragment(fragment);
    }

    @Override
    public void inject(CategoryListFragment fragment) {
      injectCategoryListFragment(fragment);
    }

    @Override
    public void inject(CategoriesMainFragment2 fragment) {
      injectCategoriesMainFragment2(fragment);
    }
  }

  /**
   * Requires budgetId before build().
   */
  private final class CategoriesMainComponentBuilder implements CategoriesMainComponent.CategoriesMainComponentBuilder {
    private Integer budgetId;

    public CategoriesMainComponentBuilder withBudgetId(int budgetId) {
      this.budgetId = Preconditions.checkNotNull(Integer.valueOf(budgetId));
      return this;
    }

    @Override
    public CategoriesMainComponent build() {
      if (budgetId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new CategoriesMainComponentImpl(this);
    }

    @Override
    public CategoriesMainComponent.CategoriesMainComponentBuilder budgetId(int budgetId) {
      return withBudgetId(budgetId);
    }
  }

  /**
   * Operation-creation child. The budgetId field and budgetIdProvider carry the value set through
   * checkId.
   */
  private final class CreateOperationComponentImpl implements CreateOperationComponent {
    private OperationInteractorFactory operationInteractorFactory;

    private Provider<Integer> budgetIdProvider;

    private Provider<Integer> categoryIdProvider;

    private Provider<Long> checkDateProvider;

    private CreateOperationViewModel_Factory createOperationViewModelFactory;

    private CreateOperationComponentImpl(CreateOperationComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(CreateOperationViewModel.class, (Provider) createOperationViewModelFactory);
    }

    /**
     * Three fixed-value providers plus a separate OperationInteractorFactory over the eight root
     * providers.
     */
    private void initialize(CreateOperationComponentBuilder builder) {
      this.operationInteractorFactory = OperationInteractorFactory.create(DaggerAppComponent.this.operationsRepositoryProvider, DaggerAppComponent.this.categoriesRepositoryProvider, DaggerAppComponent.this.budgetMembersRepositoryProvider, DaggerAppComponent.this.budgetsRepositoryProvider, DaggerAppComponent.this.feedbacksRepositoryProvider, DaggerAppComponent.this.checksRepositoryProvider, DaggerAppComponent.this.usersRepositoryProvider, DaggerAppComponent.this.appSettingsRepositoryProvider);
      this.budgetIdProvider = InstanceFactory.create(builder.budgetId);
      this.categoryIdProvider = InstanceFactory.create(builder.categoryId);
      this.checkDateProvider = InstanceFactory.create(builder.checkDate);
      // budgetIdProvider (it holds the check id) and categoryIdProvider have the same type, so a
      // swap here compiles and passes the wrong id. Keep the order that
      // CreateOperationViewModel_Factory.create expects: interactor, category id, check id, check date.
      this.createOperationViewModelFactory = CreateOperationViewModel_Factory.create(operationInteractorFactory, categoryIdProvider, budgetIdProvider, checkDateProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    /**
     * The ViewModelFactory is injected first, then the shared settings store.
     */
    private CreateOperationActivity injectCreateOperationActivity(CreateOperationActivity instance) {
      CreateOperationActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      CreateOperationActivityMembersInjector.injectPreferences(instance, DaggerAppComponent.this.preferencesProvider.get());
      return instance;
    }

    @Override
    public void inject(CreateOperationActivity activity) {
      injectCreateOperationActivity(activity);
    }
  }

  /**
   * Three required values. budgetId is filled through checkId(int), since no budgetId setter is
   * listed on this builder.
   */
  private final class CreateOperationComponentBuilder implements CreateOperationComponent.Builder {
    private Integer budgetId;

    private Integer categoryId;

    private Long checkDate;

    public CreateOperationComponentBuilder withBudgetId(int budgetId) {
      this.budgetId = Preconditions.checkNotNull(Integer.valueOf(budgetId));
      return this;
    }

    public CreateOperationComponentBuilder withCheckDate(long checkDate) {
      this.checkDate = Preconditions.checkNotNull(Long.valueOf(checkDate));
      return this;
    }

    /**
     * Checks run budgetId (the check id), categoryId, checkDate. A missing check id produces the
     * Integer message.
     */
    @Override
    public CreateOperationComponent build() {
      if (budgetId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      if (categoryId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      if (checkDate == null) {
        throw new IllegalStateException(Long.class.getCanonicalName() + " must be set");
      }
      return new CreateOperationComponentImpl(this);
    }

    public CreateOperationComponentBuilder withCategoryId(int categoryId) {
      this.categoryId = Preconditions.checkNotNull(Integer.valueOf(categoryId));
      return this;
    }

    /**
     * Interface setter for the check date, stored as a boxed Long.
     */
    @Override
    public CreateOperationComponent.Builder checkDate(long checkDate) {
      return withCheckDate(checkDate);
    }

    @Override
    public CreateOperationComponent.Builder categoryId(int categoryId) {
      return withCategoryId(categoryId);
    }

    /**
     * Stores the check id in the budgetId field through withBudgetId. That field is what becomes
     * budgetIdProvider in the child.
     */
    @Override
    public CreateOperationComponent.Builder checkId(int checkId) {
      return withBudgetId(checkId);
    }
  }

  /**
   * Category-editing child scoped to one category id.
   */
  private final class EditCategoryComponentImpl implements EditCategoryComponent {
    private CategoryInteractorFactory categoryInteractorFactory;

    private Provider<Integer> categoryIdProvider;

    private EditCategoryViewModelFactory editCategoryViewModelFactory;

    private EditCategoryComponentImpl(EditCategoryComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(EditCategoryViewModel.class, (Provider) editCategoryViewModelFactory);
    }

    /**
     * EditCategoryViewModelFactory takes only the interactor and the category id, with no
     * preferences.
     */
    private void initialize(EditCategoryComponentBuilder builder) {
      this.categoryInteractorFactory = CategoryInteractorFactory.create(DaggerAppComponent.this.categoriesRepositoryProvider, DaggerAppComponent.this.budgetsRepositoryProvider, DaggerAppComponent.this.operationsRepositoryProvider);
      this.categoryIdProvider = InstanceFactory.create(builder.categoryId);
      this.editCategoryViewModelFactory = EditCategoryViewModelFactory.create(categoryInteractorFactory, categoryIdProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private EditCategoryActivity injectEditCategoryActivity(EditCategoryActivity instance) {
      EditCategoryMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(EditCategoryActivity activity) {
      injectEditCategoryActivity(activity);
    }
  }

  /**
   * Requires the category id, set through setCategoryId.
   */
  private final class EditCategoryComponentBuilder implements EditCategoryComponent.Builder {
    private Integer categoryId;

    public EditCategoryComponentBuilder withCategoryId(int categoryId) {
      this.categoryId = Preconditions.checkNotNull(Integer.valueOf(categoryId));
      return this;
    }

    @Override
    public EditCategoryComponent build() {
      if (categoryId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new EditCategoryComponentImpl(this);
    }

    @Override
    public EditCategoryComponent.Builder setCategoryId(int categoryId) {
      return withCategoryId(categoryId);
    }
  }

  /**
   * Category-creation child. The builder's categoryId is passed on as the parent id.
   */
  private final class CreateCategoryComponentImpl implements CreateCategoryComponent {
    private CategoryInteractorFactory categoryInteractorFactory;

    private Provider<Integer> parentIdProvider;

    private CreateCategoryViewModelFactory createCategoryViewModelFactory;

    private CreateCategoryComponentImpl(CreateCategoryComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(CreateCategoryViewModel.class, (Provider) createCategoryViewModelFactory);
    }

    /**
     * builder.categoryId becomes parentIdProvider, so the id given to categoryId(int) is read as
     * the parent of the new category.
     */
    private void initialize(CreateCategoryComponentBuilder builder) {
      this.categoryInteractorFactory = CategoryInteractorFactory.create(DaggerAppComponent.this.categoriesRepositoryProvider, DaggerAppComponent.this.budgetsRepositoryProvider, DaggerAppComponent.this.operationsRepositoryProvider);
      this.parentIdProvider = InstanceFactory.create(builder.categoryId);
      this.createCategoryViewModelFactory = CreateCategoryViewModelFactory.create(categoryInteractorFactory, parentIdProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private CreateCategoryActivity injectCreateCategoryActivity(CreateCategoryActivity instance) {
      CreateCategoryMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(CreateCategoryActivity activity) {
      injectCreateCategoryActivity(activity);
    }
  }

  /**
   * Requires categoryId before build().
   */
  private final class CreateCategoryComponentBuilder implements CreateCategoryComponent.Builder {
    private Integer categoryId;

    public CreateCategoryComponentBuilder withCategoryId(int categoryId) {
      this.categoryId = Preconditions.checkNotNull(Integer.valueOf(categoryId));
      return this;
    }

    @Override
    public CreateCategoryComponent build() {
      if (categoryId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new CreateCategoryComponentImpl(this);
    }

    @Override
    public CreateCategoryComponent.Builder categoryId(int categoryId) {
      return withCategoryId(categoryId);
    }
  }

  /**
   * Chat child. Feedback flows through the DeviceRepository held in feedbacksRepositoryProvider.
   */
  private final class ChatComponentImpl implements ChatComponent {
    private FeedbackInteractorFactory feedbackInteractorFactory;

    private ChatViewModel_Factory chatViewModelFactory;

    private ChatComponentImpl(ChatComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(ChatViewModel.class, (Provider) chatViewModelFactory);
    }

    /**
     * The interactor factory wraps the cached feedbacks repository, and the chat ViewModel factory
     * wraps that interactor factory.
     */
    private void initialize(ChatComponentBuilder builder) {
      this.feedbackInteractorFactory = FeedbackInteractorFactory.create(DaggerAppComponent.this.feedbacksRepositoryProvider);
      this.chatViewModelFactory = ChatViewModel_Factory.create(feedbackInteractorFactory);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private ChatActivity injectChatActivity(ChatActivity instance) {
      ChatActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(ChatActivity activity) {
      injectChatActivity(activity);
    }
  }

  /**
   * Argument-free builder.
   */
  private final class ChatComponentBuilder implements ChatComponent.Builder {
    @Override
    public ChatComponent build() {
      return new ChatComponentImpl(this);
    }
  }

  /**
   * Rule-editing child. It needs both the account id and the rule id.
   */
  private final class EditRuleComponentImpl implements EditRuleComponent {
    private RuleInteractorFactory ruleInteractorFactory;

    private Provider<Integer> accountIdProvider;

    private Provider<Integer> ruleIdProvider;

    private EditRuleViewModelFactory editRuleViewModelFactory;

    private EditRuleComponentImpl(EditRuleComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(EditRuleViewModel.class, (Provider) editRuleViewModelFactory);
    }

    /**
     * RuleInteractorFactory takes the rules and categories repositories.
     */
    private void initialize(EditRuleComponentBuilder builder) {
      this.ruleInteractorFactory = RuleInteractorFactory.create(DaggerAppComponent.this.rulesRepositoryProvider, DaggerAppComponent.this.categoriesRepositoryProvider);
      this.accountIdProvider = InstanceFactory.create(builder.accountId);
      this.ruleIdProvider = InstanceFactory.create(builder.ruleId);
      // accountIdProvider and ruleIdProvider are both Provider<Integer>. The order is interactor,
      // account id, rule id, preferences, and a swap here would still compile.
      this.editRuleViewModelFactory = EditRuleViewModelFactory.create(ruleInteractorFactory, accountIdProvider, ruleIdProvider, DaggerAppComponent.this.preferencesProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private EditRuleActivity injectEditRuleActivity(EditRuleActivity instance) {
      EditRuleActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(EditRuleActivity activity) {
      injectEditRuleActivity(activity);
    }
  }

  /**
   * Both ids are required. accountId is checked first, so a missing account id is reported even
   * when ruleId is also absent.
   */
  private final class EditRuleComponentBuilder implements EditRuleComponent.Builder {
    private Integer accountId;

    private Integer ruleId;

    public EditRuleComponentBuilder withAccountId(int accountId) {
      this.accountId = Preconditions.checkNotNull(Integer.valueOf(accountId));
      return this;
    }

    @Override
    public EditRuleComponent build() {
      if (accountId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      if (ruleId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new EditRuleComponentImpl(this);
    }

    public EditRuleComponentBuilder withRuleId(int ruleId) {
      this.ruleId = Preconditions.checkNotNull(Integer.valueOf(ruleId));
      return this;
    }

    /**
     * Interface setters for the rule and account ids. Either may be called first.
     */
    @Override
    public EditRuleComponent.Builder ruleId(int ruleId) {
      return withRuleId(ruleId);
    }

    @Override
    public EditRuleComponent.Builder accountId(int accountId) {
      return withAccountId(accountId);
    }
  }

  /**
   * Rule-creation child. It takes only the account id, since no rule exists yet.
   */
  private final class CreateRuleComponentImpl implements CreateRuleComponent {
    private RuleInteractorFactory ruleInteractorFactory;

    private Provider<Integer> accountIdProvider;

    private CreateRuleViewModelFactory createRuleViewModelFactory;

    private CreateRuleComponentImpl(CreateRuleComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(CreateRuleViewModel.class, (Provider) createRuleViewModelFactory);
    }

    /**
     * Builds its own RuleInteractorFactory from the same two root repositories.
     */
    private void initialize(CreateRuleComponentBuilder builder) {
      this.ruleInteractorFactory = RuleInteractorFactory.create(DaggerAppComponent.this.rulesRepositoryProvider, DaggerAppComponent.this.categoriesRepositoryProvider);
      this.accountIdProvider = InstanceFactory.create(builder.accountId);
      this.createRuleViewModelFactory = CreateRuleViewModelFactory.create(ruleInteractorFactory, accountIdProvider, DaggerAppComponent.this.preferencesProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private CreateRuleActivity injectCreateRuleActivity(CreateRuleActivity instance) {
      CreateRuleActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(CreateRuleActivity activity) {
      injectCreateRuleActivity(activity);
    }
  }

  /**
   * Requires accountId before build().
   */
  private final class CreateRuleComponentBuilder implements CreateRuleComponent.Builder {
    private Integer accountId;

    public CreateRuleComponentBuilder withAccountId(int accountId) {
      this.accountId = Preconditions.checkNotNull(Integer.valueOf(accountId));
      return this;
    }

    @Override
    public CreateRuleComponent build() {
      if (accountId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new CreateRuleComponentImpl(this);
    }

    @Override
    public CreateRuleComponent.Builder accountId(int accountId) {
      return withAccountId(accountId);
    }
  }

  /**
   * Category-list child scoped to a budget.
   */
  private final class CategoriesComponentImpl implements CategoriesComponent {
    private CategoryInteractorFactory categoryInteractorFactory;

    private Provider<Integer> budgetIdProvider;

    private CategoriesViewModelFactory categoriesViewModelFactory;

    private CategoriesComponentImpl(CategoriesComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(CategoriesViewModel.class, (Provider) categoriesViewModelFactory);
    }

    /**
     * Order passed is interactor, preferences, budget id.
     */
    private void initialize(CategoriesComponentBuilder builder) {
      this.categoryInteractorFactory = CategoryInteractorFactory.create(DaggerAppComponent.this.categoriesRepositoryProvider, DaggerAppComponent.this.budgetsRepositoryProvider, DaggerAppComponent.this.operationsRepositoryProvider);
      this.budgetIdProvider = InstanceFactory.create(builder.budgetId);
      this.categoriesViewModelFactory = CategoriesViewModelFactory.create(categoryInteractorFactory, DaggerAppComponent.this.preferencesProvider, budgetIdProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private CategoriesFragment injectCategoriesFragment(CategoriesFragment instance) {
      CategoriesScreenInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(CategoriesFragment fragment) {
      injectCategoriesFragment(fragment);
    }
  }

  /**
   * Requires budgetId before build().
   */
  private final class CategoriesComponentBuilder implements CategoriesComponent.Builder {
    private Integer budgetId;

    public CategoriesComponentBuilder withBudgetId(int budgetId) {
      this.budgetId = Preconditions.checkNotNull(Integer.valueOf(budgetId));
      return this;
    }

    @Override
    public CategoriesComponent build() {
      if (budgetId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new CategoriesComponentImpl(this);
    }

    @Override
    public CategoriesComponent.Builder budgetId(int budgetId) {
      return withBudgetId(budgetId);
    }
  }

  /**
   * Single-check child. It holds two interactor factories that both read the cached checks
   * repository.
   */
  private final class CheckComponentImpl implements CheckComponent {
    private ChecksInteractorFactory checksInteractorFactory;

    private Provider<Integer> checkIdProvider;

    private CheckInteractorFactory checkInteractorFactory;

    private CheckViewModelFactory checkViewModelFactory;

    private CheckComponentImpl(CheckComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(CheckViewModel.class, (Provider) checkViewModelFactory);
    }

    /**
     * ChecksInteractorFactory takes four repositories, while CheckInteractorFactory takes only
     * checks and operations. The ViewModel factory receives both, with the check id between them.
     */
    private void initialize(CheckComponentBuilder builder) {
      this.checksInteractorFactory = ChecksInteractorFactory.create(DaggerAppComponent.this.checksRepositoryProvider, DaggerAppComponent.this.operationsRepositoryProvider, DaggerAppComponent.this.categoriesRepositoryProvider, DaggerAppComponent.this.usersRepositoryProvider);
      this.checkIdProvider = InstanceFactory.create(builder.checkId);
      this.checkInteractorFactory = CheckInteractorFactory.create(DaggerAppComponent.this.checksRepositoryProvider, DaggerAppComponent.this.operationsRepositoryProvider);
      this.checkViewModelFactory = CheckViewModelFactory.create(checksInteractorFactory, checkIdProvider, checkInteractorFactory);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private CheckActivity injectCheckActivity(CheckActivity instance) {
      CheckActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(CheckActivity activity) {
      injectCheckActivity(activity);
    }
  }

  /**
   * Requires checkId before build().
   */
  private final class CheckComponentBuilder implements CheckComponent.Builder {
    private Integer checkId;

    public CheckComponentBuilder withCheckId(int checkId) {
      this.checkId = Preconditions.checkNotNull(Integer.valueOf(checkId));
      return this;
    }

    @Override
    public CheckComponent build() {
      if (checkId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new CheckComponentImpl(this);
    }

    @Override
    public CheckComponent.Builder checkId(int checkId) {
      return withCheckId(checkId);
    }
  }

  /**
   * Checks-list child scoped to a budget.
   */
  private final class ChecksComponentImpl implements ChecksComponent {
    private ChecksInteractorFactory checksInteractorFactory;

    private Provider<Integer> budgetIdProvider;

    private ChecksViewModel_Factory checksViewModelFactory;

    private ChecksComponentImpl(ChecksComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(ChecksViewModel.class, (Provider) checksViewModelFactory);
    }

    /**
     * Order passed is interactor, budget id, preferences.
     */
    private void initialize(ChecksComponentBuilder builder) {
      this.checksInteractorFactory = ChecksInteractorFactory.create(DaggerAppComponent.this.checksRepositoryProvider, DaggerAppComponent.this.operationsRepositoryProvider, DaggerAppComponent.this.categoriesRepositoryProvider, DaggerAppComponent.this.usersRepositoryProvider);
      this.budgetIdProvider = InstanceFactory.create(builder.budgetId);
      this.checksViewModelFactory = ChecksViewModel_Factory.create(checksInteractorFactory, budgetIdProvider, DaggerAppComponent.this.preferencesProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    /**
     * Despite the method name, the target is ChecksFragment.
     */
    private ChecksFragment injectChecksActivity(ChecksFragment instance) {
      ChecksActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(ChecksFragment activity) {
      injectChecksActivity(activity);
    }
  }

  /**
   * Requires budgetId before build().
   */
  private final class ChecksComponentBuilder implements ChecksComponent.Builder {
    private Integer budgetId;

    public ChecksComponentBuilder withBudgetId(int budgetId) {
      this.budgetId = Preconditions.checkNotNull(Integer.valueOf(budgetId));
      return this;
    }

    @Override
    public ChecksComponent build() {
      if (budgetId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new ChecksComponentImpl(this);
    }

    @Override
    public ChecksComponent.Builder budgetId(int budgetId) {
      return withBudgetId(budgetId);
    }
  }

  /**
   * Check-operations child. It is scoped to both a budget and a check.
   */
  private final class OperationsComponentImpl implements OperationsComponent {
    private ChecksInteractorFactory checksInteractorFactory;

    private Provider<Integer> budgetIdProvider;

    private Provider<Integer> checkIdProvider;

    private CheckOperationsViewModelFactory checkOperationsViewModelFactory;

    private OperationsComponentImpl(OperationsComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(CheckOperationsViewModel.class, (Provider) checkOperationsViewModelFactory);
    }

    /**
     * budgetIdProvider and checkIdProvider are both Provider<Integer>, and they are passed as
     * budget then check.
     */
    private void initialize(OperationsComponentBuilder builder) {
      this.checksInteractorFactory = ChecksInteractorFactory.create(DaggerAppComponent.this.checksRepositoryProvider, DaggerAppComponent.this.operationsRepositoryProvider, DaggerAppComponent.this.categoriesRepositoryProvider, DaggerAppComponent.this.usersRepositoryProvider);
      this.budgetIdProvider = InstanceFactory.create(builder.budgetId);
      this.checkIdProvider = InstanceFactory.create(builder.checkId);
      this.checkOperationsViewModelFactory = CheckOperationsViewModelFactory.create(checksInteractorFactory, budgetIdProvider, checkIdProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private OperationsActivity injectOperationsActivity(OperationsActivity instance) {
      OperationsActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(OperationsActivity activity) {
      injectOperationsActivity(activity);
    }
  }

  /**
   * Both ids are required, and budgetId is checked first.
   */
  private final class OperationsComponentBuilder implements OperationsComponent.Builder {
    private Integer budgetId;

    private Integer checkId;

    public OperationsComponentBuilder withBudgetId(int budgetId) {
      this.budgetId = Preconditions.checkNotNull(Integer.valueOf(budgetId));
      return this;
    }

    @Override
    public OperationsComponent build() {
      if (budgetId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      if (checkId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new OperationsComponentImpl(this);
    }

    public OperationsComponentBuilder withCheckId(int checkId) {
      this.checkId = Preconditions.checkNotNull(Integer.valueOf(checkId));
      return this;
    }

    /**
     * Interface setters; the order they are called in does not matter.
     */
    @Override
    public OperationsComponent.Builder checkId(int checkId) {
      return withCheckId(checkId);
    }

    @Override
    public OperationsComponent.Builder budgetId(int budgetId) {
      return withBudgetId(budgetId);
    }
  }

  /**
   * About child. Its use case is built from the users repository alone.
   */
  private final class AboutComponentImpl implements AboutComponent {
    private AboutUseCaseFactory aboutUseCaseFactory;

    private AboutViewModelFactory aboutViewModelFactory;

    private AboutComponentImpl(AboutComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(AboutViewModel.class, (Provider) aboutViewModelFactory);
    }

    /**
     * The use-case factory wraps the cached users repository, and the ViewModel factory wraps that
     * use-case factory.
     */
    private void initialize(AboutComponentBuilder builder) {
      this.aboutUseCaseFactory = AboutUseCaseFactory.create(DaggerAppComponent.this.usersRepositoryProvider);
      this.aboutViewModelFactory = AboutViewModelFactory.create(aboutUseCaseFactory);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private AboutFragment injectAboutFragment(AboutFragment instance) {
      AboutActivityInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void inject(AboutFragment fragment) {
      injectAboutFragment(fragment);
    }
  }

  /**
   * Argument-free builder.
   */
  private final class AboutComponentBuilder implements AboutComponent.Builder {
    @Override
    public AboutComponent build() {
      return new AboutComponentImpl(this);
    }
  }

  /**
   * Rules-list child. bindFragment performs the field injection.
   */
  private final class RulesComponentImpl implements RulesScreen {
    private RuleInteractorFactory ruleInteractorFactory;

    private Provider<Integer> budgetIdProvider;

    private RulesViewModelFactory rulesViewModelFactory;

    private RulesComponentImpl(RulesComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(RulesViewModel.class, (Provider) rulesViewModelFactory);
    }

    /**
     * A new RuleInteractorFactory is built over the shared rules and categories repositories.
     */
    private void initialize(RulesComponentBuilder builder) {
      this.ruleInteractorFactory = RuleInteractorFactory.create(DaggerAppComponent.this.rulesRepositoryProvider, DaggerAppComponent.this.categoriesRepositoryProvider);
      this.budgetIdProvider = InstanceFactory.create(builder.budgetId);
      this.rulesViewModelFactory = RulesViewModelFactory.create(ruleInteractorFactory, DaggerAppComponent.this.preferencesProvider, budgetIdProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelFactories());
    }

    private RulesFragment injectRulesFragment(RulesFragment instance) {
      RulesFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    @Override
    public void bindFragment(RulesFragment fragment) {
      injectRulesFragment(fragment);
    }
  }

  /**
   * Requires budgetId before build().
   */
  private final class RulesComponentBuilder implements RulesScreen.Builder {
    private Integer budgetId;

    public RulesComponentBuilder withBudgetId(int budgetId) {
      this.budgetId = Preconditions.checkNotNull(Integer.valueOf(budgetId));
      return this;
    }

    @Override
    public RulesScreen build() {
      if (budgetId == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new RulesComponentImpl(this);
    }

    @Override
    public RulesScreen.Builder budgetId(int budgetId) {
      return withBudgetId(budgetId);
    }
  }

  /**
   * Child for activities, services and a worker that work with operations directly, without a
   * ViewModelFactory.
   */
  private final class BackgroundComponentImpl implements BackgroundComponent {
    /**
     * A new OperationInteractor is built per call from eight cached root repositories. The
     * argument order defines the sequence every OperationInteractorFactory call above follows.
     */
    private OperationInteractor operationInteractor() {
      return new OperationInteractor(DaggerAppComponent.this.operationsRepositoryProvider.get(), DaggerAppComponent.this.categoriesRepositoryProvider.get(),
          DaggerAppComponent.this.budgetMembersRepositoryProvider.get(), DaggerAppComponent.this.budgetsRepositoryProvider.get(), DaggerAppComponent.this.feedbacksRepositoryProvider.get(),
          DaggerAppComponent.this.checksRepositoryProvider.get(), DaggerAppComponent.this.usersRepositoryProvider.get(), DaggerAppComponent.this.appSettingsRepositoryProvider.get());
    }

    /**
     * Purchases and edit-operation screens get a fresh interactor plus the shared settings store.
     */
    private PurchasesActivity injectPurchasesActivity(PurchasesActivity instance) {
      PurchasesActivityMembersInjector.injectOperationInteractor(instance, operationInteractor());
      PurchasesActivityMembersInjector.injectPreferences(instance, DaggerAppComponent.this.preferencesProvider.get());
      return instance;
    }

    private EditOperationActivity injectEditOperationActivity(EditOperationActivity instance) {
      EditOperationActivityMembersInjector.injectOperationInteractor(instance, operationInteractor());
      EditOperationActivityMembersInjector.injectPreferences(instance, DaggerAppComponent.this.preferencesProvider.get());
      return instance;
    }

    /**
     * CreateOperationService and SyncWorker receive only an OperationInteractor.
     */
    private CreateOperationService injectCreateOperationService(CreateOperationService instance) {
      CreateOperationServiceMembersInjector.injectOperationInteractor(instance, operationInteractor());
      return instance;
    }

    /**
     * Gets three members: a fresh OperationInteractor, the shared settings store, and a fresh
     * SaveFcmTokenInteractor from the root.
     */
    private MyFirebaseMessagingService injectMyFirebaseMessagingService(MyFirebaseMessagingService instance) {
      MyFirebaseMessagingServiceMembersInjector.injectOperationInteractor(instance, operationInteractor());
      MyFirebaseMessagingServiceMembersInjector.injectPreferences(instance, DaggerAppComponent.this.preferencesProvider.get());
      MyFirebaseMessagingServiceMembersInjector.injectSaveFcmTokenInteractor(instance, DaggerAppComponent.this.saveFcmTokenInteractor());
      return instance;
    }

    private SyncWorker injectSyncWorker(SyncWorker instance) {
      SyncWorkerMembersInjector.injectOperationInteractor(instance, operationInteractor());
      return instance;
    }

    @Override
    public void inject(PurchasesActivity activity) {
      injectPurchasesActivity(activity);
    }

    @Override
    public void inject(EditOperationActivity activity) {
      injectEditOperationActivity(activity);
    }

    @Override
    public void inject(CreateOperationService service) {
      injectCreateOperationService(service);
    }

    @Override
    public void inject(MyFirebaseMessagingService service) {
      injectMyFirebaseMessagingService(service);
    }

    @Override
    public void inject(SyncWorker worker) {
      injectSyncWorker(worker);
    }
  }

  /**
   * Collects the two modules before building the root. Setters may be called in any order, and a
   * later call replaces an earlier one.
   */
  public static final class Builder {
    private NetworkModule networkModule;

    private AppModule appModule;

    private Builder() {
    }

    /**
     * networkModule is optional and defaults to a new NetworkModule. appModule is required, so
     * build() without appModule(...) throws IllegalStateException naming AppModule.
     */
    public AppComponent build() {
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * checkNotNull rejects a null module with NullPointerException straight away, instead of
     * leaving the field null for build() to default or reject.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * The app module supplies the context, database, preferences, analytics and version code, so
     * the root cannot be built without it.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
