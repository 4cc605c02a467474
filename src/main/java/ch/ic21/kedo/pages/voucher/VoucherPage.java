package ch.ic21.kedo.pages.voucher;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ch.ic21.colossus.api.data.ApiVoucher;
import ch.ic21.colossus.api.enums.ApiVoucherStatus;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.analytics.AnalyticsTracker;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.service.IssueVoucherService;
import ch.ic21.kedo.api.service.results.IssueVoucherResult;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.controls.AlertDialogs;
import ch.ic21.kedo.controls.LoadingDialog;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.Unused_State;
import ch.ic21.kedo.mvvm.viewmodel.UnusedViewModel;
import ch.ic21.kedo.mvvm.views.SettingsView;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.pages.BasePage;
import ch.ic21.kedo.utils.CheckDigitEncoder;
import ch.ic21.kedo.utils.VoucherStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The voucher screen.
 */
public class VoucherPage extends BasePage implements View.OnClickListener, SettingsView {

    private static final Logger LOG = LoggerFactory.getLogger(VoucherPage.class.getSimpleName());

    static int clickCount = 0;

    static String[] sampleCodes = {
            "023456789012",
            "123456789012",
            "223456789012",
            "323456789012",
            "423456789012",
            "523456789012",
            "623456789012",
            "723456789012",
            "823456789012",
            "923456789012"
    };

    private UnusedViewModel viewModel;

    /**
     * Unique ID of the voucher.
     */
    private long voucherId;

    private String expectedCode;

    /** the returned voucher is the state of the offer */
    private ApiVoucher voucher;

    private View claimArea;
    private View enterCodeArea;
    private View showBarcodeArea;

    private TextView textCode;

    private TextView barcodeText;
    private EditText codeEdit;

    private Button claimButton;

    /**
     * The web site of the offer.
     */
    private String offerUrl;

    /**
     * Interface for calling the API.
     */
    private IssueVoucherService apiService;

    private VoucherPageCallbacks listener;

    /**
     * interface for voucher offers callbacks into our activity
     */
    public interface VoucherPageCallbacks extends BaseFragment.NavigationCallbacks {

    }

    /**
     * Exactly one overlay area is visible per mode: claimArea for startup, enterCodeArea for
     * claim, showBarcodeArea for claimed.
     */
    private enum Mode {
        startup,
        claim,
        claimed
    };

    public static VoucherPage newInstance(long voucherId) {
        Bundle args = new Bundle();
        args.putLong("voucherId", voucherId);
        VoucherPage fragment = new VoucherPage();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called when a fragment is first attached to its context.
     * onCreate(Bundle) will be called after this.
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (VoucherPageCallbacks) activity;

        long tmpId = getArguments().getLong("voucherId");
        // Built from the server base URL with the voucher id and a client marker as query
        // parameters. A missing "voucherId" argument makes getLong return 0.
        offerUrl = KedoApplication.getInstance().getServerConfig().getBaseUrl() + "/angebot?id=" + Long.toString(tmpId) + "&c=ANDROID";
    }

    /**
     * Called to do initial creation of a fragment.  This is called after onAttach(Activity) and before onCreateView(LayoutInflater, ViewGroup, Bundle).
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiService = new IssueVoucherService(getActivity(), listener);

        voucherId = getArguments().getLong("voucherId");

        VoucherStore store = new VoucherStore(getActivity());
        // A locally stored voucher means this offer was already claimed, and onCreateView then
        // starts in claimed mode.
        voucher = store.findVoucher(voucherId);
    }

    /**
     * Called when the fragment's activity has been created and this fragment's view hierarchy instantiated.
     * It can be used to do final initialization once these pieces are in place,
     * such as retrieving views or restoring state.  It is also useful for fragments that use setRetainInstance(boolean) to retain their UI
     * but are not displayed from a UI container.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The code is restored so the user keeps seeing the same code after recreation.
        // onActivityCreated runs after onCreateView, so expectedCode is still unset while the view
        // is being built.
        if (savedInstanceState != null) {
            expectedCode = savedInstanceState.getString("code");
        }

        if (TextUtils.isEmpty(expectedCode)) {
            // generate a 6-digit confirmation code
            expectedCode = generateCode();
        }
    }

    /**
     * Generate a 6-digit confirmation code
     * @return the generated code
     */
    private String generateCode() {
        String code = "";
        for (int i=0; i<6; i++) {
            // Math.random()*9 lies in [0,9). Adding '0' (48) and rounding gives 48..57, which is
            // '0'..'9'. For example, 0.99*9+48 = 56.91 rounds to 57, which is '9'. '0' and '9'
            // each come up with chance 1/18 and the other digits with 1/9, since only half-width
            // intervals round to the end values.
            int d = (int) Math.round(Math.random() * 9 + '0');
            code = code + (char)d;
        }

        return code;
    }

