/*
 * Shows the settings screen and writes each choice straight into the injected SettingsStore as
 * soon as the user makes it. onViewCreated reads the stored values to fill the labels and
 * switches, and only then attaches the change listeners, so restoring state neither writes prefs
 * back nor starts other activities. Each choice row opens a single-choice dialog whose accept
 * listener reads the checked list position, stores it and updates the matching label. The three
 * enter switches act as one group through enterMethodChangeListener: login applies at once, while
 * code and fingerprint are turned on only when CodeActivity or FingerPrintActivity returns
 * RESULT_OK to onActivityResult. The fragment must be created through newInstance, because
 * onViewCreated requires the budget_id argument.
 */
package com.ixdafen.mybudget.feature.settings

import android.annotation.TargetApi
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.di.repository.UserInteractor
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.R.id.appearanceView
import com.ixdafen.mybudget.R.id.changePasswordTv
import com.ixdafen.mybudget.R.id.checkCredentialView
import com.ixdafen.mybudget.R.id.currencyTv
import com.ixdafen.mybudget.R.id.currencyView
import com.ixdafen.mybudget.R.id.dateFormatTv
import com.ixdafen.mybudget.R.id.dateFormatView
import com.ixdafen.mybudget.R.id.enterByCodeSwitch
import com.ixdafen.mybudget.R.id.enterByCodeView
import com.ixdafen.mybudget.R.id.enterByFingerprintSwitch
import com.ixdafen.mybudget.R.id.enterByFingerprintView
import com.ixdafen.mybudget.R.id.enterByLoginSwitch
import com.ixdafen.mybudget.R.id.enterByLoginView
import com.ixdafen.mybudget.R.id.freeVersionView
import com.ixdafen.mybudget.R.id.monthStartTv
import com.ixdafen.mybudget.R.id.monthStartView
import com.ixdafen.mybudget.R.id.notificationsView
import com.ixdafen.mybudget.R.id.periodTv
import com.ixdafen.mybudget.R.id.periodView
import com.ixdafen.mybudget.R.id.promosView
import com.ixdafen.mybudget.R.id.reportsView
import com.ixdafen.mybudget.R.id.showBalanceSwitch
import com.ixdafen.mybudget.R.id.showBalanceView
import com.ixdafen.mybudget.R.id.showQrScannerSwitch
import com.ixdafen.mybudget.R.id.showQrScannerView
import com.ixdafen.mybudget.R.id.weekStartTv
import com.ixdafen.mybudget.R.id.weekStartView
import com.ixdafen.mybudget.feature.appearance.ChooseBgActivity
import com.ixdafen.mybudget.feature.check.credential.CredentialActivity
import com.ixdafen.mybudget.feature.main.MainActivity
import com.ixdafen.mybudget.feature.password.ChangePasswordActivity
import com.ixdafen.mybudget.feature.report.ReportActivity
import com.ixdafen.mybudget.feature.user.fingerprint.FingerPrintActivity
import com.ixdafen.mybudget.feature.user.pin.activity.CodeActivity
import com.ixdafen.pro.details.ProDetailsActivity
import com.ixdafen.promo.PromoActivity
import java.util.Currency
import java.util.Locale
import javax.inject.Inject

/**
 * prefs is lateinit and filled by injection in onCreate, so no view or dialog code may run before
 * onCreate has finished.
 */
class SettingsFragment : Fragment() {

    /**
     * 0 stands for the day-first format and 1 for the month-first one; it is derived from
     * prefs.dateFormat in onViewCreated and used as the preselected item of the date format
     * dialog.
     */
    private var dateFormatIndex: Int = 0
    private lateinit var dbHelper: LoadingDialog
    /**
     * Read from the budget_id argument in onViewCreated and handed on to ReportActivity when the
     * reports row is tapped.
     */
    private var budgetId = 0
    @Inject
    lateinit var prefs: SettingsStore
    @Inject
    lateinit var analytics: UserInteractor
    /**
     * Set from prefs.locale in onViewCreated and replaced when a currency is accepted; as a
     * lateinit it throws if read before onViewCreated.
     */
    private lateinit var currentLocale: Locale
    /**
     * One position shared by locales and currencyNames. Both lists are indexed with it, so
     * R.array.currencies must list its names in the same order as buildLocales.
     */
    private var currencyIndex: Int = 0
    /**
     * weekDays and monthDays hold the day-name arrays loaded in onViewCreated, so a dialog
     * position can be turned back into label text.
     */
    private val weekDays = mutableListOf<String>()
    private val monthDays = mutableListOf<String>()
    private val currencyNames = mutableListOf<String>()
    private val locales = mutableListOf<Locale>()
    /**
     * Maps each stored date format string to the sample text shown in the date format label; it is
     * filled in onCreate, and its two keys are the only values the date dialog stores.
     */
    private val dateFormats = mutableMapOf<String, String>()


