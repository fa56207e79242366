/*
 * Lists the vulnerabilities read from vulnerabilities.xml for the device's SDK level and builds a
 * card with a fix button for each one not yet marked fixed in AppPrefs. It shows an empty-state
 * layout once every entry is fixed. onCreate finds the container views, loads and renders the
 * list, sends an analytics screen view, then appends a back button. Pressing a card's button runs
 * FixClickListener, which shows a success dialog, records the title as fixed and recomputes the
 * empty state. Cards and buttons get ids derived from the list position, so listeners can find
 * them later.
 */
package com.security.antiviru.removal.clean.protection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.security.antiviru.removal.clean.protection.blacklist.BlacklistStorage;
import com.security.antiviru.removal.clean.protection.blacklist.Vulnerability;
import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

import java.util.List;

public class VulnerabilitiesActivity extends Activity {
	/**
	 * Set by findViews from the inflated layout: container receives the generated cards and the
	 * back button, and noVulnerabilitiesLayout is the empty-state view.
	 */
	private LinearLayout container, noVulnerabilitiesLayout;

	/**
	 * Converts density-independent pixels to pixels for the current display, and the cast
	 * truncates fractions; for example, 10 dp at density 2.0 gives 20 px, and 5 dp at density 1.5
	 * gives 7 px.
	 */
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
	}

	/**
	 * Builds one card: a title row with an alert icon and the title, then the description, then a
	 * full-width fix button. The caller supplies distinct ids for the card and the button so both
	 * can be found with findViewById once the card is attached.
	 */
	private LinearLayout createVulnerabilityItem(int idButton, int idLayout, String title, String description) {

		LinearLayout vulnerabilityLayout = new LinearLayout(this);
		vulnerabilityLayout.setBackgroundResource(R.drawable.layout_bg_vulnerabilities);
		vulnerabilityLayout.setGravity(Gravity.BOTTOM);
		vulnerabilityLayout.setOrientation(LinearLayout.VERTICAL);
		vulnerabilityLayout.setId(idLayout);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int layoutMargin = dpToPx(10);
		layoutParams.leftMargin = layoutMargin;
		layoutParams.rightMargin = layoutMargin;
		layoutParams.topMargin = dpToPx(5);
		layoutParams.bottomMargin = dpToPx(10);
		vulnerabilityLayout.setLayoutParams(layoutParams);
		
		LinearLayout vulnerabilityTitleLayout = new LinearLayout(this);
		vulnerabilityTitleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		vulnerabilityTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams vulTitleLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		vulnerabilityTitleLayout.setLayoutParams(vulTitleLayoutParams);
		ImageView img = new ImageView(this);
		// Every card reuses the same fixed ids for icon, title and description, so only the card
		// and button ids are unique per entry.
		img.setId(R.id.img_alert1);
		img.setImageResource(R.drawable.ic_dialog_alert_holo_dark);
		LayoutParams imgParams = new LayoutParams(dpToPx(32), dpToPx(32));
		imgParams.gravity = Gravity.CENTER;
		img.setLayoutParams(imgParams);
		vulnerabilityTitleLayout.addView(img);
		
		TextView vulnerabilityTitle = new TextView(this);
		vulnerabilityTitle.setId(R.id.tv_vulnerability_title1);
		vulnerabilityTitle.setGravity(Gravity.CENTER_VERTICAL);
		vulnerabilityTitle.setText(title);
		vulnerabilityTitle.setTextColor(getResources().getColor(R.color.textwhitecolor));
		// setTextSize with a plain number uses sp units.
		vulnerabilityTitle.setTextSize(14);
		LayoutParams vulTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(32));
		vulnerabilityTitle.setLayoutParams(vulTitleParams);
		vulnerabilityTitleLayout.addView(vulnerabilityTitle);
		vulnerabilityLayout.addView(vulnerabilityTitleLayout);
	
		TextView vulnerabilityDescription = new TextView(this);
		vulnerabilityDescription.setId(R.id.tv_vulnerability_desc1);
		vulnerabilityDescription.setText(description);
		vulnerabilityDescription.setTextColor(getResources().getColor(R.color.textwhitecolor));
		vulnerabilityDescription.setTextSize(12);
		LayoutParams vulDescParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int descLayoutMargin = dpToPx(20);
		vulDescParams.leftMargin = descLayoutMargin;
		vulDescParams.rightMargin = descLayoutMargin;
		int vulDescMargin = dpToPx(5);
		vulDescParams.topMargin = vulDescMargin;
		vulDescParams.bottomMargin = vulDescMargin;
		vulnerabilityDescription.setLayoutParams(vulDescParams);
		vulnerabilityLayout.addView(vulnerabilityDescription);

		Button fixVulnerability = new Button(this);

		fixVulnerability.setId(idButton);
		fixVulnerability.setBackgroundResource(R.drawable.btn_vulnfix_shape);
		fixVulnerability.setShadowLayer(5, 0, 0, Color.parseColor("#A8A8A8"));
		fixVulnerability.setText(getResources().getString(R.string.defend));
		fixVulnerability.setTextColor(Color.parseColor("#FFFFFF"));
		fixVulnerability.setTextSize(24);

		LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40));
		buttonParams.gravity = Gravity.BOTTOM;
		buttonParams.bottomMargin = dpToPx(5);
		int left = dpToPx(10);
		buttonParams.leftMargin = left;
		buttonParams.rightMargin = left;
		buttonParams.topMargin = dpToPx(8);
		fixVulnerability.setLayoutParams(buttonParams);
		vulnerabilityLayout.addView(fixVulnerability);
		
		return vulnerabilityLayout;
	}
	
	
	
	/**
	 * Sends one screen-view hit, using consumeFlag's result for this class name to choose the
	 * first-visit screen name.
	 */
	private void trackScreen() {
		Tracker t;
		AppPrefs appPrefs = AppPrefs.getInstance(this);
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		t = analytics.newTracker(getResources().getString(R.string.analytics_tracking_id));
		boolean firstTime = appPrefs.consumeFlag(VulnerabilitiesActivity.class.getSimpleName());
		if (firstTime) {
			t.setScreenName("First Time Vulnerabilites screen");
		} else {
			t.setScreenName("Vulnerabilites screen");
		}
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	/**
	 * Renders only unfixed entries. The list index drives the ids, so entry i gets button id
	 * 1001+i and card id 2001+i; the two ranges stay apart while there are fewer than 1000
	 * entries.
	 */
	@SuppressLint({ "Override", "NewApi" })
	private void showVulnerabilities(List<Vulnerability> listVulnerabilities) {

		// Recomputes the empty state from storage first; when every entry is fixed, no cards are
		// built.
		boolean isNoVulnerabilities = updateNoVulnerabilitiesView();
		if(isNoVulnerabilities) {
			//nothing to do here if there are no vulnerabilites or all of them are fixed
		}else {
			for (int i = 0; i < listVulnerabilities.size(); i++) {
				Vulnerability v = listVulnerabilities.get(i);
				Log.d("PREFS", "Vulnerability title: " + v.getTitle());
				// Fixed entries are skipped but still use up their index; with entry 0 fixed,
				// entry 1 gets button id 1002 and card id 2002.
				if (!AppPrefs.isVulnerabilityFixed(this, v.getTitle())) {
					int layoutId = i + 2001;
					int buttonId = i + 1001;
					
					LinearLayout layoutWithButton = createVulnerabilityItem(
							buttonId,
							layoutId,
							v.getTitle(),
							v.getDescription());					
					
					container.addView(layoutWithButton);
					// Looked up only after addView, because findViewById searches the views
					// attached to the activity.
					Button fixButton = (Button) findViewById(buttonId);
					fixButton.setOnClickListener(new FixClickListener(
							VulnerabilitiesActivity.this, layoutId, this, v
					));
				}
			}
		}
	}

	private void loadVulnerabilities() {
		List<Vulnerability> vulnerabilities = BlacklistStorage.readEntries(this, "vulnerabilities.xml", Build.VERSION.SDK_INT);
		showVulnerabilities(vulnerabilities);
	}
	
	/**
	 * Shows the success dialog for the card with this id and hands that card view to
	 * RateDialogListener, which runs when OK is pressed.
	 */
	final void showFixSuccess(int layoutId){
		LinearLayout vulnerabilityItem = (LinearLayout) findViewById(layoutId);
		SweetAlertDialog d = new SweetAlertDialog(VulnerabilitiesActivity.this, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success))
				.setContentText(getString(R.string.app_short_name) + " " + getString(R.string.successfully_fixed))
				.setConfirmText(getString(R.string.ok)).setConfirmClickListener(new RateDialogListener(VulnerabilitiesActivity.this,VulnerabilitiesActivity.this, vulnerabilityItem));
		d.show();
	}
	
	private void findViews() {
		container = (LinearLayout) findViewById(R.id.vulnerabilities_layout);
		noVulnerabilitiesLayout = (LinearLayout) findViewById(R.id.ll_novulnerabilities);
	}

	/**
	 * Rereads the list and counts how many titles AppPrefs marks as fixed. When the counts match,
	 * it shows the empty-state layout and returns true; an empty list also counts, since both
	 * counts are 0. Example: 3 entries with 3 fixed shows the layout, and 3 entries with 2 fixed
	 * hides it and returns false.
	 */
	final boolean updateNoVulnerabilitiesView() {
		List<Vulnerability> vulnerabilities = BlacklistStorage.readEntries(this, "vulnerabilities.xml", Build.VERSION.SDK_INT);
		int initialVulnNumber = 0;
		int fixedVulnNumber = 0;
		for (int i = 0; i < vulnerabilities.size(); i++) {
			Vulnerability v = vulnerabilities.get(i);
			initialVulnNumber++;
			// Entries are matched by title, so two entries with the same title count as fixed
			// together.
			if (AppPrefs.isVulnerabilityFixed(this, v.getTitle()))
				fixedVulnNumber++;
		}

		if (initialVulnNumber == fixedVulnNumber) {
			// all the vulnerabilities are fixed, so show the layout with the text
			noVulnerabilitiesLayout.setVisibility(View.VISIBLE);
			return true;
		} else {
			noVulnerabilitiesLayout.setVisibility(View.GONE);
			return false;
		}
	}

	/**
	 * Appends a back button, styled like the fix buttons, to the end of container; because it is
	 * called after the list is built, it sits below the cards.
	 */
	private void addBackButton() {
		LinearLayout backButtonLayout = new LinearLayout(this);
		backButtonLayout.setGravity(Gravity.BOTTOM);
		backButtonLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int layoutMargin = dpToPx(10);
		layoutParams.leftMargin = layoutMargin;
		layoutParams.rightMargin = layoutMargin;
		layoutParams.topMargin = dpToPx(10);
		layoutParams.bottomMargin = dpToPx(10);
		backButtonLayout.setLayoutParams(layoutParams);

		Button backButton = new Button(this);

		backButton.setBackgroundResource(R.drawable.btn_vulnfix_shape);
		backButton.setShadowLayer(5, 0, 0, Color.parseColor("#A8A8A8"));
		backButton.setText(getResources().getString(R.string.back));
		backButton.setTextColor(Color.parseColor("#FFFFFF"));
		backButton.setTextSize(24);
		backButton.setOnClickListener(new VulnerabilitiesBackListener(VulnerabilitiesActivity.this));

		LayoutParams buttonParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, dpToPx(40));
		buttonParams.gravity = Gravity.BOTTOM;
		buttonParams.bottomMargin = dpToPx(5);
		int left = dpToPx(10);
		buttonParams.leftMargin = left;
		buttonParams.rightMargin = left;
		buttonParams.topMargin = dpToPx(8);
		backButton.setLayoutParams(buttonParams);
		backButtonLayout.addView(backButton);

		container.addView(backButtonLayout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: setContentView comes before findViews, findViews before
		// loadVulnerabilities, which uses both views, and addBackButton comes last so it follows
		// the cards.
		super.onCreate(savedInstanceState);
		ActivityTracker.onActivityCreated(this);
		setContentView(R.layout.activity_vulnerabilities_dynamic);
		findViews();
		loadVulnerabilities();
		trackScreen();
		addBackButton();
	}
}
