/*
 * Gathers string keys, service endpoint URLs and date patterns in one place, with two static
 * helpers that reformat date strings. The nested classes only group constants. The outer fields
 * are static but not final, so any code can reassign them.
 */
package com.dalnonor.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AttributeSet {

	public static String ANS_DATA = "ans_data";
	public static String SCALE_ID = "scale_id";
	public static String SCALE_TYPE = "scale_type";
	public static String SCALE_RESULT = "Result";
	public static String TABLE_SCALE = "scale_tb";
	public static String SCALE_AGE = "age";
	public static String SCALE_GENDER = "gender";
	public static String SYNCH = "synch";
	public static String REMAINDER_DATE = "remainder_date";
	public static String SEQ = "Sequence";
	public static String CURRENT_DATE = "current_date_";
	public static String PATIENTID = "patient_id";
	public static String PATIENT_NAME = "patient_name";

	public static String Q1 = "q1";
	public static String Q2 = "q2";
	public static String Q3 = "q3";
	public static String Q4 = "q4";
	public static String Q5 = "q5";
	public static String Q6 = "q6";
	public static String Q7 = "q7";
	public static String Q8 = "q8";
	public static String Q9 = "q9";
	public static String Q10 = "q10";
	public static String Q11 = "q11";
	public static String Q12 = "q12";

	public static String WHOD_H1 = "WHOD_h1";
	public static String WHOD_H2 = "WHOD_h2";
	public static String WHOD_H3 = "WHOD_h3";

	public static String QOLI_A = "QOLI_A";
	public static String QOLI_B = "QOLI_B";
	public static String QOLI_C = "QOLI_C";
	public static String QOLI_D = "QOLI_D";
	public static String QOLI_E = "QOLI_E";
	public static String QOLI_F = "QOLI_F";
	public static String QOLI_G = "QOLI_G";

	/**
	 * Turns a date such as 2015-03-31 into 31 Mar 2015, with the month name from the default
	 * locale. On text that does not parse, the ParseException is printed and null is returned,
	 * since str keeps its initial value.
	 */
	public static String parseDateToddMMyyyy(String time) {
		String outputPattern = "dd MMM yyyy";
		String inputPattern = "yyyy-MM-dd"; // 2015-03-31

		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

		Date date = null;
		String str = null;

		try {
			// SimpleDateFormat is lenient by default, so an impossible day rolls over: 2015-02-30
			// becomes 2 Mar 2015 rather than failing.
			date = inputFormat.parse(time);
			Log.i("ckm=>DATE", "" + date);
			str = outputFormat.format(date);
			Log.i("ckm=>DATE1", "" + str);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Rewrites a slash date such as 03/31/2015 as 2015-03-31. Null input, or text that does not
	 * parse, returns an empty string; the ParseException is swallowed without logging.
	 */
	public static String parseYYYYddmm(String time)
	{
		SimpleDateFormat Formatter = new SimpleDateFormat("mm/dd/yyyy");
		SimpleDateFormat FormatterDate = new SimpleDateFormat("yyyy-mm-dd");

		String stringDate = "";
		
		if(time!=null)
		{
			try
			{
				Date date1 = Formatter.parse(time);
				stringDate = FormatterDate.format(date1);			}
			catch (ParseException pe)
			{
			
			}
		}
			
		return stringDate;
	}

	public static class JsonKeys {
		public static final String SHARE_DEVICETOKEN = "device_token";
	}

	/**
	 * Full endpoint URLs for the add and get services, plus path pieces. SERVICE_NAMESPACE +
	 * FOLDER + UPDATE forms the common prefix of every Add URL here, and with READ in place of
	 * UPDATE it forms the prefix of every Get URL.
	 */
	public static class Params {

		public static final String SERVICE_NAMESPACE = "https://service.example/";
		public static final String ADD_LOGIN_DETAILS_PROCESS_URL = "https://service.example/efm/EPFAddService.svc/AddPatientCredentials";
		public static final String ADD_REGISTRATION_DETAILS_PROCESS_URL = "https://service.example/efm/EPFAddService.svc/AddPatientRegistrationDetails";
		public static final String ADD_PATIENT_HISTORY_DETAILS_PROCESS_URL = "https://service.example/efm/EPFAddService.svc/AddPatientHistoryDetails";
		public static final String ADD_PERSON_FEEDBACK_PROCESS_URL = "https://service.example/efm/EPFAddService.svc/AddPersonFeedback";
		public static final String GET_REGISTRATION_DETAILS_PROCESS_URL = "https://service.example/efm/EPFGetService.svc/GetPatientDetail";
		public static final String GET_PATIENT_HISTORY_PROCESS_URL = "https://service.example/efm/EPFGetService.svc/GetPatientHistory";
		public static final String GET_DIAGNOSIS_PROCESS_URL = "https://service.example/efm/EPFGetService.svc/GetPatientProfile";
		public static final String GET_PATIENT_DETAIL_UPDATE_PROCESS_URL = "https://service.example/efm/EPFGetService.svc/GetPatientDetailUpdate";
		public static final String GET_NEXTVISIT_DATE_PROCESS_URL = "https://service.example/efm/EPFGetService.svc/GetPatientNextVisitDate";
		public static final String GET_NOTIFICATION_MESSAGE_URL = "https://service.example/efm/EPFGetService.svc/GetMessages";
		public static final String ADD_QOLIE_SCALE = "https://service.example/efm/EPFAddService.svc/AddQolie";
		public static final String ADD_STIGMA_SCALE = "https://service.example/efm/EPFAddService.svc/AddStigma";
		public static final String ADD_WHODAS = "https://service.example/efm/EPFAddService.svc/AddWho";
		public static final String READ = "EPFGetService.svc/";
		public static final String UPDATE = "EPFAddService.svc/";
		public static final String FOLDER = "efm/";
		public static final String ADD_GCM_REG_ID_PROCESS_URL = "https://service.example/efm/EPFAddService.svc/AddGCMRegistrationID";
	}

	/**
	 * DATE_FORMAT uses hh with a, a 12-hour clock with an AM/PM marker, so 14:05 prints as 02:05
	 * PM. MODIFIED_DATE_FORMAT uses HH, a 24-hour clock, and adds milliseconds.
	 */
	public static class Constants {

		public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
		public static final String MSG_KEY = "message";
		public static final String PATH = "path";
		public static final int ZERO = 0;

		public static final String DATE_FORMAT = "dd-MM-yyyy hh:mm a";
		public static final String SHORT_DATE_FORMAT = "dd-MM-yyyy";
		public static final String REVERSE_SHORT_DATE = "yyyy-MM-dd";
		public static final String MODIFIED_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	}

	public static class SharePrefValue {
		public static final String ACTIVEVALUE = "active";
		public static final String DEACTIVE = "deact";
		public static final String RINGVALUE = "ring";
	}

	public static class SharePrefFlags {
		public static final String FLAGRING = "flagRing";
		public static final String FLAGACTIVE = "flagActive";
		public static final String FLAGDEACTIVE = "flagdeactive";
	}

}
