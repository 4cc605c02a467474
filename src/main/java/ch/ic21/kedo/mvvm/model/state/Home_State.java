/*
 * Gathers the data one state snapshot holds: news items, device info, usage profile, current
 * provider, promotion summaries, tariff suggestions and a comparison result status. Only newsItems
 * starts as an empty list. Every other field starts null, so a listener must check each one before
 * use. All setters store the passed reference unchanged and copy nothing.
 */
package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.colossus.api.data.ApiNewsItem;
import ch.ic21.colossus.api.enums.ApiComparisonResultStatus;
import ch.ic21.kedo.dataholder.ui.CurrentProviderInfo;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.PromotionSummary;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.mvvm.base.StateModel;

import java.util.ArrayList;
import java.util.List;

public class Home_State extends StateModel {

	private List<ApiNewsItem> newsItems = new ArrayList<ApiNewsItem>(0);
	private DeviceInfo deviceInfo;
	/**
	 * The explicit null matches the default for object fields; the profile stays unset until
	 * setUsageProfile is called.
	 */
	private UsageProfileInfo usageProfile = null;
	private CurrentProviderInfo currentProvider;
	/**
	 * Starts null, unlike newsItems, because promotion summaries get no empty default here.
	 */
	private List<PromotionSummary> promotionSummaries;
	private List<TariffSuggestion> tariffSuggestions;
	/**
	 * HomeView.showComparisonResults takes a status together with a suggestion list, matching this
	 * field and tariffSuggestions.
	 */
	private ApiComparisonResultStatus status;
	
	public List<ApiNewsItem> getNewsItems() {
		return newsItems;
	}

	public void setNewsItems(List<ApiNewsItem> newsItems) {
		this.newsItems = newsItems;
	}


	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public UsageProfileInfo getUsageProfile() {
		return usageProfile;
	}

	public void setUsageProfile(UsageProfileInfo usageProfile) {
		this.usageProfile = usageProfile;
	}

	public CurrentProviderInfo getCurrentProvider() {
		return currentProvider;
	}

	public void setCurrentProvider(CurrentProviderInfo currentProvider) {
		this.currentProvider = currentProvider;
	}
	
	public List<PromotionSummary> getPromotionSummaries() {
		return promotionSummaries;
	}

	public void setPromotionSummaries(List<PromotionSummary> promotionSummaries) {
		this.promotionSummaries = promotionSummaries;
	}

	public List<TariffSuggestion> getTariffSuggestions() {
		return tariffSuggestions;
	}

	public void setTariffSuggestions(List<TariffSuggestion> tariffSuggestions) {
		this.tariffSuggestions = tariffSuggestions;
	}

	public ApiComparisonResultStatus getStatus() {
		return status;
	}

	public void setStatus(ApiComparisonResultStatus status) {
		this.status = status;
	}
	
}
