/*
 * Dagger component interface for the whole app: DaggerAppComponent implements it, and MainApp
 * builds one instance in onCreate and keeps it in MainApp.component. Callers use it in three ways.
 * The getters hand out each feature's builder or factory type, so a screen can build its own graph
 * on top of the app bindings. The inject overloads fill the @Inject members of objects Android
 * creates itself. The methods inherited from the six Dependencies interfaces expose bindings to
 * other modules. None of these may be called before onCreate has assigned the component.
 */
package com.ixdafen.mybudget.di

import com.ixdafen.auth.di.AuthDependencies
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.feature.about.AboutComponent
import com.ixdafen.mybudget.feature.appearance.ChooseBgActivity
import com.ixdafen.mybudget.feature.budget.activity.CreateBudgetActivity
import com.ixdafen.mybudget.feature.budget.activity.EditBudgetActivity
import com.ixdafen.mybudget.feature.budget.activity.FirstBudgetActivity
import com.ixdafen.mybudget.feature.budget.activity.JoinedUserActivity
import com.ixdafen.mybudget.feature.budget.activity.ShareBudgetActivity
import com.ixdafen.mybudget.feature.budget.activity.ShareBudgetInfoActivity
import com.ixdafen.mybudget.feature.budget.join.JoinBudgetComponent
import com.ixdafen.mybudget.feature.budget.share.ShareBudgetComponent
import com.ixdafen.mybudget.feature.budget.share.qr.ShareBudgetQRCodeComponent
import com.ixdafen.mybudget.feature.budgets.BudgetsComponent
import com.ixdafen.mybudget.feature.categories.list.CategoriesComponent
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainComponent
import com.ixdafen.mybudget.feature.category.create.CreateCategoryComponent
import com.ixdafen.mybudget.feature.category.edit.EditCategoryComponent
import com.ixdafen.mybudget.feature.check.CheckComponent
import com.ixdafen.mybudget.feature.check.credential.ActivityInjector
import com.ixdafen.mybudget.feature.checks.ChecksComponent
import com.ixdafen.mybudget.feature.feedbacks.ChatComponent
import com.ixdafen.mybudget.feature.main.MainRouter
import com.ixdafen.mybudget.feature.operation.create.CreateOperationComponent
import com.ixdafen.mybudget.feature.operations.all.AllOperationsComponent
import com.ixdafen.mybudget.feature.operations.category.CategoryOperationsComponent
import com.ixdafen.mybudget.feature.operations.check.OperationsComponent
import com.ixdafen.mybudget.feature.password.ChangePasswordComponent
import com.ixdafen.mybudget.feature.report.ReportComponent
import com.ixdafen.mybudget.feature.rule.create.CreateRuleComponent
import com.ixdafen.mybudget.feature.rule.edit.EditRuleComponent
import com.ixdafen.mybudget.feature.rules.RulesScreen
import com.ixdafen.mybudget.feature.settings.NotificationActivity
import com.ixdafen.mybudget.feature.settings.SettingsFragment
import com.ixdafen.mybudget.feature.splash.SplashNavigator
import com.ixdafen.mybudget.feature.statistic.chart.ChartComponent
import com.ixdafen.mybudget.feature.statistic.filter.FilterComponent
import com.ixdafen.mybudget.feature.statistic.general.StatisticComponent
import com.ixdafen.mybudget.feature.user.fingerprint.FingerPrintActivity
import com.ixdafen.mybudget.feature.user.pin.activity.CodeActivity
import com.ixdafen.mybudget.feature.widget.MyWidget
import com.ixdafen.mybudget.feature.widget.WidgetActivity
import com.ixdafen.mybudget.service.CheckProVersionService
import com.ixdafen.mybudget.service.SyncFCMTokenService
import com.ixdafen.pro.details.component.ProDetailsDependencies
import com.ixdafen.promo.injection.PromoDependencies
import com.ixdafen.register.di.RegDependencies
import com.ixdafen.restore.di.RestoreDependencies
import com.ixdafen.scanner.injection.CheckScanDependencies