    /**
     * Called to ask the fragment to save its current dynamic state, so it can later be reconstructed in a new instance of its process is restarted.
     *
     * @param savedInstanceState Bundle in which to place your saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read back in onActivityCreated under the same "code" key.
        savedInstanceState.putString("code", expectedCode);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null.
     * This will be called between onCreate(Bundle) and onActivityCreated(Bundle).
     *
     * @param inflater           The LayoutInflater object that can be used to inflate any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's UI should be attached to.
     *                           The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = super.onCreateView(inflater, container, savedInstanceState);

        View voucherView = inflater.inflate(R.layout.voucher_with_overlay, container, false);

        ViewGroup webView = (ViewGroup) voucherView.findViewById(R.id.webView);
        // The base page view is nested inside the overlay layout's R.id.webView container.
        webView.addView(baseView);

        enterCodeArea = voucherView.findViewById(R.id.enterCodeArea);
        showBarcodeArea = voucherView.findViewById(R.id.showBarcodeArea);
        claimArea = voucherView.findViewById(R.id.claimArea);

        View startClaimButton = claimArea.findViewById(R.id.claimButton);
        startClaimButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitClaim();
            }
        });

        codeEdit = (EditText) enterCodeArea.findViewById(R.id.codeEdit);
        textCode = (TextView) enterCodeArea.findViewById(R.id.textCode);

        claimButton = (Button) enterCodeArea.findViewById(R.id.buttonClaimConfirmation);
        // Stays disabled, with white text at 0x80 alpha (about 50%), until the typed text equals
        // expectedCode.
        claimButton.setEnabled(false);
        claimButton.setTextColor(0x80ffffff);
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitClaim();
            }
        });

        barcodeText = (TextView) showBarcodeArea.findViewById(R.id.textBarcode);

        if (voucher == null) {
            showMode(Mode.startup);
        } else {
            showMode(Mode.claimed);
        }

        ViewFonts.applyFont(voucherView);

        // Set after applyFont, so the barcode font is the last typeface applied to this view.
        Typeface typeface = ViewFonts.getBarcodeFont(getActivity());
        barcodeText.setTypeface(typeface);

        return voucherView;
    }

    protected void submitClaim() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        LoadingDialog.getInstance().show();

        startRequest(new IntTask() {
            @Override
            public void execute(int requestId) {
                LoadingDialog.getInstance().show();
                // Keep this offer identifier equal to the one passed to trackVoucherClaimed.
                apiService.requestVoucher(requestId, "20140301_swisscomRenewal50");
            }
        });
    }

    /**
     * Update the voucher state visible or not.
     *
     * @param localMode
     */
    private void showMode(VoucherPage.Mode localMode) {
        claimArea.setVisibility(localMode == VoucherPage.Mode.startup ? View.VISIBLE : View.GONE);
        enterCodeArea.setVisibility(localMode == VoucherPage.Mode.claim ? View.VISIBLE : View.GONE);
        showBarcodeArea.setVisibility(localMode == VoucherPage.Mode.claimed ? View.VISIBLE : View.GONE);

        switch (localMode) {
            case claim:
                if (codeEdit.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(codeEdit, InputMethodManager.SHOW_IMPLICIT);

                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence text, int start, int before, int count) {
                            // Only an exact match to the 6-digit code enables the button. Any
                            // other text disables it again.
                            if (text.toString().equals(expectedCode)) {
                                claimButton.setEnabled(true);
                                claimButton.setTextColor(0xffffffff);
                            } else {
                                claimButton.setEnabled(false);
                                claimButton.setTextColor(0x80ffffff);
                            }
                        }
                    };
                    codeEdit.addTextChangedListener(textWatcher);

                    codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean handled = false;

                            // Done submits only on an exact match. Otherwise it returns false, so
                            // default editor handling continues.
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                String code = v.getText().toString();
                                if (code.equals(expectedCode)) {
                                    submitClaim();

                                    handled = true;
                                }
                            }

