package ch.ic21.kedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.menu.MenuAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.simonvt.datepicker.DatePickerDialog;

import ch.ic21.colossus.api.data.ApiCountry;
import ch.ic21.kedo.api.service.SessionCache;
import ch.ic21.kedo.api.service.results.BriefComparisonResult;
import ch.ic21.kedo.api.service.results.FullMobileComparisonResult;
import ch.ic21.kedo.api.service.results.GetAccountDetailsResult;
import ch.ic21.kedo.api.service.results.GetLastComparisonInputResult;
import ch.ic21.kedo.controls.ListDialog;
import ch.ic21.kedo.faststats.AutoReadoutResults;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.pages.usage.UsageListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * From the app's start: usage per country, provider expiry date, automatic read-out of
 * the phone's usage and the daily data sampling.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageTabsFragmentTest extends AppDriver {

    private static final long DAY = 86400000L;

    private KedoActivity activity;

    @Test
    public void addingACountryAndAValueRerunsTheComparisonWithThatUsage() throws Exception {
        startAtHome();
        final long before = lastInput().comparisonId;
        open(FragmentPageEnum.USAGE_TABS);
        final ListView list = (ListView) activity.findViewById(R.id.listUsage);
        waitFor("usage cards", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        pickCountry(list, "FR");
        pickCountry(list, "DE");
        assertEquals(4, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(R.id.deleteButton).performClick();
        idle();
        assertEquals(3, list.getAdapter().getCount());
        click(list, 1);
        idle();
        View plus = activity.findViewById(R.id.buttonPlus);
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        String shown = ((TextView) activity.findViewById(R.id.textUsageValue)).getText().toString();
        activity.onBackPressed();
        idle();
        // the local SMS row shows the card's amount, and its step is the amount the comparison gets
        String card = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textSMSSent)).getText().toString();
        click(list, 0);
        idle();
        View sms = ((ViewGroup) activity.findViewById(R.id.usageRows)).getChildAt(6); // after the header and its line
        assertEquals(card, ((TextView) sms.findViewById(R.id.textUsageValue)).getText().toString());
        plus = sms.findViewById(R.id.buttonPlus);
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        String smsShown = ((TextView) sms.findViewById(R.id.textUsageValue)).getText().toString();
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        waitForPage(activity, FragmentPageEnum.HOME);
        waitForNewComparison(before);

        // the server's last comparison holds the new usage
        KedoApplication.getInstance().getSessionCache().remove(GetLastComparisonInputResult.getCacheKey());
        open(FragmentPageEnum.USAGE_TABS);
        final ListView reloaded = (ListView) activity.findViewById(R.id.listUsage);
        waitFor("DE card", new Callable<Boolean>() {
            public Boolean call() {
                return reloaded.getAdapter().getCount() == 3;
            }
        });
        assertEquals("DE", ((UsageListAdapter) reloaded.getAdapter()).getCountryCode(1));
        // the shown amount is per month, the comparison's per day
        double perDay = lastInput().usageProfileInfo.usageVariables.get("INTL.CH.DE:voice.calls.perDay.amount.mobile");
        assertTrue(perDay > 0);
        assertEquals(Double.parseDouble(shown), perDay * 30, 0.001);
        assertEquals(Double.parseDouble(smsShown),
                lastInput().usageProfileInfo.usageVariables.get("sms.sent.perDay.amount.inland") * 30, 0.001);
    }

    @Test
    public void anExpiryDateSetOnProviderDetailsIsStoredOnTheAccount() throws Exception {
        startAtHome();
        final long before = lastInput().comparisonId;
        open(FragmentPageEnum.PROVIDER_DETAILS);
        EditText field = (EditText) activity.findViewById(R.id.editTextExpiryDate);
        field.performClick();
        idle();
        DialogFragment picker = (DialogFragment) activity.getNavigator().getCurrentFragment()
                .getChildFragmentManager().findFragmentByTag("expiryDatePicker");
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, 200);
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.getDatePicker().updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        final String shown = android.text.format.DateFormat.getDateFormat(activity).format(date.getTime());
        assertEquals(shown, field.getText().toString());
        activity.onBackPressed();
        waitForPage(activity, FragmentPageEnum.HOME);
        waitForNewComparison(before);

        // read back from the server
        KedoApplication.getInstance().getSessionCache().remove(GetAccountDetailsResult.getCacheKey());
        open(FragmentPageEnum.PROVIDER_DETAILS);
        final EditText reloaded = (EditText) activity.findViewById(R.id.editTextExpiryDate);
        waitFor("stored expiry date", new Callable<Boolean>() {
            public Boolean call() {
                return shown.equals(reloaded.getText().toString());
            }
        });
    }

    @Test
    public void readOutOfCallLogSmsAndMmsGivesPerDayUsageAndAComparison() throws Exception {
        long now = System.currentTimeMillis();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ShadowContentResolver.registerProviderInternal("call_log", new Rows("_id", "name", "date", "duration", "number", "type")
                .add(1, null, now - 20 * DAY, 120, "079 123 45 67", 2)
                .add(2, null, now - 10 * DAY, 60, "0441234567", 2)
                .add(3, null, now - 5 * DAY, 30, null, 2) // private number
                .add(4, null, now - DAY, 300, "+491711234567", 2)
                .add(5, null, now - DAY, 60, "+596596123456", 2));
        ShadowContentResolver.registerProviderInternal("sms", new Rows("date", "address", "type")
                .add(now - 15 * DAY, "0791234567", 2)
                .add(now - 3 * DAY, null, 2)
                .add(now - 2 * DAY, "0791234567", 2));
        ShadowContentResolver.registerProviderInternal("mms", new Rows("date")
                .add((now - 12 * DAY) / 1000)
                .add((now - 4 * DAY) / 1000));
        startAtHome();
        final long before = lastInput().comparisonId;

        // started again, home's profile setup reads the device: no read-out has run on this install yet
        activity = Robolectric.buildActivity(KedoActivity.class).setup().get();
        waitForNewComparison(before);

        SessionCache cache = KedoApplication.getInstance().getSessionCache();
        AutoReadoutResults readout = (AutoReadoutResults) cache.get(AutoReadoutResults.class.getSimpleName());
        assertTrue(readout.isPartial());
        Map<String, Double> values = readout.getValues();
        assertEquals(1 / 20.0, values.get("INTL.CH.CH:voice.calls.perDay.amount.mobile"), 0.01);
        assertEquals(1 / 20.0, values.get("INTL.CH.CH:voice.calls.perDay.amount.fixedLine"), 0.01);
        assertEquals(1 / 20.0, values.get("INTL.CH.DE:voice.calls.perDay.amount.mobile"), 0.01);
        // +596 is Martinique
        assertTrue(values.keySet().toString(), values.keySet().stream().anyMatch(k -> k.startsWith("INTL.CH.MQ:voice.calls.perDay.amount.")));
        assertEquals(3 / 15.0, values.get("INTL.CH.CH:sms.sent.perDay.amount"), 0.01);
        assertEquals(2 / 12.0, values.get("INTL.CH.CH:mms.sent.perDay.amount"), 0.01);
        assertTrue(lastInput().usageProfileInfo.isReadFromDevice);
        assertTrue(((BriefComparisonResult) cache.get(BriefComparisonResult.getCacheKey())).firstEverAutoReadoutRun);
        // the server priced the measured messages
        cache.remove(GetLastComparisonInputResult.getCacheKey());
        open(FragmentPageEnum.USAGE_TABS);
        waitFor("the server's last comparison", () -> lastInput() != null);
        assertEquals(3 / 15.0, lastInput().usageProfileInfo.usageVariables.get("sms.sent.perDay.amount.inland"), 0.01);

        // with a read-out at hand, the usage page's overflow offers to read the device again
        final ListView list = (ListView) activity.findViewById(R.id.listUsage);
        waitFor("usage cards", () -> list.getAdapter().getCount() > 1);
        int cards = list.getAdapter().getCount();
        readAgainFromOverflow();
        waitForNewComparison(lastInput().comparisonId);
        assertEquals(false, ((BriefComparisonResult) cache.get(BriefComparisonResult.getCacheKey())).firstEverAutoReadoutRun);
        // the page shows the read-out's usage again
        idle();
        assertEquals(cards, list.getAdapter().getCount());

        // a later read-out that finds nothing says so and stays on the usage page
        ShadowContentResolver.registerProviderInternal("call_log", new Rows("_id", "name", "date", "duration", "number", "type"));
        ShadowContentResolver.registerProviderInternal("sms", new Rows("date", "address", "type"));
        ShadowContentResolver.registerProviderInternal("mms", new Rows("date"));
        readAgainFromOverflow();
        idle();
        AlertDialog message = waitForDialog();
        assertEquals(activity.getString(R.string.readout_failed), shadowOf(message).getMessage().toString());
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(FragmentPageEnum.USAGE_TABS, activity.getNavigator().getCurrentPage());
    }

    /** The usage page's overflow, its read-out entry, then Yes. */
    private void readAgainFromOverflow() throws Exception {
        activity.findViewById(R.id.action_overflow).performClick();
        idle();
        ListView popup = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            popup = popup != null ? popup : findMenuList(WindowManagerGlobal.getInstance().getRootView(name));
        }
        assertEquals(2, popup.getAdapter().getCount());
        popup.performItemClick(null, 0, 0);
        idle();
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aFirstReadOutWithNothingToReadEndsOnTheProfileList() throws Exception {
        startAtHome();
        activity = Robolectric.buildActivity(KedoActivity.class).setup().get();
        AlertDialog message = waitForDialog();
        assertEquals(activity.getString(R.string.readout_failed), shadowOf(message).getMessage().toString());
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitForPage(activity, FragmentPageEnum.PROFILES);
    }

    @Test
    public void theDailyAlarmTheAppSchedulesStoresADataSample() throws Exception {
        ShadowTrafficStats.setMobileRxBytes(3000000);
        ShadowTrafficStats.setMobileTxBytes(500000);
        activity = Robolectric.buildActivity(KedoActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        alarms.fireAlarm(daily);
        idle();
        Map<String, ?> samples = activity.getSharedPreferences("DataReaderArray", Context.MODE_PRIVATE).getAll();
        assertTrue(samples.containsValue(3500000L));
    }

    /** Fresh install: intro answered with the first choices, first usage profile, home. */
    private void startAtHome() throws Exception {
        activity = introToHome();
        waitFor("first comparison", new Callable<Boolean>() {
            public Boolean call() {
                return lastInput() != null && lastInput().comparisonId != null && KedoApplication.getInstance()
                        .getSessionCache().get(FullMobileComparisonResult.class.getSimpleName()) != null;
            }
        });
    }

    /** Opens a page from the navigation drawer. */
    private void open(FragmentPageEnum page) throws Exception {
        openFromDrawer(activity, page);
        idle();
    }

    private static ListView findMenuList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof MenuAdapter) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findMenuList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the add entry and picks the country in the country picker. */
    private static void pickCountry(ListView list, String alpha2) throws Exception {
        click(list, list.getAdapter().getCount() - 1);
        ListDialog picker = (ListDialog) ShadowDialog.getLatestDialog();
        ListAdapter countries = picker.getListView().getAdapter();
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItem(i) instanceof ApiCountry && alpha2.equals(((ApiCountry) countries.getItem(i)).getAlpha2())) {
                picker.getListView().performItemClick(null, i, 0);
                break;
            }
        }
        idle();
    }

    private static void click(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.root).performClick();
    }

    private static GetLastComparisonInputResult lastInput() {
        return (GetLastComparisonInputResult) KedoApplication.getInstance().getSessionCache()
                .get(GetLastComparisonInputResult.getCacheKey());
    }

    /** Waits until a comparison other than the given one has its brief and full results. */
    private static void waitForNewComparison(final long before) throws Exception {
        waitFor("new comparison", new Callable<Boolean>() {
            public Boolean call() {
                SessionCache cache = KedoApplication.getInstance().getSessionCache();
                BriefComparisonResult brief = (BriefComparisonResult) cache.get(BriefComparisonResult.getCacheKey());
                return brief != null && brief.comparisonId != before && lastInput().comparisonId == brief.comparisonId
                        && cache.get(FullMobileComparisonResult.class.getSimpleName()) != null;
            }
        });
    }

    /** A content provider that answers every query with the given rows, as the phone's logs would. */
    static class Rows extends ContentProvider {
        private final String[] columns;
        private final List<Object[]> rows = new ArrayList<>();

        Rows(String... columns) {
            this.columns = columns;
        }

        Rows add(Object... row) {
            rows.add(row);
            return this;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
