/*
 * Screen that drives a points wall SDK, either as its own activity or drawn onto a host activity
 * passed in through onAttach. The field that holds the window decides the mode: while it still
 * refers to this object, superclass lifecycle callbacks run and an XML layout is used; once
 * onAttach points it at a host, the layout is built in code on the host and those callbacks are
 * skipped. Buttons ask the SDK to show the wall, query, spend or award points. The SDK reports
 * balances through the notifier methods, which store the text and post a runnable through a
 * Handler to update the view.
 */
package com.qm.offernew;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valneno.pointwall.QSdkManager;
import com.valneno.pointwall.ShowActivity;
import com.qm.lo.inter.QEarnNotifier;
import com.qm.lo.inter.QMPlugin;

public class CopyOfInActivity extends Activity implements View.OnClickListener,
		QEarnNotifier, QMPlugin {

	/**
	 * Handler bound to the thread that creates this object; the notifier callbacks post
	 * pointsUpdater here, so the views are always touched from that thread whichever thread
	 * delivers the callback.
	 */
	final Handler mHandler = new Handler();

	/**
	 * Activity whose window holds the UI: this object when launched normally, or the host after
	 * onAttach. Every lifecycle override tests its type to pick the mode.
	 */
	private Activity that = this;

	TextView pointsView;
	TextView balanceView;

	final Runnable pointsUpdater = new PointsTextUpdater(this);
	/**
	 * Static, so one value is shared by all instances and stays until the next onAttach overwrites
	 * it.
	 */
	public static AssetManager mAssetManager = null;// 主Activity的AssetManager变量
	public static Resources resources;// 主Activity的Resources变量
 
	/**
	 * Must be called before onCreate to run in plugin mode, since onCreate checks the replaced
	 * field to choose its layout path; the asset manager is also handed to ShowActivity so the SDK
	 * screens see the same one.
	 */
	public void onAttach(Activity activity, AssetManager asset,
			Resources resource) {
		that = activity;
		ShowActivity.mAssetManager = mAssetManager = asset;
		resources = resource;
	};

	/**
	 * Latest balance as text, written by getPoints and read by PointsTextUpdater; it is null until
	 * the first successful query.
	 */
	String points;

	@Override
	public void onCreate(Bundle bundle) {

		// Standalone launch uses the XML layout with pointsView as the balance display and leaves
		// balanceView null; the plugin branch does the reverse, which is why PointsTextUpdater
		// checks both.
		if (that instanceof CopyOfInActivity) {
			super.onCreate(bundle);
			setContentView(R.layout.activity_in_a);
			findViewById(R.id.button1).setOnClickListener(this);
			findViewById(R.id.button2).setOnClickListener(this);
			findViewById(R.id.button3).setOnClickListener(this);
			pointsView = findViewById(R.id.textView1);
			findViewById(R.id.showOffer).setOnClickListener(this);

		} else {
			// hosted as a plugin: build the layout in code on the host activity
			LinearLayout layout = new LinearLayout(that);
			layout.setOrientation(LinearLayout.VERTICAL);

			balanceView = new TextView(that);
			balanceView.setTextColor(Color.WHITE);
			// LayoutParams takes raw pixels, so each row is 200 pixels high and looks shorter on
			// denser screens.
			LinearLayout.LayoutParams balanceLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 200);
			balanceView.setLayoutParams(balanceLayout);
			balanceView.setGravity(Gravity.CENTER);

			Button showOfferWallBtn = new Button(that);
			LinearLayout.LayoutParams showOfferWallLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
			showOfferWallBtn.setLayoutParams(showOfferWallLayout);
			showOfferWallBtn.setText("加载积分墙");
			// The ids 1111 to 4444 are what onClick switches on for the code-built buttons, so
			// changing one here needs the matching case changed there.
			showOfferWallBtn.setId(1111);
			showOfferWallBtn.setOnClickListener(this);

			Button showPointsBtn = new Button(that);
			LinearLayout.LayoutParams showPointsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
			showPointsBtn.setLayoutParams(showPointsLayout);
			showPointsBtn.setText("显示积分");
			showPointsBtn.setId(2222);
			showPointsBtn.setOnClickListener(this);
			
			Button spendPointsBtn = new Button(that);
			spendPointsBtn.setId(3333);
			LinearLayout.LayoutParams spendPointsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
			spendPointsBtn.setLayoutParams(spendPointsLayout);
			spendPointsBtn.setText("消耗积分30");
			spendPointsBtn.setOnClickListener(this);
			
			Button awardPointsBtn = new Button(that);
			LinearLayout.LayoutParams awardPointsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
			awardPointsBtn.setLayoutParams(awardPointsLayout);
			awardPointsBtn.setText("获得积分10");
			awardPointsBtn.setId(4444);
			awardPointsBtn.setOnClickListener(this);

			layout.addView(balanceView);
			layout.addView(showOfferWallBtn);
			layout.addView(showPointsBtn);
			layout.addView(spendPointsBtn);
			layout.addView(awardPointsBtn);

			that.setContentView(layout);

		}
		// The SDK is set up twice, first with the app credentials, then with the offer
		// credentials, an empty string and a user id, and only then is the offer ad initialised.
		QSdkManager.init(that, "YOUR_APP_ID", "YOUR_APP_SECRET"); // 初始化SDK

		QSdkManager.init(that, "YOUR_OFFER_APP_ID", "YOUR_OFFER_APP_SECRET", "", "user123");

		QSdkManager.getsdkInstance(that).initOfferAd(that);
		// Runs at the end of every onCreate, so the wall opens as soon as the screen is created,
		// without a click.
		QSdkManager.getsdkInstance().showOffers(this); // 显示积分墙
	}
	
	public void setQEnListener(QEarnNotifier notifier) {
		
	}

	public boolean onBackKeyPressed() {
		return true;
	}

	@Override
	public void getPoints(float newPoints) {

		// String.valueOf on a float keeps one decimal at least, so a balance of 12 shows as
		// "12.0".
		points = String.valueOf(newPoints);
		mHandler.post(pointsUpdater);
	}

	@Override
	public void getPointsFailed(String failReason) {
		// points keeps its previous value here, so the update redraws the last known balance, or
		// empty text if no query has succeeded yet.
		mHandler.post(pointsUpdater);
	}

	@Override
	public void earnedPoints(float totalPoints, float earnedPoints) {
	}

	@Override
	public void onClick(View view) {
		// The R.id cases serve the XML layout and the literal ids serve the code-built one; both
		// sets map to the same four actions, and any view that is not a Button is ignored.
		if (view instanceof Button) {
			switch (view.getId()) {
			case R.id.showOffer:// 加载积分墙
				QSdkManager.getsdkInstance().showOffers(this); // 显示积分墙
				break;
			case R.id.button1:// 显示分数
				QSdkManager.getsdkInstance().showpoints(this);
				break;
			case R.id.button2:
				// Spending reports to a notifier whose methods do nothing, so the balance text is
				// not refreshed by it, while awarding passes this activity and so reaches
				// getPoints and earnedPoints.
				QSdkManager.getsdkInstance().spendPoints(new NoOpEarnNotifierAlt(this), 30f);
				break;
			case R.id.button3:
				QSdkManager.getsdkInstance().awardPoints(this, 10f);
				break;
			case 1111: 
				QSdkManager.getsdkInstance().showOffers(this); // 显示积分墙
				break;
			case 2222:
				QSdkManager.getsdkInstance().showpoints(this);
				break;
			case 3333: 
				QSdkManager.getsdkInstance().spendPoints(new NoOpEarnNotifier(this), 30f);
				break;
			case 4444: 
				QSdkManager.getsdkInstance().awardPoints(this, 10f);
			default:
			}

		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Superclass lifecycle work runs only in standalone mode; every override below uses the
		// same test.
		if (that instanceof CopyOfInActivity) {
			super.onNewIntent(intent);
		}
	}

	@Override
	public void onPause() {
		if (that instanceof CopyOfInActivity) {
			super.onPause();
		}
	}

	@Override
	public void onRestart() {
		if (that instanceof CopyOfInActivity) {
			super.onRestart();
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle bundle) {
		if (that instanceof CopyOfInActivity) {
			super.onRestoreInstanceState(bundle);
		}
	}

	@Override
	public void onResume() {
		// Queries the balance on each resume in both modes, before the mode check, so the display
		// is refreshed whenever the screen comes back.
		QSdkManager.getsdkInstance().showpoints(this);
		if (that instanceof CopyOfInActivity) {
			super.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		if (that instanceof CopyOfInActivity) {
			super.onSaveInstanceState(bundle);
		}
	}

	@Override
	public void onStart() {
		if (that instanceof CopyOfInActivity) {
			super.onStart();
		}
	}

	@Override
	public void onStop() {
		if (that instanceof CopyOfInActivity) {
			super.onStop();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (that instanceof CopyOfInActivity)
			super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onDestroy() {
		if (that instanceof CopyOfInActivity) {
			super.onDestroy();
		}
	}
	
}
