/*
 * Provides shared helpers for the app's fragments: lifecycle logging, a progress dialog, toasts,
 * red text, date checks, soft-keyboard control, a call dialog, and device-ID lookup guarded by a
 * phone-state permission flow. Each lifecycle callback calls the superclass first and then logs
 * its name under a tag built once from the app name and the concrete subclass name. The progress
 * dialog lives in one static field, so a show in one fragment and a close in another act on the
 * same reference. getMyImeiNO reads the device ID only when isPermsGranted returns true; otherwise
 * that check starts a rationale dialog or a system request, and the method returns null.
 */
package com.dalnonor.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dalnonor.EpilepsyApplication;
import com.dalnonor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * Base fragment for all fragments in this app.
 */
public class BaseFragment extends Fragment {

	/**
	 * Loaded from the app's assets in onCreate, so subclasses can use it from onCreateView onward;
	 * it is null before that.
	 */
	protected Typeface font;

	/**
	 * Cached by getAppTag on first use and never reset.
	 */
	private String tag;

	/**
	 * Assigned only by showSnackbar; dismissSnackbar does nothing while it is null.
	 */
	private Snackbar snackbar;

	/**
	 * Shared by every instance of this class and its subclasses; it is null before the first show
	 * and after closeProgressDialog dismisses a showing dialog.
	 */
	public static ProgressDialog progressDialog = null;

