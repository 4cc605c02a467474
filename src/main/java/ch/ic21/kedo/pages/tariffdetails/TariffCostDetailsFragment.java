/*
 * Shows the cost breakdown of one mobile deal: one seller's monthly, one-off and special-offer
 * costs, plus the selected device and the pricing table. The deal is described by a comparison id,
 * a deal identifier and a seller index, which travel through the fragment arguments.
 * createLoadTask first reads the last comparison input, the full result and the detailed result
 * from the session cache. If all of them are cached it binds the view at once; otherwise it starts
 * the loaders, which chain through onRequestSuccess on one token. bindSuggestion fills every view
 * found in onCreateView, so onCreateView must run before any binding.
 */
package ch.ic21.kedo.pages.tariffdetails;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.ic21.colossus.api.data.ApiMobileDealIdentifier;
import ch.ic21.colossus.api.data.ApiMobileDealSellerSpecific;
import ch.ic21.colossus.api.data.ApiSpecialOfferDiscount;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ImageLoader;
import ch.ic21.kedo.api.service.SessionCache;
import ch.ic21.kedo.api.service.DetailedMobileComparisonService;
import ch.ic21.kedo.api.service.FullMobileComparisonService;
import ch.ic21.kedo.api.service.LastComparisonService;
import ch.ic21.kedo.api.service.results.DetailedMobileComparisonResult;
import ch.ic21.kedo.api.service.results.FullMobileComparisonResult;
import ch.ic21.kedo.api.service.results.GetLastComparisonInputResult;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.layout.Labeled;
import ch.ic21.kedo.layout.Marker;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.TariffCostDetails_State;
import ch.ic21.kedo.mvvm.views.TariffCostDetailsView;
import ch.ic21.kedo.mvvm.viewmodel.TariffCostDetailsViewModel;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.StatefulActivity;
import ch.ic21.kedo.navigation.NavigationCallbacks;
import ch.ic21.kedo.pages.tariff.TariffAdapter;
import ch.ic21.kedo.utils.ImageViewUtils;
import ch.ic21.kedo.utils.SafeParser;

import java.text.DecimalFormat;
import java.util.Iterator;