                            return handled;
                        }
                    });
                }

                String codeLabel = getActivity().getString(R.string.label_claim_voucher_code, expectedCode);
                textCode.setText(codeLabel);

                break;

            case claimed:
                // Claimed mode needs voucher to be non-null, because its code feeds the barcode
                // text.
                String encoded = CheckDigitEncoder.encode(voucher.getCode());
                barcodeText.setText(encoded);
                break;
        }
    }

    /**
     * Catch a click event and use it to display the claimed voucher area.
     * @param view
     */
    @Override
    public void onClick(View view) {

        // clickCount cycles 0..9, one value per entry in sampleCodes. It is static, so the count
        // carries across instances.
        clickCount++;
        clickCount %= 10;

        showMode(Mode.claimed);
    }

    @Override
    public void loadContent(WebView webView) {
        // Loads a bundled asset page rather than offerUrl.
        webView.loadUrl("file:///android_asset/www/de/swisscom_voucher/index.html");
    }

    /**
     * Called when the Fragment is visible to the user. This is generally tied to Activity.onStart of the containing Activity's lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Pairs with unregisterListeners in onStop.
        registerListeners();
    }

    /**
     * Called when the fragment is visible to the user and actively running. This is generally tied to Activity.onResume of the containing Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called when the Fragment is no longer resumed. This is generally tied to Activity.onPause of the containing Activity's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called when the Fragment is no longer started. This is generally tied to Activity.onStop of the containing Activity's lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();

        // codeEdit is null if no view was created, so hiding the keyboard is skipped then.
        if (codeEdit != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 2);
        }

        unregisterListeners();
    }

    /**
     * Called when the view previously created by onCreateView() has been detached from the fragment.
     * The next time the fragment needs to be displayed, a new view will be created.
     * This is called after onStop() and before onDestroy().
     * It is called regardless of whether onCreateView(LayoutInflater, ViewGroup, Bundle) returned a non-null view.
     * Internally it is called after the view's state has been saved but before it has been removed from its parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStateChanged(StateModel model) {
        showUnusedState((Unused_State) model);
    }

    /**
     * transition the view with the current application state
     *
     * @param model
     */
    public void showUnusedState(Unused_State model) {

    }

    @Override
    public IntTask createLoadTask() {
        return super.createLoadTask();
    }

    @Override
    public void cancelLoading() {
        super.cancelLoading();

        // apiService is only created in onCreate, so the null check covers a refresh before that.
        if (apiService != null) {
            apiService.cancel();
        }

    }

    /* from request callback */
    @Override
    public void onRequestSuccess(int requestId, ApiActions action, Object data, boolean last) {
        super.onRequestSuccess(requestId, action, data, last);


        Resources resources = getActivity().getResources();

        LoadingDialog.getInstance().hide();

        // ISSUED stores the voucher and shows the barcode. EXPIRED, and any other status, shows a
        // message and returns to startup.
        ApiVoucher tmpVoucher = ((IssueVoucherResult) data).voucher;
        VoucherStore store = new VoucherStore(getActivity());

        if (ApiVoucherStatus.ISSUED.equals(tmpVoucher.getState())) {
            // Storing the voucher makes later openings of this page start in claimed mode.
            store.addVoucher(tmpVoucher);
            voucher = tmpVoucher;

            showMode(Mode.claimed);

            // tracking
            AnalyticsTracker.getInstance().trackVoucherClaimed("20140301_swisscomRenewal50");
        } else if (ApiVoucherStatus.EXPIRED.equals(tmpVoucher.getState())) {
            String expiredText = resources.getString(R.string.voucher_offer_expired);
            AlertDialogs.showMessage(getActivity(), expiredText);

            showMode(Mode.startup);
        } else {
            String exhaustedText = resources.getString(R.string.voucher_offer_unavailable);
            AlertDialogs.showMessage(getActivity(), exhaustedText);

            showMode(Mode.startup);
        }

        finishRequest(requestId);
    }

    @Override
    protected StateViewModel createViewModel(StateModel model) {
        return createViewModel((Unused_State) model);
    }

    protected StateViewModel<?, ?> createViewModel(Unused_State model) {
        viewModel = new UnusedViewModel(getActivity(), model);
        viewModel.addListener(this);
        return viewModel;
    }

    public VoucherPage() {
        // Tells the base class which state class to create. createViewModel casts to Unused_State.
        super(Unused_State.class);
    }

    @Override
    public FragmentPageEnum getPage() {
        return FragmentPageEnum.VOUCHER_DISPLAY;
    }

}