	protected int datePickFlag, timePickFlag;
	/**
	 * Request code sent with each READ_PHONE_STATE request here and matched in
	 * onRequestPermissionsResult.
	 */
	public static final int PERMS_REQ_READ_PHONE_STATE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logInfo("onCreate");
		// Needs the attached activity for its asset manager, which is available here because
		// onAttach has already run.
		font =Typeface.createFromAsset (getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		logInfo("onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logInfo("onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logInfo("onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		logInfo("onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		logInfo("onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		logInfo("onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		logInfo("onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		logInfo("onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logInfo("onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		logInfo("onDetach");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		logInfo("onSaveInstanceState");
	}

	protected void showProgressDialog() {
		// Indeterminate and cancelable by the back button, with a resource title and an empty
		// message; touches outside are then ignored, so only back or closeProgressDialog ends it.
		progressDialog = ProgressDialog.show(getActivity(), getString(R.string.pls_wait),"", true,true);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	protected void showProgressDialog(String msg) {
		// Same as the no-argument form, but with a different title resource and the caller's
		// message.
		progressDialog = ProgressDialog.show(getActivity(), getString(R.string.title_pls_wait),msg,true,true);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	protected void closeProgressDialog() {
		// When the dialog was already canceled, for example with back, isShowing is false and the
		// field keeps its old reference until the next show overwrites it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Returns null when the fragment is not attached, so callers must check the result before
	 * using it.
	 */
	protected EpilepsyApplication getApp(){
		EpilepsyApplication app = null;
		if(getActivity()!=null)
			app = (EpilepsyApplication) getActivity().getApplication();
		return app;
	}

	/**
	 * Shows the Hindi message for a server error code.
	 */
	protected void getErrorHiMessage(Long code){
		// Codes 1 to 7 each map to one fixed message shown as a long toast, and any other code
		// shows nothing; a null code throws NullPointerException when it is unboxed.
		if(code.longValue() == 1L){
			longToast("\u0905\u092a\u0930\u093f\u091a\u093f\u0924 \u0924\u094d\u0930\u0941\u091f\u093f.");
		}else if(code.longValue() == 2L){
			longToast("\u092f\u0942\u091c\u093c\u0930 \u092e\u094c\u091c\u0942\u0926 \u0928\u0939\u0940\u0902 \u0939\u0948\u0964");
		}else if(code.longValue() == 3L){
			longToast("\u090f\u092a\u094d\u0932\u093f\u0915\u0947\u0936\u0928 \u0915\u094b \u0928\u093f\u0937\u094d\u0915\u094d\u0930\u093f\u092f \u0939\u0948\u0964");
		}else if(code.longValue() == 4L){
			longToast("\u0921\u0947\u091f\u093e \u0905\u092a\u0921\u0947\u091f \u0928\u0939\u0940\u0902 \u0939\u0948\u0964");
		}else if(code.longValue() == 5L){
			longToast("\u0921\u0947\u091f\u093e \u0905\u092a\u0932\u094b\u0921 \u0905\u0938\u092b\u0932 \u0939\u0941\u0906\u0964");
		}else if(code.longValue() == 6L){
			longToast("\u092f\u0942\u091c\u0930 \u0915\u093e \u0928\u093e\u092e \u092a\u0939\u0932\u0947 \u0938\u0947 \u0939\u0940 \u092e\u094c\u091c\u0942\u0926 \u0939\u0948 \u0964");
		}else if(code.longValue() == 7L){
			longToast("\u0905\u0917\u0932\u0940 \u092d\u0947\u0902\u091f \u0915\u0940 \u0924\u093e\u0930\u0940\u0916 \u0928\u0939\u0940\u0902 \u092e\u094c\u091c\u0942\u0926 \u0939\u0948\u0964");
		}
	}

	/**
	 * Shows the Marathi message for a server error code.
	 */
	protected void getErrorMrMessage(Long code){
		// Follows the same code range and behavior as getErrorHiMessage, with its own message for
		// each code.
		if(code.longValue() == 1L){
			longToast("\u0905\u092a\u0930\u093f\u091a\u093f\u0924 \u0924\u094d\u0930\u0941\u091f\u093f.");
		}else if(code.longValue() == 2L){
			longToast("\u092f\u0941\u091c\u0930 \u0905\u0938\u094d\u0924\u093f\u0924\u094d\u0935\u093e\u0924 \u0928\u093e\u0939\u0940.");
		}else if(code.longValue() == 3L){
			longToast("\u090f\u092a\u094d\u0932\u093f\u0915\u0947\u0936\u0928 \u0928\u093f\u0937\u094d\u0915\u094d\u0930\u093f\u092f \u0915\u0947\u0932\u0947.");
		}else if(code.longValue() == 4L){
			longToast("\u0921\u0947\u091f\u093e \u0905\u092a\u0921\u0947\u091f \u0928\u093e\u0939\u0940 \u0906\u0939\u0947.");
		}else if(code.longValue() == 5L){
			longToast("\u0921\u0947\u091f\u093e \u0905\u092a\u0932\u094b\u0921 \u0905\u092f\u0936\u0938\u094d\u0935\u0940 \u091d\u093e\u0932\u0947.");
		}else if(code.longValue() == 6L){
			longToast("\u092f\u0941\u091c\u0930\u091a\u0947 \u0928\u093e\u0935 \u0906\u0927\u0940\u091a \u0905\u0938\u094d\u0924\u093f\u0924\u094d\u0935\u093e\u0924 \u0906\u0939\u0947.");
		}else if(code.longValue() == 7L){
			longToast("\u092a\u0941\u0922\u0940\u0932 \u092d\u0947\u091f\u0940\u091a\u0940 \u0924\u093e\u0930\u0940\u0916  \u0905\u0938\u094d\u0924\u093f\u0924\u094d\u0935\u093e\u0924 \u0928\u093e\u0939\u0940.");
		}
	}

	protected void logInfo(String msg) {
		// The lifecycle callbacks call this, so each stage is logged under the subclass's own tag.
		Log.i(getAppTag(), msg);
	}

	protected String getAppTag() {
		// Built lazily because getString needs resources. For example, EpDetectorFragment logs
		// under the app name, a space, and then EpDetectorFragment.
		if (tag == null)
			tag = getString(R.string.app_name) + " " + this.getClass().getSimpleName();
		return tag;
	}

	protected void shortToast(String msg){
		// Toast.makeText needs a context and getActivity() is null once detached, so call this
		// only while attached.
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	protected void longToast(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Colors the whole string red, from index 0 to its length. It returns null for null input, and
	 * empty input gives an empty builder.
	 */
	public SpannableStringBuilder getSpanStringBuilder(String msg){
		SpannableStringBuilder ssBuilder = null;
		if(msg!=null){
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
			ssBuilder = new SpannableStringBuilder(msg);
			ssBuilder.setSpan(fgcspan, 0, msg.length(), 0);
		}
		return ssBuilder;
	}

	protected boolean isEmpty(String msg){
		// True for null or zero-length text; whitespace-only text counts as not empty.
		return TextUtils.isEmpty(msg);
	}

	protected String getCurrentDate(){
		// Formats the current time in the device's default time zone, from a four-digit year down
		// to three-digit milliseconds.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(System.currentTimeMillis());
	}

	/**
	 * monthOfYear must be 1-based, matching the +1 applied to Calendar.MONTH and Joda's months.
	 * The checks run in order: a future year, a future month in the current year, or a future day
	 * in the current month each show the invalid-date toast. Only a date on or before today
	 * reaches the exam-date check. Example: if today is 15 June of year Y, then Y-06-20 fails the
	 * day test, while Y-05-30 passes all three and fails only if mExamDate is later.
	 */
	public boolean isDateSelectedValid(int year, int monthOfYear,int dayOfMonth, LocalDate mExamDate){
		boolean isDateValid = true;
		Calendar c = Calendar.getInstance();
		int mYear = c .get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);

		// Built before any check, so an impossible date such as 31 April throws from LocalDate
		// before any toast is shown.
		LocalDate mSelectedDate = new LocalDate(year, monthOfYear, dayOfMonth);

		if(year > mYear){
			shortToast(getString(R.string.date_invalid_err_msg));
			isDateValid = false;
		}else if (monthOfYear > mMonth && year == mYear) {
			shortToast(getString(R.string.date_invalid_err_msg));
			isDateValid = false;
		}else if (dayOfMonth > mDay && year == mYear && monthOfYear == mMonth) {
			shortToast(getString(R.string.date_invalid_err_msg));
			isDateValid = false;
		}else if(mExamDate!=null && mSelectedDate.isBefore(mExamDate)){
			shortToast(getString(R.string.birthdate_greater_than_exam_date_err_msg));
			isDateValid = false;
		}
		return isDateValid;
	}

	public void showKeyboard (View v){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	public void hideKeyboard (View v) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached to a window.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}


	protected String getMyImeiNO(Context context, View view) {
		String imei = null;
		// Returns null while the permission is missing; isPermsGranted has then already started a
		// request or the rationale, so a call after the grant returns the ID.
		if (isPermsGranted(view)) {
			TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getImei is chosen only above Android O (API 26), so API 26 itself still takes
			// getDeviceId.
			imei = android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.O ? mTelephony.getImei() : mTelephony.getDeviceId();
		}
		return imei;
	}

	protected String getMyImeiNOWithoutId(Context context) {
		String imei = null;
		// This variant never prompts and just returns null when permission is missing.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.O ? mTelephony.getImei() : mTelephony.getDeviceId();
		}
		return imei;
	}

	/**
	 * Returns true at once when READ_PHONE_STATE is held. Otherwise it starts the rationale dialog
	 * or a direct request and returns false, so the user's answer arrives later in
	 * onRequestPermissionsResult rather than as this method's result.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public boolean isPermsGranted(View view) {
		// The rationale dialog appears only when the platform reports that the user denied the
		// permission earlier.
		if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
				showDialog();
			} else {
				// This request goes through ActivityCompat on the host, while the rationale
				// dialog's request goes through the fragment itself.
				ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.READ_PHONE_STATE},PERMS_REQ_READ_PHONE_STATE);
			}
			return false;
		}
		return true;
	}


	/**
	 * Only a positive button is set, so closing the dialog any other way leaves the permission
	 * unrequested until isPermsGranted runs again.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Ask Permission");
		builder.setMessage("Allow App to read Phone State to allow app to be installed");
		builder.setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.M)
			public void onClick(DialogInterface dialog, int which) {
				requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},PERMS_REQ_READ_PHONE_STATE);
			}
		});
		builder.show();
	}


	/**
	 * Call this when clicking somewhere in the screen to dismiss the Snackbar
	 */
	public void dismissSnackbar(){
		if (snackbar != null){
			snackbar.dismiss();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is read, because every request with this code asks for the
		// single permission.
		if (requestCode == PERMS_REQ_READ_PHONE_STATE) {
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				// you can now call telephony api.
			}
		}

	}


	private void showSnackbar(View view, int errorMessageRes){
		 snackbar = Snackbar.make(view, errorMessageRes, Snackbar.LENGTH_INDEFINITE)
				.setAction(R.string.lbl_ok, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// finally retry requesting permission
						requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},PERMS_REQ_READ_PHONE_STATE);
					}
				});

		snackbar.show();
	}

	protected String getTimeZone(){
		// Gives the default zone's short name at the current instant, so the same zone can report
		// its daylight or standard name depending on the moment.
		DateTimeZone zone = DateTimeZone.getDefault();
		long instant = DateTimeUtils.currentTimeMillis();
		String tzName = zone.getShortName(instant);
		return tzName;
	}

	/**
	 * ACTION_CALL dials directly and needs the CALL_PHONE permission, which this method does not
	 * check.
	 */
	public void showCallAlert(final String num){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle("Call "+num);
		alertDialog.setPositiveButton("Call", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent in = new Intent(Intent.ACTION_CALL);
				// num is dialed after the +91 prefix, so callers must pass it without a country
				// code.
				in.setData(Uri.parse("tel:+91" + num));
				startActivity(in);
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Closes the dialog without starting the call.
				dialog.cancel();
			}
		});

		AlertDialog alert = alertDialog.create();
		alert.show();
	}



}
