/*
 * Builds one pager page per question, showing the question's tag and one button per choice in a
 * flow layout, with the already chosen choice marked selected. Pages that have been created are
 * kept in a position-keyed map until the pager destroys them, so getViewAt can reach them. All
 * buttons of a page share one AnswerSelector. On a click it selects the tapped button, clears the
 * others, reports the answer to the OnAnswerSelectedListener, and then forwards the click to the
 * shared answerClickListener.
 */
package ch.ic21.kedo.pages.comparison;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ic21.kedo.R;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.problemtree.account.Option;
import ch.ic21.kedo.views.FlowLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class QuestionPagerAdapter extends PagerAdapter {

	private Context context;

	/**
	 * Holds only pages that are currently instantiated, so getViewAt returns null for a position
	 * that was never created or has already been destroyed.
	 */
	private Map<Integer, View> views = new HashMap<Integer, View>();

	private List<Option> questions;

	private final View.OnClickListener answerClickListener;
	private final OnAnswerSelectedListener listener;

	public QuestionPagerAdapter(Context context, List<Option> questions, View.OnClickListener answerClickListener, OnAnswerSelectedListener listener) {
		super();
		this.context = context;
		this.questions = questions;
		this.answerClickListener = answerClickListener;
		this.listener = listener;
	}

	public View getViewAt(int position) {
		return views.get(position);
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key object, so an identity check is
		// enough here.
		return view == object;
	}

	@Override
	public int getItemPosition(Object item) {
		return super.getItemPosition(item);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// The layout is not attached on inflation because the page is added to the container
		// explicitly once it is fully built.
		View viewLayout = layoutInflater.inflate(R.layout.question_list_item, container, false);

		Option question = questions.get(position);

		TextView questionText = (TextView) viewLayout.findViewById(R.id.questionText);
		questionText.setText(question.getTag());

		FlowLayout filterOptions = (FlowLayout) viewLayout.findViewById(R.id.answers);

		AnswerSelector selector = new AnswerSelector(question, question.getName());

		// The current selection is looked up once before the loop, and only a choice equal to it
		// is marked. With no selection, every button starts unselected.
		Option.Choice selectedOption = question.findSelection();
		for (Option.Choice option : question.getChoices()) {
			final TextView buttonView = (TextView) LayoutInflater.from(context).inflate(R.layout.question_button, filterOptions, false);

			buttonView.setText(option.toString());

			buttonView.setLayoutParams(new FlowLayout.FlowLayoutParams(10, 10));
			filterOptions.addView(buttonView);

			selector.register(option, buttonView, answerClickListener);

			if (option.equals(selectedOption)) {
				buttonView.setSelected(true);
			}
		}

		ViewFonts.applyFont(viewLayout);

		container.addView(viewLayout);
		// The map is updated only after the page is in the container, so getViewAt never returns a
		// half-built page.
		views.put(position, viewLayout);
		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Removal is keyed by position, mirroring the put in instantiateItem.
		views.remove(position);
	}

	public static interface OnAnswerSelectedListener {
		void onAnswerSelected(Option question, Option.Choice choice);
	}

	/**
	 * Makes a page's buttons behave as a single-choice group. Each registered button maps back to
	 * its choice and to the listener to forward clicks to.
	 */
	private class AnswerSelector implements View.OnClickListener {

		private final String answerId;
		private final Option question;


		private class AnswerOption {
			private final Option.Choice answer;
			private final View.OnClickListener listener;
			private final View button;

			private AnswerOption(Option.Choice answer, View button, View.OnClickListener listener) {
				this.answer = answer;
				this.listener = listener;
				this.button = button;
			}
		}

		private List<AnswerOption> options = new LinkedList<AnswerOption>();

		public AnswerSelector(Option question, String answerId) {
			this.answerId = answerId;
			this.question = question;
		}

		@Override
		public void onClick(View currentView) {
			// Every registered button is visited, so exactly the clicked one ends up selected.
			// onAnswerSelected runs inside the loop, before buttons later in the list are cleared.
			// A click from an unregistered view clears all buttons and forwards nothing.
			View.OnClickListener currentListener = null;
			for (AnswerOption option : options) {
				if (option.button == currentView) {
					option.button.setSelected(true);
					currentListener = option.listener;

					listener.onAnswerSelected(question, option.answer);

				} else {
					option.button.setSelected(false);
				}
			}

			if (currentListener != null) {
				currentListener.onClick(currentView);
			}

		}

		public void register(Option.Choice answer, View button, View.OnClickListener listener) {
			options.add(new AnswerOption(answer, button, listener));

			// The selector replaces any earlier click listener on the button, so the passed
			// listener is reached only through onClick.
			button.setOnClickListener(this);
		}

	}

}