/**
 * Extending these interfaces lets this component be passed to any code that expects one of them.
 * In return, the generated class must satisfy every method they declare from the app's bindings.
 */
interface AppComponent :
    AuthDependencies,
    ProDetailsDependencies,
    PromoDependencies,
    RegDependencies,
    RestoreDependencies,
    CheckScanDependencies {

    fun splashSubcomponent(): SplashNavigator.NavigatorFactory

    fun joinBudgetSubcomponent(): JoinBudgetComponent.Builder

    fun passwordSubcomponent(): ChangePasswordComponent.Builder

    fun shareBudgetSubcomponent(): ShareBudgetComponent.Builder

    fun shareQrSubcomponent(): ShareBudgetQRCodeComponent.Builder

    fun credentialCheckSubcomponent(): ActivityInjector.InjectorProvider

    fun inject(app: MainApp)

    fun inject(activity: ChooseBgActivity)

    fun inject(activity: CreateBudgetActivity)

    fun inject(activity: EditBudgetActivity)

    fun inject(activity: FirstBudgetActivity)

    fun inject(activity: JoinedUserActivity)

    fun inject(activity: ShareBudgetActivity)

    fun inject(activity: ShareBudgetInfoActivity)

    fun inject(activity: NotificationActivity)

    /**
     * A fragment goes through the same members-injection path as the activities, so this call has
     * to happen before the fragment reads any injected field.
     */
    fun inject(activity: SettingsFragment)

    fun inject(activity: FingerPrintActivity)

    fun inject(activity: CodeActivity)

    fun inject(activity: MyWidget)

    fun inject(activity: WidgetActivity)

    /**
     * The services are injected from this same graph, so they share the app-level singletons with
     * the screens.
     */
    fun inject(activity: CheckProVersionService)

    fun inject(activity: SyncFCMTokenService)

    /**
     * BackgroundComponent declares no builder, so Dagger creates it through this no-argument
     * factory method. Each call returns a new subcomponent that can use all of this component's
     * bindings.
     */
    fun backgroundComponent(): BackgroundComponent

    fun rulesSubcomponent(): RulesScreen.Builder

    fun aboutSubcomponent(): AboutComponent.Builder

    fun operationsCheckSubcomponent(): OperationsComponent.Builder

    fun checksSubcomponent(): ChecksComponent.Builder

    fun checkSubcomponent(): CheckComponent.Builder

    fun categoriesListSubcomponent(): CategoriesComponent.Builder

    fun ruleCreateSubcomponent(): CreateRuleComponent.Builder

    fun ruleEditSubcomponent(): EditRuleComponent.Builder

    fun feedbacksSubcomponent(): ChatComponent.Builder

    fun categoryCreateSubcomponent(): CreateCategoryComponent.Builder

    fun categoryEditSubcomponent(): EditCategoryComponent.Builder

    fun operationCreateSubcomponent(): CreateOperationComponent.Builder

    fun categoriesMainSubcomponent(): CategoriesMainComponent.CategoriesMainComponentBuilder

    fun operationsCategorySubcomponent(): CategoryOperationsComponent.Builder

    fun operationsAllSubcomponent(): AllOperationsComponent.Builder

    fun mainSubcomponent(): MainRouter.RouterFactory

    fun budgetsSubcomponent(): BudgetsComponent.Builder

    fun statisticChartSubcomponent(): ChartComponent.Builder

    fun reportSubcomponent(): ReportComponent.Builder

    fun statisticFilterSubcomponent(): FilterComponent.Builder

    fun statisticGeneralSubcomponent(): StatisticComponent.Builder

    /**
     * Written fully qualified because the general statistic StatisticComponent is already imported
     * under the same simple name; the two are separate types in different packages.
     */
    fun statisticAdvancedSubcomponent(): com.ixdafen.mybudget.feature.statistic.advanced.StatisticComponent.Builder
}
