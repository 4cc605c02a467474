package ch.ic21.kedo.pages.profiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.ic21.kedo.R;
import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.utils.SizeFormatter;

import java.util.List;

/**
 * Adapter that shows each usage profile as a card with its name, call count, message count and
 * data amount. The profile list is held by reference, and getCount reads its size on every call.
 * getView inflates card_usage_profile only for rows without a reusable view. It caches the card's
 * five text views in a UsageProfileHolder stored as the tag and then lets the holder bind the
 * profile at that position.
 */
public class UsageProfileAdapter extends BaseAdapter {
  private final Context context;
  private final LayoutInflater inflater;
  private final List<UsageProfileInfo> profiles;

  public UsageProfileAdapter(Context context, List<UsageProfileInfo> profileSummaries) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.profiles = profileSummaries;
  }

  @Override
  public int getCount() {
    return profiles.size();
  }

  @Override public Object getItem(int position) {
    return profiles.get(position);
  }

  @Override public long getItemId(int position) {
    return position; // Position as a unique ID
  }

  @Override public boolean hasStableIds() {
    return true; // Indicating that stable IDs are used
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    UsageProfileHolder holder;

    // Create a ViewHolder for caching layout placeholders
    if (convertView == null) {
      // Inflating with the parent but without attaching applies the parent's layout parameters
      // while leaving the ListView to add the row itself.
      convertView = inflater.inflate(R.layout.card_usage_profile, parent, false);
      holder = new UsageProfileHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (UsageProfileHolder) convertView.getTag();
    }

    holder.bind(profiles.get(position), getProfileTitleRes(position));

    return convertView;
  }

  private class UsageProfileHolder {

    private final TextView nameView;
    private final TextView callsView;
    private final TextView messagesView;
    private final TextView dataView;
    private final TextView dataUnitView;

    public UsageProfileHolder(View itemView) {
      nameView = (TextView) itemView.findViewById(R.id.textProfileName);
      callsView = (TextView) itemView.findViewById(R.id.textCalls);
      messagesView = (TextView) itemView.findViewById(R.id.textMessages);
      dataView = (TextView) itemView.findViewById(R.id.textMB);
      dataUnitView = (TextView) itemView.findViewById(R.id.textDataUnit);
    }

    public void bind(UsageProfileInfo profileSummary, int profileName) {
      nameView.setText(profileSummary.name);
      // The counts are turned into strings first. An int passed straight to setText would be read
      // as a string resource id.
      callsView.setText(String.valueOf(profileSummary.totalCalls));
      messagesView.setText(String.valueOf(profileSummary.totalMessages));

      // SizeFormatter splits the amount into display text and a unit string resource. The unit
      // goes through the resource-id form of setText.
      final SizeFormatter.SizeResult size = SizeFormatter.formatSize(profileSummary.dataMB);
      dataView.setText(size.value);
      dataUnitView.setText(size.unitResId);
    }
  }

  private int getProfileTitleRes(int position) {
    int profileNameRes = R.string.internal_error;
    switch (position) {
      case 0:
        profileNameRes = R.string.title_usage_profile_light;
        break;
      case 1:
        profileNameRes = R.string.title_usage_profile_medium;
        break;
      case 2:
        profileNameRes = R.string.title_usage_profile_heavy;
        break;
    }
    return profileNameRes;
  }
}