    /**
     * A tap on a row flips that row's switch, which then fires the switch's own checked-change
     * listener, so tapping the row and tapping the switch take the same path. Returns without
     * doing anything if the view is already gone.
     */
    private val toggleRowClickListener = View.OnClickListener { clicked ->
        val root = view ?: return@OnClickListener
        if (clicked == root.findViewById<LinearLayout>(enterByLoginView)) {
            root.findViewById<Switch>(enterByLoginSwitch).isChecked = !root.findViewById<Switch>(enterByLoginSwitch).isChecked
        } else if (clicked == root.findViewById<LinearLayout>(enterByCodeView)) {
            root.findViewById<Switch>(enterByCodeSwitch).isChecked = !root.findViewById<Switch>(enterByCodeSwitch).isChecked
        } else if (clicked == root.findViewById<LinearLayout>(enterByFingerprintView)) {
            root.findViewById<Switch>(enterByFingerprintSwitch).isChecked = !root.findViewById<Switch>(enterByFingerprintSwitch).isChecked
        } else if (clicked == root.findViewById<LinearLayout>(showBalanceView)) {
            root.findViewById<Switch>(showBalanceSwitch).isChecked = !root.findViewById<Switch>(showBalanceSwitch).isChecked
        } else if (clicked == root.findViewById<LinearLayout>(showQrScannerView)) {
            root.findViewById<Switch>(showQrScannerSwitch).isChecked = !root.findViewById<Switch>(showQrScannerSwitch).isChecked
        }
    }

    /**
     * Stores the flag on every change, including changes made by tapping the row through
     * toggleRowClickListener.
     */
    private val showBalanceChangeListener = CompoundButton.OnCheckedChangeListener { _, b ->
        prefs.isBalanceShown = b
    }