public class TariffCostDetailsFragment extends StatefulActivity<TariffCostDetails_State>
		implements Marker, Labeled, TariffCostDetailsView {

    /*
     * api
     */
    private LastComparisonService lastComparisonLoader;
    /**
     * Loads the full comparison. Its result is scanned in applyFullResults for the suggestion that
     * matches this deal.
     */
    private FullMobileComparisonService fullLoader;
    /**
     * Loads the detailed result for this deal. That result drives bindDetailed and so the whole
     * cost view.
     */
    private DetailedMobileComparisonService detailedLoader;
    /**
     * Read from the arguments in onAttach. It is passed to the host when the buy button is
     * pressed.
     */
    private long comparisonId;
    /**
     * Taken from the session cache or from the GET_LAST_COMPARISON response. Its comparisonId is
     * used by every later loader call.
     */
    private GetLastComparisonInputResult lastComparisonInput;
    private FullMobileComparisonResult fullResult;
    private DetailedMobileComparisonResult detailedResult;
	/**
	 * The activity that hosts this fragment. It is cast in onAttach and receives the buy action.
	 */
	private Host host;

	/**
	 * Created in createViewModel. applyFullResults pushes the matching suggestion into it, so it
	 * must exist before that runs.
	 */
	private TariffCostDetailsViewModel viewModel2;

	/**
	 * Rebuilt in onAttach from three primitive arguments. It is both the cache key for the
	 * detailed result and the match key in applyFullResults.
	 */
	private ApiMobileDealIdentifier dealIdentifier;

	public interface Host extends NavigationCallbacks {
		/**
		 * Receives the same comparison id, deal identifier and seller index that this fragment was
		 * created with.
		 */
		public void onBuyNow(long comparisonId, ApiMobileDealIdentifier dealIdentifier, int sellerPos);
	}

    /**
     * Index into the suggestion's sellerSpecifics list. Every binding reads the seller at this
     * index, so it must be within that list's range.
     */
    private int sellerPos;

    /**
     * The deal identifier is split into tariff id, contract length and prepaid flag, because the
     * bundle stores only primitives. onAttach rebuilds the identifier from these same keys, so the
     * key names must match on both sides.
     */
    public static StatefulActivity<? extends StateModel> newInstance(long comparisonId, ApiMobileDealIdentifier dealIdentifier, int sellerPos) {
        Bundle bundle = new Bundle();
        bundle.putLong("comparisonId", comparisonId);
        bundle.putLong("tariffId", dealIdentifier.getTariffId());
        bundle.putInt("length", dealIdentifier.getTariffContractLength());
        bundle.putBoolean("prepaid", dealIdentifier.isPrepaid());
        bundle.putInt("sellerPos", sellerPos);

        TariffCostDetailsFragment fragment = new TariffCostDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

	public TariffCostDetailsFragment() {
		super(TariffCostDetails_State.class);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement Host, or this cast throws ClassCastException.
		this.host = (Host) activity;

		comparisonId = getArguments().getLong("comparisonId");
        long tariffId = getArguments().getLong("tariffId");
        int length = getArguments().getInt("length");
        boolean prepaid = getArguments().getBoolean("prepaid");
		// Rebuilds the identifier from its three parts in the same order newInstance stored them.
		dealIdentifier = new ApiMobileDealIdentifier(tariffId, length, prepaid);
        sellerPos = getArguments().getInt("sellerPos");
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity context = getActivity();
        // All three services report back to host. host is set in onAttach, so it is null here
        // unless onAttach has already run.
        lastComparisonLoader = new LastComparisonService(context, host);
        fullLoader = new FullMobileComparisonService(context, host);
        detailedLoader = new DetailedMobileComparisonService(context, host);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public CharSequence getLabel() {
		return getString(R.string.title_costdetails_page);
	}

	@Override
	public FragmentPageEnum getPage() {
		return FragmentPageEnum.TARIFF_COST_DETAILS;
	}

	@Override
	protected StateViewModel<?,?> createViewModel(TariffCostDetails_State state) {
		// The fragment registers itself as a listener, so the view model can call view methods
		// such as showTariffSuggestion.
		viewModel2 = new TariffCostDetailsViewModel(getActivity(), state);
		viewModel2.addListener(this);
		return viewModel2;
	}

	@Override
	public void onStateChanged(StateModel state) {
	}

	private View rootView;
	private View detailsList;
	private View emptyView;
	private View detailRootView;
	private TextView sellerNameView;
	private TextView tariffNameView;
	private TextView tariffInfoView;
	private TextView tariffLengthView;
	private TextView savingsView;
	private ImageView providerLogoView;
	private Button buyButton;
	private ListView pricingList;
	/**
	 * Set by showTariffSuggestion. When present, its options take precedence over the bound
	 * suggestion's options in the pricing table.
	 */
	private TariffSuggestion tariffSuggestion;
    /**
     * Taken from the cached last comparison input. When null, the device area shows a placeholder
     * and the device-cost row uses a generic label.
     */
    private DeviceInfo selectedDevice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.page_tariff_details, container, false);

		detailsList =  rootView.findViewById(R.id.listDetails);
		// The details list stays hidden, and the empty view stays shown, until bindSuggestion has
		// filled in the data.
		detailsList.setVisibility(View.GONE);
		detailRootView = rootView.findViewById(R.id.detailRootView);
		emptyView = rootView.findViewById(android.R.id.empty);

		sellerNameView = (TextView) rootView.findViewById(R.id.textSellerName);
		providerLogoView = (ImageView) rootView.findViewById(R.id.imageProviderLogo);
		tariffInfoView = (TextView) rootView.findViewById(R.id.textTariffInfo);
		tariffNameView = (TextView) rootView.findViewById(R.id.textTariffName);
		tariffLengthView = (TextView) rootView.findViewById(R.id.textTariffLength);
		savingsView = (TextView) rootView.findViewById(R.id.textSavingsPerYear);
		// Stays hidden until bindSuggestion finds a positive yearly saving.
		savingsView.setVisibility(View.GONE);

		buyButton = (Button) rootView.findViewById(R.id.buttonBuyNow);
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the fields at click time, so it sends whatever values onAttach stored.
				host.onBuyNow(comparisonId, dealIdentifier, sellerPos);
			}
		});

		pricingList = (ListView) rootView.findViewById(R.id.listTariffPricing);
		// The list starts with no adapter. bindSuggestion sets a TariffAdapter once the pricing
		// data is available.
		pricingList.setAdapter(null);

		ViewFonts.applyFont(rootView);
		return rootView;
	}

	@Override
	public void showTariffSuggestion(TariffSuggestion suggestion) {
		tariffSuggestion = suggestion;

		// Fills the header from the view model's suggestion. bindSuggestion later overwrites the
		// same views with the detailed suggestion.
		tariffNameView.setText(tariffSuggestion.productName);

		String text = tariffSuggestion.productInfo;
		if (text == null) {
			tariffInfoView.setVisibility(View.GONE);
		} else {
			tariffInfoView.setText(text);
			tariffInfoView.setVisibility(View.VISIBLE);
		}

		ImageLoader imageLoader = KedoApplication.getInstance().getImageLoader();
		// The image key doubles as the tag, and the callback receives it back as value. Comparing
		// the two tells a stale logo apart from the current one.
		Object tag = suggestion.supplierImageKey;
		imageLoader.loadImage(ImageLoader.ImageType.PROVIDER_LOGO, 80, 80, 1, suggestion.supplierImageKey, tag, new ImageLoader.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap, String imageKey, Object value, boolean cached) {
                /*
                 * only draw the logo if it still belongs to the current suggestion
                 */
                if (tariffSuggestion != null && tariffSuggestion.supplierImageKey.equals(value)) {
					ImageViewUtils.setBitmap(providerLogoView, bitmap);
                }
			}
		});
	}



    @Override
    public IntTask createLoadTask() {
        // Also fills selectedDevice from the cache, so bindSuggestion can show the device whether
        // the data comes from the cache or from the network.
        super.createLoadTask();

        SessionCache cache = KedoApplication.getInstance().getSessionCache();

        lastComparisonInput = (GetLastComparisonInputResult) cache.get(GetLastComparisonInputResult.getCacheKey());
        if (lastComparisonInput != null && lastComparisonInput.deviceInfo != null) {
            selectedDevice = lastComparisonInput.deviceInfo;
        }
        // Stays null when everything needed is cached, or when the cached input has no comparison
        // id. In either case no load is started.
        IntTask loadTask = null;

        /*
         * load basic info
         */
        if (lastComparisonInput == null) {
            // With nothing cached, the chain starts at the last comparison. onRequestSuccess then
            // continues to the full and detailed loads on the same token.
            loadTask = new IntTask() {
                @Override
                public void execute(int token) {
                    lastComparisonLoader.loadLast(token, null);
                }
            };
        } else if (lastComparisonInput.comparisonId != null) {
            // The cached input has a comparison id, so the full result is checked next. If it is
            // missing, the load starts from the full step, and the success handler still goes on
            // to the detailed step.
            fullResult = (FullMobileComparisonResult) cache.get(FullMobileComparisonResult.getCacheKey());
            if (fullResult == null) {
                loadTask = new IntTask() {
                    @Override
                    public void execute(int token) {
                        fullLoader.loadFull(token, lastComparisonInput.comparisonId);
                    }
                };
            } else {
                // Applies the cached full result before checking for the detailed one. The view
                // model is therefore updated even when the detailed load still has to run.
                applyFullResults();
                // The detailed result is cached per deal identifier, so each deal needs its own
                // entry.
                detailedResult = (DetailedMobileComparisonResult) cache.get(DetailedMobileComparisonResult.getCacheKey(dealIdentifier));
                if (detailedResult == null) {
                    loadTask = new IntTask() {
                        @Override
                        public void execute(int token) {
                            detailedLoader.loadDetailed(token, lastComparisonInput.comparisonId, dealIdentifier);
                        }
                    };
                } else {
                    // Everything is cached, so the view is bound right away and no task is
                    // returned.
                    bindDetailed();
                }

            }
        }
        return loadTask;
    }


    @Override
    public void cancelLoading() {
        super.cancelLoading();
        // All three loaders are cancelled, because any step of the chain may be in flight.
        lastComparisonLoader.cancel();
        fullLoader.cancel();
        detailedLoader.cancel();
    }

    @Override
    public void onRequestSuccess(int token, ApiActions api, Object result, boolean fromCache) {
        super.onRequestSuccess(token, api, result, fromCache);

        // Every step reuses the same token. Only the last step, or a missing comparison id, calls
        // finishRequest, so the token stays open across the whole chain.
        switch (api) {
            case GET_LAST_COMPARISON:
                // The response replaces any cached input. Its comparison id decides whether the
                // chain goes on.
                lastComparisonInput = (GetLastComparisonInputResult) result;
                if (lastComparisonInput.comparisonId != null) {
                    fullLoader.loadFull(token, lastComparisonInput.comparisonId);
                } else {
                    finishRequest(token);
                }
                break;

            case GET_FULL_MOBILE_COMPARISON_RESULTS:
                // The full result is applied before the detailed request is sent, so the view
                // model already holds the matching suggestion.
                fullResult = (FullMobileComparisonResult) result;
                applyFullResults();
                /*
                 * load detailed info
                 */
                detailedLoader.loadDetailed(token, lastComparisonInput.comparisonId, dealIdentifier);
                break;

            case GET_DETAILED_MOBILE_COMPARISON_RESULTS:
                // The last step of the chain. It binds the cost view and then closes the token.
                detailedResult = (DetailedMobileComparisonResult) result;
                bindDetailed();
                finishRequest(token);
                break;

            default:
                break;
        }

    }

    /**
     * Binds the detailed suggestion under detailRootView. The device area is still looked up under
     * the fragment's root view.
     */
    private void bindDetailed() {
        TariffSuggestion suggestion = detailedResult.tariffSuggestion;

        bindSuggestion(detailRootView, suggestion);
    }

    /**
     * Walks the full result's suggestions and hands the first one whose tariffId equals
     * dealIdentifier to the view model. It stops at that first match. If nothing matches, the view
     * model is left unchanged.
     */
    private void applyFullResults() {
        Iterator<TariffSuggestion> iter = fullResult.tariffSuggestions.iterator();
        while (iter.hasNext()) {
            TariffSuggestion suggestion = iter.next();

            if (suggestion.tariffId.equals(dealIdentifier)) {
                viewModel2.updateMobileTariff(suggestion);
                break;
            }
        }
    }

    @Override
    public void onRequestFailure(int token, ApiActions api, Throwable error) {
        super.onRequestFailure(token, api, error);

        // A failure at any step closes the shared token, which ends the whole chain.
        finishRequest(token);
    }

	/**
	 * The rootView parameter hides the field of the same name. Cost rows are looked up under the
	 * passed view, while deviceRef uses this.rootView. The seller shown is
	 * sellerSpecifics.get(sellerPos), so sellerPos must be a valid index into that list.
	 */
	private void bindSuggestion(View rootView, final TariffSuggestion suggestion) {
		// Gives each usage cost two decimals. For example, 3.5 becomes "3.50" and 0 becomes
		// "0.00".
		final DecimalFormat formatMonthly = new DecimalFormat("0.00");

		/*
		 * top area: device and savings
		 */
        View deviceRef = this.rootView.findViewById(R.id.areaSelectDevice_ref);
		// bindDevice looks up the device area again by itself, so the view passed here does not
		// change which views it fills.
		bindDevice(deviceRef);

		/*
		 * header
		 */

		tariffNameView.setText(suggestion.productName);
		String text = suggestion.productInfo;
		if (text == null) {
			tariffInfoView.setVisibility(View.GONE);
		} else {
			tariffInfoView.setText(text);
			tariffInfoView.setVisibility(View.VISIBLE);
		}

		ImageLoader imageLoader = KedoApplication.getInstance().getImageLoader();
		Object tag = suggestion.supplierImageKey;
		imageLoader.loadImage(ImageLoader.ImageType.PROVIDER_LOGO, 80, 80, 1, suggestion.supplierImageKey, tag, new ImageLoader.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap, String key, Object hash, boolean fromCache) {
				// The suggestion is captured as final, so this check compares the returned tag
				// with the same suggestion's key that was used as the tag.
				if (null != suggestion && suggestion.supplierImageKey.equals(hash)) {
					ImageViewUtils.setBitmap(providerLogoView, bitmap);
				}
			}
		});

		/*
		 * seller
		 */
		ApiMobileDealSellerSpecific sellerSpecific = suggestion.sellerSpecifics.get(sellerPos);

		/*
		 * details
		 */
		sellerNameView.setText(getString(R.string.text_deal_from, sellerSpecific.getSellerName()));

		// The plural string picks its form from the contract length. For example, 24 selects the
		// "other" form with 24 filled in.
		String length = getActivity().getResources().getQuantityString(R.plurals.contract_months,
				sellerSpecific.getTariffContractLength(), sellerSpecific.getTariffContractLength());

		// A length below 1 stands for a prepaid deal. The label replaces the months text, so a
		// length of 0 shows the prepaid label instead of "0 months".
		if (sellerSpecific.getTariffContractLength() < 1) {
			length = getActivity().getResources().getString(R.string.label_prepaid);
		}

		tariffLengthView.setText(length);


		/*
		 * total monthly costs header
		 */
		setRowTitleAndDesc(rootView, R.id.monthlyCostHeader, R.string.label_usage_costs, sellerSpecific.getTotalMonthlyCostsPerMonth());

		/*
		 * total one-off costs header
		 */
		setRowTitleAndDesc(rootView, R.id.oneOffCostHeader, R.string.label_oneoff_costs, sellerSpecific.getTotalOneOffCosts());

		/*
		 * monthly costs detail: tariff fee
		 */
		bindCostRow(rootView, R.id.tariffFee, R.string.label_tariff_fee, 0, suggestion.baseFeePerMonth, false);

		/*
		 * monthly costs detail: options fees
		 */
		bindCostRow(rootView, R.id.optionsFee, R.string.label_options_fee, 0, suggestion.optionFeePerMonth, true);

		/*
		 * monthly costs detail: device fee
		 */
		bindCostRow(rootView, R.id.deviceFee, R.string.label_device_fee, 0, sellerSpecific.getDeviceFeePerMonth(), true);

		/*
		 * usage costs
		 */
		double usageCosts = suggestion.voiceCostPerMonth + suggestion.smsCostPerMonth + suggestion.mmsCostPerMonth + suggestion.dataCostPerMonth;
		// These four rows pass false, so a zero usage cost such as "0.00" stays visible. Only the
		// options and device fee rows can hide at zero.
		bindCostRow(rootView, R.id.voiceCost, R.string.label_voice_cost, 0, formatMonthly.format(suggestion.voiceCostPerMonth), false);
		bindCostRow(rootView, R.id.smsCost, R.string.label_sms_cost, 0, formatMonthly.format(suggestion.smsCostPerMonth), false);
		bindCostRow(rootView, R.id.mmsCost, R.string.label_mms_cost, 0, formatMonthly.format(suggestion.mmsCostPerMonth), false);
		bindCostRow(rootView, R.id.dataCost, R.string.label_data_cost, 0, formatMonthly.format(suggestion.dataCostPerMonth), false);

		/*
		 * one-off costs detail: device cost
		 */
		if (selectedDevice != null) {
            // With a device selected, the row takes the device's own name instead of the generic
            // device-cost label.
            bindNamedCostRow(rootView, R.id.deviceOnOffCost, selectedDevice.name, 0, sellerSpecific.getDeviceOneOffCost(), false);
        } else {
            bindCostRow(rootView, R.id.deviceOnOffCost, R.string.label_device_cost, 0, sellerSpecific.getDeviceOneOffCost(), false);
        }

		/*
		 * onetime costs detail: simcard costs
		 */
		bindCostRow(rootView, R.id.simcardCost, R.string.label_simcard_cost, 0, sellerSpecific.getSimcardOneOffCost(), false);

		// The special-offer area is rebuilt only when this seller has discounts. With none, the
		// area is left as it is.
		if (sellerSpecific.getSpecialOfferDiscounts().size() > 0) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			ViewGroup offerColumns = (ViewGroup) rootView.findViewById(R.id.specialOfferArea);
			// Clears earlier rows, so binding again does not stack duplicate headers or discounts.
			offerColumns.removeAllViews();
			// The view is inflated against offerColumns for its layout params but not attached. It
			// is added explicitly on the next line so that it comes first.
			View header = inflater.inflate(R.layout.page_tariff_cost_details_listitem_title, offerColumns, false);
			offerColumns.addView(header);
			// Sums every discount so the header can show the total. For example, savings of
			// "10.00" and "5.50" give 15.5.
			float totalDiscount = 0;
			{
				for (ApiSpecialOfferDiscount discount : sellerSpecific.getSpecialOfferDiscounts()) {
					View discountItem = inflater.inflate(R.layout.page_tariff_cost_details_listitem_details, offerColumns, false);

					// Each general saving is parsed with Float.parseFloat, so it must be numeric
					// text.
					totalDiscount += Float.parseFloat(discount.getGeneralSaving());

					// Turns the dotted translation key into a resource name. For example, "a.b"
					// becomes "a_b".
					String translation = discount.getType().getTranslationKey().replace(".", "_");
					// getIdentifier returns 0 when no string of that name exists. bindCostRow then
					// clears the name text instead of setting it.
					int stringId = getActivity().getResources().getIdentifier(translation, "string", getActivity().getPackageName());
					// Row id 0 makes bindCostRow use discountItem itself as the row.
					bindCostRow(discountItem, 0, stringId, 0, discount.getGeneralSaving(), false);

					offerColumns.addView(discountItem);
				}
			}
			// Row id 0 binds the header view itself. The float total is turned into text and
			// passed through SafeParser.parseMoney before it is shown.
			setRowTitleAndDesc(header, 0, R.string.label_special_offers, SafeParser.parseMoney(String.valueOf(totalDiscount)).toPlainString());

			ViewFonts.applyFont(offerColumns);
		}

		// A zero or negative saving hides the line instead of showing a non-positive amount.
		if (suggestion.roundedSavings12Mth <= 0) {
			savingsView.setVisibility(View.GONE);
		} else {
			// Rounds half up to whole units. For example, 149.5 becomes 150 and 149.4 becomes 149.
			int savings = Math.round(suggestion.roundedSavings12Mth);
			String value = getActivity().getResources().getString(R.string.info_savings_per_year, savings);
			savingsView.setText(value);
			savingsView.setVisibility(View.VISIBLE);
		}

		/*
		 * device price info
		 */
        if (selectedDevice != null) {
            // Unhides the price area only when a device is selected. Without a device, it keeps
            // whatever visibility the layout gives it.
            View devicePriceArea = deviceRef.findViewById(R.id.devicePriceArea);
            devicePriceArea.setVisibility(View.VISIBLE);
            TextView devicePriceView = (TextView) deviceRef.findViewById(R.id.textDevicePrice);
            // The one-off device cost is shown without decimals, via formatRounded.
            devicePriceView.setText(formatRounded(sellerSpecific.getDeviceOneOffCost()));
        }

		/*
		 * pricing details
		 */
		TariffAdapter tariffAdapter = new TariffAdapter(getActivity(), suggestion.tariffPricing, tariffSuggestion != null ? tariffSuggestion.options : suggestion.options);

		// Options come from the view model's suggestion when one has been shown. Otherwise they
		// come from the suggestion being bound.
		pricingList.setAdapter(tariffAdapter);

		// From here on the details replace the empty view.
		detailsList.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

    /**
     * Parses the amount and rounds it to whole units. Text that cannot be parsed, including null,
     * gives "".
     */
    private String formatRounded(String money) {
        String formatted = "";
        try {
            // Adding 0.5 and then truncating rounds half up for positive values. For example,
            // "12.5" gives 13 and "12.4" gives 12. Truncation goes toward zero, so "-2.7" gives
            // -2.
            int value = (int) (Float.parseFloat(money) + 0.5f);
            formatted = Integer.toString(value);
        } catch (Exception e) {
        }
        return formatted;
    }


    /**
     * The device area is shown for display only. The remove button is hidden, and both the remove
     * button and the click area are made non-clickable.
     */
    private void bindDevice(View deviceSelectArea) {
        // Looks up the area afresh under the fragment's root view, so the deviceSelectArea
        // argument is not used.
        View root = rootView.findViewById(R.id.areaSelectDevice_ref);
        root.setBackgroundDrawable(null);

        final ImageView deviceImageView = (ImageView) root.findViewById(R.id.imageDevice);
        View selectArea = root.findViewById(R.id.areaSelectDevice);
        View clickArea = root.findViewById(R.id.clickArea);

        TextView deviceNameView = (TextView) root.findViewById(R.id.textDeviceName);
        TextView supplierView = (TextView) root.findViewById(R.id.textSupplier);
        TextView variantView = (TextView) root.findViewById(R.id.textVariant);
        View priceArea = root.findViewById(R.id.devicePriceArea);
        View removeButton = root.findViewById(R.id.imageRemoveDevice);

        removeButton.setVisibility(View.GONE);

        if (selectedDevice != null) {
            String name = selectedDevice.name;
            String supplier = selectedDevice.manufacturer;
            String variant = selectedDevice.variantToString();
            String image = selectedDevice.getImageId();

            deviceNameView.setText(name);
            supplierView.setText(supplier);
            variantView.setText(variant);

            ImageLoader imageLoader = KedoApplication.getInstance().getImageLoader();
            // The image id serves as both the key and the tag. The result is drawn without
            // checking the tag.
            imageLoader.loadImage(ImageLoader.ImageType.DEVICE, 80, 80, 1, image, image, new ImageLoader.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageKey, Object tag, boolean cached) {
                    ImageViewUtils.setBitmap(deviceImageView, bitmap);
                }
            });

        } else {
            // With no device, the placeholder text and dummy image replace any earlier device
            // data.
            deviceNameView.setText(getActivity().getString(R.string.label_no_device_selected));
            supplierView.setText(null);
            variantView.setText(null);
            deviceImageView.setImageResource(R.drawable.phone_dummy);
            removeButton.setVisibility(View.GONE);
        }

        // The row stays non-interactive on this page whether or not a device is shown.
        clickArea.setClickable(false);
        removeButton.setClickable(false);
    }

    /**
     * Fills one row that holds textName, textInfo and textValue. A rowId of 0 or less means
     * parentView is the row itself. A name or info id of 0 clears that text. The amount must be
     * non-null, since equals is called on it.
     */
    private void bindCostRow(View parentView, int rowId, int resNameId, int resInfoId, String amount, boolean hideEmpty4LCD) {
        View rootView = parentView;
        if (rowId > 0) {
            rootView = parentView.findViewById(rowId);
        }
        TextView textName = (TextView) rootView.findViewById(R.id.textName);
        TextView textInfo = (TextView) rootView.findViewById(R.id.textInfo);
        TextView textValue = (TextView) rootView.findViewById(R.id.textValue);

        if (resNameId == 0) {
            textName.setText(null);
        } else {
            textName.setText(resNameId);
        }

        if (resInfoId == 0) {
            textInfo.setText(null);
        } else {
            textInfo.setText(resInfoId);
        }

        textValue.setText(amount);
        // A row is hidden only when its amount is exactly "0.00" and the hide flag is set. For
        // example, "0" or "0.0" stay visible.
        if (amount.equals("0.00") && hideEmpty4LCD) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like bindCostRow, but sets the name from a plain string instead of a resource id.
     */
    private void bindNamedCostRow(View parentView, int rowId, String name, int resInfoId, String amount, boolean hideEmpty4LCD) {
        View rootView = parentView;
        if (rowId > 0) {
            rootView = parentView.findViewById(rowId);
        }
        TextView textName = (TextView) rootView.findViewById(R.id.textName);
        TextView textInfo = (TextView) rootView.findViewById(R.id.textInfo);
        TextView textValue = (TextView) rootView.findViewById(R.id.textValue);

        textName.setText(name);

        if (resInfoId == 0) {
            textInfo.setText(null);
        } else {
            textInfo.setText(resInfoId);
        }

        textValue.setText(amount);
        if (amount.equals("0.00") && hideEmpty4LCD) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A rowId of 0 or less uses parentView directly, which lets inflated header views be bound
     * without an id lookup.
     */
    private void setRowTitle(View parentView, int rowId, int resTitleId) {
        View rootView = parentView;
        if (rowId > 0) {
            rootView = parentView.findViewById(rowId);
        }
        TextView textTitle = (TextView) rootView.findViewById(R.id.textTitle);
        textTitle.setText(resTitleId);
    }


    /**
     * Sets the title through setRowTitle, then looks up the same row again to set textDesc. Both
     * lookups must resolve to the same view, so they share one rowId rule.
     */
    private void setRowTitleAndDesc(View parentView, int rowId, int resTitleId, String description) {
        setRowTitle(parentView, rowId, resTitleId);

        View rootView = parentView;
        if (rowId > 0) {
            rootView = parentView.findViewById(rowId);
        }
        TextView textDesc = (TextView) rootView.findViewById(R.id.textDesc);
        textDesc.setText(description);
    }

}
