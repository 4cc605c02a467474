/*
 * Fragment page listing usage profiles, which can also run in an intro mode fixed when it is
 * created. newInstance stores the intro flag in the arguments, and onCreate reads it back.
 * createLoadTask reads the profile list from the startup manager without a request and keeps only
 * profiles whose key contains ".data". It passes those to ProfilesViewModel and hides the loading
 * dialog. Lists reach the screen through showUsageProfiles, which sets a UsageProfileAdapter. A
 * tap, or in production intro mode the first kept profile, is reported to the host activity with
 * the intro flag.
 */
package ch.ic21.kedo.pages.profiles;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.service.results.GetUsageProfilesListResult;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.controls.LoadingDialog;
import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.layout.Labeled;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.Profiles_State;
import ch.ic21.kedo.mvvm.views.ProfilesView;
import ch.ic21.kedo.mvvm.viewmodel.ProfilesViewModel;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.StatefulActivity;

import java.util.ArrayList;
import java.util.List;

public class ProfilesPage extends StatefulActivity implements AdapterView.OnItemClickListener, Labeled, ProfilesView {

  private ProfilesPageListener callbacks;
  private ListView listView;
  private GetUsageProfilesListResult profilesResult;
  /**
   * Defaults to false and is set only from the "intro" argument in onCreate.
   */
  private boolean introMode;
  private ProfilesViewModel viewModel;

  @Override public void onStateChanged(StateModel state) {
    showProfiles((Profiles_State) state);
  }

  @Override
  protected StateViewModel<?, ?> createViewModel(StateModel state) {
    return createViewModel((Profiles_State) state);
  }

  public static ProfilesPage newInstance(boolean introMode) {
    final ProfilesPage fragment = new ProfilesPage();
    final Bundle args = new Bundle();
    // This key must match the one read in onCreate.
    args.putBoolean("intro", introMode);
    fragment.setArguments(args);
    return fragment;
  }

  public ProfilesPage() {
    super(Profiles_State.class);
  }

  @Override
  public FragmentPageEnum getPage() {
    return FragmentPageEnum.PROFILES;
  }

  protected StateViewModel<?, ?> createViewModel(Profiles_State state) {
    this.viewModel = new ProfilesViewModel(getActivity(), state);
    viewModel.addListener(this);
    return viewModel;
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // The host activity must implement ProfilesPageListener, or this cast throws
    // ClassCastException.
    callbacks = (ProfilesPageListener) activity;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle args = getArguments();
    // A page built without arguments keeps introMode false.
    if (args != null) {
      introMode = args.getBoolean("intro", false);
    }
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.page_profiles, container, false);
    listView = (ListView) view.findViewById(R.id.profile_page_root);
    listView.setOnItemClickListener(this);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistering here needs createViewModel to have run earlier, because viewModel is
    // dereferenced.
    viewModel.removeListener(this);
  }

  public void showProfiles(Profiles_State profiles){

  }

  @Override
  public void onItemClick(final AdapterView<?> adapterView, final View view, final int position,
                          final long id) {
    // The cast works because the list's adapter is a UsageProfileAdapter, whose getItem returns
    // the UsageProfileInfo at that position.
    final UsageProfileInfo info = (UsageProfileInfo) adapterView.getAdapter().getItem(position);
    callbacks.onProfileSelected(info, introMode);
  }

  @Override public void showUsageProfiles(List<UsageProfileInfo> intro) {
    // A new adapter is set for each list the view model delivers, so the rows always reflect the
    // latest filtered list.
    final UsageProfileAdapter usageProfileAdapter = new UsageProfileAdapter(getActivity(), intro);
    listView.setAdapter(usageProfileAdapter);
  }

  @Override
  public IntTask createLoadTask() {
    super.createLoadTask();
    // The result is read at once rather than through a request, so the list is built here and no
    // task is returned.
    profilesResult = KedoApplication.getInstance().getStartupManager().getUsageProfilesListResult(false);
    buildProfileList();

    return null;
  }

  @Override
  public CharSequence getLabel() {
    return getString(R.string.title_profiles_page);
  }

  @Override
  public void cancelLoading() {
    super.cancelLoading();
    LoadingDialog.getInstance().hide();
  }

  @Override
  public void onRequestSuccess(int requestId, ApiActions action, Object result, boolean immediateResult) {
    // Adds nothing of its own; every reply is handled by the base page.
    super.onRequestSuccess(requestId, action, result, immediateResult);
  }

  private void buildProfileList() {
    final List<UsageProfileInfo> intro = new ArrayList<>();
    // profilesResult and its usageProfileSummaries must be non-null here, or the loop throws
    // NullPointerException.
    for (UsageProfileInfo usageProfile : profilesResult.usageProfileSummaries) {
      // Profiles without a key, or whose key lacks ".data", are dropped. A key "plan.data.s" is
      // kept and "plan.voice" is skipped, and the kept profiles stay in their original order.
      if (usageProfile.key == null || !usageProfile.key.contains(".data")) {
        continue;
      }
      intro.add(usageProfile);
    }
    viewModel.updateUsageProfiles(intro);
    // The dialog is hidden only after the filtered list has been passed on, even when nothing
    // passed the filter.
    LoadingDialog.getInstance().hide();

    // In production intro mode the first kept profile is selected at once, if any profile passed the
    // filter.
    if (KedoApplication.productionMode && introMode && !intro.isEmpty()) {
      callbacks.onProfileSelected(intro.get(0), introMode);
    }
  }

  @Override
  public void onRequestFailure(int requestId, ApiActions action, Throwable t) {
    super.onRequestFailure(requestId, action, t);
    // After the base class handles the failure, the request id is finished so it no longer counts
    // as pending.
    finishRequest(requestId);
  }

  public interface ProfilesPageListener extends BaseFragment.NavigationCallbacks {
    /**
     * Receives the chosen profile and whether the page was opened in intro mode.
     */
    void onProfileSelected(UsageProfileInfo info, boolean introMode);
  }
}