    // Only one enter method can be on; code and fingerprint are switched on after their activity returns OK
    private val enterMethodChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
            if (b) {
                // Detach all three listeners before touching any switch. Otherwise the unchecks
                // below would re-enter this listener with b = false and call
                // prefs.removeProtection() in the middle of a switch-over.
                view!!.findViewById<Switch>(enterByCodeSwitch).setOnCheckedChangeListener(null)
                view!!.findViewById<Switch>(enterByLoginSwitch).setOnCheckedChangeListener(null)
                view!!.findViewById<Switch>(enterByFingerprintSwitch).setOnCheckedChangeListener(null)

                // Login needs no extra screen, so the protection is stored at once and this switch
                // stays on.
                if (compoundButton == view!!.findViewById<Switch>(enterByLoginSwitch)) {
                    view!!.findViewById<Switch>(enterByCodeSwitch).isChecked = false
                    view!!.findViewById<Switch>(enterByFingerprintSwitch).isChecked = false
                    prefs.setAuthAlwaysProtection()
                } else if (compoundButton == view!!.findViewById<Switch>(enterByCodeSwitch)) {
                    view!!.findViewById<Switch>(enterByLoginSwitch).isChecked = false
                    view!!.findViewById<Switch>(enterByFingerprintSwitch).isChecked = false
                    view!!.findViewById<Switch>(enterByCodeSwitch).isChecked = false
                    CodeActivity.start(activity!!, this@SettingsFragment, 712)
                } else if (compoundButton == view!!.findViewById<Switch>(enterByFingerprintSwitch)) {
                    view!!.findViewById<Switch>(enterByCodeSwitch).isChecked = false
                    view!!.findViewById<Switch>(enterByLoginSwitch).isChecked = false
                    view!!.findViewById<Switch>(enterByFingerprintSwitch).isChecked = false
                    FingerPrintActivity.start(activity!!, this@SettingsFragment, 182)
                }

                // Re-attached only after every isChecked write above is done, so later taps by the
                // user are handled again.
                view!!.findViewById<Switch>(enterByCodeSwitch).setOnCheckedChangeListener(this)
                view!!.findViewById<Switch>(enterByLoginSwitch).setOnCheckedChangeListener(this)
                view!!.findViewById<Switch>(enterByFingerprintSwitch).setOnCheckedChangeListener(this)
            } else {
                prefs.removeProtection()
            }
        }
    }

    /**
     * Preselects the stored 1-based week start turned into a list position. The item click does
     * nothing, so only the accept button saves a choice.
     */
    private val weekStartClickListener = View.OnClickListener {
        val builder = AlertDialog.Builder(activity!!, R.style.DatePickerDialogStyle)
        builder.setTitle(getString(R.string.week_start))
                .setSingleChoiceItems(R.array.days_of_week, prefs.weekStartPeriod - 1, { _, _ -> })
                .setPositiveButton(getString(R.string.accept), weekStartDialogListener)
                .setNegativeButton(getString(R.string.cancel), { di, i -> di.dismiss() })
        builder.show()
    }

    private val weekStartDialogListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { di, _ ->
        val listView = (di as AlertDialog).listView
        // Week start is stored 1-based. The second list item, position 1, is saved as 2, and
        // weekStartPeriod - 1 turns it back into a list position.
        prefs.weekStartPeriod = listView.checkedItemPosition + 1
        // The label uses the same position as the stored value, so weekDays must already be
        // loaded, which onViewCreated does.
        view!!.findViewById<TextView>(weekStartTv).text = weekDays[listView.checkedItemPosition]
    }

    private val periodDialogListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { di: DialogInterface, _: Int ->
        val listView = (di as AlertDialog).listView
        // Position 0 means month and 1 means week, matching the checkedItem choice in
        // onViewCreated and the label below. The label shows month only when prefs.historyPeriod
        // equals "month".
        if (listView.checkedItemPosition == 0) {
            prefs.setHistoryPeriodMonth()
        } else {
            prefs.setHistoryPeriodWeek()
        }

        view!!.findViewById<TextView>(periodTv).text = if ("month" != prefs.historyPeriod) getString(R.string.settings_period_week) else getString(R.string.settings_period_month)
    }

    private val monthStartDialogListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { di: DialogInterface, _: Int ->
        val listView = (di as AlertDialog).listView
        // The list position is taken when accept is pressed, so it reflects the last item the user
        // tapped in the dialog.
        val position = listView.checkedItemPosition

        // Month start is stored as the raw 0-based position. That matches prefs.monthStart being
        // used directly as the preselected item and as the monthDays index.
        prefs.monthStart = position

        // For example, position 4 shows the fifth entry of days_of_month followed by the
        // month_start_number text.
        val text = monthDays[position] + getString(R.string.month_start_number)
        view!!.findViewById<TextView>(monthStartTv).text = text
    }

    /**
     * prefs.monthStart is used directly as the preselected item, so the dialog opens on the saved
     * day.
     */
    private val monthStartClickListener = View.OnClickListener {
        val builder = AlertDialog.Builder(activity!!, R.style.DatePickerDialogStyle)
        builder.setTitle(getString(R.string.month_start))
                .setSingleChoiceItems(R.array.days_of_month, prefs.monthStart, { _, _ -> })
                .setPositiveButton(getString(R.string.accept), monthStartDialogListener)
                .setNegativeButton(getString(R.string.cancel), { di, i -> di.dismiss() })
        builder.show()
    }

    /**
     * currencyIndex is the last accepted position, so the dialog opens on the current currency.
     */
    private val currencyClickListener = View.OnClickListener {
        val builder = AlertDialog.Builder(activity!!, R.style.DatePickerDialogStyle)
        builder.setTitle(getString(R.string.currency_pick))
                .setSingleChoiceItems(R.array.currencies, currencyIndex, { _, _ -> })
                .setPositiveButton(getString(R.string.accept), currencyDialogListener)
                .setNegativeButton(getString(R.string.cancel), { di, i -> di.dismiss() })
        builder.show()
    }

    /**
     * Changes locale, global symbol and stored prefs together, then refreshes the host, so every
     * place that shows the currency switches in one step.
     */
    private val currencyDialogListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { di, _ ->
        val listView = (di as AlertDialog).listView
        currencyIndex = listView.checkedItemPosition
        // The chosen row only picks a locale; the currency itself comes from that locale's
        // country.
        currentLocale = locales[currencyIndex]

        // Currency.getInstance takes the currency of the locale's country, so the order and
        // content of buildLocales decide which currency each row stands for.
        val currencySymbol = Currency.getInstance(currentLocale).symbol

        // Updates the app-wide symbol at once, so code that reads MainApp.CURRENCY_SYMBOL sees the
        // new currency.
        MainApp.CURRENCY_SYMBOL = currencySymbol
        prefs.locale = currentLocale
        val price = "${currencyNames[currencyIndex]} (${Currency.getInstance(currentLocale).symbol})"
        // The label is the name followed by the symbol in brackets, for example a name with the
        // symbol $ shows as the name then " ($)". The host is then cast to MainActivity to refresh
        // its budget spinner, so this fragment must sit inside MainActivity or the cast throws.
        view!!.findViewById<TextView>(currencyTv).text = price

        (activity as MainActivity).refreshBudgetSpinner()
    }

    private val dateFormatDialogListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { di: DialogInterface, _: Int ->
        val listView = (di as AlertDialog).listView
        dateFormatIndex = listView.checkedItemPosition

        // format arguments are day, month, year
        val localeTag: String
        // Index 0 keeps day first, and any other index swaps day and month: day 5 and month 3 give
        // 05.03 and 03.05, each followed by the year. Both strings are keys of dateFormats, so the
        // label lookup below always finds them.
        if (dateFormatIndex == 0) {
            localeTag = "%1\$02d.%2\$02d.%3\$d"
        } else {
            localeTag = "%2\$02d.%1\$02d.%3\$d"
        }

        prefs.dateFormat = localeTag
        view!!.findViewById<TextView>(dateFormatTv).text = dateFormats[localeTag]
    }

    /**
     * budgetId is read when the row is tapped, after onViewCreated has set it from the arguments.
     */
    private val reportsClickListener = View.OnClickListener { ReportActivity.start(activity!!, budgetId) }

    /**
     * Fingerprint hardware is only asked about from API 23; older devices report no support. The
     * getter calls activity!!, so it must be read while the fragment is attached.
     */
    private val hasFingerprintSupport: Boolean
        @TargetApi(Build.VERSION_CODES.M)
        get() = if (Build.VERSION.SDK_INT >= 23) {
            FingerprintManagerCompat.from(activity!!).isHardwareDetected
        } else {
            false
        }

    /**
     * Builds a new list on each call. Its order is the position stored in currencyIndex and must
     * line up with the names in R.array.currencies.
     */
    private fun buildLocales(): MutableList<Locale> {
        val locales = mutableListOf<Locale>()
        locales.add(Locale("uz", "AF"))
        locales.add(Locale("sq", "AL"))
        locales.add(Locale("ar", "DZ"))
        locales.add(Locale("pt", "AO"))
        locales.add(Locale("es", "AR"))
        locales.add(Locale("hy", "AM"))
        locales.add(Locale("nl", "AW"))
        locales.add(Locale("en", "AU"))
        locales.add(Locale("az", "AZ"))
        locales.add(Locale("en", "BS"))
        locales.add(Locale("ar", "BH"))
        locales.add(Locale("bn", "BD"))
        locales.add(Locale("en", "BB"))
        locales.add(Locale("be", "BY"))
        locales.add(Locale("en", "BZ"))
        locales.add(Locale("en", "BM"))
        locales.add(Locale("es", "BO"))
        locales.add(Locale("bs", "BA"))
        locales.add(Locale("en", "BW"))
        locales.add(Locale("pt", "BR"))
        locales.add(Locale("ms", "BN"))
        locales.add(Locale("bg", "BG"))
        locales.add(Locale("fr", "BI"))
        locales.add(Locale("km", "KH"))
        locales.add(Locale("en", "CA"))
        locales.add(Locale("en", "KY"))
        locales.add(Locale("es", "CL"))
        locales.add(Locale("zh", "CN"))
        locales.add(Locale("es", "CO"))
        locales.add(Locale("es", "KM"))
        locales.add(Locale("hr", "HR"))
        locales.add(Locale("es", "CU"))
        locales.add(Locale("cs", "CZ"))
        locales.add(Locale("da", "DK"))
        locales.add(Locale("fr", "DJ"))
        locales.add(Locale("es", "DO"))
        locales.add(Locale("ar", "EG"))
        locales.add(Locale("de", "DE"))
        locales.add(Locale("en", "FJ"))
        locales.add(Locale("en", "GM"))
        locales.add(Locale("en", "GE"))
        locales.add(Locale("en", "GH"))
        locales.add(Locale("en", "GI"))
        locales.add(Locale("es", "GT"))
        locales.add(Locale("fr", "GN"))
        locales.add(Locale("en", "GY"))
        locales.add(Locale("fr", "HT"))
        locales.add(Locale("es", "HN"))
        locales.add(Locale("zn", "HK"))
        locales.add(Locale("hu", "HU"))
        locales.add(Locale("is", "IS"))
        locales.add(Locale("hi", "IN"))
        locales.add(Locale("id", "ID"))
        locales.add(Locale("fa", "IR"))
        locales.add(Locale("ar", "IQ"))
        locales.add(Locale("he", "IL"))
        locales.add(Locale("en", "JM"))
        locales.add(Locale("ja", "JP"))
        locales.add(Locale("ar", "JO"))
        locales.add(Locale("kk", "KZ"))
        locales.add(Locale("sw", "KE"))
        locales.add(Locale("ko", "KR"))
        locales.add(Locale("ar", "KW"))
        locales.add(Locale("kyr", "KG"))
        locales.add(Locale("lo", "LA"))
        locales.add(Locale("ar", "LB"))
        locales.add(Locale("en", "LR"))
        locales.add(Locale("ar", "LY"))
        locales.add(Locale("pt", "MO"))
        locales.add(Locale("mac", "MK"))
        locales.add(Locale("mg", "MG"))
        locales.add(Locale("en", "MW"))
        locales.add(Locale("ms", "MY"))
        locales.add(Locale("dv", "MV"))
        locales.add(Locale("ar", "MR"))
        locales.add(Locale("en", "MU"))
        locales.add(Locale("ro", "MD"))
        locales.add(Locale("mn", "MN"))
        locales.add(Locale("ar", "MA"))
        locales.add(Locale("pt", "MZ"))
        locales.add(Locale("my", "MM"))
        locales.add(Locale("en", "NA"))
        locales.add(Locale("ne", "NP"))
        locales.add(Locale("en", "NG"))
        locales.add(Locale("no", "NO"))
        locales.add(Locale("ur", "PK"))
        locales.add(Locale("es", "PY"))
        locales.add(Locale("pl", "PL"))
        locales.add(Locale("en", "GB"))
        locales.add(Locale("ru", "RU"))
        locales.add(Locale("sr", "RS"))
        locales.add(Locale("en", "ZA"))
        locales.add(Locale("sv", "SE"))
        locales.add(Locale("tr", "TR"))
        locales.add(Locale("en", "US"))
        locales.add(Locale("uk", "UA"))
        locales.add(Locale("uz", "UZ"))
        return locales
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    /**
     * Request codes 712 and 182 must match the ones passed to CodeActivity.start and
     * FingerPrintActivity.start. The listener is detached while the switch is checked; otherwise
     * enterMethodChangeListener would run again and open the same screen once more. Any other
     * result leaves the switches as the listener left them, which is all off.
     */
    @TargetApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 712 && resultCode == Activity.RESULT_OK) {
            view!!.findViewById<Switch>(enterByCodeSwitch).setOnCheckedChangeListener(null)
            view!!.findViewById<Switch>(enterByCodeSwitch).isChecked = true
            view!!.findViewById<Switch>(enterByCodeSwitch).setOnCheckedChangeListener(enterMethodChangeListener)
        } else if (requestCode == 182 && resultCode == Activity.RESULT_OK) {
            view!!.findViewById<Switch>(enterByFingerprintSwitch).setOnCheckedChangeListener(null)
            view!!.findViewById<Switch>(enterByFingerprintSwitch).isChecked = true
            view!!.findViewById<Switch>(enterByFingerprintSwitch).setOnCheckedChangeListener(enterMethodChangeListener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens first so that prefs is ready for everything that follows,
        // onViewCreated included.
        MainApp.component.inject(this)
        // These keys are the exact strings the date format listener stores, so the label lookup
        // finds a sample for either choice.
        dateFormats.put("%1\$02d.%2\$02d.%3\$d", "25.12.2017")
        dateFormats.put("%2\$02d.%1\$02d.%3\$d", "12.25.2017")
        dbHelper = LoadingDialog(activity!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was built without arguments, which newInstance supplies; a
        // missing key yields budget 0.
        budgetId = arguments!!.getInt("budget_id", 0)
        view.findViewById<LinearLayout>(currencyView).setOnClickListener(currencyClickListener)
        view.findViewById<LinearLayout>(notificationsView).setOnClickListener {
            NotificationActivity.launch(activity!!)
        }

        // A stored format that is not one of the two keys finds no entry and leaves the label
        // without text.
        view.findViewById<TextView>(dateFormatTv).text = dateFormats[prefs.dateFormat]
        view.findViewById<LinearLayout>(dateFormatView).setOnClickListener {
            val builder = AlertDialog.Builder(activity!!, R.style.DatePickerDialogStyle)
            builder.setTitle(getString(R.string.choose_date_format))
                    .setSingleChoiceItems(R.array.date_formats, dateFormatIndex, { _, _ -> })
                    .setPositiveButton(getString(R.string.accept), dateFormatDialogListener)
                    .setNegativeButton(getString(R.string.cancel), { di, i -> di.dismiss() })
            builder.show()
        }

        // Each toggle row forwards its tap to its switch through toggleRowClickListener.
        view.findViewById<LinearLayout>(enterByLoginView).setOnClickListener(toggleRowClickListener)
        view.findViewById<LinearLayout>(enterByCodeView).setOnClickListener(toggleRowClickListener)
        view.findViewById<LinearLayout>(showBalanceView).setOnClickListener(toggleRowClickListener)
        view.findViewById<LinearLayout>(showQrScannerView).setOnClickListener(toggleRowClickListener)
        view.findViewById<LinearLayout>(appearanceView).setOnClickListener {
            val intent = Intent(activity, ChooseBgActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<LinearLayout>(reportsView).setOnClickListener(reportsClickListener)
        view.findViewById<LinearLayout>(promosView).setOnClickListener {
            PromoActivity.start(activity!!)
        }

        view.findViewById<LinearLayout>(checkCredentialView).setOnClickListener {
            CredentialActivity.start(activity!!)
        }

        view.findViewById<LinearLayout>(freeVersionView).setOnClickListener {
            ProDetailsActivity.start(activity!!)
        }

        view.findViewById<LinearLayout>(weekStartView).setOnClickListener(weekStartClickListener)
        view.findViewById<LinearLayout>(monthStartView).setOnClickListener(monthStartClickListener)
        view.findViewById<LinearLayout>(enterByFingerprintView).setOnClickListener(toggleRowClickListener)
        view.findViewById<LinearLayout>(periodView).setOnClickListener {
            // Any stored period other than month preselects the week item at position 1.
            val checkedItem = if ("month" != prefs.historyPeriod) 1 else 0
            val builder = AlertDialog.Builder(activity!!, R.style.DatePickerDialogStyle)
            builder.setTitle(getString(R.string.main_choose_period_dialog_title))
                    .setSingleChoiceItems(R.array.main_periods, checkedItem, { _, _ -> })
                    .setPositiveButton(getString(R.string.accept), periodDialogListener)
                    .setNegativeButton(getString(R.string.cancel), { di, i -> di.dismiss() })
            builder.show()
        }

        view.findViewById<TextView>(periodTv).text = if ("month" == prefs.historyPeriod) getString(R.string.settings_period_month) else getString(R.string.settings_period_week)

        // The fingerprint row is made visible only when hardware is detected; this code never
        // hides it.
        if (hasFingerprintSupport) {
            view.findViewById<LinearLayout>(enterByFingerprintView).setVisible()
        }

        // Anything other than the day-first format maps to index 1, matching the else branch of
        // the date format listener.
        dateFormatIndex = if ("%1\$02d.%2\$02d.%3\$d" != prefs.dateFormat) {
            1
        } else {
            0
        }

        // onResume repeats this check, and also shows the row again when the flag is off.
        if (prefs.isPro) {
            view.findViewById<LinearLayout>(freeVersionView).setGone()
        }
        // At most one enter switch is restored. Fingerprint wins over login, and login wins over
        // code, and none is restored unless prefs.hasProtection is true.
        if (prefs.hasProtection) {
            if (prefs.isFingerprintProtection) {
                view.findViewById<Switch>(enterByFingerprintSwitch).isChecked = true
            } else {
                if (prefs.isAuthAlwaysProtection) {
                    view.findViewById<Switch>(enterByLoginSwitch).isChecked = true
                } else {
                    if (prefs.isCodeProtection) {
                        view.findViewById<Switch>(enterByCodeSwitch).isChecked = true
                    }
                }
            }
        }
        // The balance and QR switches are restored here while no listener is attached yet, so
        // these writes do not go back into prefs.
        if (prefs.isBalanceShown) {
            view.findViewById<Switch>(showBalanceSwitch).isChecked = true
        }
        if (prefs.isQrScannerEnabled) {
            view.findViewById<Switch>(showQrScannerSwitch).isChecked = true
        }
        // Password change is offered only when the account does not use social sign-in.
        if (prefs.isAuthSocial) {
            view.findViewById<TextView>(changePasswordTv).setGone()
        } else {
            view.findViewById<TextView>(changePasswordTv).setOnClickListener {
                val intent = Intent(activity, ChangePasswordActivity::class.java)
                startActivity(intent)
            }
        }

        // Listeners are attached only after every switch holds its restored state; attached
        // earlier, the restore would store protection again or open the code or fingerprint
        // screen.
        view.findViewById<Switch>(enterByLoginSwitch).setOnCheckedChangeListener(enterMethodChangeListener)
        view.findViewById<Switch>(enterByCodeSwitch).setOnCheckedChangeListener(enterMethodChangeListener)
        view.findViewById<Switch>(enterByFingerprintSwitch).setOnCheckedChangeListener(enterMethodChangeListener)

        view.findViewById<Switch>(showBalanceSwitch).setOnCheckedChangeListener(showBalanceChangeListener)
        view.findViewById<Switch>(showQrScannerSwitch).setOnCheckedChangeListener { _, b ->
            prefs.isQrScannerEnabled = b
        }

        // The day arrays are loaded here, before any dialog can open, because the accept listeners
        // index into them.
        weekDays.addAll(resources.getStringArray(R.array.days_of_week))
        val position = prefs.weekStartPeriod - 1
        // Stored week start 1 shows the first name in days_of_week, since the stored value is
        // 1-based.
        view.findViewById<TextView>(weekStartTv).text = weekDays[position]

        monthDays.addAll(resources.getStringArray(R.array.days_of_month))
        // monthStart 0 shows the first entry of days_of_month followed by the month_start_number
        // text.
        val text = monthDays[prefs.monthStart] + getString(R.string.month_start_number)
        view.findViewById<TextView>(monthStartTv).text = text

        locales.addAll(buildLocales())
        currentLocale = prefs.locale
        currencyNames.addAll(resources.getStringArray(R.array.currencies))
        // indexOf compares locales by value, so a stored locale matches a list entry built from
        // the same language and country codes.
        currencyIndex = locales.indexOf(currentLocale)
        // A stored locale that is not in the list falls back to the first entry for both the label
        // and the dialog preselection; prefs.locale itself is not changed.
        if (currencyIndex == -1) {
            currencyIndex = 0
        }

        view.findViewById<TextView>(currencyTv).text = currencyNames[currencyIndex] + " (" + Currency.getInstance(locales[currencyIndex]).symbol + ")"
    }

    /**
     * prefs.isPro is read again on every resume, so a change made while another screen was on top
     * shows here when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        if (prefs.isPro) {
            view!!.findViewById<LinearLayout>(freeVersionView).setGone()
        } else {
            view!!.findViewById<LinearLayout>(freeVersionView).setVisible()
        }
    }

    companion object {
        /**
         * Stores budgetId under budget_id, the key onViewCreated reads; creating the fragment any
         * other way leaves arguments null.
         */
        fun newInstance(budgetId: Int): SettingsFragment {
            val fragment = SettingsFragment()
            val args = Bundle()
            args.putInt("budget_id", budgetId)
            fragment.arguments = args
            return fragment
        }
    }
}
